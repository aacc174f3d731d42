/*
 * Shows the recipes of one category as a scrolling list headed by the category name, and opens a
 * recipe's detail screen when one is tapped. onCreate reads the category id from the intent, hides
 * the window and starts a RecipeListTask with that id. showRecipes expects recipes and category to
 * be filled before it runs. onPause cancels an unfinished task and onResume restarts a cancelled
 * one with the same id. Each lifecycle callback does its own work and then makes the matching Kiwi
 * call.
 */
package com.torlerex.twentymm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.adapter.RecipeListAdapter;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.model.Category;
import com.torlerex.twentymm.model.CategoryHeader;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.setup.SoundPlayer;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Activity showing a list of recipes of a category
 * 
 */
public class RecipeListActivity extends TwentyMMActivity implements LinearLayoutList.OnListItemClickListener {

    Category category;
    RecipeListAdapter adapter;
    LinearLayoutList recipeList;
    List recipes;
    /**
     * Static, so one flag is shared by all instances of this activity; onResume sets it while
     * category is still null, and it is reset only through clearResumePending.
     */
    static boolean resumePending = false;

    /**
     * Async Task which loads the recipes of a category
     */
    private AsyncTask loadTask;

    /**
     * Shows the loaded recipes below a header with the category name.
     */
    void showRecipes() {
        if (recipes.size() == 0) {
            Log.e("20MM", "No recipes found for category");
        } else {
            // One extra slot holds the header: three recipes give a four-element array with the
            // header at 0 and the recipes at 1 to 3, which are the positions onListItemClick
            // receives.
            Object[] items = new Object[recipes.size() + 1];
            items[0] = new CategoryHeader(category.name);
            System.arraycopy(recipes.toArray(), 0, items, 1, recipes.size());
            adapter = new RecipeListAdapter(this);
            adapter.setItems(items);
            recipeList.setAdapter(adapter);
            // The click listener is registered only in this branch, so onListItemClick runs only
            // once adapter holds the items.
            recipeList.setOnListItemClickListener(this);
        }
    }

    static void clearResumePending() {
        resumePending = false;
    }

    @Override
    public final void onListItemClick(View v, int position) {
        // header clicked
        if (!(adapter.getItem(position) instanceof Recipe)) {
            return;
        }
        Recipe recipe = (Recipe) adapter.getItem(position);
        Intent intent = new Intent(this, RecipeActivityGroup.class);
        // With CLEAR_TOP, a RecipeActivityGroup already in the task is reused and the activities
        // above it are removed, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RECIPE_ID", recipe.id);
        startActivity(intent);

        try {
            // The transition method is looked up by reflection; if it cannot be found or invoked,
            // the catch plays chop1 instead of the slide sound, so exactly one sound plays either
            // way.
            Method overridePendingTransition = Activity.class.getMethod("overridePendingTransition", int.class,
                    int.class);
            overridePendingTransition.invoke(this, R.anim.slide_in_right, R.anim.slide_out_left);
            SoundPlayer.playSound(R.raw.paperslide1);
        } catch (Exception e) {
            SoundPlayer.playSound(R.raw.chop1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi sees the result first; the superclass gets it only when Kiwi returns false.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateRecipeListActivity(savedInstanceState);
        boolean hideSplashScreenOnAppReady = true;
        Kiwi.onCreate(this, hideSplashScreenOnAppReady);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null)
            return dialog;
        return super.onCreateDialog(id);
    }

    protected void onCreateRecipeListActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.stacktrace.upload.ExceptionReporter.register(this, "http://traces.example/android-traces.php");

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Without a CATEGORY_ID extra, category 1 is loaded.
        int categoryId = getIntent().getIntExtra("CATEGORY_ID", 1);

        setContentView(R.layout.recipe_list_activity);

        // hide the activity until the list has been scrolled, then make it visible
        setVisible(false);

        recipeList = (LinearLayoutList) findViewById(R.id.recipe_list);

        ScrollView scrollView = (ScrollView) findViewById(R.id.recipe_list_scrollview);
        scrollView.setSmoothScrollingEnabled(true);
        // Posting defers the scroll to a later pass of the UI thread, after this setup has
        // finished.
        scrollView.post(new ScrollToTopRunnable(this, scrollView));

        loadTask = new RecipeListTask(this);
        loadTask.execute(new Integer[]{categoryId});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Kiwi.onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass handles the key first and its result is returned unchanged; for Back, the
        // reverse slide and its sound are added afterwards, with chop1 if the reflective call
        // fails.
        boolean returnValue = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Method overridePendingTransition = Activity.class.getMethod("overridePendingTransition", int.class,
                        int.class);
                overridePendingTransition.invoke(this, R.anim.slide_in_left, R.anim.slide_out_right);
                SoundPlayer.playSound(R.raw.paperslide2);
            } catch (Exception e) {
                SoundPlayer.playSound(R.raw.chop1);
            }
        }
        return returnValue;
    }

    @Override
    public void onPause() {
        onPauseRecipeListActivity();
        Kiwi.onPause(this);
    }

    public void onPauseRecipeListActivity() {
        // Cancelled before super.onPause if still running; onResume then starts a new load.
        if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        onResumeRecipeListActivity();
        Kiwi.onResume(this);
    }

    public void onResumeRecipeListActivity() {
        super.onResume();
        // The task created in onCreate is not cancelled, so the first resume does not start a
        // second load; only a task cancelled by onPause is replaced.
        if (loadTask.isCancelled()) {
            loadTask = new RecipeListTask(this);
            loadTask.execute(new Integer[]{getIntent().getIntExtra("CATEGORY_ID", 1)});
        }
        // track page view
        if (category != null) {
            // category is never assigned in this class; while it is null the page view is skipped
            // and resumePending records that.
            AnalyticsTracker.trackPageView(getApplicationContext(), "/recipes/" + category.name);
        } else {
            resumePending = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }
}
