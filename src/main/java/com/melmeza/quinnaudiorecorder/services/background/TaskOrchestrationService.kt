/*
 * Drives a staged background upload pipeline (encrypt, upload, confirm, cleanup) plus a periodic
 * reschedule job, using a JobIntentService on top of JobScheduler. Work arrives as intents through
 * the companion's enqueueWork. onHandleWork either enqueues the next stage's intent or schedules
 * that stage's JobService with one of the JobInfo builder helpers. The companion builds every
 * stage intent with PROCESSING_STATE 0, so a freshly built intent schedules its job rather than
 * advancing. startForcePush logs state, cancels all pending jobs and re-enqueues every stage,
 * while clearHistory and the record logging read the database off the calling thread through
 * Kovenant tasks.
 */
package com.melmeza.quinnaudiorecorder.services.background

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.JobIntentService
import com.melmeza.quinnaudiorecorder.config.ONE_HOUR_IN_MILLIS
import com.melmeza.quinnaudiorecorder.config.ONE_MINUTE_IN_MILLIS
import com.melmeza.quinnaudiorecorder.config.ONE_SECOND_IN_MILLIS
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.utils.logD
import com.melmeza.quinnaudiorecorder.utils.logE
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then

private const val TAG = "BACKGRND_TQ_SERVICE"
private const val CLEANUP_DELAY_KEY = "CLEANUP_DELAY"
private const val RESCHEDULE_INTERVAL_KEY = "RESCHEDULE_INTERVAL_KEY"

/**
 * Thirty minutes, used as the cleanup job's minimum latency unless the cleanup intent carries its
 * own value.
 */
const val CLEANUP_DELAY = 30 * ONE_MINUTE_IN_MILLIS
const val RESCHEDULE_INTERVAL = ONE_HOUR_IN_MILLIS

/**
 * Six minutes before the confirmation job may run, and it only runs once a network is available.
 */
private const val CONFIRM_UPLOADS_DELAY = 6 * ONE_MINUTE_IN_MILLIS

/**
 * Runs each upload stage from its intent action. A stage whose PROCESSING_STATE is 1 enqueues the
 * next stage. Otherwise it schedules that stage's own job. The stage jobs' JOB_IDs and this JOB_ID
 * share one scheduler id space, so they must stay distinct.
 */
class TaskOrchestrationService : JobIntentService() {


    /**
     * Only an intent whose PROCESSING_STATE is 1 moves a stage forward. Any other intent for a
     * stage schedules that stage's job, unless a job with the same id is already pending. The
     * pending check keeps an existing job's timing, because scheduling the same id again would
     * replace it.
     */
    override fun onHandleWork(intent: Intent) {
        val scheduler = applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        logD("xxx starting job", "${intent.action}")
        // Pending jobs are logged both before and after the dispatch, so the log shows what this
        // intent added.
        printJobs(applicationContext)

        when (intent.action) {
            ACTION_UPLOAD_FILE -> {
                // The entry action carries no state and always starts at the encryption stage.
                enqueueWork(applicationContext, buildEncryptionIntent())
            }
            "com.melmeza.quinnaudiorecorder.action.ENCRYPT_FILE_FOR_UPLOAD_TASK" -> {
                logD(TAG, "com.melmeza.quinnaudiorecorder.action.ENCRYPT_FILE_FOR_UPLOAD_TASK")
                if (isFinished(intent)) {
                    enqueueWork(applicationContext, buildUploadIntent())
                } else {
                    // The new JobService instance is only used for its class, to build the
                    // ComponentName.
                    if (!isJobScheduled(EncryptFilesForUploadJobService.JOB_ID, scheduler)) scheduler.schedule(
                        networkTaskSchedulerHelper(EncryptFilesForUploadJobService.JOB_ID, EncryptFilesForUploadJobService())
                    )
                }
            }
            "com.melmeza.quinnaudiorecorder.action.UPLOAD_FILE_TASK" -> {
                logD(TAG, "com.melmeza.quinnaudiorecorder.action.UPLOAD_FILE_TASK")
                if (isFinished(intent)) {
                    enqueueWork(applicationContext, buildUploadConfirmationIntent())
                } else {
                    if (!isJobScheduled(UploadFilesJobService.JOB_ID, scheduler)) scheduler.schedule(
                        networkTaskSchedulerHelper(UploadFilesJobService.JOB_ID, UploadFilesJobService())
                    )
                }
            }
            "com.melmeza.quinnaudiorecorder.action.CONFIRM_UPLOAD_TASK" -> {
                logD(TAG, "com.melmeza.quinnaudiorecorder.action.CONFIRM_UPLOAD_TASK")
                if (isFinished(intent)) {
                    enqueueWork(applicationContext, buildCleanupIntent())
                } else {
                    if (!isJobScheduled(UploadSuccessConfirmation.JOB_ID, scheduler)) scheduler.schedule(
                        delayedTaskSchedulerHelperWithNetwork(
                            UploadSuccessConfirmation.JOB_ID, UploadSuccessConfirmation(), CONFIRM_UPLOADS_DELAY
                        )
                    )
                }
            }
            "com.melmeza.quinnaudiorecorder.action.CLEANUP_FILE_TASK" -> {
                logD(TAG, "com.melmeza.quinnaudiorecorder.action.CLEANUP_FILE_TASK")
                // Cleanup is the last stage, so it never checks isFinished and only ever schedules
                // its job.
                if (!isJobScheduled(CleanupFilesJobService.JOB_ID, scheduler)) scheduler.schedule(
                    delayedTaskScheduleHelper(
                        CleanupFilesJobService.JOB_ID, CleanupFilesJobService(),
                        intent.getLongExtra(CLEANUP_DELAY_KEY, CLEANUP_DELAY)
                    )
                )
            }
            "com.melmeza.quinnaudiorecorder.action.RESCHEDULE_JOBS_TASK" -> {
                logD(TAG, "com.melmeza.quinnaudiorecorder.action.RESCHEDULE_JOBS_TASK")
                // Without the extra the period is RESCHEDULE_INTERVAL, one hour. Periods below
                // the platform minimum of 15 minutes are raised to it.
                if (!isJobScheduled(RescheduleJobsService.JOB_ID, scheduler)) scheduler.schedule(
                    intervalTaskScheduleHelper(
                        RescheduleJobsService.JOB_ID, RescheduleJobsService(),
                        intent.getLongExtra(RESCHEDULE_INTERVAL_KEY, RESCHEDULE_INTERVAL)
                    )
                )
            }
        }

        printJobs(applicationContext)
    }

