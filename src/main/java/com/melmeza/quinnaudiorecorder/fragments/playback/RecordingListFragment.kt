/*
 * Shows the recordings for one QVN in two sticky-header sections. "Recent Recordings" is fed by
 * the playable recordings and "Available On Portal" by the completed recordings, both from a
 * RecordingList view model scoped to the activity. onCreateView reads the QVN from the arguments,
 * builds the view model and the adapter, then attaches one observer per section. Each observer
 * replaces its section's list and refreshes the adapter only when the list's size or a per-item
 * flag differs from what it last rendered. Clicks go to the PlaybackDelegate, so setDelegate must
 * be called before the user taps a row.
 */
package com.melmeza.quinnaudiorecorder.fragments.playback

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.models.history.RecordingList
import com.melmeza.quinnaudiorecorder.models.history.RecordingListFactory
import com.melmeza.quinnaudiorecorder.models.history.RecordingSection
import com.melmeza.quinnaudiorecorder.models.history.RecordingSectionAdapter
import com.melmeza.quinnaudiorecorder.models.playback.PlaybackDelegate
import com.melmeza.quinnaudiorecorder.utils.getLocale
import com.melmeza.quinnaudiorecorder.utils.toastLong
import org.zakariya.stickyheaders.StickyHeaderLayoutManager

class RecordingListFragment: Fragment() {
    private lateinit var qvn: QVN
    private lateinit var recordingList: RecordingList
    private lateinit var delegate: PlaybackDelegate
    /**
     * Created with the fragment and handed by reference to the adapter. Index 0 is the recent
     * section and index 1 the portal section, and the observers write into those fixed indexes.
     */
    private val recordingSections = getRecordingSections()
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewSectionAdapter: RecordingSectionAdapter

    // Click Listeners
    private val recordingClickListener: (Recording) -> Unit = { recording: Recording ->
        if (recording.isExpired) activity?.let { toastLong(it, "Use your web dashboard to play this recording") }
        else delegate.onRecordingChanged(recording)
    }
    /**
     * Unlike the row click, this forwards expired recordings too.
     */
    private val forcePushListener = { recording: Recording ->
        delegate.onForcePushRequested(recording)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Callers must put the QVN under "QVN_PARCEL" in the arguments, or view creation fails.
        qvn = arguments?.getParcelable("QVN_PARCEL") ?: throw IllegalStateException("No QVN!")

        val view = inflater.inflate(R.layout.fragment_recording_list2, container, false)
        recyclerView = view.findViewById(R.id.recording_list_recycler_view)
        val locale = activity!!.getLocale()

        // Getting the recording list from the DB
        val appDatabase = AppDatabase.getInstance(activity!!)
        val recordingListFactory = RecordingListFactory(appDatabase, qvn)
        // Scoped to the activity, so the same RecordingList comes back when the view is recreated.
        // The factory is used only when the activity holds none yet.
        recordingList = ViewModelProviders.of(activity!!, recordingListFactory).get(RecordingList::class.java)

        recyclerViewSectionAdapter = RecordingSectionAdapter(recordingSections, locale, recordingClickListener, forcePushListener)
        recyclerView.layoutManager = StickyHeaderLayoutManager()
        recyclerView.adapter = recyclerViewSectionAdapter

        // Runs after the adapter is attached, because an observer can receive the current value at
        // once and notify the adapter.
        onRecordingSectionUpdate()

        return view
    }

    fun setDelegate(delegate: PlaybackDelegate) {
        this.delegate = delegate
    }

    private fun getRecordingSections() = arrayListOf(
        RecordingSection(arrayListOf(), "Recent Recordings"),
        RecordingSection(arrayListOf(), "Available On Portal")
    )

    private fun onRecordingSectionUpdate() {
        // Tied to the view, so a recreated view does not add a second pair of observers.
        recordingList.playableRecordings.observe(viewLifecycleOwner, recentRecordingsObserver())
        recordingList.completedRecordings.observe(viewLifecycleOwner, availableOnPortalObserver())
    }

    // Recent Recordings section
    private fun recentRecordingsObserver() = object : Observer<List<Recording>> {
        // Holds the last list that was rendered. It starts empty, so a first non-empty update
        // renders, but a first empty update does not (0 == 0 and there are no items to compare).
        private var recordings = listOf<Recording>()
        override fun onChanged(updatedRecordings: List<Recording>?) {
            if (updatedRecordings == null) return
            if (shouldRender(updatedRecordings)) {
                recordingSections[0].recordings = updatedRecordings
                recyclerViewSectionAdapter.notifyAllSectionsDataSetChanged()
                recordings = updatedRecordings
            }
        }

        // Example: the old list is [A pending, B done] and the new one is [A done, B done]. The
        // sizes match but index 0's status differs, so the section renders. Changes to other
        // fields with the same size are not shown.
        private fun shouldRender(updatedRecordings: List<Recording>) = updatedRecordings.size != recordings.size || statusChanged(updatedRecordings)
        // Compares by position. Once a difference is found, later items are skipped, although the
        // loop still runs to the end.
        private fun statusChanged(updatedRecordings: List<Recording>): Boolean {
            var changed = false
            updatedRecordings.forEachIndexed { index, recording ->
                if (!changed) {
                    // True if the status for the recording has changed
                    changed = recordings.getOrNull(index)?.status != recording.status
                }
            }
            return changed
        }
    }

    // Available On Portal section
    private fun availableOnPortalObserver() = object : Observer<List<Recording>> {
        // Holds the last rendered list for this section, with the same starting behaviour as the
        // recent section.
        private var recordings = listOf<Recording>()
        override fun onChanged(updatedRecordings: List<Recording>?) {
            if(updatedRecordings == null) return
            if(shouldRender(updatedRecordings)) {
                recordingSections[1].recordings = updatedRecordings
                recyclerViewSectionAdapter.notifyAllSectionsDataSetChanged()
                recordings = updatedRecordings
            }
        }

        private fun shouldRender(updatedRecordings: List<Recording>) =
            updatedRecordings.size != recordings.size || expiredStatusChanged(updatedRecordings)
        // Example: the item at index 2 turning expired triggers a render. After that, tapping it
        // shows the toast instead of playing it.
        private fun expiredStatusChanged(updatedRecordings: List<Recording>): Boolean {
            var changed = false
            updatedRecordings.forEachIndexed { index, recording ->
                if (!changed) {
                    changed = (recordings.getOrNull(index)?.isExpired != recording.isExpired)
                    // True if the isExpired flag for the recording has changed
                }
            }
            return changed
        }
    }
}
