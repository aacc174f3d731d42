/*
 * After the delete bar's hide animation ends, this removes the bar from the layout with GONE,
 * which is different from just finishing the animation.
 */
package com.torlerex.twentymm.activity;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
	private ShoppingListActivity activity;

	HideAnimationListener(ShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
	    // If delete mode was switched back on during the animation, the bar stays visible.
	    if (!activity.deleteMode) {
	    	activity.deleteBar.setVisibility(View.GONE);
	    }
	}
}
