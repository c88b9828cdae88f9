/*
 * Schema 33-to-34 step: adds source_qvn to recordings; existing rows receive the column default
 * rather than NULL.
 */
package com.melmeza.quinnaudiorecorder.database.migrations

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

class Migration33To34 : Migration(33, 34) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE recordings ADD COLUMN source_qvn TEXT NOT NULL DEFAULT '';")
    }
}
