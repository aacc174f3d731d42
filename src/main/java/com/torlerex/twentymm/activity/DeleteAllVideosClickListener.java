/*
 * When the delete-all dialog is confirmed, stops every download, clears the app's notifications
 * and then starts a background task that deletes the videos.
 */
package com.torlerex.twentymm.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.torlerex.twentymm.services.DownloadService;

final class DeleteAllVideosClickListener implements DialogInterface.OnClickListener {

	final VideosActivity activity;
	
	DeleteAllVideosClickListener(VideosActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownloadService.cancelAllDownloads();
		
		AsyncTask deleteVideosTask = new DeleteVideosTask(this);
		
		NotificationManager manager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only the download ones.
		manager.cancelAll();
		
		deleteVideosTask.execute();
	}

}
