/*
 * Schema 34-to-35 step that rebuilds the recordings and qvns tables instead of altering them,
 * since SQLite's ALTER TABLE cannot change an existing column's constraints. Each table goes
 * through the same sequence: create a _new copy with the target definition, copy every row across,
 * drop the old table, then rename the copy into its place. In the new definitions urn, source_qvn
 * and environment lose their NOT NULL constraint and their defaults. The qvn_index on local_qvn_id
 * is rebuilt on the new recordings table, so the index survives the drop.
 */
package com.melmeza.quinnaudiorecorder.database.migrations

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

class Migration34To35: Migration(34, 35) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Rows are copied by column name: columns added by ALTER TABLE since version 30 sit at the
        // end of the old tables, not where the new ones put them.
        database.execSQL("CREATE TABLE `recordings_new` (`recording_id` INTEGER PRIMARY KEY AUTOINCREMENT, `local_qvn_id` INTEGER NOT NULL, `source_qvn` TEXT, `server_upload_id` INTEGER, `uuid` TEXT, `urn` TEXT, `recording_nickname` TEXT, `sha256_hash` TEXT, `plaintext_file_location` TEXT, `symmetric_encrypted_file_location` TEXT, `wrapped_initialization_vector` TEXT, `wrapped_symmetric_key` TEXT, `public_key` TEXT, `presigned_upload_url` TEXT, `audio_sample_rate` INTEGER NOT NULL, `audio_encoding` TEXT NOT NULL, `audio_channel_mask` TEXT, `date_time_started` INTEGER NOT NULL, `date_time_ended` INTEGER, `date_time_uploaded` INTEGER, `duration` INTEGER NOT NULL, `plaintext_file_size` INTEGER, `symmetric_encrypted_file_size` INTEGER, `upload_progress_in_bytes` INTEGER NOT NULL, `has_completed_recording` INTEGER, `has_completed_symmetric_write` INTEGER, `date_time_encryption_last_attempted` INTEGER, `has_completed_upload` INTEGER NOT NULL, `date_time_upload_last_attempted` INTEGER, `has_confirmed_upload` INTEGER NOT NULL, `date_time_upload_confirmation_last_attempted` INTEGER, `is_expired` INTEGER NOT NULL);")
        // Index names are shared across the whole database, so the old qvn_index must be dropped
        // before a same-named index can be created on recordings_new.
        database.execSQL("DROP INDEX `qvn_index` ;")
        database.execSQL("CREATE INDEX `qvn_index` ON `recordings_new` (`local_qvn_id`);")
        // recording_id is copied explicitly, so every row keeps its primary key instead of being
        // renumbered. Any old row holding NULL in a column declared NOT NULL in the new table
        // makes this INSERT fail.
        database.execSQL("INSERT INTO `recordings_new` (recording_id, local_qvn_id, source_qvn, server_upload_id, uuid, urn, recording_nickname, sha256_hash, plaintext_file_location, symmetric_encrypted_file_location, wrapped_initialization_vector, wrapped_symmetric_key, public_key, presigned_upload_url, audio_sample_rate, audio_encoding, audio_channel_mask, date_time_started, date_time_ended, date_time_uploaded, duration, plaintext_file_size, symmetric_encrypted_file_size, upload_progress_in_bytes, has_completed_recording, has_completed_symmetric_write, date_time_encryption_last_attempted, has_completed_upload, date_time_upload_last_attempted, has_confirmed_upload, date_time_upload_confirmation_last_attempted, is_expired) SELECT recording_id, local_qvn_id, source_qvn, server_upload_id, uuid, urn, recording_nickname, sha256_hash, plaintext_file_location, symmetric_encrypted_file_location, wrapped_initialization_vector, wrapped_symmetric_key, public_key, presigned_upload_url, audio_sample_rate, audio_encoding, audio_channel_mask, date_time_started, date_time_ended, date_time_uploaded, duration, plaintext_file_size, symmetric_encrypted_file_size, upload_progress_in_bytes, has_completed_recording, has_completed_symmetric_write, date_time_encryption_last_attempted, has_completed_upload, date_time_upload_last_attempted, has_confirmed_upload, date_time_upload_confirmation_last_attempted, is_expired FROM `recordings`;")
        // Dropping the old table also drops any index still on it, but qvn_index already belongs
        // to recordings_new at this point.
        database.execSQL("DROP TABLE `recordings`;")
        // The rename must come after the drop, because the name recordings has to be free; the
        // index stays with the renamed table.
        database.execSQL("ALTER TABLE `recordings_new` RENAME TO `recordings`;")

        // Same rebuild for qvns, again copied by column name.
        database.execSQL("CREATE TABLE `qvns_new` (`local_qvn_id` INTEGER, `qvn_number` TEXT, `uuid` TEXT, `environment` TEXT, `auth_token` TEXT, `authenticated_successfully` INTEGER NOT NULL, `is_current_active_qvn` INTEGER NOT NULL, `date_time_authenticated` INTEGER, `date_time_updated` INTEGER, PRIMARY KEY(`local_qvn_id`));")
        // local_qvn_id is copied, so each qvn keeps its key.
        database.execSQL("INSERT INTO `qvns_new` (local_qvn_id, qvn_number, uuid, environment, auth_token, authenticated_successfully, is_current_active_qvn, date_time_authenticated, date_time_updated) SELECT local_qvn_id, qvn_number, uuid, environment, auth_token, authenticated_successfully, is_current_active_qvn, date_time_authenticated, date_time_updated FROM `qvns`;")
        database.execSQL("DROP TABLE `qvns`;")
        // After this rename both tables have their version 35 definitions. Room checks these
        // against its expected schema once the migration returns.
        database.execSQL("ALTER TABLE `qvns_new` RENAME TO `qvns`;")
    }
}
