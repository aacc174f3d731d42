/*
 * Dialog button handler that asks the shared setup manager to start the download on any button
 * press, without checking which button was pressed.
 */
package com.torlerex.twentymm.setup;

import android.content.DialogInterface;

/**
 * Dialog click listener for the setup activity.
 * 
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
	private MediaSetupManager setupManager;

	DialogClickListener(MediaSetupManager setupManager) {
		this.setupManager = setupManager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		setupManager.startDownload();
	}
}
