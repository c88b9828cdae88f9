/*
 * Shows playback controls for one Recording passed in the arguments under "RECORDING" and binds
 * them to a PlaybackModel scoped to the activity. onCreateView reads the recording, finds the
 * views, attaches the model's lifecycle observer, subscribes to duration, position and player
 * state, wires the clicks and the seek bar, then calls init on the model. Duration sets the bar's
 * max, position moves the bar and the text, and state swaps the button icon and label. The
 * userIsSeeking flag is shared by the seek listener, the position observer and the toggle click.
 */
package com.melmeza.quinnaudiorecorder.fragments.playback

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.models.playback.PlaybackDelegate
import com.melmeza.quinnaudiorecorder.models.playback.PlaybackModel
import com.melmeza.quinnaudiorecorder.models.playback.PlayerState
import com.melmeza.quinnaudiorecorder.models.time.StopwatchTime

class RecordingPlaybackFragment : Fragment() {

    companion object {
        const val FRAGMENT_TAG = "PLAYBACK_FRAGMENT"
    }

    /**
     * Kept so setProgressText can show the total time; stays 0 until the first duration value
     * arrives.
     */
    private var recordingDuration = 0
    private var delegate: PlaybackDelegate? = null

    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; meanwhile position updates leave the
     * bar alone and toggle clicks are ignored.
     */
    private var userIsSeeking = false

    lateinit var recording: Recording
        private set
    private lateinit var playbackModel: PlaybackModel

    private lateinit var progressText: TextView
    private lateinit var playerStateText: TextView
    private lateinit var playerStateButton: ImageButton
    private lateinit var seekBar: SeekBar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws if the argument is missing, so the fragment must be created with a Recording
        // parcelable under "RECORDING".
        recording = arguments?.getParcelable("RECORDING") ?: throw IllegalStateException("No recording to play")


        val view = inflater.inflate(R.layout.fragment_recording_playback, container, false)

        // Find views

        val stopPlaybackContainer: LinearLayout = view.findViewById(R.id.stop_playback_container)
        val togglePlaybackContainer: LinearLayout = view.findViewById(R.id.toggle_play_state_container)
        playerStateButton = view.findViewById(R.id.play_state_image)
        playerStateText = view.findViewById(R.id.play_state_text)
        seekBar = view.findViewById(R.id.playback_seek_bar)
        progressText = view.findViewById(R.id.playback_duration)
        with(view.findViewById<TextView>(R.id.recording_playback_title)) {
            text = getString(R.string.default_playback_title, recording.getUrn(activity!!))
        }

        // Set up

        playbackModel = ViewModelProviders.of(activity!!).get(PlaybackModel::class.java)
        // The model lives at activity scope, but its lifecycle observer follows this fragment's
        // lifecycle.
        lifecycle.addObserver(playbackModel.lifecycleObserver)
        observeDuration()
        observeCurrentPosition()
        observePlayerState()

        togglePlaybackContainer.setOnClickListener {
            if (!userIsSeeking) {
                playbackModel.togglePlay()
            }
        }
        stopPlaybackContainer.setOnClickListener {
            stop()
        }
        seekBar.setOnSeekBarChangeListener(seekListener())
        // Returning true keeps touches from reaching views underneath this fragment.
        view.setOnTouchListener { _, _ ->
            // Consume all touch events on this view.
            true
        }

        // Runs after the observers are registered. Any exception goes to the delegate if one is
        // set, and is otherwise dropped.
        try {
            playbackModel.init(recording)
        } catch (e: Exception) {
            delegate?.onRecordingError()
        }

        return view
    }

    fun setDelegate(delegate: PlaybackDelegate) {
        this.delegate = delegate
    }

    fun stop() {
        playbackModel.stop()
    }

    private fun observeDuration() {
        playbackModel.recordingDuration.observe(this, Observer {
            // A null duration becomes 0, so the bar's max is 0.
            recordingDuration = it ?: 0
            seekBar.max = recordingDuration
        })
    }

    private fun observeCurrentPosition() {
        playbackModel.currentPosition.observe(this, Observer {
            // The text is built from the bar's value after the bar clamps it to 0..max, not from
            // the raw position. While the user drags the thumb, the bar keeps the dragged value.
            if (!userIsSeeking) seekBar.progress = it ?: 0
            setProgressText(seekBar.progress)
        })
    }

    private fun observePlayerState() {
        playbackModel.playerState.observe(this, Observer {
            // A null state returns without changing any view.
            when (it ?: return@Observer) {
                PlayerState.PLAYING -> {
                    playerStateButton.setImageResource(R.drawable.ic_pause_black_24dp)
                    playerStateText.text = activity?.getString(R.string.pause_playback)
                }
                PlayerState.PAUSED -> {
                    playerStateButton.setImageResource(R.drawable.ic_play_arrow_black_24dp)
                    playerStateText.text = activity?.getString(R.string.resume_playback)
                }
                // Looks the same as PAUSED, but also tells the delegate that playback stopped.
                PlayerState.STOPPED -> {
                    playerStateButton.setImageResource(R.drawable.ic_play_arrow_black_24dp)
                    playerStateText.text = activity?.getString(R.string.resume_playback)
                    delegate?.onStopRecording()
                }
            }
        })
    }

    private fun seekListener(): SeekBar.OnSeekBarChangeListener {
        return object : SeekBar.OnSeekBarChangeListener {

            /**
             * The last position the user dragged to. It is sent again on release, so dragging from
             * 1000 to 5000 ends with seekTo(5000).
             */
            var userSelectedPosition = 0

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set by the position observer has fromUser false, so it does not feed
                // back into seekTo.
                if (fromUser) {
                    userSelectedPosition = progress
                    playbackModel.seekTo(userSelectedPosition)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                userIsSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                userIsSeeking = false
                playbackModel.seekTo(userSelectedPosition)
            }
        }
    }

    // Update seek bar and text progress views
    private fun setProgressText(currentPosition: Int) {
        // Both times are built from the same Int units that the model reports for position and
        // duration.
        val current = StopwatchTime(currentPosition.toLong())
        val total = StopwatchTime(recordingDuration.toLong())

        // If the fragment is detached, activity is null and neither view is updated.
        activity?.runOnUiThread {
            progressText.text =
                getString(
                    R.string.playback_duration,
                    current.getStopwatchTimeDisplay(),
                    total.getStopwatchTimeDisplay()
                )
            seekBar.progress = currentPosition
        }
    }
}
