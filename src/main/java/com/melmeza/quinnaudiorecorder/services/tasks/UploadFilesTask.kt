/*
 * Uploads a stored recording's file and then finalizes it with the server over JSON-RPC, saving
 * each step's result to the database. processOneRecording first records the upload attempt, then
 * sends the file through HttpRequest.uploadRecording. On a first 403 it fetches a new presigned
 * URL and retries once. After a successful upload it reloads the recording by primary key, posts
 * the finalize call and marks the recording completed only when that call returns 200.
 */
package com.melmeza.quinnaudiorecorder.services.tasks

import android.content.Context

import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.utils.composePromise
import com.melmeza.quinnaudiorecorder.utils.http.HttpRequest

import java.lang.ref.WeakReference

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then

import okhttp3.Response

import org.json.JSONObject

private const val TAG = "BACKGRND_UPLOAD_TASK"

class UploadFilesTask(context: Context) {

    /**
     * Only dereferenced once, in init, where a cleared reference would throw.
     */
    private val applicationContext: WeakReference<Context> = WeakReference(context.applicationContext)
    internal val database: AppDatabase

    init {
        database = AppDatabase.getInstance(applicationContext.get()!!)
    }

    /**
     * Runs the lookup as a Kovenant task, so a missing row fails the returned promise through the
     * !! instead of throwing to the caller.
     */
    private val fetchRecording: (Int) -> Promise<Recording, Exception> = { primaryKey: Int ->
        task { database.recordingDao().getRecordingFromPrimaryKey(primaryKey.toLong())!! }
    }

    /**
     * The POST runs synchronously on the calling thread, and its result is wrapped in an
     * already-resolved promise. The status code is not checked here; RecordingResponse decides
     * what counts as success.
     */
    private val postEncryptionParametersToServer: (Recording) -> Promise<RecordingResponse, Exception> = fun(recording: Recording): Promise<RecordingResponse, Exception> {

        val qvn = recording.getQvn(database)

        // When dateTimeEnded is null, the safe call gives null and toString sends the literal text
        // "null".
        val dateTimeEnded = recording.dateTimeEnded
        val finalizeParams = mapOf(
            "jsonrpc" to "2.0",
            "id" to "1",
            "method" to "Qvn/FinalizeAudioRecording",
            "params" to mapOf(
                "token" to qvn.authToken,
                "uploadId" to recording.serverUploadId,
                "fileNickname" to recording.nicknameDisplay,
                "fileUrn" to recording.urn,
                "fileHash" to recording.sha256Hash,
                "dateTimeEnded" to dateTimeEnded?.time.toString(),
                "wrappedSymmetricKey" to recording.symmetricKey,
                "wrappedSymmetricIv" to recording.initializationVector,
                "fileDuration" to recording.durationInSeconds.toString()
            )
        )

        val finalizeBody = JSONObject(finalizeParams)

        val uploadRequest = HttpRequest(finalizeBody, "/rpc")
        uploadRequest.setBaseUrl(qvn.environment.toString())

        val uploadResponse = uploadRequest.post()

        return Promise.of(RecordingResponse(recording, uploadResponse))
    }

    /**
     * A getter, so every read queries the database again.
     */
    val filesForUpload: List<Recording> get() = database.recordingDao().getRecordingsThatNeedToBeUploaded()

    fun processOneRecording(recordingToUpload: Recording, isRetry: Boolean = false): Promise<Recording, Exception> {

        // Saved before any network call, so the attempt time is stored even when the upload throws
        // or fails.
        val recording = setUploadAttempted(recordingToUpload)

        //attempt to upload recording
        val putResponse: Response
        try {
            putResponse = HttpRequest.uploadRecording(recording, database)
        } catch (e: Exception) {
            // Upload exceptions become a failed promise, so callers see every upload error the
            // same way.
            return Promise.ofFail<Recording, Exception>(e)
        }

        // A 403 on the first attempt gets a fresh presigned URL and retries once with isRetry set,
        // so a second 403 fails instead of looping. Any other error fails without finalizing.
        if (putResponse.code() == 403 && isRetry) {
            return Promise.ofFail<Recording, Exception>(Exception("S3 responded with 403 after requesting a new presigned url"))
        } else if (putResponse.code() == 403 && !isRetry) {
            return processOneRecording(getNewPresignedUrl(recording), true)
        } else if (!putResponse.isSuccessful) {
            return Promise.ofFail<Recording, Exception>(Exception("S3 responded with ${putResponse.code()}"))
        }

        //Final step of uploading ... finalize audio recording
        return (postEncryptionParametersToServer composePromise fetchRecording)
                .invoke(recording.recordingId!!)
                .then {
                    // Reached only after the file upload succeeded.
                    it.updateRecordingOnSuccess(database)
                }
    }

    /**
     * Returns the updated copy so later steps work on the saved state and not on the caller's
     * older object.
     */
    private fun setUploadAttempted(recording: Recording): Recording {
        val updatedRecording = recording.updateLastUploadAttempt()
        database.recordingDao().updateRecording(updatedRecording)
        return updatedRecording
    }

    /**
     * Asks the server for a new upload URL, passing the current serverUploadId as lastId. A body
     * without result.presignedUrl makes JSONObject throw. That exception comes out of
     * processOneRecording directly, not as a failed promise.
     */
    private fun getNewPresignedUrl(recording: Recording): Recording {
        val qvn = recording.getQvn(database)

        val presignedUrlParams = mapOf(
            "jsonrpc" to "2.0",
            "id" to "1",
            "method" to "Qvn/PrepareAudioRecorderUpload",
            "params" to mapOf("token" to qvn.authToken,
                    "lastId" to recording.serverUploadId!!,
                    "associatedQvn" to recording.sourceQvn))

        val presignedUrlApiBody = JSONObject(presignedUrlParams)

        val uploadRequest = HttpRequest(presignedUrlApiBody, "/rpc")
        uploadRequest.setBaseUrl(qvn.environment.toString())

        val presignedResponse: String? = uploadRequest.post().body()?.string()
        val presignedUrl = JSONObject(presignedResponse)
                .getJSONObject("result")
                .getString("presignedUrl")
        val updatedRecording = recording.updatePresignedUrl(presignedUrl)

        // Saved before the retry so the stored recording also holds the new URL.
        database.recordingDao().updateRecording(updatedRecording)
        return updatedRecording
    }

    private data class RecordingResponse(val recording: Recording, val response: Response) {
        /**
         * Only exactly 200 counts as success. For example, a 204 leaves the recording not
         * completed, so it stays eligible for another upload.
         */
        private val successfulUpload = (response.code() == 200)

        private val recordingCompletedUpload: (AppDatabase) -> Recording = fun(db: AppDatabase): Recording {
            val updatedRecording = recording.updateCompletedUpload(true)
            db.recordingDao().updateRecording(updatedRecording)
            return updatedRecording
        }

        /**
         * Returns the recording unchanged when finalizing did not succeed.
         */
        val updateRecordingOnSuccess: (AppDatabase) -> Recording = { db: AppDatabase ->
            if (successfulUpload) recordingCompletedUpload(db) else recording
        }
    }
}
