/*
 * Works through the steps activity's fields rather than a return value. doInBackground writes
 * steps, ingredients, portion and quantities into the activity. onPostExecute calls showSteps only
 * if the task was not cancelled and the activity is neither paused nor finishing.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.RecipeIngredient;
import com.torlerex.twentymm.model.RecipeStep;

import java.util.ArrayList;

/**
 * Loads the recipe steps once and refreshes the portion and its quantities on every run.
 */
final class RecipeStepsLoadTask extends AsyncTask {

	private RecipeStepsActivity activity;

	RecipeStepsLoadTask(RecipeStepsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (isCancelled()) return false;

		// A null steps field is the only sign of a first load, so running the task again with a
		// new portionId skips reading the steps.
		if (activity.steps == null) {
			activity.steps = CatalogueDao.getSteps(activity.recipe.id);
			activity.ingredients = new ArrayList<>();

			for (RecipeStep step : (ArrayList<RecipeStep>) activity.steps) {
				for (RecipeIngredient item : (ArrayList<RecipeIngredient>) step.ingredients) {
					// Ingredients are appended in step order with no duplicate check, so an
					// ingredient used in two steps appears twice.
					activity.ingredients.add(item.recipeIngredient);
				}
			}
		}
		
		activity.portion = CatalogueDao.getPortion(activity.portionId);
		// Must follow the block above, since it reads ingredients.
		activity.quantities = CatalogueDao.getRecipeIngredientPortionQuantities(activity.ingredients, activity.portionId);
		
		return true;
	}

	@Override
	protected void onProgressUpdate(Object... values) {}

	@Override
	protected void onPostExecute(Object result) {
		if ((Boolean)result && !isCancelled() && !activity.paused && !activity.isFinishing()) {
			activity.showSteps();
		}
	}

}
