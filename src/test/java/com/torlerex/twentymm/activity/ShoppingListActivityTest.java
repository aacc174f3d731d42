/*
 * Robolectric tests for the shopping list screen. Each test fills the catalogue directly through
 * CatalogueDao, then opens the screen as the app does: setup activity, categories screen, shopping
 * button. The tests check the by-recipe and by-aisle rows, merged ingredients, striking and the
 * badge count, delete mode, adding an own item, sharing by email, and row reuse in a ListView. The
 * row helpers reduce each row to a "quantity|label|detail" string or find a row by its label. This
 * settle watches the AsyncTask thread pool rather than the serial executor.
 */
package com.torlerex.twentymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.TwentyMinuteMealsSetupActivity;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.data.MeasureSystem;
import com.torlerex.twentymm.model.SceIngredient;
import com.torlerex.twentymm.model.ShoppingListItem;
import com.torlerex.twentymm.setup.Typefaces;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

/** The shopping list, opened from the app's start through the action bar. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListActivityTest {
    /**
     * Captured before setUp changes the default, so tearDown can restore it.
     */
    private final Locale savedLocale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        Locale.setDefault(Locale.UK);
        AppPreferences.clearRequiresReinstall();
        AppPreferences.setFirstRun(false);
        // Opened before any test body writes items, since every test adds to the catalogue before
        // it builds an activity.
        CatalogueDao.init(RuntimeEnvironment.getApplication(), Locale.UK);
    }

    @After
    public void tearDown() {
        CatalogueDao.close();
        Locale.setDefault(savedLocale);
    }

    /** Lets the AsyncTasks finish on their threads and runs what they post to the main thread. */
    public static void settle() {
        // The cast assumes AsyncTask's pool is a ThreadPoolExecutor, so its active count and queue
        // can be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Up to 150 rounds, each an idle of the main looper and then a 20 ms sleep, about three
        // seconds in all. It returns once the pool has no active task and an empty queue. The
        // first five rounds never return, so work posted by the looper has time to reach the pool.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (i >= 5 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without failing the test.
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) {
        try {
            // Builds the class named by the intent's component, passing the intent for its extras,
            // and then waits for its loads.
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher opens the categories screen, whose action bar button opens the screen asked for. */
    static Activity startAt(int actionBarButton) {
        Activity setup = Robolectric.buildActivity(TwentyMinuteMealsSetupActivity.class).setup().get();
        Activity categories = open(shadowOf(setup).getNextStartedActivity());
        categories.findViewById(actionBarButton).performClick();
        // The button on the categories screen starts the target, which is then built and settled
        // in its turn.
        return open(shadowOf(categories).getNextStartedActivity());
    }

    /** Recipes 1 (chicken stir-fry, 4 items) and 3 (penne, 5) for two, both with onion and olive oil, and one own item. */
    private static ShoppingListActivity openWithTwoRecipesAndMilk() {
        CatalogueDao.addRecipeToShoppingList(1, 1, 0);
        CatalogueDao.addRecipeToShoppingList(3, 1, 0);
        CatalogueDao.addUserItem("Milk");
        return (ShoppingListActivity) startAt(R.id.action_bar_shopping_button);
    }

    private static LinearLayoutList list(Activity activity) {
        return (LinearLayoutList) activity.findViewById(R.id.shopping_list);
    }

    /** Each row as its visible texts: quantity, label, detail. */
    private static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<String>();
        LinearLayoutList list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = "";
            for (int id : new int[]{R.id.shopping_list_row_quantity, R.id.shopping_list_row_label1, R.id.shopping_list_row_label2}) {
                TextView text = (TextView) list.getChildAt(i).findViewById(id);
                // A hidden or empty text becomes an empty field, so a header reads "|Tomato and
                // Basil Penne|For 2 people".
                row += text.getVisibility() == View.VISIBLE && text.length() > 0 ? "|" + text.getText() : "|";
            }
            // Drops the leading separator, leaving the three fields joined by "|".
            rows.add(row.substring(1));
        }
        return rows;
    }

    private static View row(Activity activity, String label) {
        LinearLayoutList list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Returns the first row whose main label matches. The error lists every row to show
            // what was there instead.
            if (label.equals(((TextView) row.findViewById(R.id.shopping_list_row_label1)).getText().toString())) return row;
        }
        throw new AssertionError(label + " not in " + rows(activity));
    }

    private static boolean struck(Activity activity, String label) {
        return row(activity, label).findViewById(R.id.shopping_list_strikethrough).getVisibility() == View.VISIBLE;
    }

    private static int badge(Activity activity) {
        // Reads the button's private count field by reflection. This is the number its badge
        // shows.
        return (Integer) ReflectionHelpers.getField(activity.findViewById(R.id.action_bar_shopping_button), "count");
    }

    private static void confirm() {
        // Presses the latest dialog's positive button, then settles so the deletion's background
        // work and the list refresh finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void theListShowsWhatWasAddedByRecipeOrByAisleWithTheSameIngredientMerged() {
        ShoppingListActivity activity = openWithTwoRecipesAndMilk();
        List<String> byRecipe = rows(activity);
        // The 13 rows are 1 header and 5 items for penne, 1 header and 4 items for the stir-fry,
        // and the own-items header with Milk. Penne comes first although it was added second.
        assertEquals(13, byRecipe.size());
        assertEquals("|Tomato and Basil Penne|For 2 people", byRecipe.get(0));
        assertEquals("1|onion|finely chopped", byRecipe.get(3));
        assertEquals("|Chicken Stir-fry|For 2 people", byRecipe.get(6));
        assertEquals(Arrays.asList("|Your own items|", "|Milk|"), byRecipe.subList(11, 13));
        assertTrue(activity.recipeButton.isSelected());

        activity.aisleButton.performClick();
        assertTrue(activity.aisleButton.isSelected());
        // By aisle, the one onion from each recipe merges into "2 onions" and the olive oil into
        // one "2 tbsp" row, for 12 rows in all.
        assertEquals(Arrays.asList("|Fruit & veg|", "10g|basil|leaves torn", "2|onions|finely chopped",
                "|Meat & fish|", "2|chicken breasts|skinless, about 170g each",
                "|Groceries|", "1 x 400g tin|chopped tomatoes|tinned", "2 tbsp|olive oil|", "225g|penne|dried", "30ml|soy sauce|",
                "|Other|", "|Milk|"), rows(activity));
    }

    @Test
    public void tappingAnItemOrAGroupStrikesItAndTheBadgeFollows() {
        ShoppingListActivity activity = openWithTwoRecipesAndMilk();
        // 10 is every unstruck item: 4 plus 5 recipe items and Milk.
        assertEquals(10, badge(activity));

        row(activity, "Milk").performClick();
        settle();
        assertTrue(struck(activity, "Milk"));
        // Striking Milk leaves 9.
        assertEquals(9, badge(activity));

        // by aisle the two onions are one row, and a tap strikes both
        activity.aisleButton.performClick();
        // The merged row holds two items, so one tap takes the count from 9 to 7.
        row(activity, "onions").performClick();
        settle();
        assertTrue(struck(activity, "onions"));
        assertEquals(7, CatalogueDao.countUnstruckItems());
        assertEquals(7, badge(activity));

        // a second tap takes the line off again
        row(activity, "Milk").performClick();
        settle();
        assertFalse(struck(activity, "Milk"));
        // Unstriking Milk adds one back, giving 8.
        assertEquals(8, badge(activity));
    }

    @Test
    public void deleteModeDeletesTheSelectedItemsOrAllAfterAConfirmation() {
        CatalogueDao.addRecipeToShoppingList(1, 1, 0);
        CatalogueDao.addUserItem("Milk");
        CatalogueDao.addUserItem("Bread");
        ShoppingListActivity activity = (ShoppingListActivity) startAt(R.id.action_bar_shopping_button);
        // The entry for recipe 1 with portion 1 is recorded when the recipe is added, and the
        // delete checks below depend on it.
        assertTrue(AppPreferences.hasShoppingListEntry(1, 1));

        shadowOf(activity).clickMenuItem(R.id.menu_option_delete_items);
        assertEquals(View.VISIBLE, activity.deleteBar.getVisibility());
        // Disabled while nothing is selected.
        assertFalse(activity.deleteSelectedButton.isEnabled());
        // a recipe's items go with its header, not one by one
        row(activity, "chicken breasts").performClick();
        assertFalse(activity.deleteSelectedButton.isEnabled());
        row(activity, "Chicken Stir-fry").performClick();
        // a cancelled deletion keeps the recipe on the list for its screen
        activity.deleteSelectedButton.performClick();
        // The negative button cancels, and nothing is deleted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppPreferences.hasShoppingListEntry(1, 1));
        row(activity, "Milk").performClick();
        assertTrue(activity.deleteSelectedButton.isEnabled());
        activity.deleteSelectedButton.performClick();
        assertEquals(activity.getString(R.string.delete_selected_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        // The stir-fry's header with its items and Milk are gone; only Bread remains under its
        // header.
        assertEquals(Arrays.asList("|Your own items|", "|Bread|"), rows(activity));
        assertFalse(activity.deleteMode);
        // the recipe's screen will add it again without asking whether it is already in
        assertFalse(AppPreferences.hasShoppingListEntry(1, 1));

        shadowOf(activity).clickMenuItem(R.id.menu_option_delete_items);
        activity.deleteAllButton.performClick();
        confirm();
        // After the confirmed delete-all, nothing unstruck remains, the list is hidden, the
        // instructions show instead and the badge reads 0.
        assertEquals(0, CatalogueDao.countUnstruckItems());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shopping_list_instructions_container).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals(0, badge(activity));
    }

    @Test
    public void anOwnItemIsAddedAnEmptyOneRefusedAndTheListSentByEmail() {
        // Recipe 2 is the salmon recipe, with three items.
        CatalogueDao.addRecipeToShoppingList(2, 1, 0);
        ShoppingListActivity activity = (ShoppingListActivity) startAt(R.id.action_bar_shopping_button);

        shadowOf(activity).clickMenuItem(R.id.menu_option_add_item);
        Intent add = shadowOf(activity).getNextStartedActivity();
        ShoppingListAddItemActivity adder = (ShoppingListAddItemActivity) open(add);
        // With no text, saving shows a toast and keeps the adder open.
        adder.findViewById(R.id.save_button).performClick();
        assertEquals(activity.getString(R.string.item_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(adder.isFinishing());
        adder.editText.setText("Milk");
        adder.findViewById(R.id.save_button).performClick();
        assertTrue(adder.isFinishing());
        // Hands the adder's result code and intent to the list screen, as the platform would on
        // return.
        shadowOf(activity).receiveResult(add, shadowOf(adder).getResultCode(), shadowOf(adder).getResultIntent());
        settle();
        // Rows 0 to 3 are the salmon header and its three items, so the own items follow them.
        assertEquals(Arrays.asList("|Your own items|", "|Milk|"), rows(activity).subList(4, 6));

        shadowOf(activity).clickMenuItem(R.id.menu_option_share_items);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My shopping list", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is grouped by aisle in the same order as the by-aisle view. Each detail goes in
        // parentheses after its item.
        assertEquals("Here is my shopping list:\n"
                + "\nFruit & veg:\n- ½ lemon (zest and juice)\n"
                + "\nMeat & fish:\n- 2 salmon fillets\n"
                + "\nGroceries:\n- 25g butter (softened)\n"
                + "\nOther:\n- Milk\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void byAisleAnEssentialAndARecipesItemInTwoMeasuresAreOneRow() {
        // penne is a store-cupboard essential; the penne recipe takes 8oz of it for two and 1lb for four
        AppPreferences.setMeasureSystem(MeasureSystem.IMPERIAL);
        // Position 2 of the essentials list for argument 1 is the penne essential.
        CatalogueDao.addSceItemToShoppingList((SceIngredient) CatalogueDao.getSceIngredients(1).get(2));
        CatalogueDao.addRecipeToShoppingList(3, 1, 0);
        CatalogueDao.addRecipeToShoppingList(3, 2, 0);
        ShoppingListActivity activity = (ShoppingListActivity) startAt(R.id.action_bar_shopping_button);

        activity.aisleButton.performClick();
        int penneRows = 0;
        for (String row : rows(activity)) {
            // Field 1 of each flattened row is the label.
            if (row.split("\\|")[1].equals("penne")) penneRows++;
        }
        assertEquals(1, penneRows);
        // the one row holds all three
        row(activity, "penne").performClick();
        settle();
        // Recipe 3 twice is 10 items, plus the essential, for 11. The single penne row strikes all
        // three penne entries, leaving 8.
        assertEquals(8, CatalogueDao.countUnstruckItems());
    }

    @Test
    public void aRowBoundAgainForAnotherItemSelectsThatItem() {
        CatalogueDao.addUserItem("Milk");
        CatalogueDao.addUserItem("Bread");
        ShoppingListActivity activity = (ShoppingListActivity) startAt(R.id.action_bar_shopping_button);
        shadowOf(activity).clickMenuItem(R.id.menu_option_delete_items);
        // Bread's row bound to Milk
        activity.listAdapter.getView(1, list(activity).getChildAt(2), list(activity));
        list(activity).getChildAt(2).performClick();
        activity.deleteSelectedButton.performClick();
        confirm();
        assertEquals(Arrays.asList("|Your own items|", "|Bread|"), rows(activity));
    }

    @Test
    public void aListViewShowingPartOfTheListReusesRowsOfTheirOwnKindAndTakesTheSelectIcons() {
        ShoppingListActivity activity = openWithTwoRecipesAndMilk();
        List items = new ArrayList();
        // The adapter is given its own items again before it is attached to a ListView.
        for (int i = 0; i < activity.listAdapter.getCount(); i++) {
            items.add(activity.listAdapter.getItem(i));
        }
        activity.listAdapter.setItems(items);
        ListView view = new ListView(activity);
        view.setAdapter(activity.listAdapter);
        // Only 200 pixels tall, so the ListView shows just part of the list and must reuse rows as
        // it scrolls.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 200);
        // scrolled to the end, each row keeps the font of its kind: items in marker, headers in typewriter
        while (view.getLastVisiblePosition() < items.size() - 1) {
            view.scrollListBy(40);
            for (int i = 0; i < view.getChildCount(); i++) {
                int position = view.getFirstVisiblePosition() + i;
                TextView label = (TextView) view.getChildAt(i).findViewById(R.id.shopping_list_row_label1);
                assertEquals("row " + position, items.get(position) instanceof ShoppingListItem,
                        label.getTypeface() == Typefaces.getMarkerFelt(activity));
            }
        }
        // Fewer child views than items shows that rows were recycled.
        assertTrue(view.getChildCount() < items.size());

        // delete mode shows the select icon of the own item's row
        shadowOf(activity).clickMenuItem(R.id.menu_option_delete_items);
        // After scrolling to the end, the last child is the Milk row, whose select icon shows once
        // delete mode is on.
        assertEquals(View.VISIBLE, view.getChildAt(view.getChildCount() - 1).findViewById(R.id.shopping_list_row_select_icon).getVisibility());
    }
}
