/*
 * Shows the about screen. onCreate builds the layout, reads the installed package's version name
 * into the version label, sets typewriter fonts and makes the logo clickable. Each lifecycle
 * callback runs the normal handling and also forwards the same event to Kiwi. Resume records an
 * "/about" page view, and the back key plays a paper-slide sound.
 */
package com.torlerex.twentymm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.setup.SoundPlayer;
import com.torlerex.twentymm.setup.Typefaces;

public class AboutActivity extends TwentyMMActivity {
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi sees the result first; the default handling runs only when Kiwi returns false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup, including super.onCreate and the layout, finishes before Kiwi.onCreate is called
		// with this activity.
		onCreateAboutActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}
	
	protected void onCreateAboutActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set audio streams
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Display activity
		setContentView(R.layout.about_activity);
		
		// Load version number and display
		PackageInfo pi = null;
		try {
			// Flag 0 requests no extra package details, since only versionName is read. If the
			// lookup throws, pi stays null and the version label keeps whatever text the layout
			// gives it.
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (pi != null) {
			TextView versionText = (TextView)findViewById(R.id.version_text);
			versionText.setTypeface(Typefaces.getTypewriterBold(this));
			// The label reads the version string resource, then a space, then the package's
			// versionName.
			versionText.setText(getResources().getString(R.string.version) + " " +pi.versionName);
		}
		
		// Set fonts for text sections
		((TextView)findViewById(R.id.about_text)).setTypeface(Typefaces.getTypewriterMedium(this));
		 
		 // Listen to logo clicks
		 ((ImageView)findViewById(R.id.torlerex_logo)).setOnClickListener(new LogoClickListener(this));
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super handles the key first and its result is returned unchanged, so the sound plays for
		// back whether or not super consumed it.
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
		super.onPause();
		Kiwi.onPause(this);
	}
	
	@Override
	public void onResume() {
		onResumeAboutActivity();
		Kiwi.onResume(this);
	}
	
	protected void onResumeAboutActivity() {
		// The page view is recorded only after the normal resume handling has run.
		super.onResume();
		
		AnalyticsTracker.trackPageView(getApplicationContext(), "/about");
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
