/*
 * A ViewModelProvider factory that builds an AudioRecorder from a fixed delegate, stopwatch and
 * file path.
 */
package com.melmeza.quinnaudiorecorder.models.recording

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.melmeza.quinnaudiorecorder.models.time.Stopwatch

class AudioRecorderFactory(
    private val delegate: AudioRecorderDelegate,
    private val stopwatch: Stopwatch,
    private val filePath: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns an AudioRecorder whatever modelClass is asked for, so it fits only requests for
        // AudioRecorder.
        @Suppress("UNCHECKED_CAST")
        return AudioRecorder(delegate, stopwatch, filePath) as T
    }
}
