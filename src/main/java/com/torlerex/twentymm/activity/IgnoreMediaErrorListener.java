/*
 * Marks the app initialized when any button of its dialog is clicked, whichever button it was.
 */
package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

import com.torlerex.twentymm.TwentyMinuteMealsApp;

final class IgnoreMediaErrorListener implements DialogInterface.OnClickListener {
	
	private TwentyMMActivity activity;
	
	IgnoreMediaErrorListener(TwentyMMActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TwentyMinuteMealsApp.markInitialized();
	}

}
