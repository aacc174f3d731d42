/*
 * Shows a list that starts with a random recipe and continues with the catalogue's categories.
 * onCreate hides the window, starts RandomRecipeTask and RecipeCategoriesLoadTask, and checks
 * whether the media needs downloading. onCategoriesLoaded builds the adapter from categories and
 * randomRecipe, so both must be set before it runs. While the screen is resumed, the shake
 * detector is registered: onShake starts the blur and another RandomRecipeTask, onRecipeLoaded
 * replaces the row's recipe, and onAnimationEnd allows the next shake. Taps open a category's
 * recipe list or the random recipe's tabs, with a slide transition when the platform allows one.
 */
package com.torlerex.twentymm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.TwentyMinuteMealsApp;
import com.torlerex.twentymm.adapter.OnAnimationEndListener;
import com.torlerex.twentymm.adapter.RecipeListAdapter;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.model.Category;
import com.torlerex.twentymm.model.CategoryHeader;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.setup.MediaSetupManager;
import com.torlerex.twentymm.setup.SensorShakeDetector;
import com.torlerex.twentymm.setup.ShakeListener;
import com.torlerex.twentymm.setup.SoundPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The recipes screen: a random recipe above the catalogue's categories. A shake blurs the random
 * recipe and loads another; a category opens its recipe list.
 */
