/*
 * On a touch release, applies a DARKEN colour filter to the activity's preview image. Returning
 * false leaves every touch event for the view's own handling.
 */
package com.torlerex.twentymm.activity;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

final class TypeScrollTouchListener implements View.OnTouchListener {

	private EssentialsCategoryTypesActivity activity;
	
	TypeScrollTouchListener(EssentialsCategoryTypesActivity activity) {
		this.activity = activity; 
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.previewImage.setColorFilter(0x22000000, PorterDuff.Mode.DARKEN);
		}
		return false;
	}

}
