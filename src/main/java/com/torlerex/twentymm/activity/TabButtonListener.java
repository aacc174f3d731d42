package com.torlerex.twentymm.activity;

import android.view.View;

/**
 * Triggers on each press of one of the tab buttons.
 */
final class TabButtonListener implements View.OnClickListener {
	private ShoppingListActivity activity;
	
	TabButtonListener(ShoppingListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
	    // The aisle button selects tab 1 and the recipe button tab 0; other views are ignored.
	    if (v == activity.aisleButton) {
	    	activity.selectTab(1);
	    } else if (v == activity.recipeButton) {
	    	activity.selectTab(0);
	    }
	}
}
