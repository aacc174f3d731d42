/*
 * Shows a recipe's steps in landscape as a horizontally scrolling gallery that switches between a
 * step list adapter and an image card adapter. onCreate builds the layout and two 3D flip
 * animations, then starts a RecipeLoadTask with the recipe and portion ids from the intent.
 * showStepsAdapter and showCardsAdapter each rebuild the gallery items as the intro entry followed
 * by the steps, and install one adapter after releasing the other. A quick double tap on a gallery
 * item calls flipStep, which snapshots the gallery into a bitmap and rotates it out, while a
 * slower tap or a selection change slides the header and progress indicator in and hides them
 * after five seconds. The current step is saved on pause and read back on create, and turning the
 * device out of landscape finishes the activity.
 */
package com.torlerex.twentymm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.TwentyMinuteMealsApp;
import com.torlerex.twentymm.adapter.ImageStepAdapter;
import com.torlerex.twentymm.adapter.RecipeStepAdapter;
import com.torlerex.twentymm.animation.Flip3DAnimation;
import com.torlerex.twentymm.controls.StepsGallery;
import com.torlerex.twentymm.controls.StepsProgressIndicator;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.model.RecipePortion;
import com.torlerex.twentymm.setup.MediaSetupManager;
import com.torlerex.twentymm.setup.OrientationCallback;
import com.torlerex.twentymm.setup.OrientationMonitor;
import com.torlerex.twentymm.setup.ScreenOrientation;
import com.torlerex.twentymm.setup.SetupState;
import com.torlerex.twentymm.setup.SoundPlayer;
import com.torlerex.twentymm.setup.Typefaces;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class RecipeStepsLandscapeActivity extends TwentyMMActivity
	implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, OrientationCallback
{
	/**
	 * Read from the PORTION_ID extra with a default of 1, and passed with recipeId to the load
	 * task.
	 */
	private int portionId;
	/**
	 * onCreate sets this to 0 and flipStep toggles it between 0 and 1; it also picks the flip
	 * button icon.
	 */
	int viewMode;
	/**
	 * Gallery position of the shown item: 0 is the intro entry and steps index i sits at position
	 * i+1.
	 */
	int currentStep;
	/**
	 * Reread from the narrator-voice preference on every resume; when true, selecting a step past
	 * the intro schedules autoAdvanceRunnable after one second.
	 */
	private boolean autoAdvance;



	/**
	 * onCreate starts the load task only while this is still null.
	 */
	ArrayList steps;
	Recipe introStep;
	RecipePortion portion;
	private int recipeId;
	/**
	 * Reused by the two show methods, which clear and refill them on each call; onDestroy nulls
	 * both.
	 */
	ArrayList stepListItems = new ArrayList();
	ArrayList galleryItems = new ArrayList();
	ArrayList quantities;
	/**
	 * At most one of these two adapters is kept, because each show method releases and nulls the
	 * other before it installs its own.
	 */
	RecipeStepAdapter stepsAdapter;
	ImageStepAdapter cardsAdapter;


	StepsGallery gallery;

	/**
	 * Raised above the gallery, just under flipImage, each time flipStep starts a flip.
	 */
	private View blocker;





	/**
	 * flipOutAnimation turns the snapshot from 0 to 90 degrees with acceleration, and
	 * flipInAnimation turns from -90 to 0 with deceleration; both run for 500 ms with depth.
	 */
	Flip3DAnimation flipInAnimation;
	private Flip3DAnimation flipOutAnimation;



	/**
	 * Created on the first flip and reused afterwards; onDestroy recycles the bitmap.
	 */
	Canvas canvas;
	Bitmap bitmap;
	ImageView flipImage;



	/**
	 * Logical header state only: the header view stays VISIBLE and a fill-after animation moves it
	 * off screen.
	 */
	private boolean headerVisible;
	private LinearLayout header;
	StepsProgressIndicator progressIndicator;
	TextView title;
	private ImageButton flipButton;

	protected MediaSetupManager downloadManager;

	MediaPlayer mediaPlayer;
	private RecipeLoadTask recipeLoadTask;
	/**
	 * onCreate sets this to the creation time, so a tap within 250 ms of creation also counts as a
	 * double tap.
	 */
	private long lastClickTime = -1;





