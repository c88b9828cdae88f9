/*
 * Shows the recordings of one QVN, which must arrive as the "QVN_PARCEL" intent extra. A
 * RecordingList view model built from AppDatabase and that QVN exposes playable and completed
 * recordings, and one shared observer inserts the list fragment once data exists and stops
 * playback in some cases. The activity is the PlaybackDelegate for a RecordingPlaybackFragment,
 * which it swaps in and out of a separate container. A navigation drawer and two confirmation
 * dialogs hand QVN navigation, upload retries and history clearing to navigateTo and
 * TaskOrchestrationService.
 */
package com.melmeza.quinnaudiorecorder.activities.playback

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.PersistableBundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.melmeza.quinnaudiorecorder.BuildConfig
import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.fragments.playback.RecordingListFragment
import com.melmeza.quinnaudiorecorder.fragments.playback.RecordingPlaybackFragment
import com.melmeza.quinnaudiorecorder.models.history.RecordingList
import com.melmeza.quinnaudiorecorder.models.history.RecordingListFactory
import com.melmeza.quinnaudiorecorder.models.playback.PlaybackDelegate
import com.melmeza.quinnaudiorecorder.services.background.TaskOrchestrationService
import com.melmeza.quinnaudiorecorder.utils.NavigableActivity
import com.melmeza.quinnaudiorecorder.utils.navigateTo
import com.melmeza.quinnaudiorecorder.utils.toastLong

import kotlinx.android.synthetic.main.activity_completed_recordings.*

class CompletedRecordingsActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    PlaybackDelegate {

  // Layout Declarations
  private lateinit var deleteButton: Button
  // Both buttons are bound in onCreate before their click listeners are set.
  private lateinit var retryButton: Button

  // Set from the intent in onCreate; a missing extra throws, so every later use may assume it is
  // present.
  private lateinit var qvn: QVN
  // Obtained through ViewModelProviders, so it is scoped to this activity and kept across
  // configuration changes.
  private lateinit var recordingList: RecordingList

  // Embedded fragment
  private var playbackFragment: RecordingPlaybackFragment? = null

  // RecordingList Observer - Display or refresh
  private val observeRecordings = object : Observer<List<Recording>> {
    // Locking variable
    private var hasRenderedFragment = false

    // This one observer is attached to two LiveData sources, so hasRenderedFragment keeps the list
    // fragment from being inserted twice when both emit. Null and empty emissions do nothing.
    override fun onChanged(recordings: List<Recording>?) {
      recordings ?: return

      // Show RecordingListFragment if we have not already
      if (recordings.isNotEmpty() && !hasRenderedFragment) {
        hasRenderedFragment = true
        showRecordingList()
      }

      // If the first recording is expired
      if (recordings.isNotEmpty() && recordings[0].isExpired) {
        // Reached only when the first recording in the emitted list is expired.
        stopPlaybackIfDeletionOccurred(recordings)
      }

    }

  }

