package com.melmeza.quinnaudiorecorder.models.recording

/**
 * Receives each chunk of recorded PCM audio, then the end of the recording.
 */
interface AudioConsumer {
    fun takeAudio(bytes: ByteArray)

    /**
     * [exception] is null when the recording ended normally.
     */
    fun onComplete(exception: Exception?)
}
