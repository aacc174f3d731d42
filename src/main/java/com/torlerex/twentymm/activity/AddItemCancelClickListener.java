/*
 * Closes the add-item screen on click, returning a cancelled result to the activity that started
 * it, with no item text.
 */
package com.torlerex.twentymm.activity;

import android.app.Activity;
import android.view.View;

final class AddItemCancelClickListener implements View.OnClickListener {

	private ShoppingListAddItemActivity activity;
	
	AddItemCancelClickListener(ShoppingListAddItemActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

}
