/*
 * Adds one content item to the shopping list off the UI thread, then plays a sound once the task
 * finishes, unless the task was cancelled or the owning activity is paused.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.ContentItem;
import com.torlerex.twentymm.setup.SoundPlayer;

final class AddEssentialItemTask extends AsyncTask<ContentItem, Object, Boolean> {
	
	private EssentialsDetailActivity activity;
	
	AddEssentialItemTask(EssentialsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Boolean doInBackground(ContentItem... params) {
		// Only the first argument passed to execute is used; any further items are ignored.
		ContentItem item = params[0];
		CatalogueDao.addSceItemToShoppingList(item);
		return true;
	}
	
	@Override
    protected final void onPostExecute(Boolean result) {
		if (isCancelled() || activity.paused) return;
		SoundPlayer.playSound(R.raw.basket);
	}

}
