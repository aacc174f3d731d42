package com.torlerex.twentymm.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Relies on KEYCODE_DPAD_UP through KEYCODE_DPAD_CENTER being one contiguous range; returning true
 * consumes the key, Back included.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
	private UnlicensedErrorActivity activity;

    BackKeyListener(UnlicensedErrorActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final boolean onKey(final DialogInterface dialog,
			final int keyCode, final KeyEvent event) {
		// Consume every key except the D-pad keys, so the dialog cannot be dismissed
	    return keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_CENTER;
	}
}
