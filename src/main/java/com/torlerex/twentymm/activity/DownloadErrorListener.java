package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

final class DownloadErrorListener implements DialogInterface.OnClickListener {
	private RecipeSummaryActivity activity;
	
	DownloadErrorListener(RecipeSummaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Either button of the download error dialog retries the download.
		RecipeSummaryActivity.retryDownload(activity);
	}
}
