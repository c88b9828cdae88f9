/*
 * Runs one recording session for the QVN passed in the launching intent. It gets a Stopwatch and
 * an AudioRecorder from ViewModelProviders and binds to RecordingForegroundService, which receives
 * the recorder and the stopwatch ticks once connected. The Record button starts that service with
 * the QVN and an optional source number. Stop, pause, resume and gain go straight to the bound
 * service. The recorder's state LiveData decides which controls are shown or enabled, and the
 * stopwatch LiveData drives the time label. When a recording finishes, fails, or has its nickname
 * saved or cancelled, the recording is marked complete, the activity navigates to the chosen
 * destination, and an encryption-and-hashing job is enqueued.
 */
package com.melmeza.quinnaudiorecorder.activities.recording

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.provider.ContactsContract
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import com.melmeza.quinnaudiorecorder.BuildConfig
import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.fragments.recording.NicknameFragmentDelegate
import com.melmeza.quinnaudiorecorder.fragments.visualization.AudioVisualizationFragment
import com.melmeza.quinnaudiorecorder.models.recording.AudioRecorder
import com.melmeza.quinnaudiorecorder.models.recording.AudioRecorderDelegate
import com.melmeza.quinnaudiorecorder.models.recording.AudioRecorderFactory
import com.melmeza.quinnaudiorecorder.models.recording.RecordingState
import com.melmeza.quinnaudiorecorder.models.time.Stopwatch
import com.melmeza.quinnaudiorecorder.services.foreground.RecordingForegroundService
import com.melmeza.quinnaudiorecorder.utils.AudioRouter.BoundAudioRouter
import com.melmeza.quinnaudiorecorder.utils.NavigableActivity
import com.melmeza.quinnaudiorecorder.utils.NavigableActivity.COMPLETED_RECORDINGS_ACTIVITY
import com.melmeza.quinnaudiorecorder.utils.NavigableActivity.SELECT_QVN_ACTIVITY
import com.melmeza.quinnaudiorecorder.utils.forceEditTextFocus
import com.melmeza.quinnaudiorecorder.utils.hideKeyboard
import com.melmeza.quinnaudiorecorder.utils.logD
import com.melmeza.quinnaudiorecorder.utils.navigateTo
import com.melmeza.quinnaudiorecorder.utils.startForegroundServiceCompat
import android.os.Bundle

/**
 * Serves as the drawer menu listener, the recorder's delegate (it supplies a context and receives
 * error and finish callbacks) and the nickname fragment's delegate.
 */
class RecordAudioActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    AudioRecorderDelegate, NicknameFragmentDelegate {


    companion object {
        const val CLASS_TAG = "RecordAudioActivity"
        /**
         * Used with the permission request in onCreate. onRequestPermissionsResult finishes the
         * activity for any request code other than this one.
         */
        const val REQUEST_RECORD_AUDIO_PERMISSION = 200
        /**
         * Tags the contact picker launch. onActivityResult reads a result only when it carries
         * this code together with RESULT_OK.
         */
        const val OBTAIN_CONTACT_ACTIVITY = 170
    }

