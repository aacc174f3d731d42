/*
 * Shows one essentials category in detail: its image, name and description, plus a list of content
 * items, for either ingredients or equipment. onCreate reads the type and category index from the
 * intent and starts a DetailLoadTask. showDetail fills the header from the selected item and hands
 * the matching list to a DetailListAdapter. Tapping a content row starts an ItemDetailTask, and
 * startAddItem starts an AddEssentialItemTask. Each kind of task keeps a single reference, and a
 * newer task cancels the older one; onPause cancels all three.
 */
package com.torlerex.twentymm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.controls.LinearLayoutList.OnListItemClickListener;
import com.torlerex.twentymm.data.ItemCategory;
import com.torlerex.twentymm.model.ContentItem;
import com.torlerex.twentymm.model.EquipmentItem;
import com.torlerex.twentymm.model.IngredientItem;
import com.torlerex.twentymm.setup.SoundPlayer;
import com.torlerex.twentymm.setup.Typefaces;
import com.torlerex.twentymm.setup.Utils;

import java.util.ArrayList;

public class EssentialsDetailActivity extends EssentialsSubActivity implements OnListItemClickListener   {
	/**
	 * categoryIndex comes from the ESSENTIALS_CATEGORY extra. Whichever of selectedIngredient or
	 * selectedEquipment matches categoryType must be set before showDetail runs, because
	 * showDetail reads its image, name and description.
	 */
	int categoryIndex;
	IngredientItem selectedIngredient;
	EquipmentItem selectedEquipment;
	ItemCategory categoryType;
	ImageView imageView;
	LinearLayoutList categoryList;
	TextView titleView, descriptionView;
	AddEssentialItemTask addItemTask;
	ArrayList ingredientList, equipmentList;
	private DetailLoadTask contentLoadTask;
	private ItemDetailTask itemDetailTask;
	
	/**
	 * Cancel any running add and start adding the given item
	 */
	static void startAddItem(EssentialsDetailActivity activity, ContentItem contentItem) {
		// Only one add runs at a time; a newer selection cancels the previous task.
		if (activity.addItemTask != null) {
			// cancel(true) allows the running task's thread to be interrupted. The field is then
			// replaced, so only the newest add task is referenced.
			activity.addItemTask.cancel(true);
		}
		activity.addItemTask = new AddEssentialItemTask(activity);
		activity.addItemTask.execute(contentItem);
	}
	
	/**
	 * Show the selected category's header and its content list
	 */
	static void showDetail(EssentialsDetailActivity activity) {
		if (activity.categoryType == ItemCategory.INGREDIENTS) {
			// The asset path is taken from the item image's unqualifiedPath.
			activity.imageView.setImageBitmap(Utils.loadAsset(activity, activity.selectedIngredient.image.unqualifiedPath));
			activity.titleView.setText(activity.selectedIngredient.name);
			activity.descriptionView.setText(activity.selectedIngredient.description);
		} else {
			activity.imageView.setImageBitmap(Utils.loadAsset(activity, activity.selectedEquipment.image.unqualifiedPath));
			activity.titleView.setText(activity.selectedEquipment.name);
			activity.descriptionView.setText(activity.selectedEquipment.description);
		}
		
		// Only the list that matches categoryType is given to the adapter.
		DetailListAdapter contentListAdapter = new DetailListAdapter(activity, activity);
		if (activity.categoryType == ItemCategory.INGREDIENTS) {
			contentListAdapter.setIngredients(activity.ingredientList);
		} else {
			contentListAdapter.setEquipment(activity.equipmentList);
		}
		activity.categoryList.setAdapter(contentListAdapter);
	}
	
	@Override
	public final void onListItemClick(View view, int position) {
		// If view contains reference to content item, load its detail
		if (view.getTag() instanceof ContentItem) {
			// Rows whose tag isn't a ContentItem are ignored. There is no paused check here, so
			// each tap restarts the detail load.
			ContentItem contentItem = (ContentItem)view.getTag();

			// Cancel active task if we have one
			if (itemDetailTask != null) {
				// The older detail load is cancelled so a late result cannot follow a newer tap.
				itemDetailTask.cancel(true);
			}

			// Kick off task to load item detail
			itemDetailTask = new ItemDetailTask(this);
			itemDetailTask.execute(contentItem);
		}
	}
	
	/**
	 * Shared onActivityResult method to handle Kiwi activities
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Local setup finishes before Kiwi.onCreate is called.
		onCreateEssentialsDetailActivity(savedInstanceState);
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
	
	protected void onCreateEssentialsDetailActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		com.stacktrace.upload.ExceptionReporter.register(this, "http://crashes.example/android-traces.php");
		
		setContentView(R.layout.essentials_detail_activity);
		
		// Load category type (ingredients or equipment) from creation intent
		if (getIntent().getExtras().containsKey("ESSENTIALS_CATEGORY_TYPE")) {
			categoryType = ItemCategory.fromValue(getIntent().getExtras().getInt("ESSENTIALS_CATEGORY_TYPE"));
		} else {
			// With no type extra, INGREDIENTS is used. The category index below likewise falls
			// back to 0, which also happens when the group leaves the extra out because its
			// category is -1.
			categoryType = ItemCategory.INGREDIENTS;
		}
		
		// Set default category to 0 if not passed on creation
		categoryIndex = getIntent().getIntExtra("ESSENTIALS_CATEGORY", 0);
		
		imageView = (ImageView)findViewById(R.id.essentials_image);
		
		// Bind to header elements
		titleView = (TextView)findViewById(R.id.essentials_title);
		titleView.setTypeface(Typefaces.getTypewriterMedium(this));
		descriptionView = (TextView)findViewById(R.id.essentials_description);
		descriptionView.setTypeface(Typefaces.getTypewriterMedium(this));
		
		categoryList = (LinearLayoutList)findViewById(R.id.essentials_category_list);
		
		// Clicks on content rows come back to onListItemClick.
		categoryList.setOnListItemClickListener(this);
		
		// Kick off content load task
		contentLoadTask = new DetailLoadTask(this);
		// The content load starts once every view that showDetail touches is bound.
		contentLoadTask.execute();
	}
	
	@Override 
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super handles the key first and its result is returned unchanged; the sound plays on
		// back in either case.
		boolean keyHandled = super.onKeyDown(keyCode, event);

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				SoundPlayer.playSound(R.raw.paperslide2);
				break;
		}
		return keyHandled;
	}
	
	@Override
	public void onPause() {
		onPauseEssentialsDetailActivity();
		Kiwi.onPause(this);
	}
	
	/**
	 * Cancels the content, item-detail and add tasks before the normal pause handling, so none of
	 * them keeps running while the screen is paused. Each task is null-checked because it exists
	 * only once started; if no row was ever tapped, for example, itemDetailTask is still null.
	 */
	protected void onPauseEssentialsDetailActivity() {
		// Cancel any running load tasks
		if (contentLoadTask != null) {
			contentLoadTask.cancel(true);
		}
		
		if (itemDetailTask != null) {
			itemDetailTask.cancel(true);
		}
		
		if (addItemTask != null) {
			addItemTask.cancel(true);
		}
		
		// The normal pause handling runs last, after every task has been cancelled.
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Unlike pause, resume restarts none of the cancelled tasks.
		super.onResume();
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
