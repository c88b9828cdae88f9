/*
 * Runs audio recording as a foreground service and keeps a custom-layout notification showing the
 * elapsed time. Intents sent to onStartCommand, or direct calls from a bound client via
 * RecordingBinder, are handed to the attached AudioRecorder, and each state change re-posts the
 * notification. The order matters: a client must call setAudioRecorder before recording calls do
 * anything, and START_SERVICE must run first because it creates the channel, the notification id
 * and the content view that later updates reuse. Stopping recording also takes the service out of
 * the foreground and stops it.
 */
package com.melmeza.quinnaudiorecorder.services.foreground

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.arch.lifecycle.LifecycleService
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.widget.RemoteViews

import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.models.recording.AudioRecorder
import com.melmeza.quinnaudiorecorder.models.time.StopwatchTime
import com.melmeza.quinnaudiorecorder.utils.logD

/**
 * Used both as the channel id on Android O and above and as the channel argument to
 * NotificationCompat on older versions.
 */
private const val CHANNEL_ID = "100011"

class RecordingForegroundService : LifecycleService() {

    companion object {
        const val SERVICE_TAG = "RECORDING_FOREGROUND_SERVICE"
    }

    /**
     * Stays null until a bound client calls setAudioRecorder, so every recording call before that
     * quietly does nothing.
     */
    private var audioRecorder: AudioRecorder? = null

    private val binder = RecordingBinder()

    /**
     * Last whole-second value shown, so updateTime redraws only when the displayed second changes.
     */
    private var currentTimeInSeconds = 0L
    /**
     * Always the most recently built notification layout, replaced by each call to
     * buildCustomNotificationView; updateTime requires that one has been built, which
     * START_SERVICE does.
     */
    private lateinit var contentView: RemoteViews

