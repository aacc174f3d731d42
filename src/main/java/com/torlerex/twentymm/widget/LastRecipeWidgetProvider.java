/*
 * Home-screen widget that shows the name of the most recently opened recipe, read from app
 * preferences. Tapping the name opens that recipe, or the setup screen when no recipe id is
 * stored. One set of views is built per update and pushed to every widget instance.
 */
package com.torlerex.twentymm.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.TwentyMinuteMealsSetupActivity;
import com.torlerex.twentymm.activity.RecipeActivityGroup;
import com.torlerex.twentymm.data.AppPreferences;

public class LastRecipeWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

        // Runs before the last-recipe getters below so they read from preferences initialized with
        // this context.
        AppPreferences.init(context);

        final int recipeId = AppPreferences.getLastRecipeId();
        final String recipeName = AppPreferences.getLastRecipeName();

        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.last_recipe_widget);
        views.setTextViewText(R.id.widget_last_recipe_name, recipeName);

        Intent intent;
        // -1 means no recipe has been opened yet
        if (recipeId != -1) {
            intent = new Intent(context, RecipeActivityGroup.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("RECIPE_ID", recipeId);
        } else {
            intent = new Intent(context, TwentyMinuteMealsSetupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each update
        // replaces its extras with the current recipe id instead of keeping an older one.
        views.setOnClickPendingIntent(R.id.widget_last_recipe_name,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Every instance gets the same views, so all widgets show the same recipe.
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }


}
