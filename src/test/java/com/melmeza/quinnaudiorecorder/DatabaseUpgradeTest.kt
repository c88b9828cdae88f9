/*
 * Builds recordings.db by hand in its version-30 shape with raw SQL, holding one QVN row and one
 * recording row. It then opens the file through AppDatabase so that Room migrates it. The checks
 * cover rows kept across the migrations, values for columns that version 30 lacked, and the stored
 * schema version afterwards.
 */
package com.melmeza.quinnaudiorecorder

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A database stored by version 30 of the app opens at 35 through AppDatabase's migrations. */
@RunWith(RobolectricTestRunner::class)
class DatabaseUpgradeTest {
    @Test
    fun aVersion30DatabaseOpensAtVersion35WithItsRows() {
        // Resets the singleton and deletes any earlier recordings.db, so the file built below is
        // the one opened.
        Host.newProcess()
        // Calls mkdirs because the databases directory may not exist before the app has opened a
        // database.
        SQLiteDatabase.openOrCreateDatabase(Host.app.getDatabasePath("recordings.db").apply { parentFile!!.mkdirs() }, null).apply {
            // The version 30 tables: version 35's columns less those that migrations 30 to 34 add.
            execSQL("CREATE TABLE recordings (recording_id INTEGER PRIMARY KEY AUTOINCREMENT, local_qvn_id INTEGER NOT NULL, " +
                "server_upload_id INTEGER, uuid TEXT, recording_nickname TEXT, sha256_hash TEXT, plaintext_file_location TEXT, " +
                "symmetric_encrypted_file_location TEXT, wrapped_initialization_vector TEXT, wrapped_symmetric_key TEXT, " +
                "public_key TEXT, presigned_upload_url TEXT, audio_sample_rate INTEGER NOT NULL, audio_encoding TEXT NOT NULL, " +
                "audio_channel_mask TEXT, date_time_started INTEGER NOT NULL, date_time_ended INTEGER, date_time_uploaded INTEGER, " +
                "duration INTEGER NOT NULL, plaintext_file_size INTEGER, symmetric_encrypted_file_size INTEGER, " +
                "upload_progress_in_bytes INTEGER NOT NULL, has_completed_recording INTEGER, has_completed_symmetric_write INTEGER, " +
                "has_completed_upload INTEGER NOT NULL, has_confirmed_upload INTEGER NOT NULL, is_expired INTEGER NOT NULL)")
            execSQL("CREATE TABLE qvns (local_qvn_id INTEGER PRIMARY KEY, qvn_number TEXT, uuid TEXT, auth_token TEXT, " +
                "authenticated_successfully INTEGER NOT NULL, is_current_active_qvn INTEGER NOT NULL, " +
                "date_time_authenticated INTEGER, date_time_updated INTEGER)")
            // Values follow column order: id 4, number, uuid, token, authenticated, active,
            // authenticated at 1000 ms since the epoch, and never updated.
            execSQL("INSERT INTO qvns VALUES (?, ?, ?, ?, ?, ?, ?, ?)", arrayOf<Any?>(4, "+16502530000", "u-4", "token", 1, 1, 1000L, null))
            execSQL("INSERT INTO recordings (recording_id, local_qvn_id, uuid, audio_sample_rate, audio_encoding, date_time_started, " +
                "date_time_ended, duration, upload_progress_in_bytes, has_completed_recording, has_completed_upload, " +
                "has_confirmed_upload, is_expired) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any?>(9, 4, "abcd-1", 44100, "ENCODING_PCM_16BIT", 5000L, 8000L, 3, 0, 1, 1, 1, 1))
            // Sets SQLite's user_version, which the open helper reads as the version to migrate
            // from.
            version = 30
            close()
        }

        // The first query opens the database and runs the migrations; Room needs it off the main
        // thread.
        val qvn = Host.offMain { Host.database().qvnDao().getActiveQvn() }!!
        // Environment had no version-30 column, so its value here comes from the migrations.
        assertEquals(listOf<Any?>(4, "+16502530000", "u-4", "token", "https://portal.example"),
            listOf(qvn.localQvnId, qvn.phoneNumber, qvn.uuid, qvn.authToken, qvn.environment))
        assertTrue(qvn.authenticationSuccessful && qvn.dateTimeAuthenticated!!.time == 1000L)
        val recording = Host.offMain { Host.database().recordingDao().getRecordingFromPrimaryKey(9) }!!
        // URN and source QVN were also added by migrations and come back as empty strings.
        assertEquals(listOf<Any?>(4, "abcd-1", 44100, 5000L, 8000L, 3, "", ""),
            listOf(recording.qvnId, recording.uuid, recording.audioSampleRate, recording.dateTimeStarted.time,
                recording.dateTimeEnded!!.time, recording.durationInSeconds, recording.urn, recording.sourceQvn))
        assertTrue(recording.isExpired && recording.hasConfirmedUpload)
        val version = Host.offMain { Host.database().openHelper.readableDatabase.version }
        assertEquals(35, version)
    }
}