    private lateinit var channel: NotificationChannel
    private lateinit var notification: Notification
    /**
     * Holds the startId of the START_SERVICE command, so later notify calls replace the foreground
     * notification rather than adding a second one.
     */
    private var notificationId = 0

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return binder
    }

    inner class RecordingBinder : Binder() {
        fun getService(): RecordingForegroundService {
            return this@RecordingForegroundService
        }
    }


    /**
     * The intent may be null, in which case no action runs and only the superclass result is
     * returned.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            when (it.action) {
                "START_SERVICE" -> {
                    // The same id is passed to startForeground and stored for updateNotification;
                    // the two must match for updates to replace the shown notification.
                    notificationId = startId
                    val title = getString(R.string.recording_service_recording)
                    notification = buildNotification(title).also {
                        startForeground(startId, it)
                    }
                    // The non-null assertion throws if a START_SERVICE intent arrives without this
                    // parcel.
                    val qvn = intent.getParcelableExtra<QVN>("QVN_PARCEL")!!
                    startRecording(qvn, intent.getStringExtra("SOURCE_QVN"))
                }
                "ACTION.RESUME_RECORDING" -> {
                    resumeRecording()
                }
                "ACTION.PAUSE_RECORDING" -> {
                    pauseRecording()
                }
                "ACTION.STOP_RECORDING" -> {
                    stopRecording()
                }

                "STOP_SERVICE" -> {
                    logD("xxx stop", "Stop called")
                    stopService()
                }


            }
        }
        return super.onStartCommand(intent, flags, startId)
    }


    private fun stopService() {
        // Passing true removes the notification as well, before stopSelf ends the service.
        stopForeground(true)
        stopSelf()
    }


    fun setAudioRecorder(audioRecorder: AudioRecorder) {
        this.audioRecorder = audioRecorder
    }

    fun startRecording(qvn: QVN, sourceQvn: String?) {
        audioRecorder?.startRecording(qvn, sourceQvn)
    }

    fun pauseRecording() {
        audioRecorder?.pauseRecording()
        updateNotification(isPaused = true)
    }

    /**
     * Stops the recorder and then the service, so no notification update follows.
     */
    fun stopRecording() {
        audioRecorder?.stopRecording()
        stopService()
    }


    /**
     * Calling updateNotification with no view builds a fresh layout, so the time text shows the
     * layout default until updateTime sees the next new second.
     */
    fun resumeRecording() {
        audioRecorder?.resumeRecording()
        updateNotification()
    }

    fun updateTime(time: StopwatchTime) {
        val newTimeInSeconds = time.roundDownToNearestSecond()
        // For example, if two ticks both round to 12, the second does nothing; a later tick
        // rounding to 13 sets the text and re-posts the notification.
        if (currentTimeInSeconds != newTimeInSeconds) {
            currentTimeInSeconds = newTimeInSeconds
            contentView.setTextViewText(R.id.notification_time, time.getStopwatchTimeDisplay())
            updateNotification(contentView)
        }
    }

    private fun updateNotification(contentView: RemoteViews? = null, isPaused: Boolean = false) {
        // On O and above this reads the channel field, which exists only once buildNotification
        // has run from START_SERVICE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val updatedNotification = Notification.Builder(applicationContext, channel.id)
                .setSmallIcon(Icon.createWithResource(
                    this,
                    R.drawable.playstore_icon
                ))
                .setCustomContentView(contentView ?: buildCustomNotificationView())
                .setOnlyAlertOnce(true)
                .build()
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                notificationId,
                updatedNotification
            )
        } else {
            // On older platforms NotificationCompat ignores the channel id, and the default priority
            // applies instead.
            val updatedNotification = NotificationCompat.Builder(applicationContext,
                CHANNEL_ID
            )
                .setSmallIcon(R.drawable.playstore_icon)
                .setCustomContentView(contentView ?: buildCustomNotificationView())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOnlyAlertOnce(true)
                .build()
            val notificationManager =
                NotificationManagerCompat.from(applicationContext)
            notificationManager.notify(notificationId, updatedNotification)
        }
    }

    /**
     * Builds the foreground notification with the custom layout
     */
    private fun buildNotification(title: String): Notification {
        // The channel is created lazily on the first O-and-above build and reused after that;
        // older versions have no channel object.
        val notification =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The isInitialized check keeps repeated START_SERVICE commands from creating the
                // channel again.
                if (!this::channel.isInitialized) {
                    buildNotificationChannel()
                }
                Notification.Builder(applicationContext, channel.id)
                    .setSmallIcon(Icon.createWithResource(
                        this,
                        R.drawable.playstore_icon
                    ))
                    .setContentTitle(title)
                    .setCustomContentView(buildCustomNotificationView())
                    .setOnlyAlertOnce(true)
                    .build()
            } else {
                NotificationCompat.Builder(applicationContext,
                    CHANNEL_ID
                )
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.playstore_icon)
                    .setCustomContentView(buildCustomNotificationView())
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOnlyAlertOnce(true)
                    .build()

            }
        return notification
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun buildNotificationChannel() {
        // The user-visible name of the channel.
        val name = getString(R.string.recording_service_channel_name)

        // The user-visible description of the channel.
        val description = getString(R.string.recording_service_channel_description)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // IMPORTANCE_DEFAULT here matches PRIORITY_DEFAULT in the older builder branch.
        channel = NotificationChannel(CHANNEL_ID, name, importance)

        // Configure the notification channel.
        channel.description = description
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Builds a custom notification layout
     */
    private fun buildCustomNotificationView(): RemoteViews {
        // Assigns the field as well as returning the view, so updateTime later edits this same
        // instance.
        contentView = RemoteViews(packageName, R.layout.service_recording_notification).apply {
            setImageViewResource(R.id.notification_q, R.drawable.playstore_icon)
        }
        return contentView
    }

    fun setGainPercent(progress: Int) {
        audioRecorder?.setGainPercent(progress)
    }

    private fun buildPendingIntent(action: String): PendingIntent {
        val stopIntent = Intent(this, RecordingForegroundService::class.java)
        stopIntent.action = action
        // Request code 0 and flags 0 mean intents built here for different actions share one
        // request code and differ only by their action.
        return PendingIntent.getService(this, 0, stopIntent, 0)
    }
}
