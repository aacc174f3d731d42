/*
 * When an animation ends, rebuilds the activity's gallery with the adapter that matches its view
 * mode, then posts the activity's flip runnable to the gallery.
 */
package com.torlerex.twentymm.activity;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
	
	private RecipeStepsLandscapeActivity activity;
	
	AnimationEndListener(RecipeStepsLandscapeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// viewMode 0 rebuilds through showStepsAdapter. Any other value rebuilds through
		// showCardsAdapter.
		if (activity.viewMode == 0)
			RecipeStepsLandscapeActivity.showStepsAdapter(activity);
		else
			RecipeStepsLandscapeActivity.showCardsAdapter(activity);
		// Posting instead of calling lets the UI thread handle the rebuilt gallery before the flip
		// runnable draws it into the activity's canvas.
		activity.gallery.post(activity.flipRunnable);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
