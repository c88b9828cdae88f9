/*
 * Finds the recordings that the DAO reports as needing deletion and deletes each one's encrypted
 * and plaintext files on background tasks. After each file is deleted, the matching location is
 * cleared and the recording is saved again. beginProcessing gathers one Boolean promise per
 * recording with all and settles a single deferred. It resolves with true only if every recording
 * ends up expired, and it rejects if the query or any deletion chain fails.
 */
package com.melmeza.quinnaudiorecorder.services.tasks

import android.content.Context

import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.utils.composePromises
import com.melmeza.quinnaudiorecorder.utils.logD

import java.lang.ref.WeakReference

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.all
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then

private const val TAG = "BACKGRND_CLEANUP_TASK"

class CleanupFilesTask(context: Context) {
    private val applicationContext = WeakReference(context.applicationContext)
    /**
     * This initializer reads applicationContext, so it must stay below that field.
     */
    internal val database = AppDatabase.getInstance(applicationContext.get()!!)

    fun beginProcessing(): Promise<Boolean, Exception> {
        val deferredResult = deferred<Boolean, Exception>()

        task {
            // The query runs inside the task body, so it runs on Kovenant's worker rather than the
            // caller's thread.
            val deletableRecordings = database.recordingDao().getRecordingsThatRequireDeletion()
            val promises = all(deleteRecordings(deletableRecordings))

            // For example, results [true, false] resolve the deferred with false.
            promises.then { cleanUpResult ->
                deferredResult.resolve(cleanUpResult.all { it })
            }

            promises.fail { error ->
                deferredResult.reject(error)
            }

            promises
        }.fail { error ->
            deferredResult.reject(error)
        }

        return deferredResult.promise
    }

    internal fun deleteRecordings(recordings: List<Recording>): List<Promise<Boolean, Exception>> =
        recordings.map {
            // Each element resolves with the expiry decision made once that recording's file steps
            // have finished.
            deleteFiles(it).then(::conditionallySetRecordingAsExpired)
        }

    private fun deleteFiles(recording: Recording): Promise<Recording, Exception> {
        // The steps in composePromises take a recording rather than a promise, so it is wrapped in
        // an already-resolved promise first.
        val initiatePromise = Promise.of(recording)
        return composePromises(
            deleteEncryptedFileLocation,
            deletePlaintextFileLocation)(initiatePromise)
    }

    private fun setRecordingAsExpired(recording: Recording) =
        task {
            val updatedRecording = recording.updateIsExpired(true)
            database.recordingDao().updateRecording(updatedRecording)
            updatedRecording
        }

    // Expires the recording only when both file locations are present but empty.
    private fun conditionallySetRecordingAsExpired(recording: Recording): Boolean {
        // If the encrypted location is "" and the plaintext location is null, this gives false and
        // the recording is not expired.
        val isMissingFileLocations = recording.symmetricEncryptedFileLocation?.isEmpty() == true &&
                recording.plaintextFileLocation?.isEmpty() == true

        if(isMissingFileLocations) {
            setRecordingAsExpired(recording)
        }

        return isMissingFileLocations
    }

    private val deleteEncryptedFileLocation = { recording: Recording ->
            val deleteEncryptedFilePromise = deleteEncryptedFile(recording)
            val updatedRecording = deleteEncryptedFilePromise.then { delete ->
                logD(TAG, "Successfully deleted encrypted file of: ${recording.serverUploadId}")
                val updatedRecording = recording.deleteEncryptedFileLocation()
                // The cleared location is saved before the updated copy is handed to the next
                // step.
                database.recordingDao().updateRecording(updatedRecording)
                updatedRecording
            }

            deleteEncryptedFilePromise.fail {
                // The failure is only logged here, and the returned promise is also rejected
                // because then passes the rejection on.
                logD(TAG, "Failed to delete encrypted file of: ${recording.serverUploadId}")
            }

            updatedRecording
    }

    private val deletePlaintextFileLocation = { recording: Recording ->
        val deletePlaintextPromise = deletePlainTextFile(recording)
        val updatedRecording = deletePlaintextPromise.then { delete ->
            logD(TAG, "Successfully deleted plaintext file of: ${recording.recordingId}")
            val updatedRecording = recording.deletePlaintextFileLocation()
            database.recordingDao().updateRecording(updatedRecording)
            updatedRecording
        }

        deletePlaintextPromise.fail {
            logD(TAG, "Failed to delete plaintext file of: ${recording.recordingId}")
        }

        updatedRecording
    }

    internal fun deleteEncryptedFile(recording: Recording) =
        task { recording.symmetricEncryptedFile.delete() }

    internal fun deletePlainTextFile(recording: Recording) =
        task { recording.plaintextFile.delete() }
}
