/*
 * Deletes the media file of each untagged download in the owner activity's video list on a
 * background thread and clears its media item. After the loop it resets video media in the
 * catalogue once.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.setup.MediaFiles;

import java.io.File;
import java.util.List;

final class DeleteVideosTask extends AsyncTask<Object, Object, Object> {
	
	private DeleteAllVideosClickListener owner;
	
	DeleteVideosTask(DeleteAllVideosClickListener owner) {
		this.owner = owner;
	}

	private Boolean deleteVideos() {
		// An exception on any file returns false at once, so later downloads are left untouched
		// and the catalogue reset is skipped.
		for (Download download : (List<Download>) owner.activity.videos) {
			// Only downloads with no tag and a media item have a file to remove.
			if (download.tag == null && download.mediaItem != null) {
				File file = new File(MediaFiles.getMediaPath(download.mediaItem.unqualifiedPath));
				if (file.isFile()) {
					try {
						file.delete();
						download.mediaItem = null;
					} catch (Exception e) {
						Log.e("20MM", "Problem deleting videos: " + e.toString());	
						return false;
					}
				}
			}
		}
		// Runs once for the whole list, not once per download.
		CatalogueDao.resetVideoMedia();	
		return true;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return deleteVideos();
	}
	
	@Override
    protected final void onPostExecute(Object result) {
		((Boolean) result).booleanValue();
	}

}
