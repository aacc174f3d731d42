package com.torlerex.twentymm.controls;

import android.widget.AbsListView;

/**
 * A scroll listener that builds a description of a child of the list on
 * every scroll.
 *
 */
final class ScrollLogger implements AbsListView.OnScrollListener
{

    private ScrollingListView list;

    /**
     * Creates a scroll logger for the given list.
     * 
     * @param lw
     */
    ScrollLogger(ScrollingListView lw) {
        list = lw;
    }

    @Override
    public final void onScroll(AbsListView view, int first, int visibleItem, int total) {
        // The built string is never used; the index assumes visibleItem is at least first, else
        // getChildAt gets a negative index.
        String str = "view " + list.getChildAt(visibleItem - first);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
