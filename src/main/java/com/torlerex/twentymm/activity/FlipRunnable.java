/*
 * Draws the gallery into the activity's canvas, shows the activity's bitmap in the flip image and
 * starts the flip-in animation.
 */
package com.torlerex.twentymm.activity;

final class FlipRunnable implements Runnable {
	
	final RecipeStepsLandscapeActivity activity;
	
	FlipRunnable(RecipeStepsLandscapeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.flipImage.clearAnimation();
		
		// Offsetting by the scroll amount draws the visible part of the gallery at the canvas
		// origin; the matching translate afterwards restores the canvas for later runs.
		activity.canvas.translate(-activity.gallery.getScrollX(), 0);
		activity.gallery.draw(activity.canvas);
		activity.canvas.translate(activity.gallery.getScrollX(), 0);							

		activity.flipImage.setImageBitmap(activity.bitmap);
		activity.flipInAnimation.setAnimationListener(new RecipeAnimationListener(this));
		activity.flipImage.startAnimation(activity.flipInAnimation);
	}
}
