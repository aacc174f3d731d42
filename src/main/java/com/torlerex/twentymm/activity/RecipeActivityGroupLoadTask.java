/*
 * Loads a recipe in the background by id into the activity's recipe field. On the UI thread it
 * then shows the content for the current tabId, and in portrait it also updates the tabs and
 * refreshes the view.
 */
package com.torlerex.twentymm.activity;

import android.content.res.Configuration;
import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;

final class RecipeActivityGroupLoadTask extends AsyncTask {
	private RecipeActivityGroup activity;

	RecipeActivityGroupLoadTask(RecipeActivityGroup activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
        // params must really be an Integer[] with at least one element, or the cast or index at
        // 510 throws.
        Integer[] recipeIds = (Integer[]) params;

        if (this.isCancelled()) {
            return false;
        }

		int recipeId = recipeIds[0];
		activity.recipe = CatalogueDao.getRecipe(recipeId);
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

		activity.showContent(activity.tabId);
		// Tab updates and the view refresh happen only in portrait orientation; landscape shows
		// just the content.
		if (activity.getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_PORTRAIT) {
			RecipeActivityGroup.updateTabs(activity, activity.tabIndex);
			RecipeActivityGroup.refreshView(activity);
		}
	}
}
