/*
 * Loads a category and its recipes into the activity off the UI thread, then shows the recipes and
 * makes the activity visible. While the activity's resume flag is pending, it also tracks a page
 * view under the category's name and clears the flag.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.setup.AnalyticsTracker;

final class RecipeListTask extends AsyncTask<Object, Object, Object> {
	
	private RecipeListActivity activity;
	
	RecipeListTask(RecipeListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// execute must receive Integer arguments or this cast fails; only the first one, the
		// category id, is read.
		Integer[] categoryIds = (Integer[])params;
		
		if (isCancelled()) return false;
		int categoryId = categoryIds[0];
		activity.category = CatalogueDao.getCategory(categoryId);
		activity.recipes = CatalogueDao.getRecipesByCategory(categoryId);
		return true;
	}
	
	@Override
    protected final void onPostExecute(Object result) {
		if (!((Boolean)result) || isCancelled() || activity.paused) return;
		activity.showRecipes();
		activity.setVisible(true);
		if (RecipeListActivity.resumePending) {
			AnalyticsTracker.trackPageView(activity.getApplicationContext(), "/recipes/" + activity.category.name);
			RecipeListActivity.clearResumePending();			
		}
	}
	
	
	@Override
	protected final void onProgressUpdate(Object... progress) {
	}
}
