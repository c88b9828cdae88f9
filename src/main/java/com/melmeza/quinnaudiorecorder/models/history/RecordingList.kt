/*
 * Exposes two queries for one QVN: recordings whose upload is not yet verified, and those uploaded
 * and verified. Both read qvn.localQvnId, which must be non-null or construction throws.
 */
package com.melmeza.quinnaudiorecorder.models.history

import android.arch.lifecycle.ViewModel

import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.QVN

class RecordingList(database: AppDatabase, qvn: QVN): ViewModel() {
	private val recordings = database.recordingDao()
	val playableRecordings = recordings.getRecordingsThatHaveNotVerifiedUpload(qvn.localQvnId!!)
	val completedRecordings = recordings.getRecordingsThatHaveBeenUploadedAndVerified(qvn.localQvnId!!)
}
