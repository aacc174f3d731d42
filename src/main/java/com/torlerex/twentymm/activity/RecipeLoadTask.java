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
		// Callers pass an Integer array holding the recipe id first, then the portion id.
		Integer[] ints = (Integer[])params;		
		// A null result makes onPostExecute skip every update.
		if (isCancelled()) return null;
		int id = ints[0];
		int portionId = ints[1];
		RecipeStepsData result = new RecipeStepsData(activity);
		result.recipe = CatalogueDao.getPortion(portionId);
		result.step = CatalogueDao.getRecipe(id);
		result.steps = CatalogueDao.getSteps(id);
		// Collects the recipe ingredient of every step ingredient, in step order, so
		// that portion quantities come from one query.
		ArrayList<RecipeIngredientLine> ingredients = new ArrayList<RecipeIngredientLine>();
		for (RecipeStep step : (ArrayList<RecipeStep>) result.steps) {
			for (RecipeIngredient ingredient : (ArrayList<RecipeIngredient>) step.ingredients) {
				ingredients.add(ingredient.recipeIngredient);
			}
		}
		result.ingredients = CatalogueDao.getRecipeIngredientPortionQuantities(ingredients, portionId);
		return result;
	}
	
	@Override
    protected final void onPostExecute(Object result) {
		RecipeStepsData data = (RecipeStepsData)result;
		
		// A null result means the task was cancelled before it loaded anything.
		if (data == null || isCancelled() || activity.paused) return;
		
		activity.introStep = data.step;
		activity.recipe = data.recipe;
		activity.steps = data.steps;
		activity.portions = data.ingredients;
		activity.title.setText(activity.introStep.name);
		// The maximum is one more than the step count, so 6 steps give a maximum of 7.
		activity.progressIndicator.setTotal(activity.steps.size() + 1);
		activity.progressIndicator.setProgress(0);
		RecipeStepsLandscapeActivity.showStepsAdapter(activity);		
	}

	@Override
	protected final void onProgressUpdate(Object... progress) {
	}

}
