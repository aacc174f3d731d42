package com.torlerex.twentymm.activity;

import com.torlerex.twentymm.model.Recipe;

/**
 * Base of the tabs RecipeActivityGroup hosts (summary, you'll need, steps): they share the group's
 * recipe and the id of the selected portion.
 */
public class RecipeActivityGroupSubActivity extends TwentyMMActivity {
	Recipe recipe;
	/**
	 * Id of the selected RecipePortion in recipe.portions.
	 */
	int portionId;
	/**
	 * Set by a tab once its one-off content has been shown.
	 */
	boolean loaded;

	/**
	 * Takes the recipe and portion from the hosting group. Loading starts only when the group calls
	 * onPortionChanged.
	 */
	final void loadRecipe() {
		// Throws ClassCastException unless the parent is a RecipeActivityGroup; recipe is still
		// null if the group's load has not finished.
		RecipeActivityGroup group = (RecipeActivityGroup) getParent();
		recipe = group.recipe;
		portionId = group.portionId;
	}

	final void markLoaded() {
		loaded = true;
	}

	/**
	 * Tabs override this to load or refresh for the portion.
	 */
	public void onPortionChanged(int portionId) {
		this.portionId = portionId;
	}
}
