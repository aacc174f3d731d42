/*
 * Fetches all recipe categories once, plus the recipes of one category when an id other than -1 is
 * given. On success it calls onCategoriesLoaded and makes the activity visible. On failure it logs
 * an error and drops the category cache.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.torlerex.twentymm.data.CatalogueDao;

final class RecipeCategoriesLoadTask extends AsyncTask {
	private RecipeCategoriesActivity activity;

	RecipeCategoriesLoadTask(RecipeCategoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
	    Integer[] categoryIds = (Integer[]) params;

		// A finishing or destroyed activity aborts before any query runs.
		if (this.isCancelled() || activity.isFinishing() || activity.destroyed) {
			return false;
		}

		// Categories are cached on the activity, so a later run with a new id only reloads
		// recipes.
		if (activity.categories == null) {
			activity.categories = CatalogueDao.getAllCategories();
		}

		int categoryId = categoryIds[0];
		// For example, execute(5) loads the recipes of category 5 and records 5, while -1 leaves
		// recipes and categoryId unchanged.
		if (categoryId != -1) {
		    activity.recipes = CatalogueDao.getRecipesByCategory(categoryId);
		    activity.categoryId = categoryId;
		}

		return true;
	}

	@Override
	protected final void onProgressUpdate(final Object... progress) {
	}

	@Override
	protected final void onPostExecute(final Object result) {
		if (!(Boolean) result || isCancelled() || activity.destroyed) {
			// Clearing the cache makes the next run fetch categories again.
			activity.categories = null;
			Log.e("20MM", "Failed to complete RecipeCategoriesActivity getDataTask");
			return;
		}

		RecipeCategoriesActivity.onCategoriesLoaded(activity);
		activity.setVisible(true);
	}
}
