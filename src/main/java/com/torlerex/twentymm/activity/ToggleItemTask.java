/*
 * Stores one shopping list item's struck state through CatalogueDao in the background, then
 * reloads the activity's items on the UI thread.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.ShoppingListItem;

final class ToggleItemTask extends AsyncTask {
	private ShoppingListActivity activity;
	private final ShoppingListItem item;
    private final boolean checked;
    
    ToggleItemTask(ShoppingListActivity aActivity, ShoppingListItem aItem, boolean aChecked) {
        activity = aActivity;
    	item = aItem;
        checked = aChecked;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
        CatalogueDao.setShoppingListItemStruck(item, checked);
        return null;
	}

	@Override
	protected final void onPostExecute(final Object result) {
    	// The reload picks up the new state, so ItemComparator can move the item between the
    	// unstruck and struck parts of the list.
    	activity.loadItems();
	}
}
