/*
 * Loads the chosen category and its items for the essentials detail screen in the background,
 * writes them into the activity's fields and records a page view. On the UI thread it then shows
 * the detail and moves to the next screen, unless the task was cancelled or the activity paused.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.data.ItemCategory;
import com.torlerex.twentymm.setup.AnalyticsTracker;

final class DetailLoadTask extends AsyncTask {

	private EssentialsDetailActivity activity;

	DetailLoadTask(EssentialsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Any category type other than INGREDIENTS is treated as equipment.
		if (activity.categoryType == ItemCategory.INGREDIENTS) {
			activity.selectedIngredient = CatalogueDao.getSceIngredientCategory(activity.categoryIndex);
			activity.ingredientList = CatalogueDao.getSceIngredients(activity.categoryIndex);
			AnalyticsTracker.trackPageView(activity.getApplicationContext(), "/essentials/ingredients/" + activity.selectedIngredient.name);
		} else {
			activity.selectedEquipment = CatalogueDao.getSceEquipmentCategory(activity.categoryIndex);
			activity.equipmentList = CatalogueDao.getSceEquipment(activity.categoryIndex);
			AnalyticsTracker.trackPageView(activity.getApplicationContext(), "/essentials/equipment/" + activity.selectedEquipment.name);
		}
		return true;
	}

	@Override
	protected void onPostExecute(Object result) {
		// doInBackground returns only true, so only cancellation or a paused activity prevents the
		// display.
		if ((Boolean)result && !isCancelled() && !activity.paused) {
			EssentialsDetailActivity.showDetail(activity);
			activity.showNextScreen();
		}
	}

}
