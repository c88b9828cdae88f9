/*
 * Schema 31-to-32 step: adds an environment column to qvns and fills it for every existing row.
 */
package com.melmeza.quinnaudiorecorder.database.migrations

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

class Migration31To32: Migration(31, 32) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE qvns ADD COLUMN environment TEXT NOT NULL DEFAULT '';")
        // There is no WHERE clause, so each existing qvn gets the same value.
        database.execSQL("UPDATE qvns SET environment = 'https://portal.example'")
    }
}
