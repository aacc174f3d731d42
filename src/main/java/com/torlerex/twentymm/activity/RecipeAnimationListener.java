/*
 * Ends the flip effect of the FlipRunnable's activity. When the animation on flipImage finishes,
 * the image is removed from the layout and the gallery is raised above the other views.
 */
package com.torlerex.twentymm.activity;

import android.view.View;
import android.view.animation.Animation;

final class RecipeAnimationListener implements Animation.AnimationListener {
	private FlipRunnable owner;
	
	RecipeAnimationListener(FlipRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onAnimationStart(final Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		// The animation is cleared before GONE so the hidden view does not keep its last animated
		// state.
		owner.activity.flipImage.clearAnimation();
		owner.activity.flipImage.setVisibility(View.GONE);
		owner.activity.gallery.bringToFront();
	}
}
