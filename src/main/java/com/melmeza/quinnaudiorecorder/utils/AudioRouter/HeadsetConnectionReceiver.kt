/*
 * Reacts to wired plug and unplug broadcasts and tells AudioArbitrator whether a headset, meaning
 * a device with a microphone, or plain headphones arrived. A sticky replay at registration is only
 * logged, so a device already plugged in is not reported until the next plug event. On unplug,
 * both types are removed, because which one was plugged in is not remembered.
 */
package com.melmeza.quinnaudiorecorder.utils.AudioRouter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.melmeza.quinnaudiorecorder.utils.logD

class HeadsetConnectionReceiver : BroadcastReceiver() {
    private val TAG = "HEADSET_CONN_RECEIVER"
    private var isHeadsetConnected = false
    override fun onReceive(context: Context, intent: Intent) {
        if (isInitialStickyBroadcast) {
            logD(TAG, "ACTION_HEADSET_PLUG Intent received - isSticky")
        } else {
            logD(TAG, "ACTION_HEADSET_PLUG Intent received - isNew")
            // Broadcasts without a "state" extra are ignored.
            if (intent.hasExtra("state")) {
                // For example, state 1 with microphone 0 adds HEADPHONES, and state 0 removes both
                // types.
                isHeadsetConnected = intent.getIntExtra("state", 0) == 1
                if (isHeadsetConnected) {
                    // a microphone means a headset rather than headphones
                    val hasMic = intent.getIntExtra("microphone", 0) == 1
                    if (hasMic) {
                        logD(TAG, "Microphone")
                        AudioArbitrator.addAudioType(context, AudioTypes.HEADSET)
                    } else {
                        logD(TAG, "Headphones")
                        AudioArbitrator.addAudioType(context, AudioTypes.HEADPHONES)
                    }
                } else {
                    // Each removal reroutes, so an unplug runs the route choice twice.
                    AudioArbitrator.removeAudioType(context, AudioTypes.HEADSET)
                    AudioArbitrator.removeAudioType(context, AudioTypes.HEADPHONES)
                }
            }
        }
    }
}
