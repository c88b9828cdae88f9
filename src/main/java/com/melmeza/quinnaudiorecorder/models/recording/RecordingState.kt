/*
 * The states an AudioRecorder publishes through its LiveData during a recording.
 */
package com.melmeza.quinnaudiorecorder.models.recording

enum class RecordingState {
    INACTIVE,
    ACTIVE,
    PAUSED,
    COMPLETE,
    ERROR
}
