/*
 * Ties the headset and Bluetooth receivers and AudioArbitrator to a Lifecycle. On resume it
 * registers both receivers and enters communication audio; on pause it unregisters them and
 * restores the saved audio state; on destroy it restores again and detaches itself. Each resume
 * registers the receivers again, so sticky broadcasts are replayed to them. bindListener creates
 * an instance and adds it as an observer.
 */
package com.melmeza.quinnaudiorecorder.utils.AudioRouter

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.bluetooth.BluetoothA2dp
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

import com.melmeza.quinnaudiorecorder.utils.logD

/**
 * Holds the receivers for its whole life, so pause can unregister the same instances that resume
 * registered.
 */
class BoundAudioRouter(val context: Context, val lifecycle: Lifecycle) : LifecycleObserver {
    private val headsetConnectionReceiver: HeadsetConnectionReceiver = HeadsetConnectionReceiver()
    private val bluetoothConnectionReceiver: BluetoothConnectionReceiver =
        BluetoothConnectionReceiver()
    private val TAG = "AUDIO_ARB"

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        logD(TAG, "Start Called")
        // register broadcast receiver for headset tracking
        context.registerReceiver(headsetConnectionReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        context.registerReceiver(bluetoothConnectionReceiver, IntentFilter().apply {
            addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
        })
        AudioArbitrator.configureAudio(context, true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        // Unregistering needs the matching registration from start; the lifecycle always brings
        // resume before pause.
        context.unregisterReceiver(headsetConnectionReceiver)
        context.unregisterReceiver(bluetoothConnectionReceiver)
        AudioArbitrator.configureAudio(context, false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        logD(TAG, "STOP CALLED")
        // Destroy follows pause, so configureAudio(false) runs a second time and puts back the
        // same saved values.
        AudioArbitrator.configureAudio(context, false)
        // Detaches this observer so the lifecycle no longer holds a reference to it.
        lifecycle.removeObserver(this)
    }

    companion object Factory {
        fun bindListener(lifecycleOwner: LifecycleOwner, context: Context): BoundAudioRouter {
            val boundListener = BoundAudioRouter(context, lifecycleOwner.lifecycle)
            lifecycleOwner.lifecycle.addObserver(boundListener)
            return boundListener
        }

        /**
         * Removes any observer given, not only one made by bindListener.
         */
        fun unBindListener(lifecycleOwner: LifecycleOwner, observer: LifecycleObserver) {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
