/*
 * Robolectric tests that drive the app from its setup activity into the categories screen, and
 * from there into a category's recipe list, the search screen and the search suggestion provider.
 * They check the rows shown, the intents started and the dialogs shown. start builds the setup
 * activity and opens the intent that activity starts. open builds whichever activity an intent
 * names. Both then call settle, because the screens fill their lists from AsyncTasks on the serial
 * executor and post the results to the main looper. setUp and tearDown fix and then restore the
 * default locale and the launch state, so each test starts the same way.
 */
package com.torlerex.twentymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.TwentyMinuteMealsSetupActivity;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.data.CatalogueDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Categories, a category's recipes and the search, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RecipeCategoriesActivityTest {
    /**
     * Captured when the test instance is built, before setUp changes the default, so tearDown can
     * restore the locale the runner had.
     */
    private final Locale savedLocale = Locale.getDefault();

    @Before
    public void setUp() {
        // Set before any activity is built, so every screen reads the UK default that the expected
        // texts are written for.
        Locale.setDefault(Locale.UK);
        // a start after the first one, whose intro video has been seen
        AppPreferences.clearRequiresReinstall();
        AppPreferences.setFirstRun(false);
    }

    @After
    public void tearDown() {
        // Closed after each test, so the next test's activities start without the catalogue left
        // open from this one.
        CatalogueDao.close();
        Locale.setDefault(savedLocale);
    }

    /** The launcher's setup screen opens the categories screen. */
    static RecipeCategoriesActivity start() {
        // setup() takes the activity through create, start and resume. The setup activity does not
        // show categories itself; it starts another activity, and the shadow records that activity
        // as the next one started.
        Activity setup = Robolectric.buildActivity(TwentyMinuteMealsSetupActivity.class).setup().get();
        // The cast holds only if the setup activity's next started intent names
        // RecipeCategoriesActivity. Any other target fails here with a ClassCastException.
        return (RecipeCategoriesActivity) open(shadowOf(setup).getNextStartedActivity());
    }

    static Activity open(Intent intent) {
        // Building from the intent hands its extras, such as CATEGORY_ID, to the new activity.
        // settle then lets its background loads fill the list before the test reads it.
        Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        settle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Works only for explicit intents. An intent without a component gives a
            // NullPointerException before the lookup.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the AsyncTasks (one after another) finish and runs what they post to the main thread. */
    static void settle() {
        // Each of the five rounds queues an empty task on the serial executor, which runs only
        // after every task queued before it. It waits for that task, then idles the main looper so
        // the posted results run. A result that queues a further task is covered by the next
        // round, so chains of up to five steps finish.
        for (int i = 0; i < 5; i++) {
            FutureTask<Object> done = new FutureTask<Object>(Executors.callable(() -> { }));
            AsyncTask.SERIAL_EXECUTOR.execute(done);
            try {
                // A 30-second limit, so a stuck task fails the test as an IllegalStateException
                // instead of hanging it.
                done.get(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * row is a child index, so headers and the shake prompt count as rows.
     */
    static String label(LinearLayoutList list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theCategoriesComeUnderARandomRecipeAndAShakeShowsAnother() {
        RecipeCategoriesActivity activity = start();
        LinearLayoutList list = (LinearLayoutList) activity.findViewById(R.id.recipe_list);
        // The five rows are the shake prompt, the random recipe, the categories header and two
        // categories. Row 1 is compared with randomRecipe because the recipe is picked at random.
        assertEquals(5, list.getChildCount());
        assertEquals("Shake for a random recipe", label(list, 0, R.id.list_row_label1));
        assertEquals(activity.randomRecipe.name, label(list, 1, R.id.list_row_label1));
        assertEquals("Recipe categories", label(list, 2, R.id.list_row_label1));
        assertEquals("Quick suppers", label(list, 3, R.id.list_row_label1));
        assertEquals("Vegetarian", label(list, 4, R.id.list_row_label1));

        // a shake loads a recipe into the row, behind the blur
        TextView shown = (TextView) list.getChildAt(1).findViewById(R.id.list_row_label1);
        // Blanked first, so the assertion below passes only if the shake writes the name into this
        // view again.
        shown.setText("");
        activity.onShake();
        settle();
        // Advances the paused main looper's clock by two seconds, so messages posted with a delay
        // during the shake run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.randomRecipe.name, shown.getText().toString());

        // the random recipe opens
        list.getChildAt(1).performClick();
        // getNextStartedActivity removes the intent it returns, so later calls see only newer
        // starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeActivityGroup.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.randomRecipe.id, next.getIntExtra("RECIPE_ID", 0));
    }

    @Test
    public void thePhotoPromptComesAtEachStartUntilIgnored() {
        RecipeCategoriesActivity activity = start();
        // the prompt, then the licence dialog
        prompt().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.media_download_later), ShadowToast.getTextOfLatestToast());

        // The second start shows the prompt again. Its negative button is the one that ignores it
        // from now on.
        start();
        prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Counted after the prompt was ignored, so the difference below covers only what the third
        // start shows.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        // the two licence dialogs only
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
    }

    private static AlertDialog prompt() {
        // Index size - 2 takes the dialog shown just before the latest one. It throws if fewer
        // than two dialogs have been shown.
        return (AlertDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
    }

    @Test
    public void aCategoryListsItsRecipesAndOpensOne() {
        RecipeCategoriesActivity categories = start();
        ((LinearLayoutList) categories.findViewById(R.id.recipe_list)).getChildAt(3).performClick();
        // Child 3 is "Quick suppers", the first category in the earlier test, and it carries
        // category id 1.
        Intent intent = shadowOf(categories).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("CATEGORY_ID", 0));

        Activity activity = open(intent);
        LinearLayoutList list = (LinearLayoutList) activity.findViewById(R.id.recipe_list);
        // One header and three recipes. The detail labels are trimmed before comparing, and only
        // the penne row's detail starts with "V".
        assertEquals(4, list.getChildCount());
        assertEquals("Quick suppers", label(list, 0, R.id.list_row_label1));
        assertEquals("Lemon Butter Salmon", label(list, 1, R.id.list_row_label1));
        assertEquals("Serves 2", label(list, 1, R.id.list_row_label2).trim());
        assertEquals("Serves 2 or 4", label(list, 2, R.id.list_row_label2).trim());
        assertEquals("Tomato and Basil Penne", label(list, 3, R.id.list_row_label1));
        assertEquals("V Serves 2 or 4", label(list, 3, R.id.list_row_label2).trim());

        list.getChildAt(3).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeActivityGroup.class.getName(), next.getComponent().getClassName());
        // Row 3, Tomato and Basil Penne, is recipe 3, the same id the provider test expects for
        // it.
        assertEquals(3, next.getIntExtra("RECIPE_ID", 0));
    }

    @Test
    public void typedTextGivesSuggestionsAndResultsThatOpenTheirRecipe() {
        RecipeCategoriesActivity categories = start();
        categories.findViewById(R.id.action_bar_search_button).performClick();
        RecipeSearchActivity activity = (RecipeSearchActivity) open(shadowOf(categories).getNextStartedActivity());
        LinearLayoutList list = (LinearLayoutList) activity.findViewById(R.id.recipe_list);
        // Before anything is typed, the list already shows four rows and the dropdown adapter
        // holds three suggestions.
        assertEquals(4, list.getChildCount());
        assertEquals(3, activity.searchText.getAdapter().getCount());

        // an ingredient matches, after the typing pause
        activity.searchText.setText("basil");
        // A shift press adds no character, so the text stays "basil" while a key event still
        // reaches the field.
        activity.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        // One second on the looper's clock, then settle, so the search task started after the
        // pause finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(2, list.getChildCount());
        assertEquals("Search results", label(list, 0, R.id.list_row_label1));
        assertEquals("Tomato and Basil Penne", label(list, 1, R.id.list_row_label1));

        // a picked suggestion is the only result
        activity.searchText.setText("chi");
        // Lets the suggestion query for "chi" finish, so the adapter is filled before it is read.
        settle();
        assertEquals("Chicken Stir-fry", activity.searchText.getAdapter().getItem(0));
        // The parent and view are null, so the listener must work from the position alone.
        activity.searchText.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Chicken Stir-fry", label(list, 1, R.id.list_row_label1));

        list.getChildAt(1).performClick();
        // Chicken Stir-fry opens as recipe 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("RECIPE_ID", 0));
    }

    @Test
    public void theProviderAnswersTheSuggestionQuery() throws Exception {
        // Called first so that the catalogue file copied below already exists under the data
        // directory.
        start();
        // on a device the provider's database name and the catalogue copy are one file
        File copy = RuntimeEnvironment.getApplication().getDatabasePath("catalogue_en");
        // The databases directory may not exist yet. Files.copy without REPLACE_EXISTING throws if
        // the target is already there.
        copy.getParentFile().mkdirs();
        Files.copy(new File(Environment.getDataDirectory(), "data/com.torlerex.twentymm/databases/catalogue_en").toPath(),
                copy.toPath());
        RecipeProvider provider = Robolectric.setupContentProvider(RecipeProvider.class);
        // selectionArgs[0] carries the typed text, the way SearchManager passes a suggestion
        // query. "basil" matches only the penne recipe, id 3.
        Cursor cursor = provider.query(Uri.parse("content://com.torlerex.twentymm.activity.RecipeProvider/"
                + SearchManager.SUGGEST_URI_PATH_QUERY), null, null, new String[] {"basil"}, null);
        assertEquals(1, cursor.getCount());
        assertEquals("Tomato and Basil Penne", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals("3", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
        cursor.close();

        // The shortcut path ends in a recipe id, and the provider answers with that recipe's row:
        // id 2 gives Lemon Butter Salmon.
        cursor = provider.query(Uri.parse("content://com.torlerex.twentymm.activity.RecipeProvider/"
                + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/2"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Lemon Butter Salmon", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        cursor.close();

        // the chosen suggestion opens its recipe
        Activity search = Robolectric.buildActivity(RecipeSearchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://com.torlerex.twentymm.activity.RecipeProvider/recipe/3"))).create().get();
        assertEquals(3, shadowOf(search).getNextStartedActivity().getIntExtra("RECIPE_ID", 0));
    }

    @Test
    public void theRandomRecipeRowWaitsForItsRowAndFollowsItWhenBoundAgain() {
        RecipeCategoriesActivity activity = start();
        LinearLayoutList list = (LinearLayoutList) activity.findViewById(R.id.recipe_list);
        // A copy of the adapter's current items, so the same list can be handed back to it.
        Object[] items = new Object[list.getChildCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = activity.adapter.getItem(i);
        }
        // given its items again, the list has no bound rows: a shake and its recipe wait for them
        activity.adapter.setItems(items);
        activity.onShake();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the rows bound again from their own views take the next recipe
        for (int i = 0; i < items.length; i++) {
            // Rebinds each position with its own existing view as convertView. The row the adapter
            // sees last for position 1 is the one the loaded recipe must reach.
            activity.adapter.getView(i, list.getChildAt(i), list);
        }
        TextView shown = (TextView) list.getChildAt(1).findViewById(R.id.list_row_label1);
        shown.setText("");
        // Calls the load callback directly with the current recipe, with no background task, and
        // checks that the rebound row shows its name.
        activity.onRecipeLoaded(activity.randomRecipe);
        assertEquals(activity.randomRecipe.name, shown.getText().toString());
    }
}
