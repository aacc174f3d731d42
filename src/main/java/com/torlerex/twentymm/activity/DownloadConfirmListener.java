/*
 * Any button press on the dialog asks the activity's download manager to check wifi and download;
 * which button was pressed is not examined.
 */
package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	
	private RecipeStepsLandscapeActivity activity;
	
	DownloadConfirmListener(RecipeStepsLandscapeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.downloadManager.checkWifiAndDownload();
	}

}
