/*
 * When any animation this listener watches ends, it starts the activity's animations on its phone
 * image; repeat and start events do nothing.
 */
package com.torlerex.twentymm.activity;

import android.view.animation.Animation;

final class RecipeStepsAnimationListener implements Animation.AnimationListener {
	
	private RecipeStepsActivity activity;
	
	RecipeStepsAnimationListener(RecipeStepsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.phoneImage.startAnimation(activity.animations);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
