package com.melmeza.quinnaudiorecorder.models.recording

import java.io.File
import java.io.FileOutputStream

/**
 * Writes the recorded PCM to [file] after room left for the WAV header, which WavFileWriter fills
 * in once the recording is complete.
 */
class AudioFileWriter(private val file: File) : AudioConsumer {

    companion object {
        const val CLASS_TAG = "AudioFileWriter"
    }

    private val output = FileOutputStream(file, true).apply {
        if (file.length() == 0L) write(ByteArray(WavFileWriter.WAV_HEADER_LENGTH))
    }

    override fun takeAudio(bytes: ByteArray) {
        output.write(bytes)
    }

    override fun onComplete(exception: Exception?) {
        output.close()
        WavFileWriter(file).convertFile()
    }
}
