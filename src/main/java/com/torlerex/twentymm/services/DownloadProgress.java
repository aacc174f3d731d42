package com.torlerex.twentymm.services;

/**
 * The obj of a progress message (what 2) sent to the callback handler.
 */
public class DownloadProgress {

	/**
	 * Whole percent of the content length. The worker sends a new one only when this value
	 * changes.
	 */
	public final int percent;

	DownloadProgress(int percent) {
		this.percent = percent;
	}
}
