/*
 * Shows a recipe's steps in a list whose first item is the recipe itself, below an inflated
 * header, and plays a fade-and-rotate animation on the phone image. onCreate builds the views and
 * the animation, then calls loadRecipe. loadSteps runs a RecipeStepsLoadTask, and showSteps builds
 * the adapter the first time and afterwards only passes new quantities. The first visible position
 * is saved to AppPreferences on pause and restored on resume, and a portion change reloads the
 * steps. Each lifecycle callback does its own work and then calls Kiwi.
 */
package com.torlerex.twentymm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.adapter.RecipeStepsAdapter;
import com.torlerex.twentymm.controls.StepsListView;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.model.RecipePortion;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.setup.Typefaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity showing the recipe steps.
 * 
 */
public class RecipeStepsActivity extends RecipeActivityGroupSubActivity {
    /**
     * Cleared by the first showSteps and never set again here, so portion and the item list reach
     * the adapter only once.
     */
    boolean needsAdapter = true;
    int lastViewedStep = 0;
    ArrayList steps;
    ArrayList ingredients;
    ArrayList quantities;
    RecipeStepsAdapter adapter;
    StepsListView stepsList;
    ImageView phoneImage;
    AnimationSet animations;
    private boolean animating = false;
    private RecipeStepsLoadTask loadTask;
    RecipePortion portion;

    private void loadSteps() {
        // Only one load runs at a time, because a new request cancels the previous task first.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new RecipeStepsLoadTask(this);
        loadTask.execute();
    }

    /**
     * Creates the adapter on first use, otherwise only updates the quantities.
     */
    void showSteps() {
        if (needsAdapter) {
            // Position 0 is the recipe and the steps follow it: five steps give a six-item list.
            ArrayList list = new ArrayList<>();
            list.add(recipe);
            list.addAll(steps);
            needsAdapter = false;
            adapter = new RecipeStepsAdapter(this);
            adapter.setPortion(portion);
            adapter.setIngredients(quantities);
            adapter.setItems(list);
            stepsList.setAdapter(adapter);
        } else {
            adapter.setIngredients(quantities);
        }
        // Positions from getFirstVisiblePosition also count the header view, so a position saved
        // in onPause restores to the same item here.
        stepsList.setSelection(lastViewedStep);
    }

    @Override
    public final void onPortionChanged(int portionId) {
        super.onPortionChanged(portionId);
        loadSteps();
        markLoaded();
        int size = 0;
        // The size of the portion whose id matches is used; with no match it stays 0, and with
        // duplicate ids the last match wins.
        for (RecipePortion recipePortion : (List<RecipePortion>) recipe.portions) {
            if (recipePortion.id == portionId) {
                size = recipePortion.size;
            }

        }

        // notify that user visits step view
        AnalyticsTracker.trackPageView(getApplicationContext(), "/recipes/"
                        + recipe.name + "/steps?size=" + size);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateRecipeStepsActivity(savedInstanceState);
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

    protected void onCreateRecipeStepsActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.stacktrace.upload.ExceptionReporter.register(this, "http://traces.example/android-traces.php");

        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.recipe_steps_activity);

        stepsList = (StepsListView) findViewById(R.id.steps_list);

        View header = LayoutInflater.from(this).inflate(R.layout.recipe_steps_header, null);
        stepsList.addHeaderView(header);

        phoneImage = (ImageView) findViewById(R.id.steps_phone);

        TextView rotateInstruction = (TextView) findViewById(R.id.steps_rotate_instruction);
        rotateInstruction.setTypeface(Typefaces.getTypewriterBold(this));

        // true makes the set's decelerate interpolator apply to all three children. Going by the
        // child offsets, the image fades in over 500–1000 ms, turns 90 degrees counter-clockwise
        // about its centre over 1000–2500 ms, and fades out over 2500–3500 ms, so each phase
        // begins as the previous one ends.
        animations = new AnimationSet(true);
        animations.setInterpolator(new DecelerateInterpolator());
        // Fill-after keeps the image in its final faded-out state instead of letting it snap back.
        animations.setFillAfter(true);
        animations.setFillEnabled(true);
        animations.setStartOffset(10);

        // Fade in
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setStartOffset(500);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);
        animations.addAnimation(fadeInAnimation);

        // rotate
        RotateAnimation flipLandScape = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        flipLandScape.setStartOffset(1000);
        flipLandScape.setDuration(1500);
        flipLandScape.setFillAfter(true);
        animations.addAnimation(flipLandScape);

        // Fade out
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setStartOffset(2500);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setFillAfter(true);
        animations.addAnimation(fadeOutAnimation);

        animations.setAnimationListener(new RecipeStepsAnimationListener(this));
        // Called last, once the list and the animation both exist.
        loadRecipe();

    }

    @Override
    public void onDestroy() {
        onDestroyRecipeStepsActivity();
        Kiwi.onDestroy(this);
    }

    public void onDestroyRecipeStepsActivity() {
        super.onDestroy();

        // adapter is still null if no steps were ever shown.
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void onPause() {
        onPauseRecipeStepsActivity();
        Kiwi.onPause(this);
    }

    public void onPauseRecipeStepsActivity() {
        super.onPause();
        // Stopping the animation and clearing the flag lets the next resume start it again from
        // the beginning.
        if (animating) {
            phoneImage.clearAnimation();
            animating = false;
        }
        // A load cut short here is dropped, so the next resume starts it again.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // save last step
        lastViewedStep = stepsList.getFirstVisiblePosition();
        // The value goes both into the field and into AppPreferences; onResume reads the
        // preference back, so the stored value wins.
        AppPreferences.setLastStep(lastViewedStep);
    }

    @Override
    public void onResume() {
        onResumeRecipeStepsActivity();
        Kiwi.onResume(this);
    }

    public void onResumeRecipeStepsActivity() {
        super.onResume();

        lastViewedStep = AppPreferences.getLastStep();
        // A resume with a recipe loads steps until a load has finished; later resumes just
        // restore the position.
        if (loadTask == null && recipe != null) {
            loadSteps();
        } else {
            stepsList.setSelection(lastViewedStep);
        }

        // The flag stops a second start while an animation begun on an earlier resume is still
        // running.
        if (!animating && phoneImage != null) {
            animating = true;
            phoneImage.startAnimation(animations);
        }
        // notify that user visits step view
        if (recipe != null && portion != null) {
            // Uses portion.size directly, unlike onPortionChanged, which looks the size up by
            // portion id.
            AnalyticsTracker.trackPageView(getApplicationContext(), "/recipes/"
                            + recipe.name + "/steps?size=" + portion.size);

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
