/*
 * Builds a RecipeListActivity with a shopping list of two user items and a reset start-up state. A
 * dialog must be showing while start-up runs, and initState must read 2 once it has settled. Each
 * action-bar button is then clicked in turn, and the screen each one starts is checked through the
 * next started intent.
 */
package com.torlerex.twentymm.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.TwentyMinuteMealsApp;
import com.torlerex.twentymm.activity.EssentialsActivityGroup;
import com.torlerex.twentymm.activity.RecipeCategoriesActivity;
import com.torlerex.twentymm.activity.RecipeListActivity;
import com.torlerex.twentymm.activity.RecipeSearchActivity;
import com.torlerex.twentymm.activity.ShoppingListActivity;
import com.torlerex.twentymm.activity.VideosActivity;
import com.torlerex.twentymm.data.CatalogueDao;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {
   @Test
   public void eachButtonOpensItsScreenAndTheBadgeCountsWhatIsLeftToBuy() throws Exception {
      CatalogueDao.init(RuntimeEnvironment.getApplication(), Locale.getDefault());
      // Clears the list and adds two user items, so the list holds exactly Milk and Bread before
      // the screen is built.
      CatalogueDao.clearShoppingList();
      CatalogueDao.addUserItem("Milk");
      CatalogueDao.addUserItem("Bread");
      // A value of -1 before the activity is built; the test expects 2 after the settle call
      // below.
      TwentyMinuteMealsApp.initState = -1;

      Activity screen = Robolectric.buildActivity(RecipeListActivity.class).setup().get();
      // The latest dialog is showing right after setup.
      assertTrue(ShadowDialog.getLatestDialog().isShowing());
      // Takes the settle helper from ShoppingListActivityTest before the start-up state is read.
      com.torlerex.twentymm.activity.ShoppingListActivityTest.settle();
      assertEquals(2, TwentyMinuteMealsApp.initState);

      // The two arrays are read in parallel: the button at index i must start the screen class at
      // the same index.
      int[] buttons = {R.id.action_bar_recipes_button, R.id.action_bar_shopping_button, R.id.action_bar_videos_button,
            R.id.action_bar_essentials_button, R.id.action_bar_search_button};
      Class<?>[] screens = {RecipeCategoriesActivity.class, ShoppingListActivity.class, VideosActivity.class,
            EssentialsActivityGroup.class, RecipeSearchActivity.class};
      for(int i = 0; i < buttons.length; i++) {
         screen.findViewById(buttons[i]).performClick();
         assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
      }
   }
}
