/*
 * Finishes the unlicensed error activity when its dialog button is clicked, whichever button it
 * is.
 */
package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

final class QuitButtonListener implements DialogInterface.OnClickListener {
	private UnlicensedErrorActivity activity;
	
	QuitButtonListener(UnlicensedErrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	    activity.finish();
	}
}
