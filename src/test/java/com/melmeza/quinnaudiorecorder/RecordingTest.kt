/*
 * Records on the Record screen with Robolectric feeding a constant-level microphone and running
 * the foreground service, then checks the rows, the WAV bytes, the notification and the screen's
 * state. setUp starts a fresh process, grants microphone and contacts access, stores an active QVN
 * and sets up the service that Host.record uses. Finished recordings are read back from the
 * database, and assertValidWav checks the 44-byte header and that every sample has the level
 * expected. The Contacts provider answers the contact picker with one contact.
 */
package com.melmeza.quinnaudiorecorder

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Rect
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.melmeza.quinnaudiorecorder.activities.playback.CompletedRecordingsActivity
import com.melmeza.quinnaudiorecorder.activities.recording.RecordAudioActivity
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.fragments.visualization.AudioVisualizationFragment
import com.melmeza.quinnaudiorecorder.models.recording.AudioConsumer
import com.melmeza.quinnaudiorecorder.models.recording.RecordingState
import com.melmeza.quinnaudiorecorder.models.recording.WavFileWriter
import com.melmeza.quinnaudiorecorder.services.foreground.RecordingForegroundService
import com.melmeza.quinnaudiorecorder.views.WaveTimeSecond
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Recording on the Record screen, Robolectric feeding the microphone and running the service. */
@RunWith(RobolectricTestRunner::class)
class RecordingTest {
    private lateinit var qvn: QVN
    private lateinit var service: RecordingForegroundService

    /** A microphone that hears a constant [level], at the real sample rate. */
    class Microphone(private val level: Short) : ShadowAudioRecord.AudioRecordSource {
        /**
         * Sleeps as long as real audio would take, for example 4410 samples take 100 ms at 44100
         * Hz, then fills the requested range with [level] and reports it all read.
         */
        override fun readInShortArray(audioData: ShortArray, offset: Int, size: Int, isBlocking: Boolean): Int {
            Thread.sleep(size * 1000L / 44100)
            audioData.fill(level, offset, offset + size)
            return size
        }
    }

    /** The contacts app's data as the picker hands it back: contact 7 with one number. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Phone queries return the number only when the first selection argument is "7"; any other
         * URI lists contact 7, "Ada", as having a phone number.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString()))
                MatrixCursor(arrayOf(Phone.NORMALIZED_NUMBER)).apply { if (args?.get(0) == "7") addRow(arrayOf("+14155550123")) }
            else MatrixCursor(arrayOf("_id", "display_name", "has_phone_number")).apply { addRow(arrayOf<Any>("7", "Ada", 1)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Before
    fun setUp() {
        Host.newProcess()
        shadowOf(Host.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS)
        ShadowAudioRecord.setSource(Microphone(1000))
        qvn = Host.storeActiveQvn()
        service = Host.provideRecordingService()
    }

    /**
     * Returns the controller rather than the activity, so a test can recreate the screen.
     */
    private fun recordScreen() = Robolectric.buildActivity(
        RecordAudioActivity::class.java,
        Intent(Host.app, RecordAudioActivity::class.java).putExtra("QVN_PARCEL", qvn)
    ).setup()

    private fun openRecord(): RecordAudioActivity = recordScreen().get()

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun recordings(): List<Recording> = Host.offMain { Host.database().recordingDao().getRecordings(qvn.localQvnId!!) }

    /**
     * Stops, follows to Completed Recordings, checks the QVN went with it and returns the one row.
     */
    private fun stopAndWaitForCompletedRecordings(screen: RecordAudioActivity): Recording {
        screen.tap(R.id.stop_recording)
        val next = Host.follow(screen, CompletedRecordingsActivity::class.java)
        assertEquals(qvn, next.intent.getParcelableExtra<QVN>("QVN_PARCEL"))
        return recordings().single()
    }

