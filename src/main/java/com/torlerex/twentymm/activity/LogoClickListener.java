package com.torlerex.twentymm.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the maker's web site (a placeholder address) in the browser when the logo is tapped.
 */
final class LogoClickListener implements View.OnClickListener {
	private AboutActivity activity;

	LogoClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	/**
	 * No browser is checked for; startActivity throws ActivityNotFoundException if nothing can
	 * open the link.
	 */
	public final void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.torlerex.example/")));
	}
}
