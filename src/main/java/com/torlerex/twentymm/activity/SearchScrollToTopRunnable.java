/*
 * Scrolls the given ScrollView to its top each time it runs, because fullScroll with FOCUS_UP
 * moves to the start of the content.
 */
package com.torlerex.twentymm.activity;

import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls to the top of the scroll view.
 */
final class SearchScrollToTopRunnable implements Runnable {
    private final ScrollView scrollView;
    private RecipeSearchActivity activity;

    SearchScrollToTopRunnable(RecipeSearchActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.fullScroll(View.FOCUS_UP);
    }
}
