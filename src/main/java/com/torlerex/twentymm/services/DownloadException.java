package com.torlerex.twentymm.services;

/**
 * The obj of an error message (what 4) sent to the callback handler.
 */
public class DownloadException extends Exception {

	/**
	 * Package-private, so only the services package creates these.
	 */
	DownloadException(String message) {
		super(message);
	}
}
