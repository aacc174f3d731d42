package com.torlerex.twentymm.activity;

import android.content.Intent;

import com.torlerex.twentymm.data.ItemCategory;

/**
 * Base of the screens EssentialsActivityGroup hosts; passes their navigation on to the group.
 */
abstract class EssentialsSubActivity extends TwentyMMActivity {
	private EssentialsGroupListener groupListener;

	/**
	 * The group must set this before any navigation method below runs; until then they throw
	 * NullPointerException.
	 */
	final void setGroupListener(EssentialsGroupListener groupListener) {
		this.groupListener = groupListener;
	}

	final void onCategorySelected(int category) {
		groupListener.onCategorySelected(category);
	}

	final void onTypeSelected(ItemCategory categoryType) {
		groupListener.onTypeSelected(categoryType);
	}

	/**
	 * Called once the screen's data is shown, so the group slides it in.
	 */
	final void showNextScreen() {
		groupListener.showNextScreen();
	}

	/**
	 * Plays the video with the given id.
	 */
	final void playVideo(int videoId) {
		Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra("VIDEO_ID", videoId);
		// CLEAR_TOP brings back a VideoActivity already in the task and drops the screens above
		// it, rather than stacking a second player.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
