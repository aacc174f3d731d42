package com.torlerex.twentymm.activity;

import java.util.ArrayList;

import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.model.RecipePortion;

/**
 * Holder that carries RecipeLoadTask's results from the background thread to onPostExecute.
 */
final class RecipeStepsData {
	
	public RecipePortion recipe;
	public Recipe step;
	/**
	 * steps holds RecipeStep entries. ingredients holds whatever the portion quantity query
	 * returns.
	 */
	public ArrayList steps;
	public ArrayList ingredients;
	
	@SuppressWarnings("unused")
	private RecipeStepsLandscapeActivity activity;
	
	RecipeStepsData(RecipeStepsLandscapeActivity activity) {
		this.activity = activity;
	}

}
