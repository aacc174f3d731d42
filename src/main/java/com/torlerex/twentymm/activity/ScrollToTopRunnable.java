/*
 * Runnable that, when run, scrolls the ScrollView it was given to its top with
 * fullScroll(FOCUS_UP). This also moves focus toward the top.
 */
package com.torlerex.twentymm.activity;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToTopRunnable implements Runnable {
	private RecipeListActivity activity;
	private final ScrollView scrollView;
	
	ScrollToTopRunnable(RecipeListActivity activity, final ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		scrollView.fullScroll(View.FOCUS_UP);
	}
}