    /**
     * A missing extra, or any value other than 1, counts as not finished. For example, every
     * intent from the build functions carries 0 and therefore schedules its job.
     */
    private fun isFinished(workIntent: Intent) =
        workIntent.hasExtra("com.melmeza.quinnaudiorecorder.extra.PROCESSING_STATE") && workIntent
            .getIntExtra("com.melmeza.quinnaudiorecorder.extra.PROCESSING_STATE", -1) == 1

    /**
     * checkNotNull turns a null pending-jobs list into an IllegalStateException instead of
     * treating it as "not scheduled".
     */
    private fun isJobScheduled(jobId: Int, jobScheduler: JobScheduler): Boolean {
        return checkNotNull(jobScheduler.allPendingJobs).any { job ->
            job.id == jobId
        }
    }

    /**
     * Runs as soon as any network is connected, with no delay or deadline. setPersisted keeps the
     * job across reboots, which requires the app to hold the RECEIVE_BOOT_COMPLETED permission.
     */
    private fun networkTaskSchedulerHelper(
        id: Int,
        task: JobService
    ): JobInfo = JobInfo.Builder(id, ComponentName(applicationContext, task.javaClass))
        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        .setPersisted(true)
        .build()

    /**
     * The override deadline forces the job to run by then even if it has not started yet. With the
     * default delay the job runs between 1,800,000 and 1,801,000 ms after scheduling.
     */
    private fun delayedTaskScheduleHelper(
        id: Int,
        task: JobService,
        delay: Long = CLEANUP_DELAY
    ): JobInfo = JobInfo.Builder(id, ComponentName(applicationContext, task.javaClass))
        .setMinimumLatency(delay)
        .setOverrideDeadline(delay + ONE_SECOND_IN_MILLIS) //giving an extra second to run the job
        .setPersisted(true)
        .build()

    /**
     * There is no deadline here, so the job can wait past the delay for as long as no network is
     * available.
     */
    private fun delayedTaskSchedulerHelperWithNetwork(
        id: Int,
        task: JobService,
        delay: Long
    ): JobInfo = JobInfo.Builder(id, ComponentName(applicationContext, task.javaClass))
        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        .setMinimumLatency(delay)
        .setPersisted(true)
        .build()

    /**
     * The argument is the period, not a one-off delay. A periodic job cannot also use a minimum
     * latency or deadline.
     */
    private fun intervalTaskScheduleHelper(
        id: Int,
        task: JobService,
        delay: Long
    ): JobInfo = JobInfo.Builder(id, ComponentName(applicationContext, task.javaClass))
        .setPeriodic(delay)
        .setPersisted(true)
        .build()


