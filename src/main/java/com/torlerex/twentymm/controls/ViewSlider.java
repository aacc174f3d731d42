package com.torlerex.twentymm.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * A view flipper that slides a new view in horizontally while the previous
 * view slides out, removing the previous view once the animation ends.
 * 
 * 
 */
public class ViewSlider extends ViewFlipper {
	/**
	 * Package-visible so SlideAnimationListener can remove it and clear it when the slide-in ends.
	 */
	View previousView;

	/**
	 * The active view of the slider, the view that the user is interacting with
	 * or just finished with.
	 */
	private View currentView;

	/**
	 * Returns a basic horizontal view slider.
	 * 
	 * @param context
	 * @param attrs
	 */
	public ViewSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Animation cache at low quality makes the slide transitions cheaper to draw.
		setAnimationCacheEnabled(true);
		setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
	}

	/**
	 * Shows the new view as if it were a horizontal scroll, sliding in from
	 * either the right or left depending on the boolean next.
	 * 
	 * @param view
	 *            The next view to slide into play
	 * @param goNext
	 *            boolean for direction of slider.
	 */
	public final void showView(View view, boolean goNext) {
		// take the view out first if it is already a child, it is added again below
		if (view.getParent() == this)
			removeView(view);

		// The view being replaced is remembered so it can be removed after the animation, keeping
		// only one child long term.
		previousView = currentView;
		currentView = view;

		// set up the animations for the view slider.
		Animation slideOut = null;
		if (goNext) {
			// Forward: the old view leaves to the right (0 to +1 of its own width); backward below
			// uses -1, so it leaves to the left.
			slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			slideOut.setDuration(300);
			slideOut.setInterpolator(new DecelerateInterpolator());
		} else {
			slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			slideOut.setDuration(300);
			slideOut.setInterpolator(new DecelerateInterpolator());
		}
		Animation slideIn = null;
		if (goNext) {
			// Forward: the new view enters from the left (-1 to 0), opposite the slide-out;
			// backward enters from the right.
			slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			slideIn.setDuration(300);
			slideIn.setInterpolator(new DecelerateInterpolator());
		} else {
			slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			slideIn.setDuration(300);
			slideIn.setInterpolator(new DecelerateInterpolator());
		}
		// Both animations must be set before addView, which is what runs them.
		setOutAnimation(slideOut);
		setInAnimation(slideIn);
		
		// add a listener so we can cleanup after the animations have completed
		slideIn.setAnimationListener(new SlideAnimationListener(this));

		// now that all animations are setup the new view can be shown.
		addView(view);
	}
}
