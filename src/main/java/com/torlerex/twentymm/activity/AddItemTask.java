/*
 * Marks a user item by name through CatalogueDao.addUserItem on a background thread. Afterwards,
 * on the UI thread, it reloads the shopping list activity's items and then its menu items.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;

final class AddItemTask extends AsyncTask {
	private ShoppingListActivity activity;
	private final String name;
    
    AddItemTask(ShoppingListActivity aActivity, String aName) {
        activity = aActivity;
    	name = aName;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		CatalogueDao.addUserItem(name);
        return null;
	}

	@Override
	protected final void onPostExecute(final Object result) {
    	// The reload runs only after the insert has finished, so the list includes the new item.
    	activity.loadItems();
        activity.updateMenuItems();
	}
}
