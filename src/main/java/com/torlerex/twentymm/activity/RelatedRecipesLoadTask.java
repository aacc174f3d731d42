/*
 * Loads a video and the recipes linked to it into the video detail activity in the background,
 * then builds the related-recipes grid and shows the screen, unless the task was cancelled or the
 * activity paused.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.RecipeVideo;

import java.util.ArrayList;
import java.util.List;

final class RelatedRecipesLoadTask extends AsyncTask {

	private VideoDetailActivity activity;

	RelatedRecipesLoadTask(VideoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		if (isCancelled()) return false;
		
		activity.video = CatalogueDao.getVideo(activity.videoId);
		activity.relatedRecipes = new ArrayList<>();

		List<RecipeVideo> recipes = CatalogueDao.getRecipeVideosByVideo(activity.videoId);

		// With no linked recipes, random recipe videos fill the grid instead, so it stays empty
		// only if that call also returns none.
		if (recipes.size() == 0) {
			recipes = CatalogueDao.getRandomRecipeVideos();
		}
		
		for (RecipeVideo recipeVideo : recipes) {
			activity.relatedRecipes.add(recipeVideo.recipe);
		}

		return true;
	}

	@Override
	protected void onPostExecute(Object result) {
		if ((Boolean)result && !isCancelled() && !activity.paused) {
			activity.setupRelatedRecipesGrid();
			activity.setVisible(true);
		}
	}

}
