/*
 * Dialog button handler that calls checkWifiAndDownload on the recipe categories activity's media
 * downloader, whichever button was clicked.
 */
package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

final class MediaDownloadListener implements DialogInterface.OnClickListener {

	private RecipeCategoriesActivity activity;

	MediaDownloadListener(RecipeCategoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.mediaDownloader.checkWifiAndDownload();
	}
}
