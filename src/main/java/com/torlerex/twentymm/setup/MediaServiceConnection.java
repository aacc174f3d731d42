package com.torlerex.twentymm.setup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torlerex.twentymm.services.DownloadBinder;

/**
 * Service connection for the media set up activity to connect to the media
 * download progress service.
 * 
 */
final class MediaServiceConnection implements ServiceConnection {
	private MediaSetupManager setupActivity;

	MediaServiceConnection(MediaSetupManager setupActivity) {
		this.setupActivity = setupActivity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		setupActivity.bound = true;
		setupActivity.downloadBinder = (DownloadBinder) service;
		setupActivity.downloadService = setupActivity.downloadBinder.getService();
		setupActivity.downloadService.setDownloadListener(setupActivity);
		// The listener is attached before unbinding, so progress keeps reaching the setup manager
		// after the binding is released.
		setupActivity.unbindDownloadService();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		setupActivity.bound = false;
	}
}
