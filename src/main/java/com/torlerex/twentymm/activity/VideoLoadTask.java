/*
 * Looks up a video by id in the background and plays its media file. If the video or its media
 * item is missing, it instead shows a non-cancellable alert whose OK button is handled by
 * FinishVideoDialogListener.
 */
package com.torlerex.twentymm.activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.setup.MediaFiles;

final class VideoLoadTask extends AsyncTask {

	private VideoActivity activity;

	VideoLoadTask(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		activity.video = CatalogueDao.getVideo(activity.videoId);
		return activity.video != null && activity.video.mediaItem != null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// A cancelled task or a paused activity also falls to the else branch and shows the
		// missing-video alert.
		if ((Boolean)result && !isCancelled() && !activity.paused) {
			activity.playVideo(Uri.parse(MediaFiles.getMediaPath(activity.video.mediaItem.unqualifiedPath)));
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			AlertDialog alert = builder.setMessage(activity.getResources().getString(R.string.video_missing))
					.setCancelable(false)
					.setPositiveButton(activity.getResources().getString(R.string.ok), new FinishVideoDialogListener(activity))
					.create();

			alert.show();
		}
	}

}
