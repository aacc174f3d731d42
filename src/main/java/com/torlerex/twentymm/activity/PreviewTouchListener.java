/*
 * Gives the video preview image pressed feedback and opens the video when the touch is released.
 * Pressing removes the image's darkening filter, and releasing puts it back. Which way
 * VideoActivity is opened depends on the video id and the device language.
 */
package com.torlerex.twentymm.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import com.torlerex.twentymm.data.LocaleIdMapper;

import java.util.Locale;

final class PreviewTouchListener implements View.OnTouchListener {
	private VideoDetailActivity activity;

	PreviewTouchListener(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    	activity.previewImage.clearColorFilter();
	    } else if (event.getAction() == MotionEvent.ACTION_UP) {
	    	activity.previewImage.setColorFilter(0x22000000, PorterDuff.Mode.DARKEN);

	    	// Only when the video's id equals the id mapped for 14 and the default language is not
	    	// German does VideoActivity.start handle the launch.
	    	if (LocaleIdMapper.mapForLocale(14) == activity.video.id &&
	    			!Locale.getDefault().getLanguage().toLowerCase().equals("de")) {
	    		VideoActivity.start(activity);
	    	} else {
	    		// Otherwise the activity's videoId goes in the VIDEO_ID extra, and CLEAR_TOP
	    		// reuses an existing VideoActivity instance on the stack.
	    		Intent intent = new Intent(activity, VideoActivity.class);
	    		intent.putExtra("VIDEO_ID", activity.videoId);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		activity.startActivity(intent);
	    	}
	    }
	    // Every event is consumed, so the UP event arrives after DOWN. A cancelled gesture leaves
	    // the filter cleared.
	    return true;
	}
}
