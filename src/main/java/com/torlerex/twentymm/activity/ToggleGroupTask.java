package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.ItemGroup;
import com.torlerex.twentymm.model.ShoppingListItem;

import java.util.ArrayList;

/**
 * Sets or clears the struck state of every item in a shopping list group on a background thread,
 * then reloads the activity's items on the UI thread. The checked flag is the same for all items
 * in the group.
 */
final class ToggleGroupTask extends AsyncTask {
	private ShoppingListActivity activity;
	private final ItemGroup group;
    private final boolean checked;
    
    ToggleGroupTask(ShoppingListActivity aActivity,
    		ItemGroup aGroup, boolean aChecked) {
        activity = aActivity;
    	group = aGroup;
        checked = aChecked;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
        // getItems must return an ArrayList of ShoppingListItem, or the loop throws ClassCastException.
        for (ShoppingListItem item : (ArrayList<ShoppingListItem>) group.getItems()) {
            // Each item is written by its own call, so if one throws, the items before it keep
            // their new state.
            CatalogueDao.setShoppingListItemStruck(item, checked);
        }
        return null;
	}

	@Override
	protected final void onPostExecute(final Object result) {
    	// The reload happens after all writes, so the list shows the whole group's new state at
    	// once.
    	activity.loadItems();
	}
}
