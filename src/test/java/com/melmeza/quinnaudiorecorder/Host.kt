package com.melmeza.quinnaudiorecorder

import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobService
import android.app.job.JobWorkItem
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.app.JobIntentService
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melmeza.quinnaudiorecorder.activities.recording.RecordAudioActivity
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.models.recording.AudioFileWriter
import com.melmeza.quinnaudiorecorder.models.recording.RecordingState
import com.melmeza.quinnaudiorecorder.services.background.TaskOrchestrationService
import com.melmeza.quinnaudiorecorder.services.foreground.RecordingForegroundService
import com.melmeza.quinnaudiorecorder.utils.SingletonHolder
import java.util.concurrent.ConcurrentLinkedQueue
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler
import org.junit.Assert.fail
import portal.PortalStandIn
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What Android does for the app in these tests: runs the main looper while background work
 * finishes, and starts the activities the app asks for.
 */
object Host {
    val app get() = RuntimeEnvironment.getApplication()!!

    fun database(): AppDatabase = AppDatabase.getInstance(app)

    /**
     * Static state outlives a test, so each test starts as a new process would: the database
     * singleton made again over an empty file, no JobIntentService enqueuer still holding an
     * earlier test's JobScheduler, and no queued work.
     */
    fun newProcess() {
        val field = { name: String -> SingletonHolder::class.java.getDeclaredField(name).apply { isAccessible = true } }
        (field("instance").get(AppDatabase) as AppDatabase?)?.let {
            // Lets the start-up check for abruptly ended recordings finish with it first.
            waitFor("the start-up work on the database") { it.isOpen }
            Thread.sleep(100)
            it.close()
        }
        app.deleteDatabase("recordings.db")
        field("creator").set(AppDatabase, Class.forName(AppDatabase::class.java.name + "\$Companion\$1").getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null))
        field("instance").set(AppDatabase, null)
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
        WorkQueue.queued.clear()
    }

    /** Keeps the intents of JobIntentService work, which Robolectric's JobScheduler drops. */
    @Implements(className = "android.app.JobSchedulerImpl", minSdk = 24, isInAndroidSdk = false)
    class WorkQueue : ShadowJobScheduler.ShadowJobSchedulerImpl() {
        @Implementation
        override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
            queued.add(work.intent)
            return super.enqueue(job, work)
        }

        companion object {
            val queued = ConcurrentLinkedQueue<Intent>()
        }
    }

    val scheduler get() = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    /** Hands queued work to TaskOrchestrationService until [jobId] is scheduled. */
    fun runWorkUntilScheduled(jobId: Int) = waitFor("job $jobId to be scheduled") {
        while (WorkQueue.queued.isNotEmpty()) {
            val service = Robolectric.buildService(TaskOrchestrationService::class.java).create().get()
            TaskOrchestrationService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
                .apply { isAccessible = true }.invoke(service, WorkQueue.queued.poll())
        }
        scheduler.getPendingJob(jobId) != null
    }

    /** Runs the scheduled job [jobId] as JobScheduler would, and waits for it to report finishing. */
    fun runJob(jobId: Int): JobService {
        val info = scheduler.getPendingJob(jobId) ?: throw AssertionError("job $jobId is not scheduled")
        scheduler.cancel(jobId)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.service.className) as Class<JobService>
        val service = Robolectric.buildService(type).create().get()
        service.onStartJob(null)
        waitFor("job $jobId to finish") { shadowOf(service).isJobFinished }
        Thread.sleep(300)
        return service
    }

    /**
     * Creates the recording service as Android would and hands its binder to whoever binds it.
     */
    fun provideRecordingService(): RecordingForegroundService {
        val intent = Intent(app, RecordingForegroundService::class.java)
        val service = Robolectric.buildService(RecordingForegroundService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RecordingForegroundService::class.java), service.onBind(intent))
        return service
    }

    /** Taps Record and delivers the intent the screen started [service] with, as Android would. */
    fun record(screen: RecordAudioActivity, service: RecordingForegroundService) {
        screen.findViewById<View>(R.id.record).performClick()
        service.onStartCommand(generateSequence { shadowOf(app).nextStartedService }.first { it.action == "START_SERVICE" }, 0, 1)
        waitFor("recording to start") { screen.audioRecorder.state.value == RecordingState.ACTIVE }
    }

    /** Stores an authenticated, active QVN and returns it with its id. */
    fun storeActiveQvn(number: String = "+16502530000", environment: String = "http://localhost:8089", token: String = "token"): QVN =
        offMain {
            val stored = QVN(null, number, "u-1", environment, token, true, true)
            stored.copy(localQvnId = database().qvnDao().insertQvn(stored).toInt())
        }

    /**
     * A one-second recording written and finished by the app's own recorder parts, with [stage]
     * applied, stored.
     */
    fun storeCompletedRecording(qvn: QVN, stage: (Recording) -> Recording = { it }): Recording {
        val fresh = Recording.getNewRecording(qvn.localQvnId!!, app.filesDir.absolutePath, "")
        AudioFileWriter(fresh.plaintextFile).apply {
            takeAudio(ByteArray(88200) { (it % 120).toByte() })
            onComplete(null)
        }
        return offMain {
            val dao = database().recordingDao()
            val id = dao.insertRecording(fresh)
            stage(dao.getRecordingFromPrimaryKey(id)!!.updateDateTimeEnded(1).updateUrn(app).updateCompletedRecording(true))
                .also { dao.updateRecording(it) }
        }
    }

    /** Starts the portal stand-in where the app's environment setting points. */
    fun startPortal(): String {
        val url = app.resources.getStringArray(R.array.environments_url)[0]
        PortalStandIn.start(java.net.URI(url).port)
        return url
    }

    fun <T> offMain(work: () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching(work) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    /** Runs what is due on the main looper now. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(what: String, seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("Timed out waiting for $what")
    }

    /**
     * Waits for [from] to start one of the app's activities (passing over system requests such as
     * the permission prompt), then creates, starts and resumes it.
     */
    fun <A : Activity> follow(from: Activity, type: Class<A>): A {
        var next: Intent? = null
        waitFor("an activity started from ${from.javaClass.simpleName}") {
            next = shadowOf(from).nextStartedActivity; next?.component != null
        }
        if (next!!.component!!.className != type.name) fail("Started ${next!!.component}, not ${type.name}")
        return Robolectric.buildActivity(type, next).setup().get()
    }

    /** The texts of the visible views under [view], in layout order. */
    fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        view is TextView && !view.hint.isNullOrEmpty() -> listOf("[${view.hint}]")
        else -> emptyList()
    }
}
