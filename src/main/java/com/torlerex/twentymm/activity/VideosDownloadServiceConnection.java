/*
 * Links the videos activity to the bound download service. On connect it takes the service from
 * the binder, sends service callbacks to the activity's handler and sets the bound flag. On
 * disconnect it removes the handler and clears the flag.
 */
package com.torlerex.twentymm.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torlerex.twentymm.services.DownloadBinder;
import com.torlerex.twentymm.services.DownloadService;

final class VideosDownloadServiceConnection implements ServiceConnection {

	private VideosActivity activity;

	VideosDownloadServiceConnection(VideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		DownloadBinder service = (DownloadBinder) binder;
		activity.downloadService = service.getService();
		DownloadService.setCallbackHandler(activity.downloadHandler);
		activity.serviceBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		DownloadService.setCallbackHandler(null);
		activity.serviceBound = false;
	}

}
