package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.model.RecipeVideo;

import java.util.ArrayList;

final class RelatedVideosTask extends AsyncTask {
	private RecipeSummaryActivity activity;

	RelatedVideosTask(RecipeSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
        // A new list is built on every run, holding one download per recipe video in query order,
        // and handed to the activity once it is full.
        ArrayList<Download> relatedItems = new ArrayList<Download>();
        for (RecipeVideo video : (ArrayList<RecipeVideo>) CatalogueDao.getRecipeVideos(activity.recipe.id)) {
        	relatedItems.add(video.video);
        }
        activity.relatedItems = relatedItems;
		return true;
	}

	@Override
	protected final void onProgressUpdate(final Object... progress) {
	}

	@Override
	protected final void onPostExecute(final Object result) {
		if (!(Boolean) result || isCancelled()) {
			return;
		}

		// No callback runs once the activity is destroyed.
		if (activity.destroyed) {
			return;
		}
		
		RecipeSummaryActivity.showRelatedVideos(activity);
	}
}
