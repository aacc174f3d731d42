/*
 * Hosts three tab screens as local child activities inside one frame, and keeps the recipe and
 * chosen portion that they read through loadRecipe. onCreate hides the window, reads the recipe
 * and portion ids from the intent and starts RecipeActivityGroupLoadTask. A tab tap runs
 * showContent, updateTabs and refreshView in that order. refreshView makes the shown tab reload
 * through onPortionChanged, then posts RecipeActivityGroupShowRunnable. While the group is
 * resumed, the orientation monitor reports turns, and a landscape turn opens a separate screen
 * that carries the recipe and portion ids.
 */
package com.torlerex.twentymm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.model.RecipePortion;
import com.torlerex.twentymm.setup.OrientationCallback;
import com.torlerex.twentymm.setup.OrientationMonitor;
import com.torlerex.twentymm.setup.ScreenOrientation;
import com.torlerex.twentymm.setup.SoundPlayer;

/**
 * One recipe: the summary, you'll need and steps screens as tabs sharing one portion. Turning the
 * device to landscape opens the landscape steps (from the steps tab) or the landscape summary.
 */
public class RecipeActivityGroup extends TwentyMMActivityGroup implements OrientationCallback, View.OnClickListener {

    /**
     * Order must match tabButtons and the index mapping in onCreate: the button at index i opens
     * TABS[i].
     */
    private static final RecipeScreenType[] TABS = {RecipeScreenType.SUMMARY, RecipeScreenType.YOULL_NEED,
            RecipeScreenType.STEPS_PORTRAIT};

    /** Written by RecipeActivityGroupLoadTask, read by the tabs through loadRecipe(). */
    Recipe recipe;
    /**
     * The shown tab; onSaveInstanceState stores its name and onCreate restores it.
     */
    RecipeScreenType tabId;
    /**
     * Index in TABS and tabButtons of the selected button; onClick ignores taps on it.
     */
    int tabIndex;
    /** The id of the chosen portion in recipe.portions; -1 until the recipe has loaded. */
    int portionId;
    /**
     * Holds only the decor view of the current tab's window.
     */
    private FrameLayout content;
    private Button[] tabButtons;
    /**
     * Kept so that onDestroy can cancel the load.
     */
    private RecipeActivityGroupLoadTask loadTask;

    /**
     * Starts the tab's screen, or brings back the one already started, and shows its window.
     */
    void showContent(RecipeScreenType screenType) {
        // -1 comes from a missing PORTION_ID extra. For example, a saved index of 3 with two
        // portions gives min(3, 1) = 1, so the second portion is chosen.
        if (portionId == -1) {
            // the last chosen portion index, or the only portion
            int index = Math.min(AppPreferences.getLastPortionIndex(), recipe.portions.size() - 1);
            portionId = ((RecipePortion) recipe.portions.get(index)).id;
        }
        // Set before the switch so that onOrientationChanged and onSaveInstanceState see the new
        // tab.
        tabId = screenType;
        Window window = getLocalActivityManager().startActivity(screenType.getName(),
                new Intent(this, screenType.getActivityClass()));
        // Clearing first keeps exactly one tab window in the frame; the local activity manager
        // keeps the other started tabs alive.
        content.removeAllViews();
        content.addView(window.getDecorView());
    }

    /**
     * Only the button at the index ends up selected; for example, index 2 selects the steps button
     * and deselects the other two.
     */
    static void updateTabs(RecipeActivityGroup group, int index) {
        group.tabIndex = index;
        for (int i = 0; i < group.tabButtons.length; i++) {
            group.tabButtons[i].setSelected(i == index);
        }
    }

    /**
     * The shown tab loads for the current portion; then the group is made visible.
     */
    static void refreshView(RecipeActivityGroup group) {
        ((RecipeActivityGroupSubActivity) group.getLocalActivityManager().getCurrentActivity())
                .onPortionChanged(group.portionId);
        // Posted, so the group becomes visible on a later pass of the UI thread, after the tab has
        // handled the portion change.
        group.content.post(new RecipeActivityGroupShowRunnable(group));
    }

