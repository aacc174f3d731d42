package com.torlerex.twentymm.services;

/**
 * Told on the main thread when a download that is not a video ends.
 */
public interface DownloadListener {

	/**
	 * onDownloadFailed gets requests with failed set; onDownloadComplete gets the rest.
	 */
	void onDownloadComplete(DownloadRequest download);

	void onDownloadFailed(DownloadRequest download);
}
