/*
 * Dialog button handler that only shows a long toast with the media_download_later string; it
 * starts nothing and ignores which button was clicked.
 */
package com.torlerex.twentymm.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.torlerex.twentymm.R;

final class MediaDownloadLaterListener implements DialogInterface.OnClickListener {
	
	private RecipeCategoriesActivity activity;
	
	MediaDownloadLaterListener(RecipeCategoriesActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int buttonId) {
		Toast.makeText(this.activity, R.string.media_download_later, Toast.LENGTH_LONG).show();
	}
}
