package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.RecipePortion;
import com.torlerex.twentymm.setup.SoundPlayer;

/**
 * Adds the recipe at the chosen portion to the shopping list in the background.
 */
final class AddToBasketTask extends AsyncTask {

	private RecipeYoullNeedActivity activity;

	AddToBasketTask(RecipeYoullNeedActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The flag is 1 only when there are at least two portions and the second one's id equals
		// portionId. With portion ids [2, 4], portionId 4 gives 1 and 2 gives 0.
		boolean addToDefaultList = activity.recipe.portions.size() > 1 && ((RecipePortion) activity.recipe.portions.get(1)).id == activity.portionId;
		CatalogueDao.addRecipeToShoppingList(activity.recipe.id, activity.portionId, addToDefaultList ? 1 : 0);
		
		return true;
	}

	@Override
	protected void onProgressUpdate(Object... values) {}

	@Override
	protected void onPostExecute(Object result) {
		if ((Boolean)result && !isCancelled() && !activity.paused) {
			// The button comes back and the sound plays only if the activity is not paused.
			activity.addToShoppingListButton.setEnabled(true);
			SoundPlayer.playSound(R.raw.basket);
		}
	}

}
