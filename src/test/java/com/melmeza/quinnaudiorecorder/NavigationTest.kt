/*
 * Drives the app's screens through Robolectric and checks how they hand a QVN to each other, when
 * they ask before leaving, and how the Record screen routes audio. Each test starts from
 * Host.newProcess() with the microphone permission granted, a constant-level Microphone as the
 * audio source, a stored active QVN and a recording service. The helpers build on one another:
 * open launches a screen carrying the QVN in the "QVN_PARCEL" extra, navigate picks a drawer item
 * and follows to the next screen, and answer clicks a dialog button. Every assertion that reads a
 * dialog or a started screen runs after Host.idle, Host.waitFor or Host.follow has let the main
 * thread catch up.
 */
package com.melmeza.quinnaudiorecorder

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melmeza.quinnaudiorecorder.activities.authentication.ChangeQvnActivity
import com.melmeza.quinnaudiorecorder.activities.authentication.EnterAuthCodeActivity
import com.melmeza.quinnaudiorecorder.activities.playback.CompletedRecordingsActivity
import com.melmeza.quinnaudiorecorder.activities.recording.RecordAudioActivity
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.models.recording.RecordingState
import com.melmeza.quinnaudiorecorder.services.foreground.RecordingForegroundService
import com.melmeza.quinnaudiorecorder.utils.http.ResponseError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import portal.PortalStandIn
import java.time.Duration

