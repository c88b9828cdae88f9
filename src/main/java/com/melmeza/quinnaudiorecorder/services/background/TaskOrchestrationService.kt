package com.melmeza.quinnaudiorecorder.services.background

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.JobIntentService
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
 * 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes. RESCHEDULE_INTERVAL is 3,600,000 ms and
 * CONFIRM_UPLOADS_DELAY is 360,000 ms.
 */
const val CLEANUP_DELAY = 1000 * 60 * 30L
const val RESCHEDULE_INTERVAL = 1000 * 60 * 60L

private const val CONFIRM_UPLOADS_DELAY = 1000 * 60 * 6L

/**
 * Runs each upload stage from its intent action. A stage whose PROCESSING_STATE is 1 enqueues the
 * next stage. Otherwise it schedules that stage's own job. Job ids 60000 to 500000 and JOB_ID
 * share one scheduler id space, so they must stay distinct.
 */
class TaskOrchestrationService : JobIntentService() {


    override fun onHandleWork(intent: Intent) {
        val scheduler = applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        logD("xxx starting job", "${intent.action}")
        printJobs(applicationContext)

        // Actions not listed here are ignored.
        when (intent.action) {
            ACTION_UPLOAD_FILE -> {
                enqueueWork(applicationContext, buildEncryptionIntent())
            }
            "com.melmeza.quinnaudiorecorder.action.ENCRYPT_FILE_FOR_UPLOAD_TASK" -> {
                logD(TAG, "com.melmeza.quinnaudiorecorder.action.ENCRYPT_FILE_FOR_UPLOAD_TASK")
                if (isFinished(intent)) {
                    enqueueWork(applicationContext, buildUploadIntent())
                } else {
                    // Skipped when the id is already pending, because scheduling an existing id
                    // replaces that job and would restart its constraints and delay.
                    if (!isJobScheduled(200000, scheduler)) scheduler.schedule(
                        networkTaskSchedulerHelper(200000, EncryptFilesForUploadJobService())
                    )
                }
            }
            "com.melmeza.quinnaudiorecorder.action.UPLOAD_FILE_TASK" -> {
                logD(TAG, "com.melmeza.quinnaudiorecorder.action.UPLOAD_FILE_TASK")
                if (isFinished(intent)) {
                    enqueueWork(applicationContext, buildUploadConfirmationIntent())
                } else {
                    if (!isJobScheduled(300000, scheduler)) scheduler.schedule(
                        networkTaskSchedulerHelper(300000, UploadFilesJobService())
                    )
                }
            }
            "com.melmeza.quinnaudiorecorder.action.CONFIRM_UPLOAD_TASK" -> {
                logD(TAG, "com.melmeza.quinnaudiorecorder.action.CONFIRM_UPLOAD_TASK")
                if (isFinished(intent)) {
                    enqueueWork(applicationContext, buildCleanupIntent())
                } else {
                    if (!isJobScheduled(400000, scheduler)) scheduler.schedule(
                        delayedTaskSchedulerHelperWithNetwork(
                            400000, UploadSuccessConfirmation(), CONFIRM_UPLOADS_DELAY
                        )
                    )
                }
            }
            "com.melmeza.quinnaudiorecorder.action.CLEANUP_FILE_TASK" -> {
                logD(TAG, "com.melmeza.quinnaudiorecorder.action.CLEANUP_FILE_TASK")
                // Cleanup never checks PROCESSING_STATE. Without the extra it waits CLEANUP_DELAY.
                if (!isJobScheduled(500000, scheduler)) scheduler.schedule(
                    delayedTaskScheduleHelper(
                        500000, CleanupFilesJobService(),
                        intent.getLongExtra(CLEANUP_DELAY_KEY, CLEANUP_DELAY)
                    )
                )
            }
            "com.melmeza.quinnaudiorecorder.action.RESCHEDULE_JOBS_TASK" -> {
                logD(TAG, "com.melmeza.quinnaudiorecorder.action.RESCHEDULE_JOBS_TASK")
                // Without the extra the period is RESCHEDULE_INTERVAL, 3,600,000 ms. Periods below
                // the platform minimum of 15 minutes are raised to it.
                if (!isJobScheduled(60000, scheduler)) scheduler.schedule(
                    intervalTaskScheduleHelper(
                        60000, RescheduleJobsService(),
                        intent.getLongExtra(RESCHEDULE_INTERVAL_KEY, RESCHEDULE_INTERVAL)
                    )
                )
            }
        }

        printJobs(applicationContext)
    }

