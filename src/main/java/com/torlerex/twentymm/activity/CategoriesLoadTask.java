/*
 * Loads either ingredient or equipment categories in the background, chosen by the activity's
 * categoryType, and writes them straight into the activity's matching list field. On the UI thread
 * it then shows the categories and moves to the next screen.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.data.ItemCategory;

final class CategoriesLoadTask extends AsyncTask {
	private EssentialsCategoriesActivity activity;

	CategoriesLoadTask(EssentialsCategoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		if (this.isCancelled()) {
			// False tells onPostExecute to skip showing anything.
			return false;
		}

    	if (activity.categoryType == ItemCategory.INGREDIENTS) {
    		activity.ingredientList = CatalogueDao.getSceIngredientCategories();
		} else {
			activity.equipmentList = CatalogueDao.getSceEquipmentCategories();
		}

		return true;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		if (!(Boolean) result || isCancelled()) {
			return;
		}

		// No views are touched if the activity was torn down while loading.
		if (activity.destroyed) {
			return;
		}

		EssentialsCategoriesActivity.showCategories(activity);
	    activity.showNextScreen();
	}
}
