package com.torlerex.twentymm.activity;

import java.util.ArrayList;

import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.model.RecipePortion;

/**
 * Holder that carries RecipeLoadTask's results from the background thread to onPostExecute.
 */
final class RecipeStepsData {
	
	public RecipePortion portion;
	public Recipe recipe;
	/**
	 * steps holds RecipeStep entries. quantities holds whatever the portion quantity query
	 * returns.
	 */
	public ArrayList steps;
	public ArrayList quantities;
	
	@SuppressWarnings("unused")
	private RecipeStepsLandscapeActivity activity;
	
	RecipeStepsData(RecipeStepsLandscapeActivity activity) {
		this.activity = activity;
	}

}
