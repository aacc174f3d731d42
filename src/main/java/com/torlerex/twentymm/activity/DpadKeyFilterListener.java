/*
 * Swallows every key sent to a dialog except the d-pad keys, so only directional and centre
 * presses get the dialog's default handling.
 */
package com.torlerex.twentymm.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DpadKeyFilterListener implements DialogInterface.OnKeyListener {

	private VideosActivity activity;

	DpadKeyFilterListener(VideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the d-pad keys (19 to 23) are passed on
		if (keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_CENTER) {
			// Returning true marks the key as handled, so keys such as back are consumed as well.
			return true;
		}
		return false;
	}

}
