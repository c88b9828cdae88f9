package com.melmeza.quinnaudiorecorder.models.recording

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.melmeza.quinnaudiorecorder.config.MAX_GAIN
import com.melmeza.quinnaudiorecorder.utils.shortArrayToByteArray
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Reads the microphone (44100 Hz, mono, 16-bit PCM) on its own thread, applies the gain and queues
 * the chunks for the consumer thread.
 */
class AudioProducer {

    private val queue = LinkedBlockingQueue<ByteArray>()
    private var readThread: Thread? = null
    @Volatile private var stopRequested = false

    /**
     * True until the read thread has queued its last chunk.
     */
    @Volatile var isRecording = false
        private set

    /**
     * 0 to 100; the samples are multiplied by this share of MAX_GAIN.
     */
    private var gainPercent = 50

    val queueIsEmpty: Boolean
        get() = queue.isEmpty()

    /**
     * The next chunk, or null when none arrives within 100 ms.
     */
    val audio: ByteArray?
        get() = queue.poll(100, TimeUnit.MILLISECONDS)

    fun setGainPercent(gainPercent: Int) {
        this.gainPercent = gainPercent
    }

    fun startRecording() {
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING).coerceAtLeast(4096)
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize)
        val gain = gainPercent / 100f * MAX_GAIN
        audioRecord.startRecording()
        stopRequested = false
        isRecording = true
        readThread = Thread {
            val samples = ShortArray(bufferSize / 2)
            while (!stopRequested) {
                val read = audioRecord.read(samples, 0, samples.size)
                if (read > 0) queue.put(shortArrayToByteArray(applyGain(samples.copyOf(read), gain)))
            }
            audioRecord.stop()
            audioRecord.release()
            isRecording = false
        }.apply { start() }
    }

    /**
     * Returns once the last chunk read is queued.
     */
    fun stopRecording() {
        stopRequested = true
        readThread?.join()
        readThread = null
    }

    private fun applyGain(samples: ShortArray, gain: Float): ShortArray {
        for (i in samples.indices) {
            samples[i] = (samples[i] * gain).coerceIn(Short.MIN_VALUE.toFloat(), Short.MAX_VALUE.toFloat()).toInt().toShort()
        }
        return samples
    }

    companion object {
        const val SAMPLE_RATE = 44100
        const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
    }
}
