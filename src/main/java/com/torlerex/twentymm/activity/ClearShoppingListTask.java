/*
 * Empties the shopping list in the background, in both the catalogue database and app preferences,
 * then on the UI thread reloads the list, leaves delete mode and plays a sound.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.setup.SoundPlayer;

final class ClearShoppingListTask extends AsyncTask {
	
	private DeleteAllConfirmListener holder;
	
	ClearShoppingListTask(DeleteAllConfirmListener holder) {
		this.holder = holder;
	}

	@Override
	protected Object doInBackground(Object... params) {
		CatalogueDao.clearShoppingList();
		AppPreferences.clearShoppingList();
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// This runs after doInBackground, so the reload sees both stores already cleared.
		holder.activity.loadItems();
		holder.activity.setDeleteMode(false);
		SoundPlayer.playSound(R.raw.doneclear);
	};

}
