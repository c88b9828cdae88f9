/*
 * Callbacks and the Context through which an AudioRecorder reports back.
 */
package com.melmeza.quinnaudiorecorder.models.recording

import android.content.Context

interface AudioRecorderDelegate {
    fun onFailedToStartRecording()
    fun onRecordingError(e: Exception)
    fun onRecordingFinished()
    val context: Context
}
