/*
 * Loads a recipe's ingredients and their quantities for the activity's portion into the activity
 * on a background thread. Afterwards, unless it failed, was cancelled or the activity is paused,
 * it refreshes the list when tab 0 shows and loads equipment if none is loaded yet.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.torlerex.twentymm.data.CatalogueDao;

final class IngredientsLoader extends AsyncTask<Object, Object, Object> {
	
	private RecipeYoullNeedActivity activity;
	
	IngredientsLoader(RecipeYoullNeedActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		if (isCancelled()) return false;
		if (activity.recipe == null) {
			Log.e("20MM", "RecipeYoullNeedActivity GetIngredientsTask mRecipe is null");
			return false;
		}
		// Ingredients are fetched only once, but quantities are recomputed on every run, so a
		// changed portion id takes effect.
		if (activity.ingredients == null)
			activity.ingredients = CatalogueDao.getRecipeIngredients(activity.recipe.id);

		activity.quantities = CatalogueDao.getRecipeIngredientPortionQuantities(activity.ingredients, activity.portionId);

		return true;
	}
	
	@Override
    protected final void onPostExecute(Object result) { 
		if (!((Boolean)result) || isCancelled() || activity.paused) return;
		if (activity.tabIndex == 0) activity.refreshList();
		if (activity.equipment == null)
			activity.loadEquipment();
	}
	
	@Override
	protected final void onProgressUpdate(Object... progress) {
	}

}
