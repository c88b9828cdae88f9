/*
 * Writes a changed recording through the dao in the background, then calls onComplete with that
 * same recording on the main thread.
 */
package com.melmeza.quinnaudiorecorder.database.tasks

import android.os.AsyncTask

import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.Recording

class UpdateRecordingTask(private val database: AppDatabase,
                          private val recording: Recording,
                          private val onComplete: (Recording) -> Unit) : AsyncTask<Void, Void, Recording?>() {

    override fun doInBackground(vararg params: Void?): Recording? {
        database.recordingDao().updateRecording(recording)
        // Returns the input object, not a re-read row, so onComplete sees exactly what was passed
        // in.
        return recording
    }

    override fun onPostExecute(result: Recording?) {
        onComplete(recording)
    }
}
