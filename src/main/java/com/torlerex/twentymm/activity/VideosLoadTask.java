/*
 * Loads the video list into the activity in the background, then on the UI thread displays it,
 * resumes queued downloads and makes the screen visible. None of this happens if the task was
 * cancelled or the activity paused.
 */
package com.torlerex.twentymm.activity;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;

final class VideosLoadTask extends AsyncTask {

	private VideosActivity activity;

	VideosLoadTask(VideosActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		if (isCancelled()) return false;
		activity.videos = CatalogueDao.getVideosInList();
		return true;
	}

	@Override
	protected void onProgressUpdate(Object... values) {}

	@Override
	protected void onPostExecute(Object result) {
		if ((Boolean)result && !isCancelled() && !activity.paused) {
			// displayVideos runs before resumeQueuedDownloads, and the activity is made visible
			// only after both.
			VideosActivity.displayVideos(activity);
			VideosActivity.resumeQueuedDownloads(activity);
			activity.setVisible(true);
		}
	}

}
