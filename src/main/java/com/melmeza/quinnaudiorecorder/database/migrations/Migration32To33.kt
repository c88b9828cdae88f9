/*
 * Schema 32-to-33 step: adds three nullable timestamp columns to recordings, one each for the last
 * encryption, upload and upload-confirmation attempt.
 */
package com.melmeza.quinnaudiorecorder.database.migrations

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

class Migration32To33 : Migration(32, 33) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // These columns have no default, so existing rows hold NULL in all three.
        database.execSQL("ALTER TABLE recordings ADD COLUMN date_time_encryption_last_attempted INTEGER;")
        database.execSQL("ALTER TABLE recordings ADD COLUMN date_time_upload_last_attempted INTEGER;")
        database.execSQL("ALTER TABLE recordings ADD COLUMN date_time_upload_confirmation_last_attempted INTEGER;")
    }
}
