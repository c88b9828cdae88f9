/*
 * Inserts a recording in the background and passes the re-read row to the callback on the main
 * thread.
 */
package com.melmeza.quinnaudiorecorder.database.tasks

import android.os.AsyncTask

import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.Recording

class AddRecordingTask(private val recording: Recording,
                       private val table: AppDatabase,
                       private val callback:(Recording?) -> Unit) :
        AsyncTask<Void, Void, Recording>() {

    override fun doInBackground(vararg params: Void?): Recording? {
        val dao = table.recordingDao()
        // The result of insertRecording is used as the key for the read-back, so the callback
        // receives the stored row rather than the input object.
        return dao.getRecordingFromPrimaryKey(dao.insertRecording(recording))
    }

    override fun onPostExecute(result: Recording?) {
        super.onPostExecute(result)
        callback(result)
    }
}
