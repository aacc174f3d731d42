/*
 * Runnable that asks the input method manager to show the soft keyboard for the search activity's
 * searchText view, using the implicit flag, each time it runs.
 */
package com.torlerex.twentymm.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {

	private RecipeSearchActivity activity;

	ShowKeyboardRunnable(RecipeSearchActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
			.showSoftInput(activity.searchText, InputMethodManager.SHOW_IMPLICIT);
	}
}
