/*
 * Runs CleanupFilesTask whenever the scheduler starts this job, and reports the outcome through
 * jobFinished. After every outcome it queues the next pass through TaskOrchestrationService,
 * delayed to the soonest recording deletion. Its conditionallyEnqueueJob overrides the contract
 * default so that delay is attached. performScheduling calls it, and nextJob is null, so no other
 * job is chained.
 */
package com.melmeza.quinnaudiorecorder.services.background

import android.app.AlarmManager
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import com.melmeza.quinnaudiorecorder.config.ONE_SECOND_IN_MILLIS
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.services.tasks.CleanupFilesTask
import com.melmeza.quinnaudiorecorder.utils.logD
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then

private const val TAG = "BACKGRND_CLEANUP_FILES"

class CleanupFilesJobService : JobService(), BackgroundServiceContract {
    companion object {
        const val JOB_ID = 500000
    }

    override val jobId: Int
        get() = JOB_ID

    override val jobIntent: Intent
        get() = TaskOrchestrationService.buildCleanupIntent()

    override val nextJob: BackgroundServiceContract?
        get() = null

    /**
     * Returning true keeps the job running until a promise callback calls jobFinished.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        logD(TAG, "onStartCalled")
        val cleanupFilesTask = CleanupFilesTask(applicationContext)
        val cleanupResult = cleanupFilesTask.beginProcessing()

        cleanupResult
            .then {
                logD(TAG, "CleanupFilesTask completed ${
                    if (it) "successfully" else "unsuccessfully"
                }")
                // A false task result sets needsReschedule to true, so the scheduler retries the
                // job.
                jobFinished(params, !it)
            }

        cleanupResult
            .fail {
                logD(TAG, "failed: ${it.message}")
                logError(it)
                // A failure is logged and always asks the scheduler for a retry.
                jobFinished(params, true)
            }

        cleanupResult
            .always {
                // Runs after success or failure and queues another pass only while a recording
                // still awaits deletion.
                performScheduling(applicationContext)
            }

        return true
    }

    /**
     * True asks the system to reschedule a job stopped before jobFinished.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        return true
    }

    override fun jobFailedToReportCompletion(context: Context, appDatabase: AppDatabase)
            : Promise<Boolean, Exception> {
        return task {
            // Returns true only when the first recording in upload-date-descending order has a
            // deletionDelay of 0, meaning work is due now; an empty list gives false.
            val allJobs = appDatabase.recordingDao().getRecordingsThatRequireDeletion()
                .sortedWith(Recording.uploadDateDescendingComparator)

            if (allJobs.isNotEmpty()) {
                val soonestJob = allJobs.first()
                soonestJob.deletionDelay == 0L
            } else {
                false
            }
        }
    }

    override fun shouldQueueJob(database: AppDatabase): Boolean {
        return database.recordingDao().getRecordingsThatEventuallyRequireDeletion().isNotEmpty()
    }

    override fun conditionallyEnqueueJob(context: Context) {
        val appDatabase = AppDatabase.getInstance(context)
        val recordings = appDatabase.recordingDao().getRecordingsThatEventuallyRequireDeletion()

        if (recordings.isNotEmpty()) {
            // one extra second of margin past the soonest deletion delay
            val delay = getNextDeletionDelay(recordings) + ONE_SECOND_IN_MILLIS

            TaskOrchestrationService.enqueueWork(context, TaskOrchestrationService.buildCleanupIntent(delay))
        }
    }

    private fun getNextDeletionDelay(recordings: List<Recording>): Long {
        // Starts at half an hour, so no pass waits longer than that. Delays of 5,000 and 90,000
        // give 5,000, and delays that all exceed the cap give 1,800,000.
        var minDelay = AlarmManager.INTERVAL_HALF_HOUR

        for (recording in recordings) {
            val deletionDelay = recording.deletionDelay
            if (deletionDelay < minDelay) {
                minDelay = deletionDelay
            }
        }

        return minDelay
    }
}