	private void scheduleHeaderHide()
	{
		// Any pending hide is removed before the new one is posted, so the header hides 5 seconds
		// after the latest call rather than the first.
		header.removeCallbacks(hideHeaderRunnable);
		header.postDelayed(hideHeaderRunnable, 5000);
	}

	private void setHeaderVisible(boolean visible)
	{
		// Only a show request while the header is already shown is skipped; a hide request always
		// replays the slide-out, and onCreate relies on that to start the header off screen.
		if (!visible || !headerVisible)
		{

			headerVisible = visible;
			// The header moves by 1.5 times its own height, from -1.5 to 0 when showing and from 0
			// to -1.5 when hiding, so it leaves upward.
			TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, visible ? -1.5f : 0.0f,
				Animation.RELATIVE_TO_SELF, visible ? 0.0f : -1.5f);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setFillAfter(true);
    		animation.setDuration(400);
    		header.clearAnimation();
    		header.startAnimation(animation);
    		header.setVisibility(View.VISIBLE);


			// The progress indicator mirrors the header with +1.5, so it slides in from below and
			// leaves downward.
			animation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, visible ? 1.5f : 0.0f,
				Animation.RELATIVE_TO_SELF, visible ? 0.0f : 1.5f);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setFillAfter(true);
    		animation.setDuration(400);
    		progressIndicator.clearAnimation();
    		progressIndicator.startAnimation(animation);

