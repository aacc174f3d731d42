package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

final class DownloadErrorListener implements DialogInterface.OnClickListener {
	private RecipeSummaryActivity activity;
	
	DownloadErrorListener(RecipeSummaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The OK button of the download error dialog clears the pending error code.
		RecipeSummaryActivity.clearPendingErrorCode(activity);
	}
}
