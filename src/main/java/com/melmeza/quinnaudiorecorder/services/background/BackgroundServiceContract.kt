package com.melmeza.quinnaudiorecorder.services.background

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Build
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.utils.cancelJob
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import nl.komponents.kovenant.Promise

interface BackgroundServiceContract {
    val jobId: Int
    val jobIntent: Intent
    val nextJob: BackgroundServiceContract?

    /* Return true to indicate that the job needs to be processed again immediately.
        Return false if the job has no additional work to complete */
    fun jobFailedToReportCompletion(context: Context, appDatabase: AppDatabase): Promise<Boolean, Exception>

    fun shouldQueueJob(database: AppDatabase): Boolean

    /**
     * This enqueues without consulting shouldQueueJob.
     */
    fun enqueueJob(context: Context) {
        TaskOrchestrationService.enqueueWork(context, jobIntent)
    }

    fun conditionallyEnqueueJob(context: Context) {
        // Nothing is enqueued when shouldQueueJob returns false.
        if (shouldQueueJob(AppDatabase.getInstance(context))) {
            enqueueJob(context)
        }
    }

    // This method will schedule both the current job and the next job. This method is only
    // to be called at the time of completion of a job
    fun performScheduling(context: Context) {
        conditionallyEnqueueJob(context)
        nextJob?.conditionallyEnqueueJob(context)
    }

    fun cancelAndRescheduleJob(context: Context, scheduler: JobScheduler) {
        // Any pending job with this id is dropped even when shouldQueueJob then declines to
        // re-enqueue.
        cancelJob(scheduler, jobId)
        conditionallyEnqueueJob(context)
    }

    fun logError(exception: Exception) {
        // The event name is the job id, so errors group per job. The message attribute may be
        // null.
        Answers.getInstance().logCustom(CustomEvent(jobId.toString())
                .putCustomAttribute("ERROR_MESSAGE", exception.message)
                .putCustomAttribute("OS_VERSION", Build.VERSION.BASE_OS)
                .putCustomAttribute("SDK_INT", Build.VERSION.SDK_INT.toString())
                .putCustomAttribute("PHONE_MODEL", Build.MODEL))
    }
}
