/*
 * Maps a NavigableActivity value to its activity class and starts that activity. Any parcelable
 * extras are attached to the launching Intent. The calling activity is then finished, so each
 * navigation replaces the current screen.
 */
package com.melmeza.quinnaudiorecorder.utils

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.melmeza.quinnaudiorecorder.activities.authentication.ChangeQvnActivity
import com.melmeza.quinnaudiorecorder.activities.playback.CompletedRecordingsActivity
import com.melmeza.quinnaudiorecorder.activities.recording.RecordAudioActivity

/**
 * Navigates to the given [activityIdentifier] from the given [context]
 * Extra parameters can be added via the [parcelableMap]
 */
fun navigateTo(context: Activity, activityIdentifier: NavigableActivity, parcelableMap: Map<String, Parcelable>?) {
    val clazz = when(activityIdentifier) {
        NavigableActivity.SELECT_QVN_ACTIVITY -> ChangeQvnActivity::class.java
        NavigableActivity.RECORD_AUDIO_ACTIVITY -> RecordAudioActivity::class.java
        NavigableActivity.COMPLETED_RECORDINGS_ACTIVITY -> CompletedRecordingsActivity::class.java
    }

    val intent = Intent(context, clazz)
    // A null map adds no extras; each entry becomes a Parcelable extra under its key.
    parcelableMap?.entries?.forEach { entry -> intent.putExtra(entry.key, entry.value) }

    context.startActivity(intent)
    // Finishing after startActivity removes the caller from the back stack.
    context.finish()
}
