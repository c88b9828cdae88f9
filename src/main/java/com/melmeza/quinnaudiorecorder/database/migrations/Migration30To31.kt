/*
 * Schema 30-to-31 step: adds urn to recordings and indexes recordings by local_qvn_id.
 */
package com.melmeza.quinnaudiorecorder.database.migrations

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

class Migration30To31: Migration(30, 31) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite rejects adding a NOT NULL column unless it also has a non-null default.
        database.execSQL("ALTER TABLE recordings ADD COLUMN urn TEXT NOT NULL DEFAULT '';")
        database.execSQL("CREATE INDEX qvn_index ON recordings (local_qvn_id);")
    }
}
