/*
 * Each test begins as a new process with one stored, active QVN, then stores recordings advanced
 * to a chosen upload stage. It opens CompletedRecordingsActivity with that QVN as its parcel
 * extra. The screen fills from the database off the main thread, so checks poll through
 * Host.waitFor, which idles the main looper between tries. Rows are read as the visible texts of
 * the RecyclerView, and dialogs, toasts and media playback are checked through Robolectric
 * shadows.
 */
package com.melmeza.quinnaudiorecorder

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import com.melmeza.quinnaudiorecorder.activities.playback.CompletedRecordingsActivity
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.fragments.playback.RecordingListFragment
import com.melmeza.quinnaudiorecorder.services.background.TaskOrchestrationService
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** The Completed Recordings screen: the list, playback, retrying uploads and clearing history. */
@RunWith(RobolectricTestRunner::class)
class CompletedRecordingsTest {
    private lateinit var qvn: QVN
    /**
     * A getter, so each use fetches the database instance that newProcess left for this test.
     */
    private val dao get() = Host.database().recordingDao()

    @Before
    fun setUp() {
        // Must come before any storing, since it deletes the database file and resets the
        // singleton.
        Host.newProcess()
        qvn = Host.storeActiveQvn()
    }

    /**
     * Stores a finished one-second recording; stage can advance it before it is saved, for example
     * with verified.
     */
    private fun stored(stage: (Recording) -> Recording = { it }) = Host.storeCompletedRecording(qvn, stage)

    /**
     * Each update returns a Recording that the next update is called on; together they mark
     * encryption, upload and confirmation done.
     */
    private val verified = { r: Recording -> r.updateCompletedSymmetricWrite(true).updateCompletedUpload(true).updateConfirmedUpload(true) }
    private val expired = { r: Recording -> verified(r).updateIsExpired(true) }

    private fun screen() = Robolectric.buildActivity(
        CompletedRecordingsActivity::class.java,
        Intent(Host.app, CompletedRecordingsActivity::class.java).putExtra("QVN_PARCEL", qvn)
    ).setup()

    private fun open(): CompletedRecordingsActivity = screen().get()

    private fun list(screen: CompletedRecordingsActivity) = screen.findViewById<RecyclerView>(R.id.recording_list_recycler_view)

    private fun rows(screen: CompletedRecordingsActivity): List<String> {
        // The let covers the moments before the list fragment's view exists: a null view gives
        // null, which is not true.
        Host.waitFor("the list") { screen.findViewById<View?>(R.id.recording_list_recycler_view)?.let { list(screen).childCount > 0 } == true }
        return Host.visibleTexts(list(screen))
    }

