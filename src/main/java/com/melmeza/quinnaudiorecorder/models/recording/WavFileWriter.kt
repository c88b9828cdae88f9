package com.melmeza.quinnaudiorecorder.models.recording

import com.melmeza.quinnaudiorecorder.utils.getWavDurationInSeconds
import com.melmeza.quinnaudiorecorder.utils.logD
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

class WavFileWriter(private val pcmFile: File) {

    companion object {
        /** Size in bytes of the canonical WAV header: RIFF chunk descriptor (12) + "fmt " sub-chunk (24) + "data" sub-chunk header (8) */
        const val WAV_HEADER_LENGTH = 44
    }

    /**
     * The header is written at offset 0 of the same file.
     */
    private val output = RandomAccessFile(pcmFile, "rw")

    init {
        output.seek(0L)
    }

    fun convertFile(): File {
        try {
            // Needs more than 4 bytes so that the RIFF check reads a whole marker.
            if (pcmFile.length() > 4 && !wavHeadersHaveBeenWritten()) {
                writeWavHeaders()
            }
        } catch (e: IOException) {
            // The error is only logged; the file is still returned.
            logD("xxx", e.message)
        }
        return pcmFile
    }

    @Throws(IOException::class)
    fun wavHeadersHaveBeenWritten(): Boolean {
        val bytes = ByteArray(4)
        // Read through a stream of its own, since writing the header closes output.
        pcmFile.inputStream().use { it.read(bytes, 0, 4) }
        return bytes.toString(Charsets.UTF_8) == "RIFF"
    }

    fun getRecordingDurationInSeconds(): Int {
        // Headers are written first if they are missing.
        if (!wavHeadersHaveBeenWritten()) {
            writeWavHeaders()
        }
        return getWavDurationInSeconds(pcmFile)
    }

    /**
     * 44-byte header: mono, 44100 Hz, 16-bit, so the byte rate is 1 × 44100 × 2 = 88200; with
     * 88200 data bytes the RIFF size is 88236.
     */
    @Throws(IOException::class)
    private fun writeWavHeaders() {
        // use closes the file when done, so this instance writes the header at most once.
        output.use {
            writeString("RIFF") // wave chunk Id 4 bytes
            // file size less 8 bytes
            writeInt((pcmFile.length() - 8).toInt())
            // Wave Type
            writeString("WAVE")
            // format chunk marker (includes trailing whitespace)
            writeString("fmt ")
            // format chunk size
            writeInt(16)
            // format code (PCM == 1)
            writeShort(1)
            // actual channel count
            writeShort(getNumberOfChannels().toShort())
            // hertz
            writeInt(AudioProducer.SAMPLE_RATE)
            // channels * sampleRate * bytesPerSample
            writeInt(88200)
            // number of bytes in single temporal data
            writeShort(2)
            // bit resolution
            writeShort(16)
            // PCM data chunk marker
            writeString("data")
            // size of data chunk: the file less its header
            writeInt((pcmFile.length() - WAV_HEADER_LENGTH).toInt())
        }
    }

    // the recorder is configured for mono input
    private fun getNumberOfChannels(): Int {
        // The two literals are equal, so this always returns 1.
        return if ("CHANNEL_IN_MONO" == "CHANNEL_IN_MONO") 1 else 2
    }

    /**
     * Little-endian, low byte first; RandomAccessFile.write keeps only the low 8 bits, so
     * 0x12345678 is written as 78 56 34 12.
     */
    @Throws(IOException::class)
    private fun writeInt(value: Int) {
        output.write(value)
        output.write(value shr 8)
        output.write(value shr 16)
        output.write(value shr 24)
    }

    @Throws(IOException::class)
    private fun writeString(value: String) {
        output.write(value.toByteArray(Charsets.UTF_8))
    }

    /**
     * Little-endian, two bytes, low byte first.
     */
    @Throws(IOException::class)
    private fun writeShort(value: Short) {
        output.write(value.toInt())
        output.write(value.toInt() shr 8)
    }
}
