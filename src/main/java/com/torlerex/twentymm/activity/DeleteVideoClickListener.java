/*
 * When the delete dialog for one video is confirmed, cancels that video's download by its id and
 * then starts a background task that deletes it, passing the task this listener and the video.
 */
package com.torlerex.twentymm.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.services.DownloadService;

final class DeleteVideoClickListener implements DialogInterface.OnClickListener {
	
	final VideosActivity activity;
	private final Download video;

	DeleteVideoClickListener(VideosActivity activity, Download video) {
		this.activity = activity;
		this.video = video;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownloadService.cancelDownload(video.id);

		AsyncTask deleteVideoTask = new DeleteVideoTask(this, video);
		deleteVideoTask.execute();
	}

}
