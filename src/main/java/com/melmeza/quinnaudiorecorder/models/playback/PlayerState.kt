/*
 * PlaybackModel sets PLAYING on start, PAUSED on pause or completion, and STOPPED on stop.
 */
package com.melmeza.quinnaudiorecorder.models.playback

enum class PlayerState {
    PLAYING,
    PAUSED,
    STOPPED
}
