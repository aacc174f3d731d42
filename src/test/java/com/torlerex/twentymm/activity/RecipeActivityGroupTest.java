/*
 * Tests a recipe's group of tabs from the app's start: the summary, the you'll-need list with its
 * portions and the shopping list, the steps list and its landscape cards, the home-screen widget,
 * and tabs whose data loads while they are left or switched. openRecipe walks from the categories
 * through a recipe list to the group, using helpers shared with RecipeCategoriesActivityTest.
 * ShadowTab returns each activity's real parent so that tabs reach their group. setUp fixes the UK
 * locale, marks setup as done and swaps in fake SDK-sandbox flags; tearDown closes the catalogue
 * and restores the locale. Landscape screens are reached by calling onOrientationChanged and
 * opening the intent the group starts.
 */
package com.torlerex.twentymm.activity;

import static com.torlerex.twentymm.activity.RecipeCategoriesActivityTest.label;
import static com.torlerex.twentymm.activity.RecipeCategoriesActivityTest.open;
import static com.torlerex.twentymm.activity.RecipeCategoriesActivityTest.settle;
import static com.torlerex.twentymm.activity.RecipeCategoriesActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.setup.ScreenOrientation;
import com.torlerex.twentymm.widget.LastRecipeWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/** A recipe's tabs, its landscape screens and the widget, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecipeActivityGroupTest.ShadowTab.class)
public class RecipeActivityGroupTest {
    /** The host's shadow has no parent for a started activity; a tab's parent is its group, as on a device. */
    @Implements(Activity.class)
    public static class ShadowTab extends ShadowActivity {
        /**
         * Reads the activity's own mParent field, which is set for activities started inside a
         * group; an activity started on its own gets null.
         */
        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    /**
     * Read when the instance is made, before setUp changes the default.
     */
    private final Locale savedLocale = Locale.getDefault();

    @Before
    public void setUp() {
        Locale.setDefault(Locale.UK);
        AppPreferences.clearRequiresReinstall();
        AppPreferences.setFirstRun(false);
        // LocalActivityManager starts the tabs through ActivityThread, whose SDK-sandbox check the host cannot answer
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
        // The fake starts from the current flag values and overrides only this one, then replaces
        // the static field.
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    @After
    public void tearDown() {
        CatalogueDao.close();
        Locale.setDefault(savedLocale);
    }

    /** Opens a recipe of the first category: 0 the salmon (serves 2), 2 the penne (2 or 4). */
    private static RecipeActivityGroup openRecipe(int index) {
        // Row 3 of the categories list opens the category whose recipes are listed next.
        RecipeCategoriesActivity categories = start();
        ((LinearLayoutList) categories.findViewById(R.id.recipe_list)).getChildAt(3).performClick();
        Activity list = open(shadowOf(categories).getNextStartedActivity());
        ((LinearLayoutList) list.findViewById(R.id.recipe_list)).getChildAt(index + 1).performClick();
        // Recipe rows start at 1 after the list's first row, so index 0 clicks row 1. The group
        // the click starts is opened and returned.
        return (RecipeActivityGroup) open(shadowOf(list).getNextStartedActivity());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theSummaryShowsTheRecipeAndItsVideosAndTurnsToLandscape() {
        RecipeActivityGroup group = openRecipe(2);
        // The summary is the tab the group shows first.
        Activity summary = group.getLocalActivityManager().getCurrentActivity();
        assertTrue(summary instanceof RecipeSummaryActivity);
        assertEquals("Tomato and Basil Penne", text(summary.getWindow().getDecorView(), R.id.summary_name));
        assertEquals("Penne in a quick tomato sauce with fresh basil.",
                text(summary.getWindow().getDecorView(), R.id.summary_description));
        assertNotNull(((ImageView) summary.findViewById(R.id.summary_image)).getDrawable());
        LinearLayoutList videos = (LinearLayoutList) summary.findViewById(R.id.summary_related_videos_list);
        // Four rows in the related videos list, with the first video's title at row 1.
        assertEquals(4, videos.getChildCount());
        assertEquals("Knife skills", label(videos, 1, R.id.video_list_row_label1));

        // turning the phone opens the landscape summary
        group.onOrientationChanged(ScreenOrientation.LANDSCAPE);
        // onOrientationChanged starts a landscape activity instead of changing the view, so the
        // test opens the intent the group started.
        Activity landscape = open(shadowOf(group).getNextStartedActivity());
        assertTrue(landscape instanceof RecipeSummaryLandscapeActivity);
        assertNotNull(((ImageView) landscape.findViewById(R.id.summary_image)).getDrawable());
    }

    @Test
    public void youllNeedListsAmountsForThePortionAndAddsToTheShoppingList() {
        RecipeActivityGroup group = openRecipe(2);
        group.findViewById(R.id.recipe_tab_youll_need).performClick();
        settle();
        Activity youllNeed = group.getLocalActivityManager().getCurrentActivity();
        LinearLayoutList list = (LinearLayoutList) youllNeed.findViewById(R.id.youll_need_list);
        // Five ingredient rows. For the first portion penne reads 225g, and choosing the second
        // portion doubles it to 450g.
        assertEquals(5, list.getChildCount());
        assertEquals("225g", label(list, 0, R.id.youll_need_list_row_quantity));
        assertEquals("penne", label(list, 0, R.id.youll_need_list_row_name));

        youllNeed.findViewById(R.id.portion2_button).performClick();
        settle();
        assertEquals("450g", label(list, 0, R.id.youll_need_list_row_quantity));
        // The portion index is zero-based: the second portion button stores 1.
        assertEquals(1, AppPreferences.getLastPortionIndex());

        youllNeed.findViewById(R.id.youll_need_equipment_tab).performClick();
        assertEquals("Large saucepan", label(list, 0, R.id.youll_need_list_row_name));
        // a portion chosen on the equipment tab reaches the ingredients
        youllNeed.findViewById(R.id.portion1_button).performClick();
        settle();
        youllNeed.findViewById(R.id.youll_need_ingredients_tab).performClick();
        assertEquals("225g", label(list, 0, R.id.youll_need_list_row_quantity));

        youllNeed.findViewById(R.id.youll_need_addToShoppingListButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message names the portion chosen last, which is 2 people again after portion 1 was
        // picked on the equipment tab.
        assertEquals("Add the ingredients for Tomato and Basil Penne (2) to your shopping list?",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // All five ingredient rows reach the shopping list.
        assertEquals(5, CatalogueDao.getShoppingListItems().size());

        // A second add of the same recipe and portion asks before adding it again.
        youllNeed.findViewById(R.id.youll_need_addToShoppingListButton).performClick();
        assertEquals("Tomato and Basil Penne (2) is already on your shopping list. Add it again?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void stepsShowTheChosenPortionsAmountsAndTurnIntoCards() {
        // Index 1 is the second portion, the one for 4 people, so the steps show doubled amounts
        // such as 450g penne.
        AppPreferences.setLastPortionIndex(1);
        RecipeActivityGroup group = openRecipe(2);
        group.findViewById(R.id.recipe_tab_steps).performClick();
        RecipeStepsActivity steps = (RecipeStepsActivity) group.getLocalActivityManager().getCurrentActivity();
        // the rotate hint starts again at its end, which the host would run without end
        steps.animations.setAnimationListener(null);
        settle();
        ListView list = (ListView) steps.findViewById(R.id.steps_list);
        // Adapter position 1 holds the portion subtitle and position 2 the first step.
        assertEquals("For 4 people", text(list.getAdapter().getView(1, null, list), R.id.recipe_step_card_subtitle));
        View first = list.getAdapter().getView(2, null, list);
        assertEquals("Cook the penne in boiling salted water for 10 minutes.", text(first, R.id.recipe_step_card_detail));
        assertEquals("450g penne", text(first, R.id.recipe_step_card_ingredients));

        // turning the phone opens the step cards
        group.onOrientationChanged(ScreenOrientation.LANDSCAPE);
        Intent intent = shadowOf(group).getNextStartedActivity();
        // The cards' intent carries PORTION_ID 2 for the chosen portion.
        assertEquals(2, intent.getIntExtra("PORTION_ID", 0));
        RecipeStepsLandscapeActivity cards = (RecipeStepsLandscapeActivity) open(intent);
        assertEquals("Tomato and Basil Penne", cards.title.getText().toString());
        // Three cards in landscape, and card 1 shows the same 450g amount as the portrait step.
        assertEquals(3, cards.gallery.getAdapter().getCount());
        assertEquals("450g penne", text(cards.gallery.getAdapter().getView(1, null, cards.gallery),
                R.id.recipe_step_card_ingredients));
    }

    @Test
    public void theWidgetShowsTheLastRecipeViewedAndOpensIt() {
        // Opening the salmon stores it as the last recipe viewed.
        openRecipe(0);
        // the host draws no widget for an update by provider name: the widget shows it at its next update
        assertEquals("Lemon Butter Salmon", AppPreferences.getLastRecipeName());
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // createWidget makes a widget with this layout and runs the provider's update for it, so
        // the stored name appears without any further call.
        int widget = widgets.createWidget(LastRecipeWidgetProvider.class, R.layout.last_recipe_widget);
        TextView name = (TextView) widgets.getViewFor(widget).findViewById(R.id.widget_last_recipe_name);
        assertEquals("Lemon Butter Salmon", name.getText().toString());

        // The click fires the widget's pending intent, and idling the main looper lets it start
        // the activity.
        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecipeActivityGroup.class.getName(), next.getComponent().getClassName());
        // The started intent names the recipe group and carries RECIPE_ID 2.
        assertEquals(2, next.getIntExtra("RECIPE_ID", 0));
    }

    @Test
    public void aTabShowsItsListWhenLeftOrSwitchedWhileItLoads() {
        // the group as the recipe list opens it, through its controller so that it can be paused
        ActivityController<RecipeActivityGroup> controller = Robolectric.buildActivity(RecipeActivityGroup.class,
                openRecipe(2).getIntent()).setup();
        // Settling lets the new group's own load finish before its steps tab is chosen.
        settle();
        RecipeActivityGroup group = controller.get();
        group.findViewById(R.id.recipe_tab_steps).performClick();
        RecipeStepsActivity steps = (RecipeStepsActivity) group.getLocalActivityManager().getCurrentActivity();
        steps.animations.setAnimationListener(null);
        // Pausing and resuming while the steps may still be loading; the list must still get its
        // adapter once loading ends.
        controller.pause().resume();
        settle();
        ListView list = (ListView) steps.findViewById(R.id.steps_list);
        assertNotNull(list.getAdapter());
        assertEquals("Cook the penne in boiling salted water for 10 minutes.",
                text(list.getAdapter().getView(2, null, list), R.id.recipe_step_card_detail));

        // on you'll need, equipment chosen while a new portion's ingredients load shows at once
        group.findViewById(R.id.recipe_tab_youll_need).performClick();
        settle();
        Activity youllNeed = group.getLocalActivityManager().getCurrentActivity();
        // The latch blocks AsyncTask's serial executor, the one AsyncTask.execute uses by default,
        // so the new portion's ingredient load waits in the queue while equipment is chosen.
        CountDownLatch loading = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                loading.await();
            } catch (InterruptedException e) {
                // Restoring the interrupt flag keeps the interruption visible to the executor's
                // thread.
                Thread.currentThread().interrupt();
            }
        });
        youllNeed.findViewById(R.id.portion2_button).performClick();
        youllNeed.findViewById(R.id.youll_need_equipment_tab).performClick();
        // Releasing the latch lets the queued load run. Afterwards the equipment row must still be
        // shown, not the ingredients that just loaded.
        loading.countDown();
        settle();
        assertEquals("Large saucepan", label((LinearLayoutList) youllNeed.findViewById(R.id.youll_need_list), 0,
                R.id.youll_need_list_row_name));
    }

    /** Opens the steps tab of an open recipe once its steps are in. */
    private static RecipeStepsActivity steps(RecipeActivityGroup group) {
        group.findViewById(R.id.recipe_tab_steps).performClick();
        RecipeStepsActivity steps = (RecipeStepsActivity) group.getLocalActivityManager().getCurrentActivity();
        // Clearing the listener stops the hint's animation from restarting itself forever on the
        // host.
        steps.animations.setAnimationListener(null);
        settle();
        return steps;
    }

    @Test
    public void anIngredientWithNoAmountForThePortionIsListedByItsName() {
        RecipeActivityGroup group = openRecipe(2);
        // the penne's olive oil has no amount for either portion
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Environment.getDataDirectory(),
                "data/com.torlerex.twentymm/databases/catalogue_en").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The database opened here is the catalogue copy under the data directory. It is edited
        // after the recipe opened but before its tabs load their lists.
        db.execSQL("DELETE FROM ZRECIPEINGREDIENTPORTIONQUANTITY WHERE ZRECIPEINGREDIENT = 12");
        db.close();

        group.findViewById(R.id.recipe_tab_youll_need).performClick();
        settle();
        LinearLayoutList needed = (LinearLayoutList) group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.youll_need_list);
        assertEquals("olive oil", label(needed, 4, R.id.youll_need_list_row_name));
        // The row keeps the ingredient's name, with an empty quantity.
        assertEquals("", label(needed, 4, R.id.youll_need_list_row_quantity));

        ListView list = (ListView) steps(group).findViewById(R.id.steps_list);
        // Portrait steps join a step's ingredients with line breaks and landscape cards join them
        // with commas; in both, the oil appears by name alone.
        assertEquals("1 onion\nolive oil\n1 x 400g tin chopped tomatoes\n10g basil",
                text(list.getAdapter().getView(3, null, list), R.id.recipe_step_card_ingredients));

        group.onOrientationChanged(ScreenOrientation.LANDSCAPE);
        RecipeStepsLandscapeActivity cards = (RecipeStepsLandscapeActivity) open(shadowOf(group).getNextStartedActivity());
        assertEquals("1 onion, olive oil, 1 x 400g tin chopped tomatoes, 10g basil",
                text(cards.gallery.getAdapter().getView(2, null, cards.gallery), R.id.recipe_step_card_ingredients));
    }

    @Test
    public void stepsAddedToTheListAreDrawnAndAStepCardHandedBackKeepsItsTexture() {
        RecipeActivityGroup group = openRecipe(2);
        RecipeStepsActivity steps = steps(group);
        ArrayList items = new ArrayList();
        // The adapter's items are copied unchanged. Then ten more are added, alternating positions
        // 1 and 2 (i=0 gives 1, i=1 gives 2), so the list grows far past the screen.
        for (int i = 0; i < steps.adapter.getCount(); i++) {
            items.add(steps.adapter.getItem(i));
        }
        for (int i = 0; i < 10; i++) {
            items.add(items.get(1 + i % 2));
        }
        steps.adapter.setItems(items);
        steps.adapter.notifyDataSetChanged();
        // Selecting past the end scrolls to the bottom. The last visible position is expected to
        // equal items.size(), one past the last index of items.
        steps.stepsList.setSelection(items.size());
        settle();
        assertEquals(items.size(), steps.stepsList.getLastVisiblePosition());
        // Drawing the list into a 480 by 800 bitmap renders the rows added above.
        steps.stepsList.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        group.onOrientationChanged(ScreenOrientation.LANDSCAPE);
        RecipeStepsLandscapeActivity cards = (RecipeStepsLandscapeActivity) open(shadowOf(group).getNextStartedActivity());
        BaseAdapter adapter = (BaseAdapter) cards.gallery.getAdapter();
        View card = adapter.getView(1, null, cards.gallery);
        // Card 1 is handed back as convertView for position 2, and position 1 is then built fresh
        // three times. The first card must still have its background after this.
        adapter.getView(2, card, cards.gallery);
        for (int i = 0; i < 3; i++) {
            adapter.getView(1, null, cards.gallery);
        }
        assertNotNull(card.getBackground());
    }
}
