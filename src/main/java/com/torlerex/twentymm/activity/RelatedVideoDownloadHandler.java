/*
 * Turns download service messages into screen updates for the recipe summary activity. arg1
 * carries the download id, and only downloads listed in the activity's relatedItems are handled.
 * An error shows one error dialog and cancels all downloads, while a forbidden result shows the
 * unlicensed dialog.
 */
package com.torlerex.twentymm.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.services.DownloadProgress;
import com.torlerex.twentymm.services.DownloadService;

import java.util.List;

final class RelatedVideoDownloadHandler extends Handler {
	private RecipeSummaryActivity activity;

    public RelatedVideoDownloadHandler(RecipeSummaryActivity activity) {
    	this.activity = activity;
    }
	
	/**
	 * Linear search of relatedItems for a matching id. It returns null when the list is absent or
	 * has no match.
	 */
	private Download getRelatedVideo(final int id) {
		if (activity.relatedItems != null) {
			for (Download download : (List<Download>) activity.relatedItems) {
				if (download.id == id) {
					// Video on this screen
					return download;
				}
			}
		}
		return null;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		Download download = getRelatedVideo(msg.arg1);
		// Messages for downloads not shown on this screen are dropped.
		if (download == null) return;

		switch (msg.what) {
		case 1: {
			String message = "Download video start, ID: " + msg.arg1;
		} break;
			
		case 2: {
			String message = "Download video progress: " + ((DownloadProgress) msg.obj).percent;
		} break;
		
		case 4: {
			Log.e("20MM", "Download video error, ID: " + msg.arg1);
			// When pendingErrorCode already equals defaultDialogId, no second dialog is shown and
			// no further cancel is issued.
			if (activity.pendingErrorCode == RecipeSummaryActivity.defaultDialogId) return;

			RecipeSummaryActivity.showErrorDialog(activity,
					activity.getResources().getString(R.string.video_download_failed),
					RecipeSummaryActivity.defaultDialogId);
			// Cancel any other downloads
			DownloadService.cancelAllDownloads();
		} break;

		// A forbidden download shows the unlicensed dialog but leaves other downloads running.
		case 6: {
			Log.e("20MM", "Download video error, forbidden for ID: " + msg.arg1);
			activity.showDialog(RecipeSummaryActivity.unlicensedDialogId);
		} break;
		
		// Any other what value is ignored.
		default: break;
		}
	}

}
