/*
 * Deletes one downloaded video's media file on a background thread and shows a long failure toast
 * if that fails. After a successful delete, the video's media item is reset in the catalogue and
 * cleared on the in-memory download. Any notification carrying the video's id is also cancelled.
 */
package com.torlerex.twentymm.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.setup.MediaFiles;

import java.io.File;

final class DeleteVideoTask extends AsyncTask<Object, Object, Object> {
	
	private DeleteVideoClickListener owner;
	private final Download video;
	
	DeleteVideoTask(DeleteVideoClickListener owner, Download video) {
		this.owner = owner;
		this.video = video;
	}

	private Boolean deleteVideo() {
		// A download with a tag or without a media item, or a path that is not a regular file,
		// counts as success and changes nothing.
		if (video.tag == null && video.mediaItem != null) {
			File file = new File(MediaFiles.getMediaPath(video.mediaItem.unqualifiedPath));
			if (file.isFile()) {
				try {
					// A file that stays on disk stays in the catalogue and leads to the failure toast.
					if (!file.delete()) return false;
					CatalogueDao.resetVideoMediaItem(video.id);	
					video.mediaItem = null;
					final NotificationManager notificationManager = (NotificationManager)owner.activity.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(video.id);
				} catch (Exception e) {
					Log.e("20MM", "Problem deleting video: " + e.toString());
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return deleteVideo();
	}
	
	@Override
    protected final void onPostExecute(Object result) {
		if (!(Boolean)result) Toast.makeText(owner.activity, "Unable to delete video", Toast.LENGTH_LONG).show();
	}

}
