/*
 * When a touch on the scrolling view ends, puts the darkening filter back on the preview image.
 * Returning false leaves the event to the view itself, so scrolling still works.
 */
package com.torlerex.twentymm.activity;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {

	private EssentialsCategoriesActivity activity;

	ScrollTouchListener(EssentialsCategoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.previewImage.setColorFilter(0x22000000, PorterDuff.Mode.DARKEN);
		}
		return false;
	}

}