    /**
     * Called by the you'll need tab, which reloads itself.
     */
    void onPortionSelected(int portionIndex) {
        // Only records the id; it neither switches tabs nor calls refreshView.
        portionId = ((RecipePortion) recipe.portions.get(portionIndex)).id;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabButtons.length; i++) {
            // A tap on the tab already shown does nothing, so there is no reload and no sound.
            if (view == tabButtons[i] && i != tabIndex) {
                showContent(TABS[i]);
                updateTabs(this, i);
                refreshView(this);
                SoundPlayer.playSound(R.raw.tick1);
            }
        }
    }

    @Override
    public final void onOrientationChanged(ScreenOrientation orientation) {
        // Ignored until the recipe has loaded; portrait turns never open anything.
        if (recipe != null
                && (orientation == ScreenOrientation.LANDSCAPE || orientation == ScreenOrientation.REVERSE_LANDSCAPE)) {
            // The steps tab opens the landscape steps; the summary and you'll need tabs both open
            // the landscape summary.
            RecipeScreenType type = tabId == RecipeScreenType.STEPS_PORTRAIT ? RecipeScreenType.STEPS_LANDSCAPE
                    : RecipeScreenType.SUMMARY_LANDSCAPE;
            Intent intent = new Intent(this, type.getActivityClass());
            intent.putExtra("RECIPE_ID", recipe.id);
            intent.putExtra("PORTION_ID", portionId);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi sees each result first; only results it does not handle reach the superclass.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateRecipeActivityGroup(savedInstanceState);
        // Runs after the group's own setup, which includes super.onCreate.
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    protected void onCreateRecipeActivityGroup(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.stacktrace.upload.ExceptionReporter.register(this, "http://traces.example/android-traces.php");
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Without a RECIPE_ID extra, recipe 1 is opened.
        int recipeId = getIntent().getIntExtra("RECIPE_ID", 1);
        portionId = getIntent().getIntExtra("PORTION_ID", -1);
        // The last step is kept for one recipe only; the widget opens the last recipe.
        if (recipeId != AppPreferences.getLastRecipeId()) {
            AppPreferences.setLastStep(0);
            AppPreferences.setLastRecipeId(recipeId);
        }

        // Null on a fresh start. For example, a saved STEPS_PORTRAIT name gives tabIndex 2 on the
        // next line, and any other value gives 0 unless it is YOULL_NEED.
        tabId = RecipeScreenType.fromName(savedInstanceState != null ? savedInstanceState.getString("RecipeScreenType") : null);
        tabIndex = tabId == RecipeScreenType.YOULL_NEED ? 1 : tabId == RecipeScreenType.STEPS_PORTRAIT ? 2 : 0;

        setContentView(R.layout.recipe_activity_group);
        // shown again by RecipeActivityGroupShowRunnable
        setVisible(false);
        content = (FrameLayout) findViewById(R.id.recipe_group_content);
        tabButtons = new Button[]{(Button) findViewById(R.id.recipe_tab_summary),
                (Button) findViewById(R.id.recipe_tab_youll_need), (Button) findViewById(R.id.recipe_tab_steps)};
        for (Button button : tabButtons) {
            // Every button shares this listener; onClick tells them apart by comparing view
            // identity.
            button.setOnClickListener(this);
        }

        loadTask = new RecipeActivityGroupLoadTask(this);
        loadTask.execute(new Integer[]{recipeId});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the task's thread if the load is still running.
        loadTask.cancel(true);
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered so that no landscape screen can be opened while the group is not in front;
        // onResume registers it again.
        OrientationMonitor.unregister();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        OrientationMonitor.register(this);
        Kiwi.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated group reopen the same tab.
        outState.putString("RecipeScreenType", tabId.getName());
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
