/*
 * Closes the video activity when any button of the dialog it is attached to is clicked; which
 * button was pressed is ignored.
 */
package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

final class FinishVideoDialogListener implements DialogInterface.OnClickListener {

	private VideoActivity activity;

	FinishVideoDialogListener(VideoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
