/*
 * Lists the essentials categories of one type, ingredients or equipment. onCreate reads the type
 * from the intent extras, sets the header text, preview image and fonts, and starts a
 * CategoriesLoadTask. showCategories, which is given the activity, fills the list from
 * ingredientList or equipmentList and attaches the touch listeners. A tapped row's tag yields a
 * category id that goes to onCategorySelected, with the paused flag letting only one tap through.
 * Every lifecycle callback is also forwarded to Kiwi, and resume records a page view whose path
 * depends on the type.
 */
package com.torlerex.twentymm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.controls.LinearLayoutList.OnListItemClickListener;
import com.torlerex.twentymm.data.ItemCategory;
import com.torlerex.twentymm.model.EquipmentItem;
import com.torlerex.twentymm.model.IngredientItem;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.setup.SoundPlayer;
import com.torlerex.twentymm.setup.Typefaces;
import com.torlerex.twentymm.setup.Utils;

import java.util.List;

public class EssentialsCategoriesActivity extends EssentialsSubActivity implements OnListItemClickListener  {
	/**
	 * These fields are package-private, so the static showCategories can read them through the
	 * activity it is given. categoryType picks both the list and the assets, and it falls back to
	 * INGREDIENTS when the intent carries no type.
	 */
	ItemCategory categoryType;
	List ingredientList, equipmentList;
	LinearLayoutList categoryList;
	ScrollView scrollView;
	ImageView previewImage;
	private TextView titleView, descriptionView;
	private CategoriesLoadTask dataLoadTask;
	
	/**
	 * Show the loaded categories of the current type in the list
	 */
	static void showCategories(EssentialsCategoriesActivity activity) {
		// The preview image is set again with the same asset choice as onCreate. The touch
		// listeners are attached only here, once the categories are being shown.
		if (activity.categoryType == ItemCategory.EQUIPMENT) {
			activity.previewImage.setImageBitmap(Utils.loadAsset(activity, "equipment3-preview.jpg"));
		} else {
			activity.previewImage.setImageBitmap(Utils.loadAsset(activity, "Ingredients-preview.jpg"));
		}
		activity.previewImage.setOnTouchListener(new PreviewImageTouchListener(activity));
		activity.scrollView.setOnTouchListener(new ScrollTouchListener(activity));
		
		// Only the list that matches the type reaches the adapter. For EQUIPMENT, for example,
		// ingredientList is never read.
		CategoryListAdapter categoryListAdapter = new CategoryListAdapter(activity, activity);
		if (activity.categoryType == ItemCategory.INGREDIENTS) {
			categoryListAdapter.setIngredients(activity.ingredientList);
		} else {
			categoryListAdapter.setEquipment(activity.equipmentList);
		}
		activity.categoryList.setAdapter(categoryListAdapter);
	}
	
	@Override
	public final void onListItemClick(View view, int position) {
		// Check we're not paused
		if (!paused) {
			// This is set before the tag is inspected, so a second tap while the screen changes is
			// ignored. The group clears it again when back returns to this screen.
			paused = true;
			
			// Check type of clicked item stored against view
			Object tag = view.getTag();
			// -1 means the tag is neither an EquipmentItem nor an IngredientItem. In that case no
			// category is selected and no sound plays.
			int category = -1;

			if (tag instanceof EquipmentItem) {
				category = ((EquipmentItem)tag).id;
			} else if (tag instanceof IngredientItem) {
				category = ((IngredientItem)tag).id;
			}

			if (category != -1) {
				// The tapped item's id is used as the category number.
				onCategorySelected(category);

				SoundPlayer.playSound(R.raw.paperslide1);
			}
		}
	}
	
	/**
	 * Shared onActivityResult method to handle Kiwi activities
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi gets the result first; the default handling runs only if Kiwi returns false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Local setup completes before Kiwi.onCreate is called.
		onCreateEssentialsCategoriesActivity(savedInstanceState);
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

	protected void onCreateEssentialsCategoriesActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		com.stacktrace.upload.ExceptionReporter.register(this, "http://crashes.example/android-traces.php");

		setContentView(R.layout.essentials_categories_activity);

		// Load category type (ingredients or equipment) from creation intent
		if (getIntent().getExtras().containsKey("ESSENTIALS_CATEGORY_TYPE")) {
			// The type arrives as an int and is turned back into an ItemCategory. When the extra
			// is missing, INGREDIENTS is used.
			categoryType = ItemCategory.fromValue(getIntent().getExtras().getInt("ESSENTIALS_CATEGORY_TYPE"));
		} else {
			categoryType = ItemCategory.INGREDIENTS;
		}

		scrollView = (ScrollView)findViewById(R.id.essentials_scrollview);
		previewImage = (ImageView)findViewById(R.id.essentials_video_preview);

		// Bind to header elements
		titleView = (TextView)findViewById(R.id.essentials_title);
		titleView.setTypeface(Typefaces.getTypewriterMedium(this));
		descriptionView = (TextView)findViewById(R.id.essentials_description);
		descriptionView.setTypeface(Typefaces.getTypewriterMedium(this));

		// Grab category tag list
		categoryList = ((LinearLayoutList)findViewById(R.id.essentials_category_list));
		// This activity handles the row clicks itself, through onListItemClick.
		categoryList.setOnListItemClickListener(this);

		// Set correct text and preview image depending on type
		Resources resources = getResources();
		// The header text and first preview image follow the type, using the same two assets as
		// showCategories.
		if (categoryType == ItemCategory.INGREDIENTS) {
			previewImage.setImageBitmap(Utils.loadAsset(this, "Ingredients-preview.jpg"));
			titleView.setText(resources.getString(R.string.essential_kitchen_ingredients));
			descriptionView.setText(resources.getString(R.string.essential_ingredients_desc));
		} else {
			previewImage.setImageBitmap(Utils.loadAsset(this, "equipment3-preview.jpg"));
			titleView.setText(resources.getString(R.string.essential_kitchen_equipment));
			descriptionView.setText(resources.getString(R.string.essential_equipment_desc));
		}

		// Kick off data load
		dataLoadTask = new CategoriesLoadTask(this);
		// The load starts last, after every view that showCategories touches has been bound.
		dataLoadTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		// The normal pause handling runs before Kiwi is told.
		onPauseEssentialsCategoriesActivity();
		Kiwi.onPause(this);
	}
	
	protected void onPauseEssentialsCategoriesActivity() {
		super.onPause();
	}

	@Override
	public void onResume() {
		onResumeEssentialsCategoriesActivity();
		Kiwi.onResume(this);
	}
	
	protected void onResumeEssentialsCategoriesActivity() {
		super.onResume();
		
		// Which analytics to send depends on whether we're in ingredients or 
		// equipment category search.
		if (categoryType == ItemCategory.INGREDIENTS) {
			// The analytics path follows categoryType: "/essentials/ingredients" or
			// "/essentials/equipment".
			AnalyticsTracker.trackPageView(getApplicationContext(), "/essentials/ingredients");
		} else {
			AnalyticsTracker.trackPageView(getApplicationContext(), "/essentials/equipment");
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
