package com.torlerex.twentymm.activity;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.setup.MenuNavigator;

/**
 * Base of the app's screens: keeps the paused and destroyed flags the background tasks check, and
 * the options menu that MenuNavigator handles.
 */
public class TwentyMMActivity extends Activity {
	/**
	 * True between onPause and onResume; tasks drop their results while it is set.
	 */
	boolean paused;
	/**
	 * Set in onDestroy; read by tasks on their background threads too.
	 */
	volatile boolean destroyed;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items MenuNavigator does not handle fall back to the platform's default handling.
		return MenuNavigator.handleMenuItem(item, this) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Not volatile, unlike destroyed, so only code on the UI thread should rely on this flag.
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
}
