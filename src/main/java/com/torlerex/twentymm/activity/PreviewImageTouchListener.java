package com.torlerex.twentymm.activity;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import com.torlerex.twentymm.data.ItemCategory;
import com.torlerex.twentymm.data.LocaleIdMapper;

/**
 * Tints the preview image while it is pressed and plays a video when it is released.
 */
final class PreviewImageTouchListener implements View.OnTouchListener {

	private EssentialsCategoriesActivity activity;

	PreviewImageTouchListener(EssentialsCategoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.previewImage.clearColorFilter();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// On release the darkening filter is put back before the video plays.
			activity.previewImage.setColorFilter(0x22000000, PorterDuff.Mode.DARKEN);
			
			if (activity.categoryType == ItemCategory.EQUIPMENT) {
				activity.playVideo(LocaleIdMapper.mapForLocale(9));
			} else {
				activity.playVideo(LocaleIdMapper.mapForLocale(18));
			}
		}

		// Returning true keeps ACTION_UP coming after ACTION_DOWN.
		return true;
	}

}
