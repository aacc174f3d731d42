/*
 * Loads a recipe's equipment in the background, if it is not already present, into the activity's
 * equipment field. On the UI thread it then refreshes the list when tabIndex is 1 and, if needed,
 * starts the ingredient load, so the two loads run one after the other.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;

final class EquipmentLoader extends AsyncTask {
	private RecipeYoullNeedActivity activity;

	EquipmentLoader(RecipeYoullNeedActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		if (this.isCancelled()) {
			return false;
		}

		// A non-null equipment list is reused, so repeat runs skip the query.
		if (activity.equipment == null) {
			activity.equipment = CatalogueDao.getRecipeEquipment(activity.recipe.id);
		}

		return true;
	}

	@Override
	protected final void onProgressUpdate(final Object... progress) {
	}

	@Override
	protected final void onPostExecute(final Object result) {
		if (!(Boolean) result || isCancelled()) {
			return;
		}

		if (activity.destroyed) {
			return;
		}

		if (activity.tabIndex == 1) {
			activity.refreshList();
		}

		// Ingredients are requested only once, after equipment is in place.
		if (activity.ingredients == null) {
			activity.loadIngredients();
		}
	}
}
