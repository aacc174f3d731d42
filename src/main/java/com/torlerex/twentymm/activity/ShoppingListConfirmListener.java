package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

/**
 * Adds the recipe to the shopping list.
 */
final class ShoppingListConfirmListener implements DialogInterface.OnClickListener {
	private RecipeYoullNeedActivity activity;
	
    ShoppingListConfirmListener(RecipeYoullNeedActivity activity) {
    	this.activity = activity;
	}
	
	/**
	 * Disabling first keeps the add-to-shopping-list button from starting a second AddToBasketTask
	 * while this one runs.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
    	// Disable the button
    	activity.addToShoppingListButton.setEnabled(false);
    	// Start the add task
    	new AddToBasketTask(activity).execute();
	}
}