			if (visible)
			{
				scheduleHeaderHide();
			}
		}
	}

	final void flipStep()
	{
		// Without extracted media no flip happens: a PENDING setup state shows dialog 1, which
		// offers the download, and any other state shows dialog 0, which only informs.
		if (!AppPreferences.isMediaExtracted())
		{
			downloadManager = ((TwentyMinuteMealsApp)getApplication()).getDatabase();
			downloadManager.setContext(this);
			if (SetupState.PENDING == downloadManager.getState())
			{
				showDialog(1);
			}
			else
			{
				showDialog(0);
			}
			return;
		}
		if (flipImage == null)
		{
			// The overlay is created once, added to the root frame and kept hidden until a flip.
			flipImage = new ImageView(this);
			flipImage.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
			flipImage.setBackgroundColor(Color.BLACK);
			flipImage.setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.steps_landscape_root)).addView(flipImage);
		}
		// The icon is chosen before viewMode toggles below, so mode 1 ends up with the list icon
		// and mode 0 with the camera icon.
		flipButton.setImageResource((viewMode == 0) ? R.drawable.list_icon : R.drawable.camera_icon);
		if (bitmap == null)
		{
			// Sized from the gallery's size at the first flip; later flips reuse a bitmap of that
			// size.
			bitmap = Bitmap.createBitmap(gallery.getWidth(), gallery.getHeight(), Bitmap.Config.RGB_565);
		}
		if (canvas == null)
		{
			canvas = new Canvas(bitmap);
		}
		else
		{
			canvas.setBitmap(bitmap);
		}
		flipImage.setVisibility(View.VISIBLE);



		// snapshot the gallery at its current scroll position
		canvas.translate(-gallery.getScrollX(), 0);
		// The -scrollX shift puts the visible part of the gallery at the bitmap's origin, and the
		// second translate undoes it so the canvas matrix is clean for the next flip.
		gallery.draw(canvas);
		canvas.translate(gallery.getScrollX(), 0);



		if (viewMode == 0)
		{
			viewMode = 1;
		}
		else
		{
			viewMode = 0;
		}
		flipImage.setImageBitmap(bitmap);
		flipOutAnimation.setAnimationListener(flipListener);
		// The blocker is raised first and flipImage second, so the snapshot ends up above both the
		// blocker and the gallery.
		blocker.bringToFront();
		flipImage.bringToFront();
		flipImage.startAnimation(flipOutAnimation);

		SoundPlayer.playSound(R.raw.paperair1);
	}

	// fills the gallery with the step list adapter
	static void showStepsAdapter(RecipeStepsLandscapeActivity activity)
	{
		// The list is rebuilt on every call with the intro first, so position p maps to steps
		// index p-1 and position 0 to the intro.
		activity.stepListItems.clear();
		activity.stepListItems.add(activity.introStep);
		activity.stepListItems.addAll(activity.steps);
		if (activity.cardsAdapter != null)
		{
			activity.cardsAdapter.release();
			activity.cardsAdapter = null;
		}
		if (activity.stepsAdapter == null)
		{
			activity.stepsAdapter = new RecipeStepAdapter(activity);
		}
		activity.stepsAdapter.setPartyInfo(activity.portion);
		activity.stepsAdapter.setIngredientDefs(activity.quantities);
		activity.stepsAdapter.setItems(activity.stepListItems);
		activity.gallery.setTiledBackground((BitmapDrawable)activity.getResources().getDrawable(R.drawable.background_rotated_repeat));
		activity.gallery.setAdapter(activity.stepsAdapter);
		activity.gallery.setCallbackDuringFling(true);
		activity.gallery.setOnItemClickListener(activity);
		activity.gallery.setOnItemSelectedListener(activity);
		// Reapplying currentStep keeps the same position across an adapter swap and syncs the
		// indicator to it.
		activity.gallery.setSelection(activity.currentStep);
		activity.progressIndicator.setProgress(activity.currentStep);
	}

	// fills the gallery with the image card adapter
	static void showCardsAdapter(RecipeStepsLandscapeActivity activity)
	{
		// Mirrors showStepsAdapter with the image card adapter and no tiled background, so
		// positions mean the same in both views.
		activity.galleryItems.clear();
		activity.galleryItems.add(activity.introStep);
		activity.galleryItems.addAll(activity.steps);
		if (activity.stepsAdapter != null)
		{
			activity.stepsAdapter.release();
			activity.stepsAdapter = null;
		}
		if (activity.cardsAdapter == null)
		{
			activity.cardsAdapter = new ImageStepAdapter(activity);
		}
		activity.cardsAdapter.setItems(activity.galleryItems);
		activity.gallery.setTiledBackground(null);
		activity.gallery.setAdapter(activity.cardsAdapter);
		activity.gallery.setCallbackDuringFling(true);
		activity.gallery.setOnItemClickListener(activity);
		activity.gallery.setOnItemSelectedListener(activity);
		activity.gallery.setSelection(activity.currentStep);
		activity.progressIndicator.setProgress(activity.currentStep);
	}

	static void hideHeader(RecipeStepsLandscapeActivity activity)
	{
		activity.setHeaderVisible(false);
	}

	public final void onOrientationChanged(ScreenOrientation newOrientation)
	{
		// Any orientation other than the two landscape ones closes this screen, and the monitor is
		// unregistered first so it sends no further callbacks.
		if ((newOrientation != ScreenOrientation.LANDSCAPE) &&
			(newOrientation != ScreenOrientation.REVERSE_LANDSCAPE))
		{
			OrientationMonitor.unregister();
			SoundPlayer.playSound(R.raw.blownbottle14);
			finish();

    		try
    		{
    			// overridePendingTransition is looked up by reflection; if it is missing, the
    			// exception is swallowed and the default transition plays.
    			Method overridePendingTransition = Activity.class.getMethod("overridePendingTransition", Integer.TYPE, Integer.TYPE);
    			overridePendingTransition.invoke(this, R.anim.fade_in, 0);
			}
			catch (Exception x)
			{
				// ignored
			}

		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Kiwi gets the result first, and the default handling runs only when Kiwi returns false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onCreate(Bundle bundle)
	{
		// The activity's own setup runs before Kiwi.onCreate; destroy, pause and resume follow the
		// same order.
		onCreateRecipeStepsLandscapeActivity(bundle);
		Kiwi.onCreate(this, true);
	}

	public Dialog onCreateDialog(int id)
	{
		Dialog d = Kiwi.onCreateDialog(this, id);
		return d != null ? d : onCreateDialogRecipeStepsLandscapeActivity(id);
	}

	protected Dialog onCreateDialogRecipeStepsLandscapeActivity(int id)
	{
		// Dialog 0 only informs; dialog 1 adds a Later button and hands OK to a
		// DownloadConfirmListener.
		if (0 == id)
		{
			return new AlertDialog.Builder(this)
				.setTitle(R.string.media_not_downloaded_alert_title)
				.setMessage(R.string.media_not_downloaded_alert_message)
				.setPositiveButton(getResources().getString(R.string.ok), null)
				.create();
		}
		else if (1 == id)
		{
			return new AlertDialog.Builder(this)
				.setTitle(R.string.media_not_downloaded_alert_title)
				.setMessage(R.string.media_download_required_alert_message)
				.setPositiveButton(getResources().getString(R.string.ok), new DownloadConfirmListener(this))
				.setNegativeButton(getString(R.string.later), null)
				.create();
		}
		return super.onCreateDialog(id);
	}

	protected void onCreateRecipeStepsLandscapeActivity(Bundle bundle)
	{
		super.onCreate(bundle);
		com.stacktrace.upload.ExceptionReporter.register(this, "http://crashlogs.example/android-traces.php");
		getWindow().setWindowAnimations(android.R.style.Animation);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SoundPlayer.playSound(R.raw.bottleblown2);
		// Both ids fall back to 1 when the extra is missing.
		recipeId = getIntent().getIntExtra("RECIPE_ID", 1);
		portionId = getIntent().getIntExtra("PORTION_ID", 1);

		// Resumes at the step that the previous onPause saved.
		currentStep = AppPreferences.getLastStep();
		viewMode = 0;
		setContentView(R.layout.recipe_steps_landscape_activity);
		blocker = findViewById(R.id.steps_landscape_blocker);
		gallery = (StepsGallery)findViewById(R.id.steps_landscape_cards);
		gallery.bringToFront();

		header = (LinearLayout)findViewById(R.id.steps_landscape_header);
		progressIndicator = (StepsProgressIndicator)findViewById(R.id.steps_landscape_progressIndicator);
		flipButton = (ImageButton)findViewById(R.id.steps_landscape_flipButton);
		flipButton.setOnClickListener(new FlipClickListener(this));
		title = (TextView)header.findViewById(R.id.steps_landscape_title);
		title.setTypeface(Typefaces.getTypewriterBold(this));

		flipOutAnimation = new Flip3DAnimation(0, 90.0f);
		flipOutAnimation.setDuration(500);
		flipOutAnimation.enableDepth();
		flipOutAnimation.setInterpolator(new AccelerateInterpolator());
		flipOutAnimation.setFillAfter(true);

		flipInAnimation = new Flip3DAnimation(-90.0f, 0);
		flipInAnimation.enableDepth();
		flipInAnimation.setDuration(500);
		flipInAnimation.setInterpolator(new DecelerateInterpolator());
		flipInAnimation.setFillAfter(true);

		lastClickTime = System.currentTimeMillis();
		// headerVisible is already false here; the call replays the slide-out so the header and
		// indicator start off screen.
		setHeaderVisible(false);

		if (steps == null)
		{
			// Any earlier load task is cancelled before a new one starts with the recipe and
			// portion ids.
			if (recipeLoadTask != null)
			{
				recipeLoadTask.cancel(true);
			}
			recipeLoadTask = new RecipeLoadTask(this);
			recipeLoadTask.execute(new Integer[] {recipeId, portionId});
		}
	}

	public void onDestroy()
	{
		onDestroyRecipeStepsLandscapeActivity();
		Kiwi.onDestroy(this);
	}

	protected void onDestroyRecipeStepsLandscapeActivity()
	{
		super.onDestroy();
		if (recipeLoadTask != null)
		{
			recipeLoadTask.cancel(true);
		}
		if (flipImage != null)
		{
			// The drawable callback is cleared so the drawable no longer points at flipImage once
			// the bitmap behind it is recycled.
			flipImage.getDrawable().setCallback(null);
		}

		if (bitmap != null)
		{
			bitmap.recycle();
		}
		header.clearAnimation();
		progressIndicator.clearAnimation();
		gallery.setOnItemClickListener(null);
		gallery.setOnItemSelectedListener(null);
		gallery.setAdapter(null);
		gallery.setTiledBackground(null);
		// The tiled background is cleared first; after that, the bitmap of whatever background the
		// gallery still holds is recycled directly.
		BitmapDrawable background = (BitmapDrawable)gallery.getBackground();
		if (background != null)
		{
			background.getBitmap().recycle();
			background.setCallback(null);
		}
		gallery.setAdapter(null);
		gallery = null;
		// Both runnables are posted on header, so removing them there stops a pending hide or
		// advance from running after teardown.
		header.removeCallbacks(hideHeaderRunnable);
		header.removeCallbacks(autoAdvanceRunnable);

		if (stepsAdapter != null)
		{
			stepsAdapter.release();
		}
		if (cardsAdapter != null)
		{
			cardsAdapter.release();
		}
		stepsAdapter = null;
		cardsAdapter = null;
		stepListItems = null;
		galleryItems = null;
	}

	public void onItemClick(AdapterView adapterview, View view, int position, long id)
	{
		if (lastClickTime > -1)
		{
			// a second tap within 250 ms flips the view
			if (System.currentTimeMillis() - lastClickTime < 250)
			{
				flipStep();
			}
			else
			{
				// A slower tap shows the header if it is hidden and restarts the five-second hide
				// timer in either case.
				if (!headerVisible)
				{
					setHeaderVisible(true);
				}
				scheduleHeaderHide();
			}
		}
		// Updated on every tap, so taps at 0, 200 and 400 ms flip twice, because each later tap
		// lands within 250 ms of the one before it.
		lastClickTime = System.currentTimeMillis();
	}

	public void onItemSelected(AdapterView adapterview, View view, int position, long id)
	{
		// A selection of the same position is ignored, so reapplying currentStep during an adapter
		// swap plays no sound and shows no header.
		if (currentStep != position)
		{
			currentStep = position;
			progressIndicator.setProgress(currentStep);
			setHeaderVisible(true);
			scheduleHeaderHide();
			if (autoAdvance)
			{
				// A pending advance is cancelled so only the latest selection counts, and the
				// intro at position 0 never schedules one.
				header.removeCallbacks(autoAdvanceRunnable);
				if (currentStep > 0)
				{
					header.postDelayed(autoAdvanceRunnable, 1000);
				}
			}
			SoundPlayer.playSound(R.raw.paperdoubleflick);
		}
	}

	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		// the back key is swallowed
		if ((keycode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			// Only the first press is consumed; repeated key events fall through to the default
			// handling.
			return true;
		}
		else
		{
			return super.onKeyDown(keycode, event);
		}
	}

	public void onNothingSelected(AdapterView adapterview)
	{
	}

	public void onPause()
	{
		onPauseRecipeStepsLandscapeActivity();
		Kiwi.onPause(this);
	}

	public void onPauseRecipeStepsLandscapeActivity()
	{
		super.onPause();
		OrientationMonitor.unregister();
		// The player is stopped if playing, then reset and released on each pause, and onResume
		// creates a fresh one.
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
		}
		// onCreate reads this value back as the starting step.
		AppPreferences.setLastStep(currentStep);
	}

	public void onResume()
	{
		onResumeRecipeStepsLandscapeActivity();
		Kiwi.onResume(this);
	}

	protected void onResumeRecipeStepsLandscapeActivity()
	{
		super.onResume();
		OrientationMonitor.register(this);
		mediaPlayer = new MediaPlayer();
		autoAdvance = AppPreferences.isNarratorVoiceOn();
	}

	public void onStart()
	{
		super.onStart();
		Kiwi.onStart(this);
	}

	public void onStop()
	{
		super.onStop();
		Kiwi.onStop(this);
	}

	/**
	 * Created as field initialisers before onCreate runs, and each one holds this activity.
	 */
	private Animation.AnimationListener flipListener = new AnimationEndListener(this);



	Runnable flipRunnable = new FlipRunnable(this);
	private Runnable autoAdvanceRunnable = new AutoAdvanceRunnable(this);
	private Runnable hideHeaderRunnable = new HideHeaderRunnable(this);



}
