/*
 * Loads a recipe off the UI thread for the landscape summary screen and writes it straight into
 * the activity's recipeDetails field. Back on the UI thread, it decodes the recipe's full-screen
 * image asset into the summary image view.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.setup.Utils;

final class SummaryLoader extends AsyncTask<Object, Object, Boolean> {

	private RecipeSummaryLandscapeActivity activity;
	
	SummaryLoader(RecipeSummaryLandscapeActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected final Boolean doInBackground(Object... params) {
		
		if(!isCancelled()) {
			this.activity.recipeDetails = CatalogueDao.getRecipe(this.activity.recipeId);
			return true;
		}
		return false;
	}
	
	@Override
	protected final void onPostExecute(Boolean result) {
		// The image is set only when the load actually ran, the task was not cancelled afterwards,
		// and the activity is not paused.
		if(result && !isCancelled() && !activity.paused) {
			ImageView summaryImage = (ImageView)activity.findViewById(R.id.summary_image);
			summaryImage.setImageBitmap(Utils.loadAsset(activity.getApplicationContext(), activity.recipeDetails.fullScreenImage.unqualifiedPath));
		}
	}
	
	@Override
	protected final void onProgressUpdate(Object... values) {
		
	}
}
