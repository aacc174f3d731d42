package com.torlerex.twentymm.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.torlerex.twentymm.data.CatalogueDao;

/**
 * Fetches one random recipe in the background and passes it to the activity.
 */
final class RandomRecipeTask extends AsyncTask {

	private RecipeCategoriesActivity activity;

	RandomRecipeTask(RecipeCategoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {

		// Returns false before querying once the activity is finishing.
		if (isCancelled() || activity.isFinishing()) return false;

		activity.randomRecipe = CatalogueDao.getRandomRecipe();

		return true;
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {}

	@Override
	protected void onPostExecute(Object result) {
		// Any false result, cancellation or pause takes the warning branch, and the activity is
		// not told.
		if ((Boolean)result && !isCancelled() && !activity.paused) {
			activity.onRecipeLoaded(activity.randomRecipe);
		} else {
			Log.w("20MM", "Failed to complete RecipeCategoriesActivity GetRandomRecipeTask");
		}
	}

}