/** Drawer navigation and change QVN, back and exit prompts, and audio routing. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    /**
     * Set in setUp and sent to every opened screen; navigate compares drawer titles and handed-on
     * extras with its phone number unless told otherwise.
     */
    private lateinit var qvn: QVN
    private lateinit var service: RecordingForegroundService

    @Before
    fun setUp() {
        Host.newProcess()
        shadowOf(Host.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A constant level is enough here; these tests only need audio to flow, not particular
        // sample values.
        ShadowAudioRecord.setSource(RecordingTest.Microphone(100))
        qvn = Host.storeActiveQvn()
        // Kept so Host.record can start recording on a Record screen through this service.
        service = Host.provideRecordingService()
    }

    /**
     * setup() takes the activity through create, start and resume, so views and receivers are live
     * when the test touches them.
     */
    private fun <A : Activity> open(type: Class<A>) =
        Robolectric.buildActivity(type, Intent(Host.app, type).putExtra("QVN_PARCEL", qvn)).setup()

    /** Checks the drawer's title and version, then picks [item]; [next] opens for the same QVN. */
    private fun <A : Activity> navigate(from: Activity, item: Int, next: Class<A>, number: String = qvn.phoneNumber!!): A {
        val drawer = from.findViewById<NavigationView>(R.id.nav_view)
        assertEquals(number, drawer.menu.findItem(R.id.drawer_qvn_title).title)
        assertEquals("Version 1.0.27", from.findViewById<TextView>(R.id.version_number_text).text)
        // Runs the item's action as a tap would; Host.idle then runs the queued main-thread work
        // that starts the next screen.
        drawer.menu.performIdentifierAction(item, 0)
        Host.idle()
        // The also block checks that the old screen finishes and that the new one got the same
        // phone number in its extra.
        return Host.follow(from, next).also {
            assertTrue(from.isFinishing)
            assertEquals(number, it.intent.getParcelableExtra<QVN>("QVN_PARCEL")!!.phoneNumber)
        }
    }

    /**
     * Clicks [button] on the newest dialog, then waits until it has closed, so later assertions
     * see the state after the click has been handled.
     */
    private fun answer(button: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(button).performClick()
        Host.waitFor("the dialog to close") { !dialog.isShowing }
    }

    @Test
    fun theDrawerMovesBetweenScreensAndChangeQvnEndsOnRecordForTheNewQvn() {
        val record = open(RecordAudioActivity::class.java).get()
        val completed = navigate(record, R.id.drawer_view_recordings, CompletedRecordingsActivity::class.java)
        val again = navigate(completed, R.id.drawer_new_recording, RecordAudioActivity::class.java)
        val change = navigate(again, R.id.drawer_new_qvn, ChangeQvnActivity::class.java)
        val list = navigate(change, R.id.drawer_view_recordings, CompletedRecordingsActivity::class.java)
        val changeAgain = navigate(list, R.id.drawer_new_qvn, ChangeQvnActivity::class.java)

        // Started only now, just before the first step that calls the portal.
        Host.startPortal()
        // The number is typed in national form; the auth code and the drawer title below use
        // "+14155550100", so the flow hands on the number in that international form.
        changeAgain.findViewById<EditText>(R.id.enter_qvn_input).setText("(415) 555-0100")
        changeAgain.findViewById<View>(R.id.enter_qvn_button).performClick()
        val auth = Host.follow(changeAgain, EnterAuthCodeActivity::class.java)
        auth.findViewById<EditText>(R.id.enter_auth_code_input).setText(PortalStandIn.authCodeFor("+14155550100"))
        auth.findViewById<View>(R.id.validate_code).performClick()
        val recordNew = Host.follow(auth, RecordAudioActivity::class.java)
        assertEquals("+14155550100", recordNew.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.drawer_qvn_title).title)
    }

    @Test
    fun whatTheScreensHandEachOtherClaimsNoFileDescriptors() {
        val recording = Host.storeCompletedRecording(qvn)
        // Consecutive ids give hash codes of both parities; error instances each have their own.
        val handed = listOf(qvn, qvn.copy(localQvnId = 2), recording, recording.copy(recordingId = recording.recordingId!! + 1)) +
            List(8) { ResponseError() }
        // Each value goes into its own Bundle, so one result cannot hide another's.
        handed.forEach { assertFalse(Bundle().apply { putParcelable("value", it) }.hasFileDescriptors()) }
    }

    @Test
    fun leavingRecordWhileRecordingAsksFirst() {
        val screen = open(RecordAudioActivity::class.java).get()
        Host.record(screen, service)
        val drawer = screen.findViewById<NavigationView>(R.id.nav_view)
        drawer.menu.performIdentifierAction(R.id.drawer_view_recordings, 0)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(RecordingState.ACTIVE, screen.audioRecorder.state.value)
        // Drains the started-activity queue until it is empty; any intent aimed at a component
        // fails the check, while intents without one are skipped.
        assertNull(generateSequence { shadowOf(screen).nextStartedActivity }.firstOrNull { it.component != null })

        drawer.menu.performIdentifierAction(R.id.drawer_view_recordings, 0)
        answer(DialogInterface.BUTTON_POSITIVE)
        Host.follow(screen, CompletedRecordingsActivity::class.java)
        // single() also asserts that exactly one row was written for the QVN.
        val done = Host.offMain { Host.database().recordingDao().getRecordings(qvn.localQvnId!!) }.single()
        assertTrue(done.hasCompletedRecording!! && done.dateTimeEnded != null)
    }

    @Test
    fun backClosesTheDrawerFirstThenAsksAtTheRootAndGoesBackElsewhere() {
        val screen = open(CompletedRecordingsActivity::class.java).get()
        val drawer = screen.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation; idling a second lets the layout settle into the open state.
        drawer.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        var closing = false
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            // The OR keeps the flag true once the drawer has started settling, whatever states
            // follow.
            override fun onDrawerStateChanged(state: Int) { closing = closing || state == DrawerLayout.STATE_SETTLING }
        })
        screen.onBackPressed()
        assertTrue("Back starts closing the drawer", closing)
        // The == true treats "no dialog yet" the same as a dialog that is not showing.
        assertFalse(screen.isFinishing || ShadowDialog.getLatestDialog()?.isShowing == true)
        // This host draws no animation frames, so the slide is ended at once.
        drawer.closeDrawer(GravityCompat.START, false)

        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(screen.isFinishing)

        val inner = open(CompletedRecordingsActivity::class.java).get()
        // Makes this screen look as if another sits below it in the task.
        shadowOf(inner).setIsTaskRoot(false)
        val dialogBefore = ShadowDialog.getLatestDialog()
        inner.onBackPressed()
        assertTrue(inner.isFinishing)
        // An identical dialog object shows that the back press built no new prompt.
        assertTrue(ShadowDialog.getLatestDialog() === dialogBefore)
    }

    @Test
    fun exitingRecordAtTheRootStopsTheRecording() {
        val screen = open(RecordAudioActivity::class.java).get()
        Host.record(screen, service)
        screen.onBackPressed()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(screen.isFinishing)
        Host.waitFor("the recording to complete") {
            Host.offMain { Host.database().recordingDao().getRecordings(qvn.localQvnId!!) }.single().dateTimeEnded != null
        }
    }

    @Test
    fun headsetAndBluetoothBroadcastsRouteAudioWhileRecordIsResumed() {
        val audio = Host.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The opposite values are set first so that the screen's changes on resume can be seen.
        audio.mode = AudioManager.MODE_NORMAL
        audio.isMicrophoneMute = true
        val controller = open(RecordAudioActivity::class.java)
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        assertFalse(audio.isMicrophoneMute)
        assertTrue(audio.isSpeakerphoneOn)

        // Each broadcast is followed by an idle so the receiver has run before the next assertion.
        val deliver = { intent: Intent -> Host.app.sendBroadcast(intent); Host.idle() }
        deliver(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1))
        assertFalse("a headset takes the speaker off", audio.isSpeakerphoneOn)
        deliver(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        assertTrue(audio.isSpeakerphoneOn)
        deliver(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 0))
        // A plug with microphone 0 counts as headphones, which leave the speaker on; only a plug
        // with a microphone turns it off.
        assertTrue("headphones keep the speaker on", audio.isSpeakerphoneOn)
        deliver(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED))
        assertFalse("Bluetooth takes the speaker off", audio.isSpeakerphoneOn)
        deliver(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED))
        assertTrue(audio.isSpeakerphoneOn)

        controller.pause()
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
        assertTrue(audio.isMicrophoneMute)

        // Set on, with a sticky SCO "connected" state, while paused; on resume the screen has to
        // read that sticky state and turn the speaker off.
        audio.isSpeakerphoneOn = true
        Host.app.sendStickyBroadcast(Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED))
        controller.resume()
        Host.waitFor("the sticky SCO state") { !audio.isSpeakerphoneOn }
    }
}
