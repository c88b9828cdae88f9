/*
 * Checks with the server whether recordings that were already uploaded actually finished, and
 * stores the outcome. A background task loads the recordings not yet confirmed. For each one it
 * stamps the attempt and asks the server over JSON-RPC. It then saves either a confirmation or a
 * reset upload state. Afterwards it queues an upload if any recording is still unconfirmed and a
 * cleanup if any is confirmed. The database field must be set before these steps run, since each
 * of them reads it.
 */
package com.melmeza.quinnaudiorecorder.services.background

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.Context
import android.content.Intent

import com.melmeza.quinnaudiorecorder.config.ONE_DAY_IN_MILLIS
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.utils.cancelJob
import com.melmeza.quinnaudiorecorder.utils.compose
import com.melmeza.quinnaudiorecorder.utils.logD
import com.melmeza.quinnaudiorecorder.utils.http.HttpRequest

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then

import org.json.JSONObject

class UploadSuccessConfirmation : JobService(), BackgroundServiceContract {
    private lateinit var database: AppDatabase

    /**
     * Runs the recordings one at a time. If verification throws partway through, the recordings
     * already handled keep their saved state.
     */
    private val mapUploadConfirmations: (List<Recording>) -> List<Recording> = { recordings ->
        recordings.map {
            // The attempt is stamped and saved before the network call, so it is recorded even
            // when the server check fails.
            val updatedRecording = it.updateLastUploadConfirmationAttempt()
            database.recordingDao().updateRecording(updatedRecording)

            if (verifyUploadResponse(updatedRecording)) {
                logD("xxx upload_confirm", "upload was successful")
                confirmUploadSuccess(updatedRecording)
            } else {
                logD("xxx upload_confirm", "upload was NOT successful")
                handleUploadFailure(updatedRecording)
            }
        }
    }

    /**
     * Returns its input unchanged so it can sit inside a compose chain.
     */
    private val conditionallyQueueReUpload: (List<Recording>) -> List<Recording> = { recordings ->
        if (recordings.any { !it.hasConfirmedUpload }) {
            TaskOrchestrationService.enqueueWork(applicationContext, TaskOrchestrationService.buildUploadIntent())
        }

        recordings
    }

    private val conditionallyQueueDeletion: (List<Recording>) -> List<Recording> = { recordings ->
        if (recordings.any { it.hasConfirmedUpload }) {
            TaskOrchestrationService.enqueueWork(applicationContext, TaskOrchestrationService.buildCleanupIntent())
        }

        recordings
    }

    /**
     * Properties initialise in declaration order, so both lambdas must be declared above this
     * line. Otherwise compose would receive uninitialised values.
     */
    private val confirmUploads = compose(this.mapUploadConfirmations, this.conditionallyQueueDeletion)

    override fun onStartJob(params: JobParameters?): Boolean {
        logD(TAG, "onStart called")

        this.database = AppDatabase.getInstance(applicationContext)

        val uploadedRecordingsPromise = retrieveUploadedRecordings()

        // Loading and confirming run off the main thread inside the promise chain, which the
        // blocking HTTP call requires.
        val jobCompletionPromise = uploadedRecordingsPromise then this.confirmUploads

        jobCompletionPromise then { jobFinished(params, false) }

        jobCompletionPromise then { this.conditionallyQueueReUpload(it) }

        // Passing true to jobFinished asks JobScheduler to reschedule the job under its backoff
        // policy.
        jobCompletionPromise fail {
            logError(it)
            jobFinished(params, true)
        }

        // Runs on both success and failure, after the other handlers are attached.
        jobCompletionPromise always { performScheduling(applicationContext) }

        // Returning true tells the system the work continues asynchronously until jobFinished is
        // called.
        return true
    }

    private fun confirmUploadSuccess(recording: Recording): Recording {
        val newRecording = recording.updateConfirmedUpload(true)

        database.recordingDao().updateRecording(newRecording)

        return newRecording
    }

    private fun handleUploadFailure(recording: Recording): Recording {
        // Clearing the progress and the completed flag leaves hasConfirmedUpload false. That false
        // value makes conditionallyQueueReUpload queue a fresh upload.
        val newRecording = recording.updateUploadProgressInBytes(0).updateCompletedUpload(false)

        database.recordingDao().updateRecording(newRecording)

        return newRecording
    }

    private fun verifyUploadResponse(recording: Recording): Boolean {
        val qvn = recording.getQvn(database)
        val auth = qvn.authToken
        val environment = qvn.environment

        // The JSON-RPC 2.0 envelope pairs the recording's serverUploadId with the auth token of
        // its Qvn.
        val requestData = mapOf(
                "jsonrpc" to "2.0",
                "id" to "1",
                "method" to "Qvn/GetAudioRecordingUploadStatus",
                "params" to mapOf(
                        "token" to auth,
                        "uploadId" to recording.serverUploadId))
        val json = JSONObject(requestData)
        val request = HttpRequest(json, "/rpc")

        request.setBaseUrl(environment.toString())

        // A blocking call, so this must only run on the background task thread.
        val response = request.post()
        val jsonResponse = JSONObject(response.body()?.string())

        // With org.json, a response without "result" or "complete" throws, which rejects the
        // promise.
        return jsonResponse.getJSONObject("result").getBoolean("complete")
    }

    private fun retrieveUploadedRecordings(): Promise<List<Recording>, Exception> {
        return task {
            database.recordingDao().getRecordingsThatHaveYetToBeConfirmedAsUploaded()
        }
    }

    companion object {
        private const val TAG = "BACKRND_CONFRM"
        const val JOB_ID = 400000
    }

    /**
     * The job is queued only while at least one recording still awaits confirmation.
     */
    override fun shouldQueueJob(database: AppDatabase): Boolean {
        return database.recordingDao().getRecordingsThatHaveYetToBeConfirmedAsUploaded().isNotEmpty()
    }

    override val jobIntent: Intent get()
        = TaskOrchestrationService.buildUploadConfirmationIntent()

    override val nextJob: BackgroundServiceContract? get() = CleanupFilesJobService()

    /**
     * Returning true asks the system to reschedule the job if it is stopped before finishing.
     */
    override fun onStopJob(params: JobParameters?): Boolean = true

    override fun jobFailedToReportCompletion(context: Context, appDatabase: AppDatabase): Promise<Boolean, Exception> {
        // The database is assigned here because this instance may never have run onStartJob, and
        // retrieveUploadedRecordings reads the field.
        this.database = appDatabase
        return retrieveUploadedRecordings() then {
            // Descending order puts the newest upload first.
            val recordings = it.sortedWith(Recording.uploadDateDescendingComparator)
            // No pending recordings, or the most recent upload is more than a day old
            recordings.isEmpty() || recordings.first().timeSinceUploadInMillis() > ONE_DAY_IN_MILLIS
        }
    }

    override fun cancelAndRescheduleJob(context: Context, scheduler: JobScheduler) {
        // RescheduleJobsService calls this on an instance Android never started; the queuing
        // steps below read applicationContext.
        if (baseContext == null) attachBaseContext(context)
        // Cancelling by the shared JOB_ID removes any pending instance before the work reruns
        // directly.
        cancelJob(scheduler, JOB_ID)

        // Follows the same path as onStartJob, but without jobFinished or performScheduling, since
        // no JobParameters exist here.
        val compositionMethod = compose(this.confirmUploads, this.conditionallyQueueReUpload)

        retrieveUploadedRecordings() then compositionMethod fail {
            logD("xxx", it.message)
        }
    }

    override val jobId: Int get() = JOB_ID
}
