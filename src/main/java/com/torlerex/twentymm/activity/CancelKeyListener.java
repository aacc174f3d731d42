package com.torlerex.twentymm.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keeps the recipe summary dialog open; D-pad codes are not consumed, so focus can still move
 * between buttons.
 */
final class CancelKeyListener implements DialogInterface.OnKeyListener {
	private RecipeSummaryActivity activity;

	CancelKeyListener(RecipeSummaryActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public final boolean onKey(final DialogInterface dialog,
			final int keyCode, final KeyEvent event) {
		// Consume every key except the D-pad keys, so the dialog cannot be dismissed
	    return keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_CENTER;
	}	
}