  // Lifecycle Override
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_completed_recordings)
    setSupportActionBar(toolbar)

    retryButton = findViewById(R.id.retry_recordings)
    deleteButton = findViewById(R.id.delete_recordings)

    // Set this activity's qvn
    qvn = intent.getParcelableExtra<QVN>("QVN_PARCEL") ?: throw IllegalStateException("No QVN!")

    // Initialize database
    val database = AppDatabase.getInstance(this)
    // RecordingList ViewModel
    val recordingListFactory = RecordingListFactory(database, qvn)
    // The factory supplies the database and QVN that RecordingList needs to build its queries.
    recordingList = ViewModelProviders.of(this, recordingListFactory).get(RecordingList::class.java)

    val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
    val toggle = ActionBarDrawerToggle(
        this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
    )

    // drawer_layout is the synthetic reference to the same view as drawerLayout.
    drawer_layout.addDrawerListener(toggle)

    retryButton.setOnClickListener { retryUploads() }
    deleteButton.setOnClickListener { clearHistory() }

    // Version Number In Drawer
    val versionNumberView = findViewById<TextView>(R.id.version_number_text)
    versionNumberView.text = getString(R.string.app_version, BuildConfig.VERSION_NAME)

    // Called after the listener is added so the toolbar icon matches the drawer's current open or
    // closed state.
    toggle.syncState()
    nav_view.setNavigationItemSelectedListener(this)

    // The drawer header item shows the QVN's phone number.
    nav_view.menu.findItem(R.id.drawer_qvn_title).title = qvn.phoneNumber

    onRecordingListLoaded()

  }

  override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
    // Uses the same key as the intent extra.
    outState.putParcelable("QVN_PARCEL", qvn)
  }

  // Order matters: an open drawer is closed first, and only at the task root does Back ask before
  // finishing the app; otherwise normal back navigation runs.
  override fun onBackPressed() {
    if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
      drawer_layout.closeDrawer(GravityCompat.START)
    }
    // If there is nothing to go back to
    else if (isTaskRoot) {
      // Exit application
      val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.QuinnAlertDialog))
      builder.setMessage("Are you sure you want to exit?")
          .setCancelable(false)
          .setPositiveButton("Yes") { _, _ ->
            finish()
          }
          .setNegativeButton("No", null)
          .show()
    }
    else {
      super.onBackPressed()
    }
  }

  override fun onNavigationItemSelected(item: MenuItem): Boolean {
    // Both destinations receive the current QVN; any other item falls through, but the drawer is
    // still closed and the selection is reported as handled.
    when (item.itemId) {
      R.id.drawer_new_qvn ->
        navigateTo(this, NavigableActivity.SELECT_QVN_ACTIVITY, mapOf("QVN_PARCEL" to qvn))

      R.id.drawer_new_recording ->
        navigateTo(this, NavigableActivity.RECORD_AUDIO_ACTIVITY, mapOf("QVN_PARCEL" to qvn))
    }

    drawer_layout.closeDrawer(GravityCompat.START)
    return true
  }

  // RecordingList methods
  private fun onRecordingListLoaded() {
    // Each emission from either source runs observeRecordings.onChanged.
    recordingList.playableRecordings.observe(this, observeRecordings)
    recordingList.completedRecordings.observe(this, observeRecordings)
  }

  // Does nothing when no playback fragment exists; otherwise stops it when its recording id
  // appears anywhere in the given list.
  private fun stopPlaybackIfDeletionOccurred(recordings: List<Recording>) {
    playbackFragment?.let { fragment ->
      val playbackId = fragment.recording.recordingId
      val shouldStop = recordings.firstOrNull { it.recordingId == playbackId } != null

      if (shouldStop) {
        fragment.stop()
      }

    }

  }

  // Fragment methods
  private fun showRecordingList() {
    // The loading text stays visible until the first non-empty list arrives.
    findViewById<TextView>(R.id.loading_message).visibility = View.INVISIBLE

    val recordingList = RecordingListFragment()
    recordingList.arguments = getBundleWithQvn()
    recordingList.setDelegate(this)

    // Tagged LIST_FRAGMENT so the list can be found again in the fragment manager. Replacing drops
    // the list the fragment manager restored after a configuration change.
    supportFragmentManager.beginTransaction()
        .replace(R.id.completed_recordings_content, recordingList, LIST_FRAGMENT)
        .commit()

  }

  // Clearing starts only from the positive button; cancel or dismissal leaves history untouched.
  private fun clearHistory() {
    val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.QuinnAlertDialog))
        .setTitle("Clear recording history?")
        .setMessage("Would you like to clear the history of deleted recordings?")
        .setCancelable(true)
        .setNegativeButton("Cancel", null)
        .setPositiveButton("Clear History") { _, _ ->
          TaskOrchestrationService.clearHistory(this)
          toastLong(this, "Clearing History")
        }
    builder.show()
  }

  // Shared by the retry button and by onForcePushRequested; only the positive button starts the
  // forced push.
  private fun retryUploads() {
    val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.QuinnAlertDialog))
        .setTitle("Recordings not uploading?")
        .setMessage("You can restart the upload process for any recordings that haven't been deleted from your device.")
        .setCancelable(true)
        .setNegativeButton("Cancel", null)
        .setPositiveButton("Restart Uploads") { _, _ ->
          TaskOrchestrationService.startForcePush(this)
          toastLong(this, "Restarted background upload service")
        }

    builder.show()
  }

  private fun getBundleWithQvn(): Bundle {
    val bundle = Bundle()
    bundle.putParcelable("QVN_PARCEL", qvn)
    return bundle
  }

  // The reference is stored before the transaction so removePlaybackFragment and
  // stopPlaybackIfDeletionOccurred can reach it; it goes into completed_recordings_container, not
  // the list's container.
  private fun addPlaybackFragment(recording: Recording) {
    playbackFragment = getPlaybackFragment(recording)

    supportFragmentManager.beginTransaction()
        .add(R.id.completed_recordings_container, playbackFragment!!, "PLAYBACK_FRAGMENT")
        .commit()
  }

  // The contains check skips fragments that were never attached or were already removed; the field
  // itself keeps its reference. releasePlayer false skips stop().
  private fun removePlaybackFragment(releasePlayer: Boolean = true) {
    playbackFragment?.let { fragment ->
      if (supportFragmentManager.fragments.contains(fragment)) {
        if (releasePlayer) fragment.stop()

        supportFragmentManager.beginTransaction()
            .remove(fragment)
            .commit()
      }

    }

  }

  // Passes the recording under "RECORDING" and registers this activity as the delegate, so
  // playback events return to the overrides below.
  private fun getPlaybackFragment(recording: Recording): RecordingPlaybackFragment {
    val bundle = Bundle()
    bundle.putParcelable("RECORDING", recording)

    val playbackFragment = RecordingPlaybackFragment()
    playbackFragment.arguments = bundle
    playbackFragment.setDelegate(this)
    return playbackFragment
  }

  // PlaybackDelegate methods
  override fun onStopRecording() {
    removePlaybackFragment()
  }

  override fun onRecordingChanged(recording: Recording) {
    // Removing first, with stop(), keeps at most one playback fragment and one active player.
    removePlaybackFragment()
    addPlaybackFragment(recording)
  }

  override fun onRecordingError() {
    // false skips stop(), since the player has already failed.
    removePlaybackFragment(false)
    toastLong(this, "Media could not be played")
  }

  // PlaybackDelegate method
  override fun onForcePushRequested(recording: Recording) {
    // Opens the same confirmation as the retry button.
    retryUploads()
  }

  companion object {

    /**
     * Tag under which showRecordingList registers the list fragment.
     */
    const val LIST_FRAGMENT = "LIST_FRAGMENT"

  }

}
