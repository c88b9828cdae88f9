/*
 * Checks each background service's job against the scheduler's pending jobs and, where a pending
 * job's service failed to report completion, cancels and reschedules it. onStartJob fills the
 * scheduler and jobs fields before the per-service lambda reads them, then waits on all resulting
 * promises before finishing without a retry.
 */
package com.melmeza.quinnaudiorecorder.services.background

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.Context

import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.utils.logD

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.all
import nl.komponents.kovenant.then

class RescheduleJobsService: JobService() {

    lateinit var scheduler: JobScheduler
    lateinit var jobs: List<JobInfo>

    override fun onStartJob(params: JobParameters?): Boolean {
        logD("xxx reschedule", "beginning to check if jobs need to be rescheduled")

        scheduler = applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobs = scheduler.allPendingJobs!!
        
        val services: List<BackgroundServiceContract> = getBackgroundServices()
        val promises: List<Promise<Unit, Exception>> = services.map(conditionallyRescheduleService)

        // all fails as soon as any promise fails, and always runs on success or failure, so
        // jobFinished is called once either way.
        all(promises).fail { logD("xxx reschedule", it.message) }.always { 
            jobFinished(params, false)
        }

        // Returning true keeps the job running while the promises settle; jobFinished in the
        // always block ends it.
        return true
    }

    private fun getBackgroundServices(): List<BackgroundServiceContract> {
        return listOf(
            EncryptFilesForUploadJobService(),
            UploadFilesJobService(),
            UploadSuccessConfirmation(),
            CleanupFilesJobService()
        )
    }

    /**
     * Returning true asks the system to reschedule this job if it is stopped early.
     */
    override fun onStopJob(params: JobParameters?): Boolean = true

    // Reschedules a pending job whose service failed to report completion.
    private val conditionallyRescheduleService: (BackgroundServiceContract) -> Promise<Unit, Exception> = {
        val isServiceScheduled = jobs.any { scheduled -> scheduled.id == it.jobId }
        val db = AppDatabase.getInstance(applicationContext)
        if (isServiceScheduled) {
            it.jobFailedToReportCompletion(applicationContext, db).then { shouldReschedule ->
                if (shouldReschedule) {
                    it.cancelAndRescheduleJob(applicationContext, scheduler)
                }
            }
        } else Promise.of(Unit)
    }

    companion object {
        const val JOB_ID = 60000
    }
}
