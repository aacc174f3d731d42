/*
 * Binds to the download service only to hand it the setup manager as its download listener, then
 * unbinds. The manager's bound flag follows the connection state.
 */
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
	private MediaSetupManager setupManager;

	MediaServiceConnection(MediaSetupManager setupManager) {
		this.setupManager = setupManager;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		setupManager.bound = true;
		setupManager.downloadBinder = (DownloadBinder) service;
		setupManager.downloadService = setupManager.downloadBinder.getService();
		setupManager.downloadService.setDownloadListener(setupManager);
		// Unbinding happens right after the listener is set, so this connection is used only for
		// that hookup.
		setupManager.unbindDownloadService();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		setupManager.bound = false;
	}
}