    private fun row(screen: CompletedRecordingsActivity, recording: Recording): View {
        var row: View? = null
        Host.waitFor("the row of ${recording.urn}") {
            rows(screen)
            val list = list(screen)
            // Searches only the bound children, matching the name text to the URN; calling rows
            // first makes each try wait for a loaded list.
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView?>(R.id.recording_name)?.text == recording.urn }
            row != null
        }
        return row!!
    }

    private fun confirm(title: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(title, dialog.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waiting for the close lets the dismissal's main-thread work run before the caller checks
        // its effects.
        Host.waitFor("the dialog to close") { !dialog.isShowing }
    }

    @Test
    fun theListShowsRecentAndPortalSectionsWithUrnDateAndStatus() {
        val recent = stored()
        val onPortal = stored(verified)
        val screen = open()
        // Two headers plus three texts per row (URN, date, status) give 8: indexes 0 to 3 are the
        // recent section and 4 to 7 the portal one, with dates at 2 and 6 left unchecked.
        Host.waitFor("both sections") { rows(screen).size == 8 }
        val texts = rows(screen)
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.loading_message).visibility)
        assertEquals("Recent Recordings", texts[0])
        assertEquals(listOf(recent.urn, screen.getString(R.string.recording_status, "Finalising encryption")),
            listOf(texts[1], texts[3]))
        assertEquals(listOf("Available On Portal", onPortal.urn), texts.subList(4, 6))
        assertEquals(screen.getString(R.string.recording_status, "Scheduled for deletion from phone"), texts[7])
    }

    @Test
    fun anEmptySectionHasNoHeaderAndTheLoadingMessageStaysUntilRowsExist() {
        val screen = open()
        // With nothing stored, pending main-thread work runs and the message still shows.
        Host.idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.loading_message).visibility)
        // Stored after opening, so the row appears only if the screen keeps observing the
        // database.
        stored(verified)
        assertFalse("Recent Recordings" in rows(screen))
        assertEquals("Available On Portal", rows(screen)[0])
    }

    @Test
    fun aStatusChangeReRendersTheListAndAnEqualListDoesNot() {
        val recent = stored()
        val screen = open()
        rows(screen)
        var renders = 0
        list(screen).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { renders++ }
        })
        // A nickname change leaves every shown text the same.
        Host.offMain { dao.updateRecording(recent.copy(nickname = "renamed")) }
        // Gives the background observer time to deliver before the looper is idled; otherwise a
        // zero count could be read too early.
        Thread.sleep(300)
        Host.idle()
        assertEquals(0, renders)
        // A finished symmetric write changes the status to Uploading file, which must notify the
        // adapter.
        Host.offMain { dao.updateRecording(recent.updateCompletedSymmetricWrite(true)) }
        Host.waitFor("the new status") { screen.getString(R.string.recording_status, "Uploading file") in rows(screen) }
        assertTrue(renders > 0)
    }

    @Test
    fun tappingARecentRecordingPlaysItInThePanel() {
        val recent = stored()
        // Registers this file as 5000 ms long with no preparation delay; without an entry the
        // shadow player rejects the file, which the error-toast test relies on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recent.plaintextFileLocation), ShadowMediaPlayer.MediaInfo(5000, 0))
        val screen = open()
        row(screen, recent).performClick()
        Host.waitFor("the playback panel") { screen.findViewById<View?>(R.id.recording_playback_title) != null }
        assertEquals(recent.urn, screen.findViewById<TextView>(R.id.recording_playback_title).text)
        val state = screen.findViewById<TextView>(R.id.play_state_text)
        val icon = { shadowOf(screen.findViewById<ImageButton>(R.id.play_state_image).drawable).createdFromResId }
        assertEquals(listOf<Any>(screen.getString(R.string.pause_playback), R.drawable.ic_pause_black_24dp), listOf(state.text, icon()))
        screen.findViewById<View>(R.id.toggle_play_state_container).performClick()
        assertEquals(listOf<Any>(screen.getString(R.string.resume_playback), R.drawable.ic_play_arrow_black_24dp), listOf(state.text, icon()))

        val seekBar = screen.findViewById<SeekBar>(R.id.playback_seek_bar)
        // The calls below replay a user drag in the order a SeekBar reports one, with fromUser
        // true.
        val drag = shadowOf(seekBar).onSeekBarChangeListener
        drag.onStartTrackingTouch(seekBar)
        seekBar.progress = 2000
        drag.onProgressChanged(seekBar, 2000, true)
        drag.onStopTrackingTouch(seekBar)
        // 2000 ms into a 5000 ms file reads 00:02 / 00:05.
        Host.waitFor("the elapsed time") { screen.findViewById<TextView>(R.id.playback_duration).text == "00:02 / 00:05" }

        screen.findViewById<View>(R.id.stop_playback_container).performClick()
        Host.waitFor("the panel to close") { screen.supportFragmentManager.findFragmentByTag("PLAYBACK_FRAGMENT") == null }
    }

    @Test
    fun aConfigurationChangeKeepsOneWorkingList() {
        val recent = stored()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recent.plaintextFileLocation), ShadowMediaPlayer.MediaInfo(5000, 0))
        // Loads the list once, recreates the activity as a configuration change would, and
        // continues with the new instance.
        val screen = screen().apply { rows(get()) }.recreate().get()
        row(screen, recent).performClick()
        Host.waitFor("the playback panel") { screen.findViewById<View?>(R.id.recording_playback_title) != null }
        assertEquals(1, screen.supportFragmentManager.fragments.filterIsInstance<RecordingListFragment>().size)
    }

    @Test
    fun aFileThatCannotPlayToastsAndAnExpiredRecordingOpensNothing() {
        // No media info is registered for this file, so playing it fails.
        val recent = stored()
        val gone = stored(expired)
        val screen = open()
        row(screen, recent).performClick()
        Host.waitFor("the error toast") { ShadowToast.getTextOfLatestToast() == "Media could not be played" }
        Host.waitFor("the panel to close") { screen.supportFragmentManager.findFragmentByTag("PLAYBACK_FRAGMENT") == null }

        row(screen, gone).performClick()
        Host.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Use your web dashboard to play this recording" }
        assertNull(screen.supportFragmentManager.findFragmentByTag("PLAYBACK_FRAGMENT"))
    }

    @Test
    fun retryRestartsEveryStageOfTheUploads() {
        val recent = stored()
        val gone = stored(expired)
        val screen = open()
        TaskOrchestrationService.enqueueWork(Host.app)
        // Runs queued background work until job 200000 is pending, which gives retry a job to
        // cancel.
        Host.runWorkUntilScheduled(200_000)

        row(screen, gone).performLongClick()
        // A long press on an expired row opens no dialog, while one on a recent row does.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
        row(screen, recent).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).apply { assertTrue(isShowing) }.dismiss()
        screen.findViewById<View>(R.id.retry_recordings).performClick()
        confirm("Recordings not uploading?")
        assertNull(Host.scheduler.getPendingJob(200_000))
        // Compares only the part of each action after its last dot, in queue order.
        assertEquals(listOf("ENCRYPT_FILE_FOR_UPLOAD_TASK", "UPLOAD_FILE_TASK", "CONFIRM_UPLOAD_TASK", "CLEANUP_FILE_TASK", "RESCHEDULE_JOBS_TASK"),
            Host.WorkQueue.queued.map { it.action!!.substringAfterLast('.') })
        assertEquals("Restarted background upload service", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteClearsTheExpiredRecordings() {
        val recent = stored()
        val gone = stored(expired)
        val screen = open()
        screen.findViewById<View>(R.id.delete_recordings).performClick()
        confirm("Clear recording history?")
        // The toast is already shown when the dialog closes; the deletion itself is awaited below.
        assertEquals("Clearing History", ShadowToast.getTextOfLatestToast())
        Host.waitFor("the expired recording to be deleted") {
            // Read off the main thread, as Room refuses main-thread queries by default; only the
            // recent recording may remain.
            Host.offMain { dao.getRecordings(qvn.localQvnId!!) }.map { it.recordingId } == listOf(recent.recordingId)
        }
        Host.waitFor("the list without it") { gone.urn !in rows(screen) }
    }
}
