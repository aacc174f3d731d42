/*
 * Handles the confirming button of the delete-all dialog by starting a ClearShoppingListTask,
 * which receives this listener and through it the activity.
 */
package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
	final ShoppingListActivity activity;
	
	DeleteAllConfirmListener(ShoppingListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	    new ClearShoppingListTask(this).execute();
	}
}
