package com.torlerex.twentymm.activity;

import com.torlerex.twentymm.adapter.VideoListAdapter;

final class PostRunnable implements Runnable {
	private RecipeSummaryActivity activity;

	private final VideoListAdapter recipe;
	
	PostRunnable(RecipeSummaryActivity activity, final VideoListAdapter recipe) {
		this.activity = activity;
		this.recipe = recipe;
	}
	
	@Override
	public final void run() {
		// Row state is refreshed from the adapter before the list is attached.
		activity.videosList.setAdapter(recipe);
		activity.videosList.setOnListItemClickListener(activity);
	}
}
