/*
 * Holds the recipe headers and selected items picked for deletion until the user confirms, then
 * hands them to a DeleteItemsTask.
 */
package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

import java.util.List;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	/**
	 * Package-visible so DeleteItemsTask can reach the activity as owner.activity.
	 */
	final ShoppingListActivity activity;
	private final List recipeHeaders;
	private final List selectedItems;
	
	DeleteConfirmListener(ShoppingListActivity activity,
			List recipeHeaders, List selectedItems) {
		this.activity = activity;
		this.recipeHeaders = recipeHeaders;
		this.selectedItems = selectedItems;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		new DeleteItemsTask(this, recipeHeaders, selectedItems).execute();
	}
}
