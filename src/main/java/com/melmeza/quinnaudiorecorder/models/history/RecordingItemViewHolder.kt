/*
 * Binds one Recording to a list row, showing its URN, date, status and an icon, and routes taps to
 * the caller's callbacks. setRecording stores the recording that both click handlers read, so taps
 * before the first bind do nothing.
 */
package com.melmeza.quinnaudiorecorder.models.history

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.utils.formatRecordingDate

import java.util.Date
import java.util.Locale

import org.zakariya.stickyheaders.SectioningAdapter

// ViewHolder for rows within the list of recordings
class RecordingItemViewHolder(private val recordingItemView: View, private val locale: Locale, private val clickListener: (Recording) -> Unit,
                              private val forcePushListener: (Recording) -> Unit) : SectioningAdapter.ItemViewHolder(recordingItemView) {
    private val recordingName: TextView = recordingItemView.findViewById(R.id.recording_name)
    private val recordingDate: TextView = recordingItemView.findViewById(R.id.recording_date)
    private val recordingStatus: TextView = recordingItemView.findViewById(R.id.recording_status)
    private val recordingIcon: ImageView = recordingItemView.findViewById(R.id.recording_nav_indicator)

    /**
     * Null until setRecording runs; the listeners set in init read it at tap time, so a recycled
     * row always acts on its latest binding.
     */
    private var recording: Recording? = null

    init {
        recordingItemView.setOnClickListener {
            recording?.let{
                clickListener(it)
            }
        }

        // Returning true consumes the long press whenever a recording is bound, even an expired
        // one, which triggers no push.
        recordingItemView.setOnLongClickListener {
            if (recording != null && !recording!!.isExpired) {
                forcePushListener(recording!!)
            }
            recording != null
        }
    }

    fun setRecording(recording: Recording) {
        this.recording = recording

        recordingName.text = getUrn(recording)
        recordingDate.text = formatRecordingDate(getRecordingDate(recording), locale)
        recordingStatus.text = recordingStatus.context.getString(R.string.recording_status, recording.status)
        // Expired recordings get the info icon and all others the play icon, matching the
        // long-press rule that only non-expired ones can be pushed.
        recordingIcon.setImageResource(if (recording.isExpired) R.drawable.ic_info_outline_black_24dp else R.drawable.ic_play_circle_outline_black_24dp)
    }

    /**
     * An empty URN falls back to a fixed message rather than a blank row.
     */
    private fun getUrn(recording: Recording) : String {
        return recording.getUrn(recordingItemView.context)
            .takeIf { it.isNotEmpty() }
            ?:"Unable to fetch URN"
    }

    /**
     * Uses the end time when set, otherwise the start time.
     */
    private fun getRecordingDate(recording: Recording) : Date {
        return recording.dateTimeEnded ?: recording.dateTimeStarted
    }
}
