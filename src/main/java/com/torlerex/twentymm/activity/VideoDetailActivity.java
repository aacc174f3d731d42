/*
 * Shows a video's preview, name, description and related recipes. onCreate reads VIDEO_ID, hides
 * the window, hands preview touches to PreviewTouchListener and starts RelatedRecipesLoadTask.
 * setupRelatedRecipesGrid needs video and relatedRecipes to be set before it runs, and then fills
 * the texts, the preview and the list. A list tap opens the recipe's tabs, and every lifecycle
 * callback is also passed to Kiwi.
 */
package com.torlerex.twentymm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.adapter.RecipeListAdapter;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.model.CategoryHeader;
import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.setup.Utils;

import java.util.ArrayList;

/**
 * A video's screen: its preview (a tap plays the video), name and description, and the recipes
 * that use it (a tap opens the recipe). Hidden until RelatedRecipesLoadTask has loaded them.
 */
public class VideoDetailActivity extends TwentyMMActivity implements LinearLayoutList.OnListItemClickListener {

	ImageView previewImage;
	Download video;
	int videoId;
	/**
	 * The related recipes, listed after the header row in the same order.
	 */
	ArrayList relatedRecipes;
	private RecipeListAdapter adapter;

	/**
	 * Builds one header row followed by the recipes; for example, 2 related recipes give 3 items,
	 * with the header at position 0.
	 */
	void setupRelatedRecipesGrid() {
		((TextView) findViewById(R.id.video_detail_title)).setText(video.name);
		((TextView) findViewById(R.id.video_detail_description)).setText(video.description);
		// Without a preview asset, the image view keeps whatever it already shows; the color
		// filter below is applied in both cases.
		if (video.previewImage != null) {
			previewImage.setImageBitmap(Utils.loadAsset(this, video.previewImage.unqualifiedPath));
		}
		previewImage.setColorFilter(0x22000000, PorterDuff.Mode.DARKEN);

		Object[] items = new Object[relatedRecipes.size() + 1];
		items[0] = new CategoryHeader(getString(R.string.video_related_recipes));
		System.arraycopy(relatedRecipes.toArray(), 0, items, 1, relatedRecipes.size());
		adapter = new RecipeListAdapter(this);
		adapter.setItems(items);
		LinearLayoutList recipeList = (LinearLayoutList) findViewById(R.id.video_detail_recipe_list);
		recipeList.setAdapter(adapter);
		recipeList.setOnListItemClickListener(this);
	}

	@Override
	public final void onListItemClick(View v, int position) {
		// Header rows are not Recipe objects, so tapping them does nothing.
		if (adapter.getItem(position) instanceof Recipe) {
			Intent intent = new Intent(this, RecipeActivityGroup.class);
			// If a RecipeActivityGroup is already in the task, the activities above it are closed
			// and that instance receives the intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("RECIPE_ID", ((Recipe) adapter.getItem(position)).id);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_detail_activity);
		setVisible(false);
		// -1 when the intent carries no VIDEO_ID.
		videoId = getIntent().getIntExtra("VIDEO_ID", -1);
		previewImage = (ImageView) findViewById(R.id.video_detail_preview);
		previewImage.setOnTouchListener(new PreviewTouchListener(this));
		new RelatedRecipesLoadTask(this).execute();
		Kiwi.onCreate(this, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	/**
	 * Each lifecycle callback from here on calls its superclass first and then the matching Kiwi
	 * method.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}
}
