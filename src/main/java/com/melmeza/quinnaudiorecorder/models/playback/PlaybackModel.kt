/*
 * Keeps at most one MediaPlayer and publishes its duration, position and play state as LiveData.
 * init replaces any earlier player and starts it, while togglePlay and seekTo do nothing when no
 * player is set. While playing, a runnable on a main-looper handler refreshes the position every
 * 100 ms. The lifecycleObserver, once added to a lifecycle, pauses playback on ON_PAUSE and
 * releases the player on ON_DESTROY.
 */
package com.melmeza.quinnaudiorecorder.models.playback

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.melmeza.quinnaudiorecorder.database.Recording

/**
 * Plays one recording's WAV file at a time; positions and the duration are in milliseconds.
 */
class PlaybackModel : ViewModel() {

    private var player: MediaPlayer? = null
    /**
     * Uses the main looper, so the updater sets LiveData values on the main thread, as setValue
     * requires.
     */
    private val handler = Handler(Looper.getMainLooper())

    val recordingDuration = MutableLiveData<Int>()
    val currentPosition = MutableLiveData<Int>()
    val playerState = MutableLiveData<PlayerState>()

    private val positionUpdater = object : Runnable {
        override fun run() {
            val player = player ?: return
            currentPosition.value = player.currentPosition
            // Reposts only while playing, so a pause ends the loop until togglePlay or init posts
            // it again.
            if (player.isPlaying) handler.postDelayed(this, 100)
        }
    }

    val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            // Checked first, since calling togglePlay on a paused player would start it.
            if (playerState.value == PlayerState.PLAYING) togglePlay()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() = stop()
    }

    /**
     * Starts playing the recording; throws when its file can't be played.
     */
    fun init(recording: Recording) {
        // Frees any earlier player and its pending update before switching recordings.
        release()
        val player = MediaPlayer()
        this.player = player
        try {
            player.setDataSource(recording.plaintextFileLocation)
            player.prepare()
        } catch (e: Exception) {
            // Clears the player so that no half-prepared one stays set when the error reaches the
            // caller.
            release()
            throw e
        }
        player.setOnCompletionListener {
            playerState.value = PlayerState.PAUSED
            // Shows the end as the full duration, for example 5000 for a five-second file.
            currentPosition.value = it.duration
        }
        recordingDuration.value = player.duration
        currentPosition.value = 0
        player.start()
        playerState.value = PlayerState.PLAYING
        handler.post(positionUpdater)
    }

    fun togglePlay() {
        val player = player ?: return
        if (player.isPlaying) {
            player.pause()
            playerState.value = PlayerState.PAUSED
        } else {
            player.start()
            playerState.value = PlayerState.PLAYING
            handler.post(positionUpdater)
        }
    }

    fun seekTo(position: Int) {
        val player = player ?: return
        player.seekTo(position)
        currentPosition.value = position
    }

    /**
     * Releases the player; only the first call after init reports STOPPED.
     */
    fun stop() {
        if (player != null) {
            release()
            playerState.value = PlayerState.STOPPED
        }
    }

    private fun release() {
        handler.removeCallbacks(positionUpdater)
        player?.release()
        player = null
    }

    override fun onCleared() = release()
}
