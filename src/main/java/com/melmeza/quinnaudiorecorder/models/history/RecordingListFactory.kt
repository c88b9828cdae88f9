/*
 * Builds a RecordingList from the given database and QVN and returns it as whatever ViewModel type
 * is requested; each create call makes a new instance.
 */
package com.melmeza.quinnaudiorecorder.models.history

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.QVN

class RecordingListFactory(private val database: AppDatabase, private val qvn: QVN): ViewModelProvider.Factory {
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		return RecordingList(database, qvn) as T
	}
}
