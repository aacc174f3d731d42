/*
 * Runnable that attaches the given VideoListAdapter to the activity's videosList and makes the
 * activity the list's item click listener.
 */
package com.torlerex.twentymm.activity;

import com.torlerex.twentymm.adapter.VideoListAdapter;

final class ShowRelatedVideosRunnable implements Runnable {
	private RecipeSummaryActivity activity;

	private final VideoListAdapter adapter;
	
	ShowRelatedVideosRunnable(RecipeSummaryActivity activity, final VideoListAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}
	
	@Override
	public final void run() {
		activity.videosList.setAdapter(adapter);
		activity.videosList.setOnListItemClickListener(activity);
	}
}
