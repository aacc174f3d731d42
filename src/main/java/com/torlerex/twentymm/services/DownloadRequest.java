/*
 * Holds one download's settings, read once from the intent's extras, plus two flags that the
 * service changes while the download runs.
 */
package com.torlerex.twentymm.services;

import android.app.Notification;
import android.content.Intent;

/**
 * One download, read from the extras of the intent passed to DownloadService.enqueue.
 */
public class DownloadRequest {

	final int id;
	final String remoteId;
	final String destPath;
	final boolean isVideo;
	final Notification progressNotification;
	final Notification completeNotification;
	/**
	 * Volatile because cancelDownload sets it on the caller's thread while the worker's copy loop
	 * reads it.
	 */
	volatile boolean cancelled;
	/**
	 * Set only on failure, just before the request is posted; report then calls onDownloadFailed
	 * instead of onDownloadComplete.
	 */
	boolean failed;

	DownloadRequest(Intent intent) {
		id = intent.getIntExtra("DOWNLOAD_ID", 0);
		remoteId = intent.getStringExtra("DOWNLOAD_REMOTE_ID");
		destPath = intent.getStringExtra("DOWNLOAD_DEST_PATH");
		isVideo = intent.getBooleanExtra("DOWNLOAD_IS_VIDEO", false);
		progressNotification = intent.getParcelableExtra("DOWNLOAD_PROGRESS_NOTIFICATION");
		completeNotification = intent.getParcelableExtra("DOWNLOAD_COMPLETE_NOTIFICATION");
	}

	@Override
	public String toString() {
		return "download " + id + " (" + remoteId + " to " + destPath + ")";
	}
}
