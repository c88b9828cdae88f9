/*
 * Measures elapsed running time with paused stretches left out, as a ViewModel that a background
 * thread polls every pollingInterval milliseconds. Each poll builds a StopwatchTime, posts it to
 * the LiveData and passes it to every named subscriber. Calls run as start, then any number of
 * pause/resume pairs, then stop. Pause intervals build up in pauses and are subtracted from the
 * time since startTime. Pause and stop shut the polling thread down and build a fresh one, because
 * a shut-down executor cannot be started again.
 */
package com.melmeza.quinnaudiorecorder.models.time

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class Stopwatch : ViewModel() {

    private var startTime = System.currentTimeMillis()
    /**
     * Each pair is (pause time, resume time) in epoch milliseconds.
     */
    private var pauses: ArrayList<Pair<Long, Long>> = ArrayList()
    private var currentPause: Pair<Long, Long> = Pair(0, 0)

    /**
     * Volatile because the main thread writes it and the polling thread reads it.
     */
    @Volatile private var isActive = false

    val time: MutableLiveData<StopwatchTime> = MutableLiveData()
    fun getStopwatchTime(): LiveData<StopwatchTime> = time

    /**
     * Needs at least one posted poll, since value is null before that and the !! throws.
     */
    val totalTimeInSeconds: Int
        get() = time.value!!.totalTimeInSeconds

    /**
     * Built before pollingInterval is assigned, but the interval is read only when start() runs,
     * after construction.
     */
    private var executor = setupTimePolling()
    private val pollingInterval = 50L // milliseconds between polls, i.e. 20 polls per second

    fun start() {
        startTime = System.currentTimeMillis()
        isActive = true
        executor.start()
    }

    fun pause() {
        val pauseTime = System.currentTimeMillis()
        isActive = false
        executor.stop()
        executor = setupTimePolling()
        currentPause = Pair(pauseTime, pauseTime)
    }

    fun resume() {
        // Paused at 10,000 and resumed at 13,000 stores a pair that later subtracts 3,000 ms.
        currentPause = Pair(currentPause.first, System.currentTimeMillis())
        pauses.add(currentPause)
        isActive = true
        executor.start()
    }

    fun stop() {
        isActive = false
        // startTime is not reset here; the next start() sets it.
        pauses = ArrayList()
        currentPause = Pair(0, 0)
        executor.stop()
        executor = setupTimePolling()
    }

    // Subscribed and cleared on the main thread while the polling thread iterates it.
    private val subscribers = ConcurrentHashMap<String, (time: StopwatchTime) -> Unit>()

    val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun removeSubscriptions() {
            // Runs when the owner this observer is added to is destroyed, so no listener outlives
            // it.
            subscribers.clear()
        }
    }

    override fun onCleared() = executor.stop()

    fun subscribe(name: String, listener: (time: StopwatchTime) -> Unit) {
        subscribers[name] = listener
    }

    private fun setupTimePolling(): PollingExecutor {
        val threadExecutor = Executors.newSingleThreadScheduledExecutor()

        return object : PollingExecutor {
            override fun start() {
                // The first poll runs at once (delay 0), then one poll every 50 ms.
                threadExecutor.scheduleAtFixedRate(pollTime(), 0, pollingInterval, TimeUnit.MILLISECONDS)
            }

            override fun stop() {
                threadExecutor.shutdownNow()
            }
        }
    }

    private fun getTimeInMilliseconds(): Long {
        // Started at 1,000, now 9,000 and paused for 3,000 in total gives 5,000 ms.
        return System.currentTimeMillis() - totalTimePaused() - startTime
    }

    private fun totalTimePaused(): Long {
        var totalPauseTime = 0L

        for (pause in pauses) {
            val timePaused = pause.second - pause.first
            totalPauseTime += timePaused
        }

        return totalPauseTime
    }

    private interface PollingExecutor {
        fun start()
        fun stop()
    }

    private fun pollTime(): Runnable {
        return Runnable {
            try {
                // Skips a tick that was already queued or running when pause() cleared the flag.
                if (isActive) {
                    val currentTime = StopwatchTime(getTimeInMilliseconds())
                    // postValue because this runs off the main thread.
                    time.postValue(currentTime)

                    subscribers.forEach {
                        it.value.invoke(currentTime)
                    }
                }
            } catch (e: Exception) {
                Log.e("xxx e", e.message.toString())
            }
        }
    }
}
