package com.torlerex.twentymm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Buy button of the unlicensed dialogs: opens the app's store page (a placeholder address).
 */
final class BuyButtonListener implements DialogInterface.OnClickListener {
	private Activity activity;

	BuyButtonListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The id is the installed package name, so the page opened always matches the package this
		// build runs as.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://market.example/details?id=" + activity.getPackageName())));
	}
}