    /**
     * The chunk ids sit at 0, 8 and 36, joining into "RIFFWAVEfmt data"; the fmt values are PCM
     * (1), one channel, 44100 Hz, a byte rate of 44100 × 1 × 2 = 88200, block align 2 and 16 bits,
     * and both size fields must match the file's real length.
     */
    private fun assertValidWav(file: File, level: Short) {
        val bytes = file.readBytes()
        val header = ByteBuffer.wrap(bytes, 0, 44).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFFWAVEfmt data", String(bytes, 0, 4) + String(bytes, 8, 8) + String(bytes, 36, 4))
        assertEquals(bytes.size - 8, header.getInt(4))
        assertEquals(listOf(16, 1, 1, 44100, 88200, 2, 16), listOf(header.getInt(16), header.getShort(20).toInt(),
            header.getShort(22).toInt(), header.getInt(24), header.getInt(28), header.getShort(32).toInt(), header.getShort(34).toInt()))
        assertEquals(bytes.size - 44, header.getInt(40))
        val samples = ByteBuffer.wrap(bytes, 44, bytes.size - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        assertTrue(samples.remaining() > 0)
        // Every sample must equal [level], since the microphone gives one constant level.
        while (samples.hasRemaining()) assertEquals(level, samples.get())
    }

    @Test
    fun recordPauseResumeStopWritesTheWavAndOpensCompletedRecordings() {
        val screen = openRecord()
        // Set before recording; the level 1400 checked at the end depends on this setting, where
        // other tests leaving the gain alone expect 3500.
        screen.findViewById<SeekBar>(R.id.gain_control).progress = 20
        Host.record(screen, service)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.pause_recording).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.stop_recording).visibility)
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.record).visibility)
        // While recording, neither the source QVN nor the gain can be changed.
        assertFalse(screen.findViewById<View>(R.id.source_qvn).isEnabled || screen.findViewById<View>(R.id.gain_control).isEnabled)
        assertFalse(recordings().single().hasCompletedRecording!!)
        assertNotNull(shadowOf(service).lastForegroundNotification)

        val stopwatch = screen.findViewById<TextView>(R.id.stopwatch)
        Host.waitFor("the stopwatch to reach a second") { stopwatch.text == "00:01" }
        val notified = (Host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        Host.waitFor("the notification to show the time") {
            // Inflates the notification's remote views into a throwaway frame so the text of its
            // time view can be read.
            val views = shadowOf(notified).getNotification(1)?.contentView?.apply(Host.app, FrameLayout(Host.app))
            views?.findViewById<TextView>(R.id.notification_time)?.text == "00:01"
        }
        val wave = screen.window.decorView.findViewById<WaveTimeSecond>(R.id.waveTimeSecond)
        // The private decibelLevels field is read by reflection, which ties this check to that
        // field's name.
        val bars = WaveTimeSecond::class.java.getDeclaredField("decibelLevels").apply { isAccessible = true }
        assertTrue((bars.get(wave) as IntArray).isNotEmpty())

        screen.tap(R.id.pause_recording)
        assertEquals(RecordingState.PAUSED, screen.audioRecorder.state.value)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.play_recording).visibility)
        screen.tap(R.id.play_recording)
        assertEquals(RecordingState.ACTIVE, screen.audioRecorder.state.value)

        val scheduler = Host.app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Jobs are cleared before stopping, so a pending job 100_000 afterwards can only come from
        // the stop.
        scheduler.cancelAll()
        val done = stopAndWaitForCompletedRecordings(screen)
        assertTrue(done.hasCompletedRecording!! && done.dateTimeEnded != null && done.durationInSeconds >= 1)
        assertTrue(done.urn!!.isNotEmpty())
        assertValidWav(done.plaintextFile, 1400)
        assertNotNull("the upload pipeline's work is enqueued", scheduler.getPendingJob(100_000))
    }

    @Test
    fun stopWhilePausedCompletesTheRecording() {
        val screen = openRecord()
        Host.record(screen, service)
        // The pause gives the microphone time to deliver audio, and idling runs the UI work it
        // posted.
        Thread.sleep(300)
        Host.idle()
        screen.tap(R.id.pause_recording)
        val done = stopAndWaitForCompletedRecordings(screen)
        assertTrue(done.hasCompletedRecording!! && done.dateTimeEnded != null)
        assertValidWav(done.plaintextFile, 3500)
    }

    @Test
    fun aConfigurationChangeWhileRecordingCompletesTheWavUnderOneVisualizer() {
        val controller = recordScreen()
        Host.record(controller.get(), service)
        Thread.sleep(300)
        Host.idle()
        // Recreating the screen while recording must leave exactly one visualization fragment and
        // complete the recording without a stop tap.
        val recreated = controller.recreate().get()
        assertEquals(1, recreated.supportFragmentManager.fragments.filterIsInstance<AudioVisualizationFragment>().size)
        Host.waitFor("the recording to be completed") { recordings().single().hasCompletedRecording == true }
        assertTrue(recordings().single().dateTimeEnded != null)
        assertValidWav(recordings().single().plaintextFile, 3500)
    }

    @Test
    fun aConsumerThatFailsEndsTheRecordingOnce() {
        val screen = openRecord()
        var chunks = 0
        var completions = 0
        // The disk fills up a fifth of a second into the recording.
        screen.audioRecorder.subscribe("full disk", object : AudioConsumer {
            // The sixth chunk throws, which puts the recorder in ERROR; the later stop must not
            // trigger a second onComplete.
            override fun takeAudio(bytes: ByteArray) { if (++chunks > 5) throw IOException("No space left on device") }
            override fun onComplete(exception: Exception?) { completions++ }
        })
        Host.record(screen, service)
        Host.waitFor("the error") { screen.audioRecorder.state.value == RecordingState.ERROR }
        Thread.sleep(300)
        screen.tap(R.id.stop_recording)
        Thread.sleep(300)
        Host.idle()
        assertEquals(1, completions)
    }

    @Test
    fun theWaveKeepsItsBarsInPlaceWhenResized() {
        val wave = WaveTimeSecond(Host.app, null)
        wave.layout(0, 0, 60, 100)
        listOf(3, 40, 75).forEach { wave.addDecibelLevel(it) }
        val rectangles = WaveTimeSecond::class.java.getDeclaredField("decibelRectangles").apply { isAccessible = true }
        val lefts = { (rectangles.get(wave) as List<*>).map { (it as Rect).left } }
        val added = lefts()
        wave.layout(0, 0, 60, 200)
        assertEquals(added, lefts())
    }

    @Test
    fun stopWhileInactiveDoesNothing() {
        val screen = openRecord()
        // Stopping before any recording leaves the state INACTIVE and writes no row.
        screen.audioRecorder.stopRecording()
        assertEquals(RecordingState.INACTIVE, screen.audioRecorder.state.value)
        assertTrue(recordings().isEmpty())
    }

    @Test
    fun theWavHeaderIsWrittenOnceAndTheDurationFollowsTheData() {
        val file = File(Host.app.filesDir, "abrupt.wav")
        file.writeBytes(ByteArray(44 + 2 * 88200 + 100) { 1 })
        WavFileWriter(file).convertFile()
        val once = file.readBytes()
        val writer = WavFileWriter(file)
        writer.convertFile()
        assertEquals(2, writer.getRecordingDurationInSeconds())
        assertArrayEquals(once, file.readBytes())
        assertEquals(2 * 88200 + 100, ByteBuffer.wrap(once, 40, 4).order(ByteOrder.LITTLE_ENDIAN).int)
    }

    @Test
    fun aPickedContactBecomesTheSourceQvn() {
        // Registered under the contacts authority, so the screen's contact queries reach the
        // Contacts provider above.
        Robolectric.buildContentProvider(Contacts::class.java).create(ContactsContract.AUTHORITY)
        val screen = openRecord()
        screen.tap(R.id.source_qvn)
        // The user backs out of the picker first: the result comes with no data.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        screen.tap(R.id.source_qvn)
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")))
        // The picked contact's number becomes the source QVN and is saved on the recording row.
        assertEquals("+14155550123", screen.findViewById<Button>(R.id.source_qvn).text)
        Host.record(screen, service)
        Host.waitFor("the recording row") { recordings().isNotEmpty() }
        assertEquals("+14155550123", recordings().single().sourceQvn)
        // Stops the recording so it does not keep running after the test.
        screen.tap(R.id.stop_recording)
    }
}
