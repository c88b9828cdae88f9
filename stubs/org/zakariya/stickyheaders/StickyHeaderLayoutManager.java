// Replacement for the sticky-headers library's layout manager, which can't be had here: it lays
// the rows of a SectioningAdapter out in a vertical list; headers scroll with their rows.
package org.zakariya.stickyheaders;

import android.support.v7.widget.LinearLayoutManager;

public class StickyHeaderLayoutManager extends LinearLayoutManager {
    public StickyHeaderLayoutManager() {
        super(null);
    }
}
