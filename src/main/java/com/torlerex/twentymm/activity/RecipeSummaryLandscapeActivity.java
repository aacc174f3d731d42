/*
 * Shows a fullscreen, keep-screen-on landscape summary of one recipe, and closes itself with a
 * sound and a fade when the device turns away from landscape. A SummaryLoader task is started in
 * onCreate. onPause cancels it if it is still running, and onResume recreates it after such a
 * cancel. Orientation updates arrive only between onResume, which registers with
 * OrientationMonitor, and onPause or a rotation exit, which unregister. onCreate, onStart,
 * onResume, onPause, onStop and onDestroy do their own work first and then call the matching Kiwi
 * hook, while onActivityResult and onCreateDialog ask Kiwi first.
 */
package com.torlerex.twentymm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.setup.OrientationCallback;
import com.torlerex.twentymm.setup.OrientationMonitor;
import com.torlerex.twentymm.setup.ScreenOrientation;
import com.torlerex.twentymm.setup.SoundPlayer;

public class RecipeSummaryLandscapeActivity extends TwentyMMActivity implements OrientationCallback
{
	/**
	 * Kept so onPause can cancel an unfinished load and onResume can tell from its cancelled state
	 * whether to start a new one.
	 */
	private SummaryLoader loadTask;

	int recipeId;
	/**
	 * onCreate starts a load only while this is still null.
	 */
	Recipe recipeDetails;

	@Override
	public final void onOrientationChanged(ScreenOrientation orientation)
	{
		// Leave the landscape summary once the device is no longer in a landscape orientation
		if (orientation != ScreenOrientation.LANDSCAPE && orientation != ScreenOrientation.REVERSE_LANDSCAPE)
		{
			// Unregistering before finish stops more callbacks from reaching an activity that is
			// already closing.
			OrientationMonitor.unregister();
			SoundPlayer.playSound(R.raw.blownbottle14);

			finish();
			
			// Looked up by reflection so that where Activity has no such method the call is
			// skipped instead of failing; any exception is swallowed and the exit simply runs
			// without the fade.
			try { Activity.class.getMethod("overridePendingTransition", Integer.TYPE, Integer.TYPE).invoke(this, R.anim.fade_in, 0); }
			catch (Exception e) { };
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi gets the result first, and the superclass handles it only when Kiwi returns false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateRecipeSummaryLandscapeActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog d = Kiwi.onCreateDialog(this, id);
		// Falls back to the superclass whenever Kiwi returns no dialog for this id.
		return d != null ? d : super.onCreateDialog(id);
	}

	protected void onCreateRecipeSummaryLandscapeActivity(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		com.stacktrace.upload.ExceptionReporter.register(this, "http://recipes.example/android-traces.php");

		// Use the plain window animation style
		{
			Window window = getWindow();
			window.setWindowAnimations(android.R.style.Animation);
		}
		// A missing RECIPE_ID extra gives recipe id 1.
		recipeId = getIntent().getIntExtra("RECIPE_ID", 1);
		// Fullscreen and keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		SoundPlayer.playSound(R.raw.bottleblown2);

		setContentView(R.layout.recipe_summary_landscape_activity);

		if (recipeDetails == null)
		{
			loadTask = new SummaryLoader(this);
			loadTask.execute();
		}
	}

	@Override
	public void onDestroy() {
		onDestroyRecipeSummaryLandscapeActivity();
		Kiwi.onDestroy(this);
	}

	protected void onDestroyRecipeSummaryLandscapeActivity()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		{
			// Back is consumed here; the activity is left by rotating the device
			if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0)
			{
				// Returning true swallows only the first back event; repeats, with a repeat count
				// above 0, and every other key go to the superclass.
				return true;
			}

			return super.onKeyDown(keyCode, keyEvent);
		}
	}

	@Override
	public void onPause() {
		onPauseRecipeSummaryLandscapeActivity();
		Kiwi.onPause(this);
	}

	public void onPauseRecipeSummaryLandscapeActivity()
	{
		super.onPause();

		// A FINISHED task is left alone, so onResume restarts only a load that was cut short.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			// Cancels the load with interruption so a background task does not outlive the paused
			// activity; onResume starts it again.
			loadTask.cancel(true);
		}

		OrientationMonitor.unregister();
	}

	@Override
	public void onResume() {
		onResumeRecipeSummaryLandscapeActivity();
		Kiwi.onResume(this);
	}

	public void onResumeRecipeSummaryLandscapeActivity()
	{
		super.onResume();
		// A null task means no load was ever started, and a finished task is not cancelled, so
		// neither case starts a new load.
		if (loadTask != null && loadTask.isCancelled())
		{
			loadTask = new SummaryLoader(this);
			loadTask.execute();
		}
		OrientationMonitor.register(this);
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
