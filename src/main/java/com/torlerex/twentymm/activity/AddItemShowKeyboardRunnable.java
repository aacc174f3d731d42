/*
 * When run, asks the input method manager to show the soft keyboard for the add-item screen's text
 * field; SHOW_IMPLICIT marks the request as not made explicitly by the user.
 */
package com.torlerex.twentymm.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class AddItemShowKeyboardRunnable implements Runnable {
	
	private ShoppingListAddItemActivity activity;

	AddItemShowKeyboardRunnable(ShoppingListAddItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.editText, InputMethodManager.SHOW_IMPLICIT);
	}
	
}
