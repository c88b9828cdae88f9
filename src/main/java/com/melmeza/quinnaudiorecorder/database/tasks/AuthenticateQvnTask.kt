/*
 * Background task that saves a qvn, then passes its localQvnId to
 * inactivateQvnsAfterNewAuthentication; nothing reports completion.
 */
package com.melmeza.quinnaudiorecorder.database.tasks

import android.os.AsyncTask

import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.QVN

class AuthenticateQvnTask(private val database: AppDatabase,
                          private val qvn: QVN) : AsyncTask<Void, Void, QVN>() {

    override fun doInBackground(vararg params: Void?): QVN {
        database.qvnDao().updateQvn(qvn)
        // localQvnId must be set; a null here throws inside doInBackground after the update has
        // already run.
        database.qvnDao().inactivateQvnsAfterNewAuthentication(qvn.localQvnId!!)
        return qvn
    }
}