public class RecipeCategoriesActivity extends TwentyMMActivity implements LinearLayoutList.OnListItemClickListener,
        ShakeListener, OnAnimationEndListener {

    /**
     * The category items placed after the two headers and the random recipe.
     */
    List categories;
    ArrayList recipes;
    int categoryId = -1;
    Recipe randomRecipe;
    /**
     * Taken from the application's getDatabase() in onCreate and given this activity as its
     * context.
     */
    MediaSetupManager mediaDownloader;
    RecipeListAdapter adapter;
    LinearLayoutList categoryList;
    private SensorShakeDetector shakeDetector;
    /** Set from a shake until the blur has ended, so shakes meanwhile are ignored. */
    private boolean shaking = false;
    /**
     * Kept so that onDestroy can cancel the categories load.
     */
    private AsyncTask loadTask;

    /**
     * Row 0 heads the random recipe in row 1; row 2 heads the categories that follow.
     */
    static void onCategoriesLoaded(RecipeCategoriesActivity activity) {
        // Three extra slots hold the two headers and the random recipe; for example, 5 categories
        // give 8 items, with the categories at indexes 3 to 7.
        Object[] items = new Object[activity.categories.size() + 3];
        items[0] = new CategoryHeader(activity.getResources().getString(R.string.recipe_random_header));
        items[1] = activity.randomRecipe;
        items[2] = new CategoryHeader(activity.getResources().getString(R.string.recipe_categories_header));
        System.arraycopy(activity.categories.toArray(), 0, items, 3, activity.categories.size());
        activity.adapter = new RecipeListAdapter(activity);
        activity.adapter.setCompact();
        activity.adapter.setItems(items);
        // The adapter reports the end of the blur back through onAnimationEnd.
        activity.adapter.setListener(activity);
        activity.categoryList.setAdapter(activity.adapter);
        activity.categoryList.setOnListItemClickListener(activity);
    }

    /**
     * Shows a newly loaded random recipe in row 1; the first one is shown by onCategoriesLoaded.
     */
    void onRecipeLoaded(Recipe recipe) {
        // adapter stays null until the categories have loaded, and the first recipe reaches the
        // list through onCategoriesLoaded.
        if (adapter != null) {
            adapter.setRecipeHeader(recipe);
        }
    }

    @Override
    public void onShake() {
        // Ignored before the list exists, since there is nothing to blur, and while a blur is
        // still running.
        if (!shaking && adapter != null) {
            shaking = true;
            adapter.startBlurAnimation();
            // Each shake starts its own task, and the new recipe arrives through onRecipeLoaded.
            new RandomRecipeTask(this).execute();
        }
    }

    @Override
    public void onAnimationEnd() {
        shaking = false;
    }

    @Override
    public final void onListItemClick(View v, int position) {
        // Positions follow the items built in onCategoriesLoaded: 0 and 2 are headers, 1 is the
        // random recipe, and 3 onward are categories.
        Object item = adapter.getItem(position);
        Intent intent;
        if (item instanceof Category) {
            intent = new Intent(this, RecipeListActivity.class);
            intent.putExtra("CATEGORY_ID", ((Category) item).id);
        } else if (item instanceof Recipe) {
            // items[1] keeps the first random recipe; a shake changes only the row's text.
            intent = new Intent(this, RecipeActivityGroup.class);
            // If a RecipeActivityGroup is already in the task, the activities above it are closed
            // and that instance receives the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("RECIPE_ID", randomRecipe.id);
        } else {
            // header clicked
            return;
        }
        startActivity(intent);

        try {
            // Looked up by reflection so the code also runs where Activity has no such method. Any
            // failure keeps the default transition and plays a different sound.
            Method overridePendingTransition = Activity.class.getMethod("overridePendingTransition", int.class,
                    int.class);
            overridePendingTransition.invoke(this, R.anim.slide_in_right, R.anim.slide_out_left);
            SoundPlayer.playSound(R.raw.paperslide1);
        } catch (Exception e) {
            SoundPlayer.playSound(R.raw.chop1);
        }
    }

    /**
     * The photos are offered once per run until they are installed; a notification asking for
     * them starts the download straight away.
     */
    private void checkMedia(Intent intent) {
        // Set on intents that ask for the media directly, so no dialog is shown.
        if (intent.getBooleanExtra("EXTRA_DOWNLOAD_MEDIA", false)) {
            mediaDownloader.checkWifiAndDownload();
        } else if (!TwentyMinuteMealsApp.isInitialized() && !AppPreferences.isMediaExtracted()) {
            // The dialog cannot be cancelled, so one of its three buttons must be chosen.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.media_not_downloaded_alert_title)
                    .setMessage(R.string.media_download_required_alert_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new MediaDownloadListener(this))
                    .setNeutralButton(R.string.later, new MediaDownloadLaterListener(this))
                    .setNegativeButton(R.string.recipe_media_ignore, new IgnoreMediaErrorListener(this))
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateRecipeCategoriesActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null)
            return dialog;
        return super.onCreateDialog(id);
    }

    protected void onCreateRecipeCategoriesActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.stacktrace.upload.ExceptionReporter.register(this, "http://traces.example/android-traces.php");

        // Volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.recipe_categories_activity);
        // shown again by RecipeCategoriesLoadTask
        setVisible(false);

        categoryList = (LinearLayoutList) findViewById(R.id.recipe_list);

        // This activity is both context and listener; the detector only listens between onResume
        // and onPause.
        shakeDetector = new SensorShakeDetector(this, this);
        mediaDownloader = ((TwentyMinuteMealsApp) getApplication()).getDatabase();
        mediaDownloader.setContext(this);

        // Tasks run one after another, so the random recipe is there when the categories arrive.
        new RandomRecipeTask(this).execute();
        loadTask = new RecipeCategoriesLoadTask(this);
        loadTask.execute(new Integer[]{-1});

        // The same check runs on every later intent through onNewIntent.
        checkMedia(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls return this intent rather than the launch one.
        setIntent(intent);
        checkMedia(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadTask.cancel(true);
        // Dispatched once the screen is gone; onResume records a page view on every resume.
        AnalyticsTracker.dispatch(getApplicationContext());
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops shake detection while the screen is in the background.
        shakeDetector.unregister();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        shakeDetector.register();
        AnalyticsTracker.trackPageView(getApplicationContext(), "/categories");
        Kiwi.onResume(this);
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