    /**
     * Both permissions are requested together in one dialog, under
     * REQUEST_RECORD_AUDIO_PERMISSION.
     */
    private val permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_CONTACTS
    )
    /**
     * Set once in onCreate from BoundAudioRouter.Factory.bindListener, using the application
     * context.
     */
    private var boundAudioRouter: BoundAudioRouter? = null

    /**
     * Required: onCreate throws IllegalStateException when the intent has no QVN_PARCEL extra. It
     * is passed along on every navigation and every service start.
     */
    private lateinit var qvn: QVN

    /**
     * Created together with the activity. It is subscribed to the recorder under the key
     * VisualizeAudioFragment and placed in the layout by addVisualizer.
     */
    private val visualizerFragment = AudioVisualizationFragment()

    /**
     * Comes from ViewModelProviders, so a rotation reuses the same recorder instead of building a
     * new one.
     */
    lateinit var audioRecorder: AudioRecorder
    lateinit var timer: Stopwatch
    /**
     * Assigned only in onServiceConnected. The stop, pause, resume, gain and back-press handlers
     * all require that callback to have run first; otherwise reading this property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recordingForegroundService: RecordingForegroundService

    /**
     * Sent as the SOURCE_QVN extra whenever it is non-null. onActivityResult overwrites it with
     * the picked contact's normalized number.
     */
    private var sourceQvn: String? =""

    // Hands the recorder to the bound service and forwards stopwatch ticks to it
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName?) {
            logD("XXX ", "UNBOUND FOREGROUND SERVICE")
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            logD("XXX ", "BOUND TO FOREGROUND SERVICE")
            // The cast requires the service's binder to be a RecordingBinder; any other binder
            // throws ClassCastException here.
            recordingForegroundService = (service as RecordingForegroundService.RecordingBinder).getService()
            recordingForegroundService.setAudioRecorder(this@RecordAudioActivity.audioRecorder)
            // Stopwatch ticks reach the service only after this point. Before the connection, the
            // service has no time updates.
            this@RecordAudioActivity.timer.subscribe("RECORDING_FOREGROUND_SERVICE") {
                recordingForegroundService.updateTime(it)
            }
        }

    }

    /**
     * Order matters here. The stopwatch must exist before the recorder factory is built, and both
     * must exist before the LiveData observers and the visualizer are attached at the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_audio)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Runs on every onCreate, including recreation after rotation. The answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions,
            REQUEST_RECORD_AUDIO_PERMISSION)
        qvn = intent.getParcelableExtra<QVN>("QVN_PARCEL") ?: throw IllegalStateException("No QVN!")

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        val versionNumberText = findViewById<TextView>(R.id.version_number_text)
        versionNumberText.text = getString(R.string.app_version, BuildConfig.VERSION_NAME)
        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        val menuView = findViewById<NavigationView>(R.id.nav_view)
        val menu = menuView.menu
        val drawerQVNTitle = menu.findItem(R.id.drawer_qvn_title)
        // The drawer's title item shows the QVN's phone number.
        drawerQVNTitle.title = qvn.phoneNumber

        // ViewModelProviders hands back the existing Stopwatch for this activity, if one exists,
        // instead of creating another. So elapsed time survives a configuration change.
        this.timer = ViewModelProviders
            .of(this)
            .get(Stopwatch::class.java)
        // The factory, built from this activity, the stopwatch and the files directory, is only
        // used when no AudioRecorder is stored yet.
        audioRecorder = ViewModelProviders
            .of(this, AudioRecorderFactory(this@RecordAudioActivity, timer, getTempFilePath()))
            .get(AudioRecorder::class.java)
        // This key matches the fragment tag used in addVisualizer.
        audioRecorder.subscribe("VisualizeAudioFragment", visualizerFragment)

        // These observers let the recorder and stopwatch follow the activity's lifecycle;
        // onDestroy removes them again.
        lifecycle.addObserver(audioRecorder.lifecycleObserver)
        lifecycle.addObserver(timer.lifecycleObserver)

        this.boundAudioRouter = BoundAudioRouter.Factory.bindListener(this, applicationContext)

        // Recording begins by starting the foreground service, not by calling the recorder
        // directly. The service is then told which QVN to record for.
        findViewById<Button>(R.id.record).setOnClickListener {
            startRecordingService()
        }

        // Stop, pause and resume act through the bound service and rely on the connection already
        // being in place.
        findViewById<ImageButton>(R.id.stop_recording).setOnClickListener {
            recordingForegroundService.stopRecording()
        }

        findViewById<ImageButton>(R.id.pause_recording).setOnClickListener {
            recordingForegroundService.pauseRecording()
        }

        findViewById<ImageButton>(R.id.play_recording).setOnClickListener {
            recordingForegroundService.resumeRecording()
        }
        findViewById<Button>(R.id.source_qvn)?.setOnClickListener {
            getContact()
        }
        // The gain control is looked up with a safe call, so a layout without it simply skips the
        // listener.
        findViewById<SeekBar>(R.id.gain_control)?.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // The bar's progress is forwarded as a percentage on every change, user-driven
                    // or not, because fromUser is ignored.
                    recordingForegroundService.setGainPercent(seekBar.progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

                override fun onStopTrackingTouch(seekBar: SeekBar) = Unit

            })
        // These observe the LiveData of the recorder and stopwatch, so they must run after both
        // are assigned above.
        this@RecordAudioActivity.onStopwatchUpdate()
        this@RecordAudioActivity.onRecordingStatusChanged()
        this@RecordAudioActivity.addVisualizer()
    }

    override fun onStart() {
        super.onStart()
        // Binding with BIND_AUTO_CREATE creates the service if it is not already running. The
        // binding lasts from onStart until onStop.
        bindRecordingService()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with bindRecordingService in onStart. Each start/stop cycle binds and unbinds
        // exactly once.
        unbindService(serviceConnection)
    }

    override fun onDestroy() {
        // The observers are removed before super.onDestroy, mirroring their registration in
        // onCreate.
        lifecycle.removeObserver(audioRecorder.lifecycleObserver)
        lifecycle.removeObserver(timer.lifecycleObserver)
        super.onDestroy()
    }

    private fun bindRecordingService() {
        val bindServiceIntent = Intent(this, RecordingForegroundService::class.java)
        bindService(bindServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * The application context is used so the service start is not tied to this activity instance.
     * The START_SERVICE action and the QVN extra travel with the intent.
     */
    private fun startRecordingService() {
        val serviceIntent = Intent(applicationContext, RecordingForegroundService::class.java).apply {
            action = "START_SERVICE"
            putExtra("QVN_PARCEL", qvn)
            sourceQvn?.let { putExtra("SOURCE_QVN", sourceQvn) }
        }
        startForegroundServiceCompat(serviceIntent)
    }

    /**
     * Only the request code decides the outcome. This activity's own code is accepted whatever
     * grantResults contains, and any other code finishes the activity.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_RECORD_AUDIO_PERMISSION -> Unit
            else -> finish()
        }
    }

    /**
     * Three cases. An open drawer closes first. If this is the task's root, a confirm dialog is
     * shown whose Yes stops recording through the service and finishes. Otherwise the default back
     * behaviour runs.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else if (isTaskRoot) {
            AlertDialog.Builder(ContextThemeWrapper(this, R.style.QuinnAlertDialog))
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes") { _, _ ->
                    recordingForegroundService.stopRecording()
                    this@RecordAudioActivity.finish()
                }
                .setNegativeButton("No", null)
                .show()
        } else super.onBackPressed()
    }

    /**
     * Both drawer entries go through the recording check. The drawer is then closed and the item
     * reported as handled, whatever was picked.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.drawer_view_recordings -> {
                alertNavigationAttemptIfRecording(COMPLETED_RECORDINGS_ACTIVITY) {
                    navigateTo(
                        this@RecordAudioActivity,
                        COMPLETED_RECORDINGS_ACTIVITY,
                        mapOf("QVN_PARCEL" to qvn))
                }
            }
            R.id.drawer_new_qvn -> {
                alertNavigationAttemptIfRecording(SELECT_QVN_ACTIVITY) {
                    navigateTo(
                        this@RecordAudioActivity,
                        SELECT_QVN_ACTIVITY,
                        mapOf("QVN_PARCEL" to qvn))
                }
            }
        }

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * The screen opened once a recording completes. It defaults to the completed recordings list
     * and is overwritten when the user confirms leaving during an active recording.
     */
    private var navigationOnComplete = COMPLETED_RECORDINGS_ACTIVITY
    /**
     * Only the ACTIVE state asks for confirmation; PAUSED, INACTIVE and the other states call
     * navigate at once. On Yes, navigate is not called. Instead, the destination is stored and
     * recording is stopped, so navigation happens later through onRecordingFinished or a nickname
     * callback, using navigationOnComplete.
     */
    private fun alertNavigationAttemptIfRecording(navigateTo: NavigableActivity, navigate: () -> Unit) {
        if (audioRecorder.state.value == RecordingState.ACTIVE) {
            AlertDialog.Builder(ContextThemeWrapper(this, R.style.QuinnAlertDialog))
                .setMessage("You're currently recording. Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes") { _, _ ->
                    this@RecordAudioActivity.navigationOnComplete = navigateTo
                    recordingForegroundService.stopRecording()
                }
                .setNegativeButton("No", null)
                .show()
        } else {
            navigate()
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Its single button runs the normal
     * finish path, so a failed write still marks the recording complete and navigates away.
     */
    override fun onRecordingError(e: Exception) {

        AlertDialog.Builder(ContextThemeWrapper(this, R.style.QuinnAlertDialog))
            .setMessage("Error writing audio to file. Please ensure that you have adequate storage space.")
            .setCancelable(false)
            .setPositiveButton("Yes") { _, _ ->
                onRecordingFinished()
            }
            .show()
    }

    /**
     * Does nothing when the recorder holds no recording. Otherwise, once the recorder reports
     * completion, the callback hides the keyboard, navigates to navigationOnComplete, then
     * enqueues the encryption and hashing job.
     */
    override fun onRecordingFinished() {

        if (audioRecorder.recording != null) {
            audioRecorder.setRecordingAsCompleted {
                hideKeyboard(this@RecordAudioActivity)
                navigateTo(
                    this@RecordAudioActivity,
                    navigationOnComplete,
                    mapOf("QVN_PARCEL" to qvn))
                audioRecorder.enqueueEncryptionAndHashingJob()
            }
        }
    }

    override fun onFailedToStartRecording() {}

    /**
     * currentStopwatchSeconds lives in the observer's closure, so the label is rewritten only when
     * the rounded-down value changes. For example, ticks that round down to 3, 3, then 4 set the
     * text twice. A first tick that rounds down to 0 leaves the label as it was.
     */
    private fun onStopwatchUpdate() {
        var currentStopwatchSeconds = 0L
        timer.getStopwatchTime().observe(this@RecordAudioActivity, Observer {
            if (it != null) {
                val stopwatchSeconds = it.roundDownToNearestSecond()
                if (currentStopwatchSeconds != stopwatchSeconds) {
                    currentStopwatchSeconds = stopwatchSeconds
                    findViewById<TextView>(R.id.stopwatch).text = it.getStopwatchTimeDisplay()
                }
            }
        })
    }

    /**
     * A null state is ignored by returning from the observer.
     */
    private fun onRecordingStatusChanged() {

        audioRecorder.state.observe(this, Observer {

            when (it ?: return@Observer) {
                // While recording, only pause and stop are offered, and the source and gain
                // controls are locked. The source button is also dimmed to half alpha.
                RecordingState.ACTIVE -> {
                    logD(CLASS_TAG, "RECORDING STATE TRANSITIONED TO ACTIVE")
                    findViewById<ImageButton>(R.id.pause_recording).visibility = View.VISIBLE
                    findViewById<ImageButton>(R.id.play_recording).visibility = View.INVISIBLE
                    findViewById<ImageButton>(R.id.stop_recording).visibility = View.VISIBLE
                    findViewById<Button>(R.id.record).visibility = View.INVISIBLE
                    findViewById<Button>(R.id.source_qvn).isEnabled = false
                    findViewById<Button>(R.id.source_qvn).background.alpha = 127
                    findViewById<SeekBar>(R.id.gain_control).isEnabled = false
                }
                RecordingState.INACTIVE -> {
                    logD(CLASS_TAG, "RECORDING STATE TRANSITIONED TO INACTIVE")
                    findViewById<ImageButton>(R.id.pause_recording).visibility = View.INVISIBLE
                    findViewById<ImageButton>(R.id.play_recording).visibility = View.INVISIBLE
                    findViewById<ImageButton>(R.id.stop_recording).visibility = View.INVISIBLE
                    findViewById<Button>(R.id.record).visibility = View.VISIBLE
                    findViewById<Button>(R.id.source_qvn).isEnabled = true
                    findViewById<SeekBar>(R.id.gain_control).isEnabled = true

                }
                // A paused recording can be resumed or stopped. Gain can be changed again, but the
                // source number stays locked.
                RecordingState.PAUSED -> {
                    findViewById<ImageButton>(R.id.pause_recording).visibility = View.INVISIBLE
                    findViewById<ImageButton>(R.id.play_recording).visibility = View.VISIBLE
                    findViewById<ImageButton>(R.id.stop_recording).visibility = View.VISIBLE
                    findViewById<Button>(R.id.record).visibility = View.INVISIBLE
                    findViewById<Button>(R.id.source_qvn).isEnabled = false
                    findViewById<SeekBar>(R.id.gain_control).isEnabled = true
                    logD(CLASS_TAG, "RECORDING STATE TRANSITIONED TO PAUSED")
                }
                // ERROR only changes visibility, showing all four buttons. The enabled state of
                // the source and gain controls is left as the previous state set it.
                RecordingState.ERROR -> {
                    findViewById<ImageButton>(R.id.pause_recording).visibility = View.VISIBLE
                    findViewById<ImageButton>(R.id.play_recording).visibility = View.VISIBLE
                    findViewById<ImageButton>(R.id.stop_recording).visibility = View.VISIBLE
                    findViewById<Button>(R.id.record).visibility = View.VISIBLE
                    logD(CLASS_TAG, "RECORDING STATE TRANSITIONED TO ERROR")
                }
                // A completed recording hides every control and disables source and gain, so
                // nothing can be started from this screen.
                RecordingState.COMPLETE -> {
                    findViewById<Button>(R.id.record).visibility = View.INVISIBLE
                    findViewById<ImageButton>(R.id.play_recording).visibility = View.INVISIBLE
                    findViewById<ImageButton>(R.id.stop_recording).visibility = View.INVISIBLE
                    findViewById<ImageButton>(R.id.pause_recording).visibility = View.INVISIBLE
                    findViewById<Button>(R.id.source_qvn).isEnabled = false
                    findViewById<SeekBar>(R.id.gain_control).isEnabled = false
                }
            }
        })
    }


    /**
     * The app's private files directory, handed to AudioRecorderFactory as the place for temporary
     * recording files.
     */
    private fun getTempFilePath(): String = filesDir.absolutePath


    /**
     * Supplies the activity itself as the context the recorder delegate interface asks for.
     */
    override val context: Context
        get() = this@RecordAudioActivity

    private fun addVisualizer() {
        // The delegate is set before the fragment transaction is committed.
        visualizerFragment.setDelegate(this)
        // The tag matches the key the fragment was subscribed under in onCreate. Replacing drops the
        // visualizer the fragment manager restored after a configuration change.
        supportFragmentManager.beginTransaction().replace(
            R.id.audio_visualizer_container,
            visualizerFragment,
            "VisualizeAudioFragment").commit()
    }

    /**
     * Cancelling the nickname still completes the recording. The same keyboard-hide, navigate and
     * enqueue sequence runs as in onRecordingFinished, just without a nickname.
     */
    override fun onNicknameCancelled() {
        audioRecorder.setRecordingAsCompleted {
            hideKeyboard(this@RecordAudioActivity)
            navigateTo(
                this@RecordAudioActivity,
                navigationOnComplete,
                mapOf("QVN_PARCEL" to qvn))
            audioRecorder.enqueueEncryptionAndHashingJob()
        }


    }
    /**
     * If saveNickname throws IllegalStateException, the message is only logged. The callback never
     * runs, so there is no navigation and no job is enqueued.
     */
    override fun onNicknameSaved(nickname: String) {
        try {
            audioRecorder.saveNickname(nickname) {
                hideKeyboard(this@RecordAudioActivity)
                navigateTo(
                    this@RecordAudioActivity,
                    navigationOnComplete,
                    mapOf("QVN_PARCEL" to qvn))
                audioRecorder.enqueueEncryptionAndHashingJob()
            }
        } catch (e: IllegalStateException) {
            logD(CLASS_TAG, e.message)
        }
    }
    /**
     * Focus is forced through the shared helper, using this activity as the context.
     */
    override fun setNicknameTextInputFocus(input: EditText) {
        forceEditTextFocus(input, this)
    }


    /**
     * Opens the system contact picker. The chosen contact's URI comes back in onActivityResult
     * under OBTAIN_CONTACT_ACTIVITY.
     */
    private fun getContact () {
        val getContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        startActivityForResult(getContactIntent, OBTAIN_CONTACT_ACTIVITY)
    }
    /**
     * Takes two queries. The first reads has_phone_number and _id from the picked contact's row.
     * If a phone exists, the second query looks up that contact's normalized number and shows it
     * on the source button. A cancelled pick or a null URI changes nothing.
     */
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        if (reqCode == OBTAIN_CONTACT_ACTIVITY && resultCode == Activity.RESULT_OK) {
            (data?.data)?.let { contactData ->
                val projection = arrayOf("_id", "display_name", "has_phone_number")
                contentResolver.query(contactData, projection, null, null, null)?.apply {
                    moveToFirst()
                    getString(getColumnIndex("display_name"))

                    val hasPhoneAsInt = getInt(getColumnIndex("has_phone_number"))

                    val contactId = getString(getColumnIndex("_id"))
                    // The cursor is closed before the second query, since only the contact id and
                    // phone flag are needed from it.
                    close()
                    // For example, has_phone_number of 1 leads to the phone lookup. A value of 0
                    // leaves sourceQvn and the button text unchanged.
                    if (hasPhoneAsInt > 0) {
                        val projectionNumber = arrayOf(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER)
                        // Selection is filtered by CONTACT_ID with the id as a bound argument, and
                        // only the first matching row's number is used.
                        contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projectionNumber, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(contactId), null)?.apply {
                            moveToFirst()
                            val number = getString(getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER))
                            close()
                            findViewById<Button>(R.id.source_qvn).text = number
                            // The next press of Record sends this number as SOURCE_QVN.
                            sourceQvn = number
                        }
                    }
                }

            }
        }
    }

}
