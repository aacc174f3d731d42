/*
 * Checks off the UI thread whether a content item is already in the shopping list, then shows one
 * of two dialogs. An item already there gets a dialog with only an OK button. Otherwise a yes/no
 * dialog offers to add it, EssentialsDetailClickListener handles yes, and a sound plays.
 */
package com.torlerex.twentymm.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.ContentItem;
import com.torlerex.twentymm.model.SceEquipment;
import com.torlerex.twentymm.model.SceIngredient;
import com.torlerex.twentymm.setup.SoundPlayer;

final class ItemDetailTask extends AsyncTask<ContentItem, Object, Boolean> {
	
	private EssentialsDetailActivity activity;
	private ContentItem item;
	
	ItemDetailTask(EssentialsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Boolean doInBackground(ContentItem... params) {
		if (isCancelled()) return false;
		// The item is kept in a field because onPostExecute needs it for the message and the click
		// listener.
		item = params[0];
		return CatalogueDao.isSceItemInShoppingList(item);
	}
	
	@Override
    protected final void onPostExecute(Boolean result) {
		if (isCancelled() || activity.paused) return;
		if (result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.item_already_exists));
			builder.setMessage(activity.getResources().getString(R.string.item_already_exists_body));
			builder.setPositiveButton(activity.getResources().getString(R.string.ok), null);
			builder.show();
		}
		else {
			// Any item that is not a SceIngredient is cast to SceEquipment. The name replaces
			// every {0} in the template, so a template "Add {0}?" with the name Garlic gives "Add
			// Garlic?".
			String name = item instanceof SceIngredient ? ((SceIngredient)item).ingredient.name : ((SceEquipment)item).equipment.name;
			String body = activity.getResources().getString(R.string.essentials_add_to_shopping_list_message).replace("{0}", name);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.add_to_shopping_list));
			builder.setMessage(body);
			builder.setNegativeButton(activity.getResources().getString(R.string.no), null);
			builder.setPositiveButton(activity.getResources().getString(R.string.yes), new EssentialsDetailClickListener(activity, item));
			builder.show();
			
			SoundPlayer.playSound(R.raw.bottlehit);
		}
	}

}
