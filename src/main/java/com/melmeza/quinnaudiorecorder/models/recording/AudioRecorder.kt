/*
 * A ViewModel that runs one audio recording at a time and publishes its progress as a
 * RecordingState through LiveData. startRecording first inserts a Recording row in the database,
 * then starts the AudioProducer, the consumer thread and the stopwatch. The consumer thread drains
 * the producer's audio and gives each subscribed AudioConsumer its own copy. Pause and stop each
 * swap in a fresh, unstarted thread, because a Java Thread can be started only once. A stop
 * completes the recording: it saves the end time and urn, then calls onComplete on each consumer.
 */
package com.melmeza.quinnaudiorecorder.models.recording

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.database.tasks.AddRecordingTask
import com.melmeza.quinnaudiorecorder.database.tasks.UpdateRecordingTask
import com.melmeza.quinnaudiorecorder.models.time.Stopwatch
import com.melmeza.quinnaudiorecorder.services.background.TaskOrchestrationService
import com.melmeza.quinnaudiorecorder.utils.getLocale
import com.melmeza.quinnaudiorecorder.utils.logD
import java.io.File
import java.io.IOException

class AudioRecorder(
    private val delegate: AudioRecorderDelegate,
    private val stopwatch: Stopwatch,
    private val filePath: String
    ) : ViewModel() {

    companion object {
        const val CLASS_TAG = "AudioRecorder"
    }

    /**
     * Assigned only inside the startRecording callback, before addAudioConsumers reads it.
     */
    private lateinit var outputFile: File

    var recording: Recording? = null
        private set

    /**
     * Written by stopRecording on the calling thread and read by the consumer thread once its loop
     * ends, so it is volatile. It is what tells a stop apart from a pause.
     */
    @Volatile
    private var stopInitiated: Boolean = false

    private val audioProducer: AudioProducer = AudioProducer()

    private var gainPercent: Int = 50

    /**
     * Keyed by name, so subscribing again with an existing key replaces that consumer.
     */
    private val consumers = hashMapOf<String, AudioConsumer>()

    /**
     * Always holds a thread that has not yet started, ready for the next start or resume.
     */
    private var audioConsumerThread: Thread

    private var recordingState = MutableLiveData<RecordingState>()

    val state: LiveData<RecordingState>
        get() = recordingState

    init {
        audioConsumerThread = getConsumerThread()
        recordingState.value = RecordingState.INACTIVE
    }

    /** Set when a destroy stops a running recording, whose completion then clears the consumers. */
    private var unSubscribeOnComplete = false

    /**
     * If a recording is active or paused when the lifecycle is destroyed, consumers are cleared
     * only after completion, so they still get onComplete. Otherwise they are cleared at once.
     */
    val lifecycleObserver = object: LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            unSubscribeOnComplete = recordingState.value == RecordingState.ACTIVE || recordingState.value == RecordingState.PAUSED
            stopRecording()
            if (!unSubscribeOnComplete) unSubscribeAll()
        }
    }

    /**
     * The start is asynchronous: the producer, thread and stopwatch start only once
     * AddRecordingTask returns the inserted row. A null row calls
     * delegate.onFailedToStartRecording instead.
     */
    fun startRecording(qvn: QVN, sourceQvn: String? = null) {
        insertNewRecording(qvn, sourceQvn) { newRecording ->

            recording = newRecording
            outputFile = recording!!.plaintextFile
            stopInitiated = false

            addAudioConsumers()

            audioProducer.setGainPercent(gainPercent)
            audioProducer.startRecording()
            audioConsumerThread.start()
            stopwatch.start()

            recordingState.value = RecordingState.ACTIVE
        }
    }

    /**
     * Acts only from ACTIVE. Stopping the producer lets the running thread drain the queue and
     * exit without completing, because stopInitiated is false.
     */
    fun pauseRecording() {
        if(recordingState.value == RecordingState.ACTIVE) {
            stopwatch.pause()
            audioProducer.stopRecording()
            audioConsumerThread = getConsumerThread()

            recordingState.value = RecordingState.PAUSED
        }
    }

    /**
     * Starts the fresh thread prepared by the last pause.
     */
    fun resumeRecording() {
        stopwatch.resume()
        audioProducer.setGainPercent(gainPercent)
        audioProducer.startRecording()
        audioConsumerThread.start()

        recordingState.value = RecordingState.ACTIVE
    }

    /**
     * From ACTIVE, the running thread completes the recording after draining. From PAUSED no
     * thread is running, so completion happens here. COMPLETE is published right away, before the
     * database update finishes.
     */
    fun stopRecording() {
        if (recordingState.value != RecordingState.INACTIVE) {

            stopInitiated = true
            stopwatch.stop()
            audioProducer.stopRecording()

            audioConsumerThread = getConsumerThread()

            // if previously paused, this only occurs after the thread completes
            if(recordingState.value == RecordingState.PAUSED) {
                completeRecording()
            }

            recordingState.value = RecordingState.COMPLETE
        }
    }

    fun enqueueEncryptionAndHashingJob() {
        TaskOrchestrationService.enqueueWork(delegate.context)
    }

    fun subscribe(key: String, consumer: AudioConsumer) {
        consumers[key] = consumer
    }

    private fun subscribe(audioConsumers: Map<String, AudioConsumer>) {
        audioConsumers.forEach { subscribe(it.key, it.value) }
    }

    private fun unSubscribeAll() {
        consumers.clear()
    }

    /**
     * Marks the recording completed along with the new nickname, then saves it. The callback
     * receives the updated row.
     */
    @Throws(IllegalStateException::class)
    fun saveNickname(nickname: String, callback: (Recording) -> Unit) {
        if (recording == null) {
            throw IllegalStateException("Cannot save a recording before a recording has started")
        } else {
            recording = recording!!.updateNickname(nickname, delegate.context.getLocale()).updateCompletedRecording(true)
            UpdateRecordingTask(getDatabase(), recording!!, callback).execute()
        }
    }

    fun setRecordingAsCompleted(callback: (Recording) -> Unit) {
        recording = recording!!.updateCompletedRecording(true)
        UpdateRecordingTask(getDatabase(), recording!!, callback).execute()

    }

    private fun addAudioConsumers() {
        subscribe(mapOf(
            AudioFileWriter.CLASS_TAG to AudioFileWriter(outputFile)
        ))
    }

    /**
     * Any QVN without a localQvnId fails in getNewRecording before any database work is started.
     */
    private fun insertNewRecording(qvn: QVN, sourceQvn: String? = null, func: (Recording) -> Unit) {
        val newRecording = getNewRecording(qvn, sourceQvn)

        val onComplete: (Recording?) -> Unit = {
            if (it == null) {
                delegate.onFailedToStartRecording()
            } else {
                func(it)
            }
        }

        AddRecordingTask(newRecording, getDatabase(), onComplete).execute()
    }

    private fun getNewRecording(qvn: QVN, sourceQvn: String? = null): Recording {
        return Recording.getNewRecording(qvn.localQvnId!!, filePath, sourceQvn)
    }

    private fun getDatabase(): AppDatabase {
        return AppDatabase.getInstance(delegate.context)
    }

    /**
     * A null e means a normal stop; otherwise it is the IO or state error that ended the consumer
     * loop. This runs on the consumer thread, or on the caller's thread when a paused recording is
     * stopped.
     */
    private fun completeRecording(e: Exception? = null) {

        recording = recording!!
            .updateDateTimeEnded(stopwatch.totalTimeInSeconds)
            .updateUrn(delegate.context)

        // Consumers are notified, and possibly unsubscribed, only after the end time and urn are
        // saved.
        UpdateRecordingTask(getDatabase(), recording!!) {
            consumers.forEach { (_, audioConsumer) ->
                audioConsumer.onComplete(e)
            }
            if (unSubscribeOnComplete) unSubscribeAll()
        }.execute()
    }

    fun setGainPercent(gain: Int) {
        gainPercent = gain
    }

    private fun getConsumerThread(): Thread {
        return Thread(object : Runnable {
            override fun run() {
                // Keeps looping after the producer stops until the queue is empty, so buffered
                // audio still reaches the consumers.
                while (audioProducer.isRecording || !audioProducer.queueIsEmpty) {
                    try {
                        val audio = audioProducer.audio
                        if (audio != null) {
                            // Each consumer gets its own copy of the buffer, so no consumer sees
                            // changes made by another.
                            consumers.forEach { (_, audioConsumer) ->
                                audioConsumer.takeAudio(audio.copyOf())
                            }
                        }
                    } catch (e: InterruptedException) {
                        // An interrupt is only logged; the loop goes on.
                        logD(CLASS_TAG, "thread interrupted")
                    } catch (e: IOException) {
                        // postValue is used because this runs off the main thread; completion then
                        // passes the exception to the consumers.
                        recordingState.postValue(RecordingState.ERROR)
                        completeRecording(e)
                        return
                    } catch (e: IllegalStateException) {
                        recordingState.postValue(RecordingState.ERROR)
                        completeRecording(e)
                        return
                    }
                }
                // Only a stop completes the recording, not a pause; on error it was already
                // completed in the catch, and the thread ended there.
                if (stopInitiated) {
                    if (recordingState.value != RecordingState.ERROR) {
                        completeRecording()
                    }
                }
            }
        })
    }
}
