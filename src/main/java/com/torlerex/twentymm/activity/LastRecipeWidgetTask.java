/*
 * In the background, puts the current recipe's name on every last-recipe home screen widget, makes
 * a tap on that name open the recipe, and stores the name in app preferences.
 */
package com.torlerex.twentymm.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.widget.LastRecipeWidgetProvider;

final class LastRecipeWidgetTask extends AsyncTask {

	private RecipeSummaryActivity activity;

	LastRecipeWidgetTask(RecipeSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (isCancelled()) return false;

		Context context = activity.getApplicationContext();
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);        
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.last_recipe_widget);

		// This component name covers all widgets of this provider rather than a single widget id.
		ComponentName componentName = new ComponentName(context, LastRecipeWidgetProvider.class);
		views.setTextViewText(R.id.widget_last_recipe_name, activity.recipe.name);

		Intent openRecipeIntent = new Intent(context, RecipeActivityGroup.class);
		openRecipeIntent.putExtra("RECIPE_ID", activity.recipe.id);
		// CLEAR_TOP removes any activities above an existing RecipeActivityGroup, so the tap
		// returns to that instance instead of stacking a new one.
		openRecipeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// RECIPE_ID extra, so the widget opens the most recently set recipe.
		PendingIntent openRecipePendingIntent = PendingIntent.getActivity(context, 0, openRecipeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_last_recipe_name, openRecipePendingIntent);

		appWidgetManager.updateAppWidget(componentName, views);

		AppPreferences.setLastRecipeName(activity.recipe.name);

		return true;
	}

}
