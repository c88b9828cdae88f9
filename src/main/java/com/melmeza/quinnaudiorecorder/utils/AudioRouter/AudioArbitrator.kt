/*
 * Tracks which audio devices are connected and steers the AudioManager route to match, and also
 * enters and leaves communication mode with microphone unmute and audio focus. Receivers call
 * addAudioType and removeAudioType, which set or clear a flag and then rerun chooseBestAudioRoute.
 * configureAudio(true) saves the current mode and mute state and then takes focus, which also
 * reroutes; configureAudio(false) puts the saved values back. All state lives in this single
 * object, so every caller shares it. On API 26 and up, configureAudio(false) needs an earlier true
 * call to have built audioFocusRequest.
 */
package com.melmeza.quinnaudiorecorder.utils.AudioRouter

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

import com.melmeza.quinnaudiorecorder.utils.logD

/*
A class that handles audio routing with smart redirect options. It will be busy and take microphone upon request
* */

object AudioArbitrator {
    private var TAG = "Audio_Arb"
    private var isBluetoothFound = false
    private var isHeadsetFound = false
    private var isHeadphonesFound = false
    /**
     * Mute state saved by configureAudio(true) and restored by configureAudio(false).
     */
    private var previousMicrophoneMute = false
    /**
     * Holds -1 until the first configureAudio(true) saves the real mode.
     */
    private var previousAudioMode = -1
    /**
     * Makes startBluetoothSco run once per Bluetooth connection, even when BLUETOOTH is added
     * several times, for example on CONNECTING and then CONNECTED.
     */
    private var isBluetoothConnectionInitiated = false
    /**
     * Built only on API 26 and up, and kept so the same request can be abandoned later.
     */
    private var audioFocusRequest: AudioFocusRequest? = null

    /**
     * Sets the flag for the given type and reroutes; PHONE changes no flag but still triggers the
     * reroute.
     */
    fun addAudioType(context: Context, audioType: AudioTypes) {
        when (audioType) {
            AudioTypes.BLUETOOTH -> {
                logD(TAG, "Bluetooth Added")
                isBluetoothFound = true
            }
            AudioTypes.HEADPHONES -> {
                logD(TAG, "Headphones Added")
                isHeadphonesFound = true
            }
            AudioTypes.HEADSET -> {
                logD(TAG, "Headset Added")
                isHeadsetFound = true
            }
            AudioTypes.PHONE -> {

            }
        }
        chooseBestAudioRoute(false, context)
    }

    fun removeAudioType(context: Context, audioType: AudioTypes) {
        when (audioType) {
            AudioTypes.BLUETOOTH -> {
                logD(TAG, "Bluetooth Removed")
                isBluetoothFound = false
                // Cleared so the next Bluetooth add starts SCO again.
                isBluetoothConnectionInitiated = false
                (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).apply { stopBluetoothSco() }
            }
            AudioTypes.HEADPHONES -> {
                logD(TAG, "Headphones Removed")
                isHeadphonesFound = false
            }
            AudioTypes.HEADSET -> {
                logD(TAG, "Headset Removed")
                isHeadsetFound = false
            }
            AudioTypes.PHONE -> {

            }
        }
        chooseBestAudioRoute(false, context)
    }

    /**
     * Chooses by priority: Bluetooth first, then a wired headset, then the speaker for every other
     * case.
     */
    private fun chooseBestAudioRoute(microphoneDesired: Boolean, ctx: Context) {
        val audioManager = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (isBluetoothFound) {
            audioManager.apply {
                // The speaker stays on only if it and SCO are both already on; for example,
                // speaker on with SCO off gives false.
                setSpeakerphoneOn(isSpeakerphoneOn && isBluetoothScoOn)
                if (!isBluetoothConnectionInitiated) {
                    startBluetoothSco()
                    isBluetoothConnectionInitiated = true
                }
            }
        } else {
            // A headset has its own microphone and earpiece, so the speaker is turned off and
            // output goes to the headset.
            if (isHeadsetFound) {
                // disable the speaker
                if (audioManager.isSpeakerphoneOn) {
                    audioManager.isSpeakerphoneOn = false
                }

            } else {
                if (isHeadphonesFound) {
                    audioManager.isSpeakerphoneOn = true
                } else {
                    audioManager.isSpeakerphoneOn = true
                }
            }
        }
    }

    fun configureAudio(context: Context, enable: Boolean) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (enable) {
            // Saved before the mode changes below, so disabling can restore it.
            previousAudioMode = audioManager.mode
            // Taking focus also reruns routing, so the route is chosen as communication starts.
            requestAudioFocus(context)
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            previousMicrophoneMute = audioManager.isMicrophoneMute
            audioManager.isMicrophoneMute = false
        } else {
            audioManager.mode = previousAudioMode
            // API 26 and up abandons the stored request object; older versions use the listener
            // form with null, matching the null listener passed when focus was requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest!!)
            } else {
                audioManager.abandonAudioFocus(null)
            }
            audioManager.isMicrophoneMute = previousMicrophoneMute
        }
    }

    private fun requestAudioFocus(ctx: Context) {
        val audioManager = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val playbackAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
            // Transient gain for speech in voice communication; delayed gain is accepted, and
            // focus-change callbacks do nothing.
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(playbackAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener {
                    // focus changes are ignored
                }
                .build()
            // The grant result is not read, so routing below runs whatever this call returns.
            audioManager.requestAudioFocus(audioFocusRequest!!)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        }
        chooseBestAudioRoute(true, ctx)
    }
}
