/*
 * Shows the first essentials screen, where the user picks ingredients or equipment. onCreate binds
 * the header and list, fills the list with a CategoryTypeListAdapter, attaches touch listeners,
 * and posts a deferred load. A tapped row tagged with an ItemCategory is passed to onTypeSelected.
 * The paused flag lets only one tap through until the screen is resumed from back. Every lifecycle
 * callback is also forwarded to Kiwi.
 */
package com.torlerex.twentymm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.controls.LinearLayoutList.OnListItemClickListener;
import com.torlerex.twentymm.data.ItemCategory;
import com.torlerex.twentymm.setup.SoundPlayer;
import com.torlerex.twentymm.setup.Typefaces;
import com.torlerex.twentymm.setup.Utils;

public class EssentialsCategoryTypesActivity extends EssentialsSubActivity implements OnListItemClickListener  {
	private ScrollView scrollView;
	ImageView previewImage;
	private TextView titleView, descriptionView;
	private LinearLayoutList categoryList;
	
	@Override
	public final void onListItemClick(View view, int position) {
		// Check we're not paused
		if (!paused) {
			// This is set before the tag check, so repeated taps during the screen change do
			// nothing.
			paused = true;
			
			// Check type of clicked item stored against view
			Object tag = view.getTag();
			// Only rows tagged with an ItemCategory trigger a selection and the sound.
			if (tag instanceof ItemCategory) {
				onTypeSelected((ItemCategory)tag);
				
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
		// Local setup finishes before Kiwi.onCreate is called.
		onCreateEssentialsCategoryTypesActivity(savedInstanceState);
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
	
	protected void onCreateEssentialsCategoryTypesActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		com.stacktrace.upload.ExceptionReporter.register(this, "http://crashes.example/android-traces.php");
		 
		setContentView(R.layout.essentials_category_types_activity);
		
		scrollView = (ScrollView)findViewById(R.id.essentials_scrollview);
		previewImage = (ImageView)findViewById(R.id.essentials_video_preview);
		
		// Bind to header elements
		titleView = (TextView)findViewById(R.id.essentials_title);
		titleView.setTypeface(Typefaces.getTypewriterMedium(this));
		descriptionView = (TextView)findViewById(R.id.essentials_description);
		descriptionView.setTypeface(Typefaces.getTypewriterMedium(this));
		
		categoryList = (LinearLayoutList) findViewById(R.id.essentials_category_list);

		// This preview asset is fixed; unlike the category screens, it does not depend on a type.
		previewImage.setImageBitmap(Utils.loadAsset(this, "intro-to-Essentials-preview.jpg"));
		previewImage.setOnTouchListener(new TypePreviewTouchListener(this));
		
		// Add scrolling listener
		scrollView.setOnTouchListener(new TypeScrollTouchListener(this));
		
		// Bind category list adapter to linear layout, and add
		// listener for row clicks
		CategoryTypeListAdapter categoryTypeListAdapter = new CategoryTypeListAdapter(this, this);
		// The adapter is bound now. The DeferredLoadRunnable posted at the end of this method runs
		// only after onCreate returns, because the new Handler posts it to this thread's message
		// queue.
		categoryList.setAdapter(categoryTypeListAdapter);
		// Row clicks come back to onListItemClick on this activity.
		categoryList.setOnListItemClickListener(this);
		
		// Kick off deferred data load
		new Handler().post(new DeferredLoadRunnable(this));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The sound plays for back only.
		if (keyCode == KeyEvent.KEYCODE_BACK) SoundPlayer.playSound(R.raw.chop1);
		// The chop sound plays before super sees the key, and super's result is returned
		// unchanged.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}
	
	@Override
	public void onResume() {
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
