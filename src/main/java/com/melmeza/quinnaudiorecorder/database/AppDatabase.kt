/*
 * Declares the Room database that holds the Recording and QVN tables, with DAO accessors for each.
 * The companion passes SingletonHolder a builder lambda that opens recordings.db from the given
 * Context along with the listed schema migrations.
 */
package com.melmeza.quinnaudiorecorder.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.content.Context
import com.melmeza.quinnaudiorecorder.database.migrations.Migration30To31
import com.melmeza.quinnaudiorecorder.database.migrations.Migration31To32
import com.melmeza.quinnaudiorecorder.database.migrations.Migration32To33
import com.melmeza.quinnaudiorecorder.database.migrations.Migration33To34
import com.melmeza.quinnaudiorecorder.database.migrations.Migration34To35
import com.melmeza.quinnaudiorecorder.utils.SingletonHolder

/**
 * Raising the version needs a matching migration added to the chain below, because Room throws
 * when it finds no upgrade path from the installed version.
 */
@Database(entities = [Recording::class, QVN::class], version = 35)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun recordingDao(): RecordingDao

    abstract fun qvnDao(): QvnDao

    companion object : SingletonHolder<AppDatabase, Context>({
        /**
         * The application context is used so the database does not keep a reference to a
         * short-lived Context such as an Activity.
         */
        Room.databaseBuilder(it.applicationContext, AppDatabase::class.java, "recordings.db")
            .addMigrations(
                Migration30To31(),
                Migration31To32(),
                Migration32To33(),
                Migration33To34(),
                Migration34To35()
            )
            .build()
    })
}
