package com.melmeza.quinnaudiorecorder.utils

import android.app.job.JobScheduler

/**
 * Cancels the pending job with the given [id], if there is one
 */
fun cancelJob(jobScheduler: JobScheduler, id: Int) {
    // checkNotNull throws IllegalStateException if the scheduler returns a null list.
    val job = checkNotNull(jobScheduler.allPendingJobs).find { job -> job.id == id }
    if(job != null) {
        jobScheduler.cancel(id)
    }
}
