package com.torlerex.twentymm.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import com.torlerex.twentymm.data.LocaleIdMapper;

/**
 * Makes the preview image act as a button: undimmed while pressed, dimmed again and playing a
 * video on release.
 */
final class TypePreviewTouchListener implements View.OnTouchListener {
	
	private EssentialsCategoryTypesActivity activity;
	
	TypePreviewTouchListener(EssentialsCategoryTypesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.previewImage.clearColorFilter();
		}
		else if(event.getAction() == MotionEvent.ACTION_UP) {
			// Alpha 34 of 255 is black at about 13%, darkening the image slightly.
			activity.previewImage.setColorFilter(Color.argb(34,0,0,0), PorterDuff.Mode.DARKEN);
			activity.playVideo(LocaleIdMapper.mapForLocale(20));
		}
		
		// Consumes every touch event, so other click listeners on this view never receive them.
		return true;
	}
}
