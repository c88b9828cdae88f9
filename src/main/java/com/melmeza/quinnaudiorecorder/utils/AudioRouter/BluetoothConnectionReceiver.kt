/*
 * Listens for Bluetooth SCO audio-state and A2DP connection broadcasts and reports Bluetooth
 * arrival or departure to AudioArbitrator. A sticky broadcast, replayed when the receiver is
 * registered, counts only if it reports SCO as connected, so a link that is already active is
 * noticed at registration. For new broadcasts, SCO updates are only logged and the A2DP connection
 * state drives adding and removing. CONNECTING already adds Bluetooth, while DISCONNECTING waits
 * for DISCONNECTED before removal.
 */
package com.melmeza.quinnaudiorecorder.utils.AudioRouter

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

import com.melmeza.quinnaudiorecorder.utils.logD

class BluetoothConnectionReceiver : BroadcastReceiver() {
    private val TAG = "BLUETOOTH_CONN_RECEIVER"
    override fun onReceive(context: Context, intent: Intent) {
        // True when this intent is the cached last broadcast delivered at registerReceiver time,
        // not a new event.
        if (isInitialStickyBroadcast) {
            when (intent.action) {
                AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> {
                    logD(TAG, "ACTION_SCO_AUDIO_STATE_UPDATED Intent received - isSticky")
                    // The default of -1 means an intent without the extra never matches CONNECTED.
                    if (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1) == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                        AudioArbitrator.addAudioType(context, AudioTypes.BLUETOOTH)
                    }
                }

                else -> {
                    logD(TAG, "Unaccounted for intent action (sticky)")
                }

            }
        } else {
            when (intent.action) {
                AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> {
                    logD(TAG, "ACTION_SCO_AUDIO_STATE_UPDATED Intent received - isNew")
                }
                BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                    logD(TAG, "BLUETOOTH")
                    when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)) {
                        BluetoothProfile.STATE_CONNECTED -> {
                            logD(TAG, "BLUETOOTH CONNECTED")
                            AudioArbitrator.addAudioType(context, AudioTypes.BLUETOOTH)
                        }
                        // Adding while still connecting starts SCO early; the later CONNECTED add
                        // does not start it again because AudioArbitrator keeps its SCO flag.
                        BluetoothProfile.STATE_CONNECTING -> {
                            logD(TAG, "BLUETOOTH CONNECTING")
                            AudioArbitrator.addAudioType(context, AudioTypes.BLUETOOTH)
                        }

                        BluetoothProfile.STATE_DISCONNECTED -> {
                            logD(TAG, "BLUETOOTH DISCONNECTED")
                            // Removal clears the flag, stops SCO and reroutes to the wired or
                            // speaker path.
                            AudioArbitrator.removeAudioType(context, AudioTypes.BLUETOOTH)
                        }
                        BluetoothProfile.STATE_DISCONNECTING -> {
                            logD(TAG, "BLUETOOTH DISCONNECTING")
                        }
                        else -> {
                            logD(TAG, "BLUETOOTH DOING SOMETHING")
                        }

                    }

                }

                else -> {
                    logD(TAG, "Unaccounted for intent action (not sticky)")
                }

            }
        }
    }
}
