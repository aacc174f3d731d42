/*
 * Any option chosen in the video options dialog leads to the delete confirmation for the
 * activity's currently selected video; which option was pressed is ignored.
 */
package com.torlerex.twentymm.activity;

import android.content.DialogInterface;

final class VideoOptionsClickListener implements DialogInterface.OnClickListener {

	private VideosActivity activity;

	VideoOptionsClickListener(VideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		VideosActivity.confirmDeleteVideo(activity, activity.selectedVideo);
	}

}
