/*
 * When the error dialog's button is clicked, tells the videos activity to clear its pending video
 * id; the dialog and the button pressed are ignored.
 */
package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

final class ErrorDismissListener implements android.content.DialogInterface.OnClickListener {

	private VideosActivity activity;

	ErrorDismissListener(VideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		VideosActivity.clearPendingVideoId(activity);
	}

}
