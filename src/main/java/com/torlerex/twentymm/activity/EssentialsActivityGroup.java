package com.torlerex.twentymm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.controls.ViewSlider;
import com.torlerex.twentymm.data.ItemCategory;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.setup.SoundPlayer;

import java.util.ArrayList;

/**
 * Hosts the essentials screens as local child activities inside one ViewSlider, keeping its own
 * back stack of started children.
 */
public class EssentialsActivityGroup extends TwentyMMActivityGroup implements EssentialsGroupListener {
	private EssentialsScreen activeScreen;
	private EssentialsScreen currentScreen;
	private ViewSlider viewSlider;
	private ArrayList activityStack;
	
	// Relevant passed through from the essentials categories screen so we can go back there
	// and search results
	private ItemCategory essentialsType;
	/**
	 * -1 means no category chosen; startScreen then leaves the extra out.
	 */
	private int essentialsCategory;
	
	/** 
	 * Start new essentials sub activity, 
	 * show it in the viewslider and
	 * push it onto the sub activity stack
	 *
	 */
	private void startScreen(EssentialsScreen screenType) {
		Intent intent = new Intent(this, screenType.getActivityClass());
		// CLEAR_TOP lets a screen id that is already running be restarted rather than stacked
		// twice in the local activity manager.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// If we have type or category, push them to the started activity
		if (essentialsType != null) {
			intent.putExtra("ESSENTIALS_CATEGORY_TYPE", essentialsType.getValue()); 
		}

		if (essentialsCategory != -1) {
			intent.putExtra("ESSENTIALS_CATEGORY", essentialsCategory); 
		}

		// Start essentials child activity and put its view
		// in the view slider
		Window window = getLocalActivityManager().startActivity(screenType.getValue(), intent);

		// The cast assumes every screen class extends EssentialsSubActivity.
		EssentialsSubActivity newActivity = (EssentialsSubActivity)getLocalActivityManager().getActivity(screenType.getValue());
		
		// Wire up sub activity with essentials activity group
		newActivity.setGroupListener(this);
		
		// Mark this screen as the active one
		activeScreen = screenType;
		
		// Push new screen onto the stack, so we can go backwards through all
		// the screens back to this one
		activityStack.add(newActivity);

		// Put the new view into the slider
		View newView = window.getDecorView();
		// The new view is shown without a reverse animation; back navigation passes true instead.
		viewSlider.showView(newView, false);
	}
	
	@Override
	public final void showNextScreen() {
		viewSlider.showNext();
	}
	
	@Override
	public final void onCategorySelected(int category) {
		essentialsCategory = category;
		
		startScreen(EssentialsScreen.DETAIL);
	}
	
	@Override
	public final void onTypeSelected(ItemCategory categoryType) {
		essentialsType = categoryType;
		
		// Reset category 
		essentialsCategory = -1;
		
		if (categoryType == ItemCategory.INGREDIENTS) {
			startScreen(EssentialsScreen.INGREDIENTS);
		} else {
			startScreen(EssentialsScreen.EQUIPMENT);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateEssentialsActivityGroup(savedInstanceState);
		Kiwi.onCreate(this, true);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		} else {
			return super.onCreateDialog(id);
		}
	}
	
	protected void onCreateEssentialsActivityGroup(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.stacktrace.upload.ExceptionReporter.register(this, "http://crashes.example/android-traces.php");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Determine which screen to display (allows for restoration of instance state)
		if (savedInstanceState != null) {
			// fromValue falls back to the categories screen for an unknown id.
			currentScreen = EssentialsScreen.fromValue(savedInstanceState.getString("CurrentActivityID"));
		}

		// Default to categories if we don't have a screen to display, or no state
		// was restored
		if (currentScreen == null) {
			currentScreen = EssentialsScreen.CATEGORIES;
		}

		// Base view of this activity is essentials_activity_group
		setContentView(R.layout.essentials_activity_group);
		
		// Grab viewslider from layout, so additional views can be added
		// to it.
		viewSlider = (ViewSlider)findViewById(R.id.essentials_group_viewslider);
		// The first screen appears immediately instead of sliding in.
		viewSlider.setAnimateFirstView(false);
		
		// Create new activity stack
		activityStack = new ArrayList();
		
		// Start first screen
		startScreen(currentScreen);
	}
	
	@Override
	public void onDestroy() {
		onDestroyEssentialsActivityGroup();
		Kiwi.onDestroy(this);
	}

	public void onDestroyEssentialsActivityGroup() {
		// Remove all child views belonging to screen, and stop child activities
		// from activity manager
		
		// Clear viewslider before stopping activities
		viewSlider.removeAllViews();
		
		for(Activity childActivity : (ArrayList<Activity>)activityStack) {
			childActivity.finish();
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success = true;
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Mark currently active sub activity as paused
				TwentyMMActivity currentActivity = ((TwentyMMActivity)getLocalActivityManager().getCurrentActivity());
				// Pausing the current child blocks further list clicks on it while the back
				// transition runs.
				currentActivity.paused = true;
				
				// Pop back to previous view only if there is more on the stack,
				// otherwise we're at the end of the group and we should exit
				if (activityStack.size() > 0) {
					// The top entry is the screen being left; after removing it the new top is the
					// one to reveal.
					activityStack.remove(activityStack.size() - 1);
					
					if (activityStack.size() > 0) {
						EssentialsSubActivity previousActivity = (EssentialsSubActivity)activityStack.get(activityStack.size()-1);
						viewSlider.showView(previousActivity.getWindow().getDecorView(), true);
						// showView with true followed by showNext gives the backward slide onto
						// the earlier screen.
						viewSlider.showNext();
						
						SoundPlayer.playSound(R.raw.paperslide2);
						// Unpausing lets the revealed screen accept clicks again, since its click
						// handler set paused when moving forward.
						previousActivity.paused = false;
					} else {
						SoundPlayer.playSound(R.raw.chop1);
						// The last screen was popped, so back leaves the whole group.
						finish();
					}
				} else {
					finish();
				}
				break;
				
			default:
				// Only back is handled here; other keys go to the superclass and its result is
				// returned.
				success = super.onKeyDown(keyCode, event);
				break;
		}

		return success;
	}
	
	@Override
	public void onPause() {
		onPauseEssentialsActivityGroup();
		Kiwi.onPause(this);
	}
	
	public void onPauseEssentialsActivityGroup() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		onResumeEssentialsActivityGroup();
		Kiwi.onResume(this);
	}
	
	public void onResumeEssentialsActivityGroup() {
		super.onResume();
		
		AnalyticsTracker.trackPageView(getApplicationContext(), "/essentials");
	}
	
	/**
	 * Here we store the ID of the active screen, so that we can recreate it
	 * if the activity was killed. For example to change orientation
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (activeScreen != null) {
			// Only the id is saved; onCreate rebuilds the stack from that single screen, so
			// earlier screens are not restored.
			outState.putString("CurrentActivityID", activeScreen.getValue());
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
