/*
 * Links the recipe summary activity to the download service. On connect, the activity gets the
 * service's DownloadBinder, and the service's static callback handler is set to the activity's
 * downloadHandler, so download messages reach that handler.
 */
package com.torlerex.twentymm.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torlerex.twentymm.services.DownloadBinder;
import com.torlerex.twentymm.services.DownloadService;

final class DownloadServiceConnection implements ServiceConnection {
	private RecipeSummaryActivity activity;

	DownloadServiceConnection(RecipeSummaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName className, final IBinder service) {
		// The binder is stored first, then download callbacks go to the activity's download handler.
		activity.downloadBinder = (DownloadBinder) service;
		DownloadService.setCallbackHandler(activity.downloadHandler);
    }

	/**
	 * Does nothing on disconnect, so downloadBinder keeps the last binder and the callback handler
	 * stays set.
	 */
	@Override
	public final void onServiceDisconnected(final ComponentName className) {
    }
}
