package com.torlerex.twentymm.services;

import android.os.Binder;

/**
 * Binder handed to clients that bind to the download service.
 */
public class DownloadBinder extends Binder {

	/**
	 * The service that created this binder, so every bound client reaches that same instance.
	 */
	private final DownloadService service;

	DownloadBinder(DownloadService service) {
		this.service = service;
	}

	public DownloadService getService() {
		return service;
	}
}
