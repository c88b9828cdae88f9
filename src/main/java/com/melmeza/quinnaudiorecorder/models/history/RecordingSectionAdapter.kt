/*
 * Feeds a sticky-header list from a list of RecordingSection, one section per entry with its
 * recordings as rows. Rows use RecordingItemViewHolder, which gets the locale and both callbacks,
 * and headers use RecordingHeaderViewHolder showing the section title. Sections are read by index
 * on each call, so counts and bindings reflect the lists at that moment.
 */
package com.melmeza.quinnaudiorecorder.models.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.database.Recording

import java.util.ArrayList
import java.util.Locale

import org.zakariya.stickyheaders.SectioningAdapter

class RecordingSectionAdapter(private val sections: ArrayList<RecordingSection>, private val locale: Locale, private val clickListener: (Recording) -> Unit,
                              private val forcePushListener: (Recording) -> Unit) : SectioningAdapter() {
    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return sections[sectionIndex].recordings.size
    }

    override fun getNumberOfSections(): Int {
        return sections.size
    }

    /**
     * An empty section shows no header, so with zero items it takes no space at all.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        return sections[sectionIndex].recordings.isNotEmpty()
    }

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean {
        return false
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, itemUserType: Int): ItemViewHolder {
        val recordingItemView = LayoutInflater.from(parent?.context).inflate(R.layout.view_holder_recording, parent, false)
        return RecordingItemViewHolder(recordingItemView, locale, clickListener, forcePushListener)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?, headerUserType: Int): HeaderViewHolder {
        val headerView = LayoutInflater.from(parent?.context).inflate(R.layout.view_holder_recording_header, parent, false)
        return RecordingHeaderViewHolder(headerView)
    }

    override fun onBindItemViewHolder(viewHolder: ItemViewHolder?, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
        // The cast holds because onCreateItemViewHolder only makes RecordingItemViewHolder.
        val recordingViewHolder = viewHolder as RecordingItemViewHolder
        val section = sections[sectionIndex]
        recordingViewHolder.setRecording(section.recordings[itemIndex])
    }

    override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder?, sectionIndex: Int, headerUserType: Int) {
        // The cast holds because onCreateHeaderViewHolder only makes RecordingHeaderViewHolder.
        val headerViewHolder = viewHolder as RecordingHeaderViewHolder
        val section = sections[sectionIndex]
        headerViewHolder.setTitle(section.title)
    }

    /**
     * The ghost header is a blank full-width view whose height wraps its content, so it draws
     * nothing.
     */
    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup?): GhostHeaderViewHolder {
        val view = View(parent?.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return GhostHeaderViewHolder(view)
    }
}
