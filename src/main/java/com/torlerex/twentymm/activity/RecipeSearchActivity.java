/*
 * Lets the user search recipes by text and shows the matches below a results header. For a VIEW
 * intent, it instead passes the chosen recipe id straight to RecipeActivityGroup and finishes.
 * Each key in the search field restarts a delayed searchRunnable, so a search fires only after a
 * pause in typing, or 200 ms after Enter. search cancels the previous RecipeSearchTask and starts
 * a new one while the progress bar shows. showResults reads suggestions and results, which must be
 * filled before it runs, then swaps the progress bar back for the list.
 */
package com.torlerex.twentymm.activity;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.adapter.RecipeListAdapter;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.model.CategoryHeader;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.setup.SoundPlayer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Searches recipes and shows the results.
 * 
 */
public class RecipeSearchActivity extends TwentyMMActivity implements View.OnKeyListener,
        LinearLayoutList.OnListItemClickListener {

    RecipeListAdapter adapter;
    CategoryHeader resultsHeader;
    ArrayList suggestions;
    ArrayList results;
    ProgressBar progressBar;
    AutoCompleteTextView searchText;
    LinearLayoutList recipeList;
    /** Loads search results for the query */
    @SuppressWarnings("rawtypes")
    AsyncTask searchTask;

    /**
     * Starts search task which executes the query and updates the resultView.
     * 
     * @param query
     *            Search term
     */
    final void search(String query) {
        progressBar.setVisibility(View.VISIBLE);
        recipeList.setVisibility(View.GONE);
        // A cancelled AsyncTask does not deliver onPostExecute, so results from an older query are
        // dropped in favour of the new one.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = new RecipeSearchTask(this);
        searchTask.execute(new String[]{query});

    }

    /**
     * Fills the suggestion list once and shows the search results below a header.
     */
    void showResults() {
        // The suggestion adapter is built only once, from the first suggestions list; later calls
        // leave the dropdown as it is. Two suggested recipes give a two-element names array in
        // list order.
        if (searchText.getAdapter() == null) {
            String[] names = new String[suggestions.size()];
            Iterator iterator = suggestions.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                names[index] = ((Recipe) iterator.next()).name;
                index++;
            }
            searchText.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, names));
        }
        // The header is created once and reused by every later result list.
        if (resultsHeader == null) {
            resultsHeader = new CategoryHeader(getResources().getString(R.string.search_results));
        }
        // Slot 0 holds the header, so results start at position 1; an empty result list still
        // shows the header on its own.
        Object[] items = new Object[results.size() + 1];
        items[0] = resultsHeader;
        System.arraycopy(results.toArray(), 0, items, 1, results.size());
        adapter = new RecipeListAdapter(this);
        adapter.setItems(items);
        recipeList.setAdapter(adapter);
        recipeList.setOnListItemClickListener(this);
        progressBar.setVisibility(View.GONE);
        recipeList.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onListItemClick(View v, int position) {
        Object item = adapter.getItem(position);
        if (!(item instanceof Recipe)) {
            // position 0 is result header, not a recipe
            return;
        }
        Recipe recipe = (Recipe) item;
        Intent intent = new Intent(this, RecipeActivityGroup.class);
        // NO_HISTORY means the detail screen is finished as soon as the user leaves it, so it is
        // not kept in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("RECIPE_ID", recipe.id);
        startActivity(intent);

        SoundPlayer.playSound(R.raw.chop1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateRecipeSearchActivity(savedInstanceState);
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

    protected void onCreateRecipeSearchActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.stacktrace.upload.ExceptionReporter.register(this, "http://traces.example/android-traces.php");

        // a VIEW intent carries the id of a chosen recipe
        Intent searchIntent = getIntent();
        if (Intent.ACTION_VIEW.equals(searchIntent.getAction())) {
            // Start detail view
            Uri uri = searchIntent.getData();
            // The last path segment must be a whole number: a data Uri ending in /42 opens recipe
            // 42, while anything else makes parseInt throw NumberFormatException.
            int recipeId = Integer.parseInt(uri.getLastPathSegment());
            Intent intent = new Intent(this, RecipeActivityGroup.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("RECIPE_ID", recipeId);
            startActivity(intent);
            // finish is called before any layout is set, so this branch shows nothing itself.
            finish();
        } else {
            setContentView(R.layout.recipe_search_activity);
            searchText = (AutoCompleteTextView) findViewById(R.id.search_text);
            searchText.setOnKeyListener(this);

            searchText.setOnItemClickListener(new RecipeItemClickListener(this));

            if (Intent.ACTION_SEARCH.equals(searchIntent.getAction())) {
                // Only a SEARCH intent pre-fills the field; otherwise the initial search runs with
                // whatever text the layout put there.
                String query = searchIntent.getStringExtra(SearchManager.QUERY);
                searchText.setText(query);
            }

            progressBar = (ProgressBar) findViewById(R.id.progress);
            recipeList = (LinearLayoutList) findViewById(R.id.recipe_list);

            ScrollView scrollView = (ScrollView) findViewById(R.id.recipe_list_scrollview);
            scrollView.setSmoothScrollingEnabled(true);
            scrollView.post(new SearchScrollToTopRunnable(this, scrollView));

            searchText.postDelayed(new ShowKeyboardRunnable(this), 200);

            // trigger search for the initial search text
            this.search(searchText.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Kiwi.onDestroy(this);
    }

    /**
     * A single runnable instance is kept so that removeCallbacks in onKey can find and drop the
     * pending post. It is created with the activity, before onCreate runs.
     */
    private Runnable searchRunnable = new RecipeSearchRunnable(this);

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // use default handling
            return false;
        } else {
            if (v == searchText) {
                // searchTask is set by the search call in onCreate, so it exists whenever the
                // field is shown. For example, typing three letters quickly posts the runnable
                // three times, each key removing the previous post, so one search runs 1000 ms
                // after the last key.
                searchTask.cancel(true);
                searchText.removeCallbacks(searchRunnable);
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // search after keyboard is hidden
                    searchText.postDelayed(searchRunnable, 200);
                } else {
                    // search after 1 second if not interrupted
                    searchText.postDelayed(searchRunnable, 1000);
                }
            }
            // Returning false lets the text field handle the key as well, so the typed character
            // still reaches it.
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass result is passed through unchanged; Back only adds the slide sound.
        boolean returnValue = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SoundPlayer.playSound(R.raw.paperslide2);
        }
        return returnValue;
    }

    @Override
    public void onPause() {
        onPauseRecipeSearchActivity();
        Kiwi.onPause(this);
    }

    public void onPauseRecipeSearchActivity() {
        super.onPause();
        // A search still running when the screen is hidden is stopped here, and onResume does not
        // start it again.
        searchTask.cancel(true);
    }

    @Override
    public void onResume() {
        onResumeRecipeSearchActivity();
        Kiwi.onResume(this);
    }

    public void onResumeRecipeSearchActivity() {
        super.onResume();

        // notify that user visits search view
        AnalyticsTracker.trackPageView(getApplicationContext(), "/recipes");
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false without calling super keeps the platform search dialog from opening over
        // this screen, which has its own search field.
        return false;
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
