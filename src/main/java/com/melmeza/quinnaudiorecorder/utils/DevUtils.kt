/*
 * Development seeding helpers that fill the app database with sample rows. Each helper runs on its
 * own new thread, so callers return at once and the rows appear later. seedRecordingData adds
 * completed and in-progress recordings, and seedQvnData adds one active test QVN only when none is
 * active.
 */
package com.melmeza.quinnaudiorecorder.utils

import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.database.Recording

fun seedRecordingData(database: AppDatabase) {
    Thread {
        // Twenty iterations of two inserts each gives 40 rows per call. Nothing checks for
        // existing data, so repeated calls keep adding rows.
        for (i in 1..20) {
            database.recordingDao().insertRecording(getCompletedRecording())
            database.recordingDao().insertRecording(getRecordingInProgress())
        }
    }.start()
}

fun seedQvnData(database: AppDatabase) {
    Thread {
        // Makes the seed repeatable: once an active QVN exists, later calls insert nothing.
        if (database.qvnDao().getActiveQvn() == null) {
            database.qvnDao().insertQvn(
                    QVN(
                            null,
                            "+15555555555",
                            uuid(),
                            "http://localhost",
                            "abcd",
                            true,
                            true,
                            currentUTCDateTime(),
                            null
                    )
            )
        }
    }.start()
}

/**
 * Fixed sample values. The audio fields (44100, 16-bit PCM, mono) match what
 * getWavDurationInSeconds assumes.
 */
private fun getCompletedRecording(): Recording {
    return Recording(
            null,
            1,
            "",
            1,
            "1234",
            "",
            "my nickname",
            "2d8c2f6d978ca21712b5f6de36c9d31fa8e96a4fa5d8ff8b0188dfb9e7c171bb",
            "path/to/file",
            "path/to/file",
            "",
            "",
            "",
            "",
            44100,
            "ENCODING_PCM_16BIT",
            "CHANNEL_IN_MONO",
            currentUTCDateTime(),
            currentUTCDateTime(),
            currentUTCDateTime(),
            10,
            123455,
            123455,
            0,
            true,
            true,
            currentUTCDateTime(),
            true,
            currentUTCDateTime(),
            true,
            currentUTCDateTime(),
            true
    )
}

private fun getRecordingInProgress(): Recording {
    // Built by the model's getNewRecording factory rather than a field list, so it follows that
    // factory's defaults.
    return Recording.getNewRecording(1, "path/to/file", "")
}
