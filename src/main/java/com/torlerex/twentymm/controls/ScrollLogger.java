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
     * @param list
     */
    ScrollLogger(ScrollingListView list) {
        this.list = list;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The built string is never used; the index assumes visibleItemCount is at least
        // firstVisibleItem, else getChildAt gets a negative index.
        String str = "view " + list.getChildAt(visibleItemCount - firstVisibleItem);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
