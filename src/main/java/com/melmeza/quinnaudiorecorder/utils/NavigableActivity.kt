/*
 * Identifies the screens that navigateTo can open.
 */
package com.melmeza.quinnaudiorecorder.utils

enum class NavigableActivity {
    SELECT_QVN_ACTIVITY, RECORD_AUDIO_ACTIVITY, COMPLETED_RECORDINGS_ACTIVITY
}