    companion object {
        // This is the id under which JobIntentService queues this service's own work.
        private const val JOB_ID = 100_000

        const val ACTION_UPLOAD_FILE = "com.melmeza.quinnaudiorecorder.action.UPLOAD_FILE"

        // With no intent given, this starts the pipeline from the beginning.
        fun enqueueWork(context: Context, intent: Intent = Intent(ACTION_UPLOAD_FILE)) {
            JobIntentService.enqueueWork(context, TaskOrchestrationService::class.java, JOB_ID, intent)
        }

        fun buildEncryptionIntent(): Intent =
            Intent("com.melmeza.quinnaudiorecorder.action.ENCRYPT_FILE_FOR_UPLOAD_TASK").apply {
                putExtra("com.melmeza.quinnaudiorecorder.extra.PROCESSING_STATE", 0)
            }

        fun buildUploadIntent(): Intent = Intent("com.melmeza.quinnaudiorecorder.action.UPLOAD_FILE_TASK").apply {
            putExtra("com.melmeza.quinnaudiorecorder.extra.PROCESSING_STATE", 0)
        }

        fun buildUploadConfirmationIntent(): Intent =
            Intent("com.melmeza.quinnaudiorecorder.action.CONFIRM_UPLOAD_TASK").apply {
                putExtra("com.melmeza.quinnaudiorecorder.extra.PROCESSING_STATE", 0)
            }

        // The delay travels as an extra and is read back in onHandleWork. It falls back to
        // CLEANUP_DELAY if the extra is absent.
        fun buildCleanupIntent(delay: Long = CLEANUP_DELAY): Intent =
            Intent("com.melmeza.quinnaudiorecorder.action.CLEANUP_FILE_TASK").apply {
                putExtra("com.melmeza.quinnaudiorecorder.extra.PROCESSING_STATE", 0)
                putExtra(CLEANUP_DELAY_KEY, delay)
            }

        fun buildRescheduleIntent(delay: Long = RESCHEDULE_INTERVAL): Intent =
            Intent("com.melmeza.quinnaudiorecorder.action.RESCHEDULE_JOBS_TASK").apply {
                putExtra("com.melmeza.quinnaudiorecorder.extra.PROCESSING_STATE", 0)
                putExtra(RESCHEDULE_INTERVAL_KEY, delay)
            }

        // The tag and output are for debugging only. Each job's toString is joined into one line.
        fun printJobs(context: Context) {
            logD(
                "xxx all jobs", checkNotNull((context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler)
                    .allPendingJobs).joinToString { job -> "${job} " }
            )
        }

        // The logging runs before cancelAll so that logActiveJobs records the jobs as they were.
        // The database logging is asynchronous and may finish later.
        fun startForcePush(context: Context) {
            logD("xxx force push", "starting force push")
            val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val jobs = arrayOf(
                buildEncryptionIntent(),
                buildUploadIntent(),
                buildUploadConfirmationIntent(),
                buildCleanupIntent(),
                buildRescheduleIntent()
            )

            logRecordingsThatAreNotExpired(context)
            logActiveJobs(context)

            // Cancelling everything first empties the pending list. That makes isJobScheduled
            // false for every stage, so each enqueued intent schedules a fresh job, and cleanup
            // restarts its 30-minute wait.
            scheduler.cancelAll()
            jobs.forEach { job -> enqueueWork(context, job) }
        }

        // Records are deleted one at a time on a background task. A failure stops the loop and
        // only logs its message, leaving the earlier deletions in place.
        fun clearHistory(context: Context){
            val db = AppDatabase.getInstance(context)
            task { db.recordingDao().getRecordingsThatHaveBeenDeleted() }
                .then {
                    it.forEach { record ->
                        db.recordingDao().deleteRecording(record)
                    }
                }
            .fail {
                logE("xxx", it.message)
            }
        }

        private fun logRecordingsThatAreNotExpired(context: Context) {
            val db = AppDatabase.getInstance(context)
            // Each record that has not been deleted is sent to Answers as its own custom event.
            task { db.recordingDao().getRecordingsThatHaveNotBeenDeleted() }.then { records ->
                val answers = Answers.getInstance()
                records.forEach { record -> answers.logCustom(record.serializeForLog()) }
            }.fail { logE("xxx", it.message) }
        }

        private fun logActiveJobs(context: Context) {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val jobs = jobScheduler.allPendingJobs
            val answers = Answers.getInstance()
            val jobsEvent = CustomEvent("ACTIVE_BACKGROUND_JOBS")
                .putCustomAttribute("OS_VERSION", Build.VERSION.BASE_OS)
                .putCustomAttribute("SDK_INT", Build.VERSION.SDK_INT.toString())
                .putCustomAttribute("PHONE_MODEL", Build.MODEL)

            // Each pending job becomes its own attribute keyed by its id, so the event shows every
            // job scheduled at the moment of logging.
            jobs.forEach { job -> jobsEvent.putCustomAttribute("JOB_ID_${job.id}", job.toString()) }
            answers.logCustom(jobsEvent)
        }
    }
}
