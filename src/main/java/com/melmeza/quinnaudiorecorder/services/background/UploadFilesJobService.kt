/*
 * Uploads pending recordings in a scheduled background job and tells JobScheduler whether to
 * retry. onStartJob starts one upload promise per recording from UploadFilesTask, joins them with
 * all, and calls jobFinished with a retry flag once they settle; performScheduling then runs
 * whatever the outcome. The contract members let an orchestrator decide whether to queue this job,
 * how to launch it, and which job comes next.
 */
package com.melmeza.quinnaudiorecorder.services.background

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import com.melmeza.quinnaudiorecorder.config.ONE_DAY_IN_MILLIS
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.services.tasks.UploadFilesTask
import com.melmeza.quinnaudiorecorder.utils.logD
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.all
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import android.app.job.JobService

private const val TAG = "BACKGRND_UPLOAD_FILES"

class UploadFilesJobService : JobService(), BackgroundServiceContract {
    override fun onStartJob(params: JobParameters?) : Boolean {
        logD(TAG, "onStartCalled")

        val context = applicationContext
        val uploadTask = UploadFilesTask(context)

        task {
            // all joins the per-recording promises, so the success branch gets every result
            // together and the fail branch runs if any single upload fails.
            val uploads = all(uploadTask.filesForUpload.map { uploadTask.processOneRecording(it) })

            uploads then { files ->
                val shouldReschedule = files.any { !it.hasCompletedUpload }
                val didUpload = files.any { it.hasCompletedUpload }

                logD("xxx upload finished", if (shouldReschedule) "SHOULD RESCHEDULE" else "no need to reschedule")
                logD("xxx did any upload?", if (didUpload) "at least 1 recording uploaded" else "no recordings were uploaded")

                // A true flag asks JobScheduler to retry later under its backoff policy, so any
                // recording not yet uploaded triggers a retry.
                jobFinished(params, shouldReschedule)
            }
            uploads fail {
                logError(it)
                jobFinished(params, true)
            }
            uploads always {
                performScheduling(context)
            }
        } fail {
            // Covers exceptions thrown before the joined promise exists, such as while building
            // filesForUpload.
            logError(it)
            jobFinished(params, true)
        }

        // Returning true keeps the job open while the work runs on another thread, so every branch
        // above must call jobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        logD(TAG, "onStopCalled")

        // Returning true asks the system to reschedule a job that was stopped early.
        return true
    }

    override val jobId get() = JOB_ID

    override fun shouldQueueJob(database: AppDatabase)
            = database.recordingDao().getRecordingsThatNeedToBeUploaded().isNotEmpty()

    override val jobIntent: Intent get() = TaskOrchestrationService.buildUploadIntent()
    override val nextJob: BackgroundServiceContract get() = UploadSuccessConfirmation()

    // True when nothing is pending or the most recently ended pending recording finished over a day ago
    override fun jobFailedToReportCompletion(context: Context, appDatabase: AppDatabase): Promise<Boolean, Exception>
            = task {
        val pendingUploads = appDatabase.recordingDao().getRecordingsThatNeedToBeUploaded()
                .sortedWith(Recording.dateTimeEndedDescendingComparator)

        // Only the latest-ended recording is checked. If its timeSinceCompletionInMillis is two
        // hours, the result is false.
        pendingUploads.firstOrNull()
                ?.timeSinceCompletionInMillis()
                ?.let { it > ONE_DAY_IN_MILLIS }
                ?: true
    }

    companion object {
        const val JOB_ID = 300_000
    }
}
