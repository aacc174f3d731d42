/*
 * Navigation bar with five image buttons, each of which opens its own activity unless the hosting
 * context is already that activity class. A layout attribute may mark one button as selected. The
 * shopping button shows a count badge, kept in TwentyMinuteMealsApp.initState and shared by every
 * bar. When that value is -1, a BackgroundTask is started to fetch it. The bar registers itself
 * with CatalogueDao as a Callback, so catalogue changes rerun the task through execute(). Gaining
 * window focus refreshes the badge, and losing it cancels a running task.
 */
package com.torlerex.twentymm.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import java.lang.reflect.Method;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.ResourceIds;
import com.torlerex.twentymm.TwentyMinuteMealsApp;
import com.torlerex.twentymm.activity.EssentialsActivityGroup;
import com.torlerex.twentymm.activity.RecipeCategoriesActivity;
import com.torlerex.twentymm.activity.RecipeSearchActivity;
import com.torlerex.twentymm.activity.ShoppingListActivity;
import com.torlerex.twentymm.activity.VideosActivity;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.data.Callback;
import com.torlerex.twentymm.setup.SoundPlayer;

public class ActionBar extends CollapsableLinearLayout implements View.OnClickListener, Callback {
	boolean dataLoaded = false;
	private ImageButton recipesButton;
	private NotificationButton shoppingButton;
	private ImageButton videosButton;
	private ImageButton essentialsButton;
	private ImageButton searchButton;

	private ImageButton buttons[];
	private BackgroundTask updateTask;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.action_bar, this);

		recipesButton = (ImageButton) findViewById(R.id.action_bar_recipes_button);
		shoppingButton = (NotificationButton) findViewById(R.id.action_bar_shopping_button);
		videosButton = (ImageButton) findViewById(R.id.action_bar_videos_button);
		essentialsButton = (ImageButton) findViewById(R.id.action_bar_essentials_button);
		searchButton = (ImageButton) findViewById(R.id.action_bar_search_button);

		recipesButton.setOnClickListener(this);
		shoppingButton.setOnClickListener(this);
		videosButton.setOnClickListener(this);
		essentialsButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		// Array order is the index mapping for the layout attribute: 0 recipes, 1 shopping, 2
		// videos, 3 essentials, 4 search.
		buttons = new ImageButton[]{recipesButton, shoppingButton, videosButton, essentialsButton, searchButton};

		if (attrs != null) {
			TypedArray attributes = getContext().obtainStyledAttributes(attrs, ResourceIds.attrIds);
			// Attribute index 1 of ResourceIds.attrIds picks the selected button, and -1 means
			// none. Any other value must lie from 0 to 4 to index buttons. Example: 2 selects the
			// videos button.
			int position = attributes.getInt(1, -1);

			if (position != -1) {
				int id = buttons[position].getId();
				ImageButton button = (ImageButton) findViewById(id);

				if (button != null) {
					button.setSelected(true);
				}
			}

			attributes.recycle();
		}

		refreshBadges();
	}

	private void refreshBadges() {
		// A shared count of -1 means no count is known yet, so a task is started to fetch one.
		// Otherwise the stored count is shown at once.
		if (TwentyMinuteMealsApp.initState == -1 && !dataLoaded) {
			updateTask = new BackgroundTask(this);
			updateTask.execute();
		} else {
			setCartCount(TwentyMinuteMealsApp.initState);
		}

		// Registering on every refresh makes this bar the listener CatalogueDao notifies.
		CatalogueDao.setListener(this);
	}


	@Override
	public final void execute() {
		// The task runs only while the bar is attached to a parent.
		if (getParent() != null) {
			updateTask = new BackgroundTask(this);
			updateTask.execute();
		}
	}

	public final void setCartCount(int count) {
		// Writing the static value lets later bars show the count without starting another task.
		TwentyMinuteMealsApp.initState = count;
		shoppingButton.setCount(count);
	}


	@Override
	public void onClick(View view) {
		Class targetClass;

		switch (view.getId()) {
			case R.id.action_bar_recipes_button:
				targetClass = RecipeCategoriesActivity.class;
				break;

			case R.id.action_bar_shopping_button:
				targetClass = ShoppingListActivity.class;
				break;

			case R.id.action_bar_videos_button:
				targetClass = VideosActivity.class;
				break;

			case R.id.action_bar_essentials_button:
				targetClass = EssentialsActivityGroup.class;
				break;

			case R.id.action_bar_search_button:
				targetClass = RecipeSearchActivity.class;
				break;

			default:
				return;
		}

		// Tapping the button for the current screen does nothing.
		if (getContext().getClass() != targetClass) {
			Intent intent = new Intent(getContext(), targetClass);
			// CLEAR_TOP: if the target activity is already in the task, the activities above it
			// are closed and it is brought forward rather than stacked again.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			getContext().startActivity(intent);
			try {
				// overridePendingTransition is found and called by reflection, with 0 and 0
				// meaning no transition animation. When the call succeeds, one sound plays. If the
				// lookup or the invoke throws, the catch plays a different sound instead.
				Method method = Activity.class.getMethod("overridePendingTransition", new Class[]{int.class, int.class});

				method.invoke(getContext(), new Object[]{Integer.valueOf(0), Integer.valueOf(0)});
				SoundPlayer.playSound(R.raw.chop1);
			}
			catch (Exception e) {
				SoundPlayer.playSound(R.raw.paperslide1);
			}
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		if (hasWindowFocus) {
			refreshBadges();
		} else if (updateTask != null) {
			// cancel(true) stops the badge fetch while the window is out of focus, and the next
			// focus gain starts a new one.
			updateTask.cancel(true);
		}
	}

}
