package com.torlerex.twentymm.activity;

import android.app.ActivityGroup;
import android.view.Menu;
import android.view.MenuItem;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.setup.MenuNavigator;

/**
 * Base of the screens that host other screens as local child activities. The hosted children get
 * no options menu of their own, so the group shows the one MenuNavigator handles.
 */
public class TwentyMMActivityGroup extends ActivityGroup {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the same menu as TwentyMMActivity, so grouped and plain screens offer the same
		// options.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items MenuNavigator does not handle fall back to the platform's default handling.
		return MenuNavigator.handleMenuItem(item, this) || super.onOptionsItemSelected(item);
	}
}
