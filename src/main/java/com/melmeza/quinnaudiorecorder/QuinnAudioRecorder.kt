/*
 * Sets up process-wide services when the app process starts. It touches the database singleton,
 * registers crash reporting, runs the cleanup for recordings that ended abruptly, starts
 * Kovenant's promise dispatchers and queues a reschedule request with TaskOrchestrationService.
 * onTerminate stops the dispatchers that onCreate started.
 */
package com.melmeza.quinnaudiorecorder

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.services.background.TaskOrchestrationService
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore

import io.fabric.sdk.android.Fabric

import nl.komponents.kovenant.android.startKovenant
import nl.komponents.kovenant.android.stopKovenant

class QuinnAudioRecorder : Application(), Application.ActivityLifecycleCallbacks {
    override fun onCreate() {
        super.onCreate()
        // Called only for its side effect, before the other startup calls; the returned instance
        // is not kept.
        AppDatabase.getInstance(applicationContext)
        Fabric.with(this, getCrashlytics())
        // Runs on every process start, before background work is queued below, and is passed the
        // application context rather than an Activity.
        Recording.finalizeRecordingsThatWereEndedAbruptly(applicationContext)
        // Sets up the dispatchers that run promise callbacks, such as the then and fail chain in
        // BaseQvnActivity; stopKovenant in onTerminate shuts them down.
        startKovenant()
        // Queued on every launch, so the reschedule request is sent each time the process starts.
        TaskOrchestrationService.enqueueWork(
                applicationContext,
                TaskOrchestrationService.buildRescheduleIntent()
        )
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    /**
     * Android calls onTerminate only in emulated processes, so on a device stopKovenant here is
     * not reached when the process is killed.
     */
    override fun onTerminate() {
        super.onTerminate()
        stopKovenant()
    }

    override fun onActivityPaused(activity: Activity) {
        TODO("not implemented")
    }

    override fun onActivityResumed(activity: Activity) {
        TODO("not implemented")
    }

    override fun onActivityStarted(activity: Activity) {
        TODO("not implemented")
    }

    override fun onActivityDestroyed(activity: Activity) {
        TODO("not implemented")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        TODO("not implemented")
    }

    override fun onActivityStopped(activity: Activity) {
        TODO("not implemented")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        TODO("not implemented")
    }

    /**
     * Builds a Crashlytics kit whose core is explicitly enabled through disabled(false); onCreate
     * registers it with Fabric.with.
     */
    private fun getCrashlytics(): Crashlytics {
        val crashlytics = Crashlytics.Builder()
                .core(
                        CrashlyticsCore.Builder()
                                .disabled(false)
                                .build()
                ).build()
        return crashlytics
    }

    companion object {
        const val CLASS_TAG = "APPLICATION"
    }
}
