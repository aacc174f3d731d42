/*
 * Searches all recipes off the UI thread for a substring, ignoring case, and then shows the
 * matches. The full recipe list is loaded into the activity's suggestions once and reused. results
 * is rebuilt on every run and keeps the suggestion order.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.model.RecipeIngredientLine;

import java.util.ArrayList;

final class RecipeSearchTask extends AsyncTask<Object, Object, Object> {
	
	private RecipeSearchActivity activity;
	
	RecipeSearchTask(RecipeSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		if (isCancelled()) return false;
		// Both the search text and the compared fields are upper-cased, so "pasta" matches a
		// recipe named "Quick Pasta Bake".
		String text = ((String[])params)[0].toUpperCase();
		
		//Cache
		if (activity.suggestions == null) activity.suggestions = CatalogueDao.getAllRecipes();

		activity.results = new ArrayList<Recipe>();
		// A recipe matches on its name, then its tags, then any ingredient name or
		// plural. It is added at most once.
		for (Recipe recipe : (ArrayList<Recipe>) activity.suggestions) {
			if (recipe.name.toUpperCase().contains(text))
				activity.results.add(recipe);
			else if (recipe.tags.toUpperCase().contains(text))
				activity.results.add(recipe);
			else {
				// Ingredients are queried per recipe only when neither the name nor the tags
				// match, so matches found earlier avoid that query.
				ArrayList<RecipeIngredientLine> ingredients = CatalogueDao.getRecipeIngredients(recipe.id);
				for (RecipeIngredientLine ingredient : ingredients) {
					if (ingredient.ingredient.name.toUpperCase().contains(text)
							|| (ingredient.ingredient.plural != null && ingredient.ingredient.plural.toUpperCase().contains(text))) {
						activity.results.add(recipe);
						break;
					}
				}
			}
		}
		return true;
	}
	
	@Override
    protected final void onPostExecute(Object result) { 
		if (!((Boolean)result) || isCancelled() || activity.paused) return;
		activity.showResults(); 
	}
	
	@Override
	protected final void onProgressUpdate(Object... progress) {
	}
	
}
