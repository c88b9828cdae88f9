package com.melmeza.quinnaudiorecorder.models.history

import android.view.View
import android.widget.TextView

import com.melmeza.quinnaudiorecorder.R

import org.zakariya.stickyheaders.SectioningAdapter

// ViewHolder for the section headers within the list of recordings
class RecordingHeaderViewHolder(itemView: View) : SectioningAdapter.HeaderViewHolder(itemView) {
    /**
     * Looked up once here so each bind only sets the text instead of searching the view tree
     * again.
     */
    private val textView: TextView = itemView.findViewById(R.id.recording_section_title)

    fun setTitle(title: String) {
        textView.text = title
    }
}
