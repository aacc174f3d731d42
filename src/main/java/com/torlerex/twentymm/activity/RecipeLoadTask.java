/*
 * Loads a portion, a recipe, its steps and the portion quantities of every step's ingredients off
 * the UI thread into a RecipeStepsData. onPostExecute copies these into the activity, titles it
 * with the recipe name, resets the progress indicator and shows the steps adapter.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.RecipeIngredient;
import com.torlerex.twentymm.model.RecipeIngredientLine;
import com.torlerex.twentymm.model.RecipeStep;

import java.util.ArrayList;

final class RecipeLoadTask extends AsyncTask<Object, Object, Object> {
	
	private RecipeStepsLandscapeActivity activity;
	
	RecipeLoadTask(RecipeStepsLandscapeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Expects two Integer arguments in order: the recipe id, then the portion id.
		Integer[] ids = (Integer[])params;		
		if (isCancelled()) return null;
		int recipeId = ids[0];
		int portionId = ids[1];
		RecipeStepsData result = new RecipeStepsData(activity);
		result.portion = CatalogueDao.getPortion(portionId);
		result.recipe = CatalogueDao.getRecipe(recipeId);
		result.steps = CatalogueDao.getSteps(recipeId);
		// Collects the recipe ingredient of every step ingredient, in step order, so
		// that portion quantities come from one query.
		ArrayList<RecipeIngredientLine> ingredients = new ArrayList<RecipeIngredientLine>();
		for (RecipeStep step : (ArrayList<RecipeStep>) result.steps) {
			for (RecipeIngredient ingredient : (ArrayList<RecipeIngredient>) step.ingredients) {
				ingredients.add(ingredient.recipeIngredient);
			}
		}
		result.quantities = CatalogueDao.getRecipeIngredientPortionQuantities(ingredients, portionId);
		return result;
	}
	
	@Override
    protected final void onPostExecute(Object result) {
		RecipeStepsData data = (RecipeStepsData)result;
		
		// A null result means the task was cancelled before loading. In that case, or when
		// cancelled or paused, the activity is left unchanged.
		if (data == null || isCancelled() || activity.paused) return;
		
		activity.introStep = data.recipe;
		activity.portion = data.portion;
		activity.steps = data.steps;
		activity.quantities = data.quantities;
		activity.title.setText(activity.introStep.name);
		// The total counts the recipe as introStep plus each step, so a recipe with 5 steps gives
		// a total of 6.
		activity.progressIndicator.setTotal(activity.steps.size() + 1);
		activity.progressIndicator.setProgress(0);
		RecipeStepsLandscapeActivity.showStepsAdapter(activity);		
	}

	@Override
	protected final void onProgressUpdate(Object... progress) {
	}

}
