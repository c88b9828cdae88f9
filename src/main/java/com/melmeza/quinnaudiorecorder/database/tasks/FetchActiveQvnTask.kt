/*
 * Reads the active qvn from the dao in the background and passes it, possibly null, to the
 * callback on the main thread.
 */
package com.melmeza.quinnaudiorecorder.database.tasks

import android.os.AsyncTask

import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.utils.logD

class FetchActiveQvnTask(private val database: AppDatabase,
                         private val callback:(QVN?) -> Unit) : AsyncTask<Void, Void, QVN>() {

    override fun doInBackground(vararg params: Void?): QVN? {
        return database.qvnDao().getActiveQvn()
    }

    override fun onPostExecute(result: QVN?) {
        // Logs the phone number, or NULL when no active qvn was found, before calling back.
        logD("xxx result", result?.phoneNumber ?: "NULL")
        callback(result)
    }
}