    /**
     * A missing extra or any value other than 1 counts as unfinished. Every builder below puts 0,
     * so a freshly built intent always schedules its stage's job.
     */
    private fun isFinished(workIntent: Intent) =
        workIntent.hasExtra("com.melmeza.quinnaudiorecorder.extra.PROCESSING_STATE") && workIntent
            .getIntExtra("com.melmeza.quinnaudiorecorder.extra.PROCESSING_STATE", -1) == 1

    private fun isJobScheduled(jobId: Int, jobScheduler: JobScheduler): Boolean {
        // Throws IllegalStateException if the scheduler returns null instead of a list.
        return checkNotNull(jobScheduler.allPendingJobs).any { job ->
            job.id == jobId
        }
    }

    private fun networkTaskSchedulerHelper(
        id: Int,
        task: JobService
    ): JobInfo = JobInfo.Builder(id, ComponentName(applicationContext, task.javaClass))
        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        .setPersisted(true)
        .build()

    private fun delayedTaskScheduleHelper(
        id: Int,
        task: JobService,
        delay: Long = CLEANUP_DELAY
    ): JobInfo = JobInfo.Builder(id, ComponentName(applicationContext, task.javaClass))
        .setMinimumLatency(delay)
        .setOverrideDeadline(delay + 1000) //giving an extra second to run the job
        .setPersisted(true)
        .build()

    private fun delayedTaskSchedulerHelperWithNetwork(
        id: Int,
        task: JobService,
        delay: Long
    ): JobInfo = JobInfo.Builder(id, ComponentName(applicationContext, task.javaClass))
        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        .setMinimumLatency(delay)
        .setPersisted(true)
        .build()

    private fun intervalTaskScheduleHelper(
        id: Int,
        task: JobService,
        delay: Long
    ): JobInfo = JobInfo.Builder(id, ComponentName(applicationContext, task.javaClass))
        .setPeriodic(delay)
        .setPersisted(true)
        .build()


    companion object {
        // 100,000 is the id for this service's own work. It must not equal any stage job id.
        private const val JOB_ID = 10_000 * 10

        const val ACTION_UPLOAD_FILE = "com.melmeza.quinnaudiorecorder.action.UPLOAD_FILE"

        // With no intent given, the chain starts at the encryption stage.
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

        fun printJobs(context: Context) {
            logD(
                "xxx all jobs", checkNotNull((context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler)
                    .allPendingJobs).joinToString { job -> "${job} " }
            )
        }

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

            // Both logs run before cancelAll, so they record the jobs that were pending before the
            // reset.
            logRecordingsThatAreNotExpired(context)
            logActiveJobs(context)

            // Clearing pending jobs first means the isJobScheduled checks don't skip any stage.
            // Each stage is then rescheduled from scratch.
            scheduler.cancelAll()
            jobs.forEach { job -> enqueueWork(context, job) }
        }

        fun clearHistory(context: Context){
            val db = AppDatabase.getInstance(context)
            // The query runs on a Kovenant worker. Deletes happen one record at a time, and any
            // failure is only logged.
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

            // Each job becomes its own attribute, keyed by its id.
            jobs.forEach { job -> jobsEvent.putCustomAttribute("JOB_ID_${job.id}", job.toString()) }
            answers.logCustom(jobsEvent)
        }
    }
}
