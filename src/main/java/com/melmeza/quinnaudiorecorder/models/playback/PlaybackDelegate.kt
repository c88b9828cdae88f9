package com.melmeza.quinnaudiorecorder.models.playback

import com.melmeza.quinnaudiorecorder.database.Recording

/**
 * What the recording list and the playback panel ask of the screen that holds them.
 */
interface PlaybackDelegate {
    fun onStopRecording()
    fun onRecordingChanged(recording: Recording)
    fun onRecordingError()
    fun onForcePushRequested(recording: Recording)
}
