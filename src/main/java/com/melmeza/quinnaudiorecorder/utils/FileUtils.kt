package com.melmeza.quinnaudiorecorder.utils

import com.melmeza.quinnaudiorecorder.models.recording.WavFileWriter
import java.io.File

// Whole seconds of 16-bit mono 44.1 kHz audio following the 44-byte WAV header
fun getWavDurationInSeconds(file: File): Int {
    // Skip the header bytes.
    val dataLength = file.length() - WavFileWriter.WAV_HEADER_LENGTH
    return if(dataLength > 0) {
        // 88200 = 44100 samples × 2 bytes. For example, 176444 bytes gives 2 seconds.
        (dataLength / 88200).toInt()
    } else 0
}
