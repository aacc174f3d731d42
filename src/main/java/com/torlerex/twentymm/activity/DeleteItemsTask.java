package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.RecipeHeader;
import com.torlerex.twentymm.setup.SoundPlayer;

import java.util.List;

/**
 * Deletes the chosen shopping list items and their recipe entries in the background, then
 * refreshes the activity and leaves delete mode.
 */
final class DeleteItemsTask extends AsyncTask {
	private DeleteConfirmListener owner;
	private final List recipeHeaders;
	private final List selectedItems;
	
	DeleteItemsTask(DeleteConfirmListener owner,
			List recipeHeaders, List selectedItems) {
		this.owner = owner;
		this.recipeHeaders = recipeHeaders;
		this.selectedItems = selectedItems;
	}
	
	@Override
	protected final Object doInBackground(final Object... params) {
		CatalogueDao.deleteShoppingListItems(recipeHeaders, selectedItems);
		// Each element must be a RecipeHeader, or the cast throws. The entry for that header's
		// recipe id and portion id is removed from the app preferences.
		for (RecipeHeader header : (List<RecipeHeader>) recipeHeaders) {
			AppPreferences.removeShoppingListEntry(header.recipe.id, header.getPortion().id);
		}
    	return null;
	}

	@Override
	protected final void onPostExecute(final Object result) {
    	// Items are reloaded before delete mode is switched off, so the list shown after the mode
    	// change no longer holds the deleted rows.
    	owner.activity.loadItems();
    	owner.activity.setDeleteMode(false);
		SoundPlayer.playSound(R.raw.deletesingleitem);
	}
}
