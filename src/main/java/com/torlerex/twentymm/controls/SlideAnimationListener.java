package com.torlerex.twentymm.controls;

import android.view.animation.Animation;

/**
 * An animation listener for the slide animation. This cleans up the view that
 * slid out of the view flipper.
 * 
 * 
 */
final class SlideAnimationListener implements Animation.AnimationListener {
	
	private ViewSlider slider;

	/**
	 * Constructs a new animation listener used for cleaning up the view flipper
	 * when a slide has completed.
	 * 
	 * @param slider
	 *            a slider for cleanup.
	 */
	SlideAnimationListener(ViewSlider slider) {
		this.slider = slider;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Skipped on the first showView, when there was no earlier view to remove.
		if (slider.previousView != null) {
			// clean up the view slider if it was used to add a new view.
			slider.setOutAnimation(null);
			slider.setInAnimation(null);
			slider.removeView(slider.previousView);
			slider.previousView = null;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		// do nothing
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// do nothing
	}

}
