/*
 * Loads the shopping list items into the activity off the UI thread. When that is done, and the
 * task is not cancelled and the activity not paused, it refreshes the list, makes the activity
 * visible and updates its menu items.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;

final class LoadItemsTask extends AsyncTask<Object, Object, Object> {
	
	private ShoppingListActivity activity;
	
	LoadItemsTask(ShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		if (isCancelled()) return false;
		activity.items = CatalogueDao.getShoppingListItems();
		return true;
	}
	
	@Override
    protected final void onPostExecute(Object result) { 
		if (!((Boolean)result) || isCancelled() || activity.paused) return;
		activity.refreshList();
		activity.setVisible(true);
		activity.updateMenuItems();
	}
	
	@Override
	protected final void onProgressUpdate(Object... progress) {
	}

}
