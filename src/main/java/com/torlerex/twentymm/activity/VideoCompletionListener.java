/*
 * Closes the video activity as soon as the media player reports that playback has completed.
 */
package com.torlerex.twentymm.activity;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	
	private VideoActivity activity;
	
	VideoCompletionListener(VideoActivity activity) {
		this.activity = activity;
	}
	
	public final void onCompletion(MediaPlayer mp) {
		this.activity.finish();
	}
}
