/*
 * Setup-specific unzip task that shows progress on a notification's progress bar and, when
 * extraction ends, updates the setup manager's state and files.
 */
package com.torlerex.twentymm.setup;

import android.app.Notification;
import android.app.NotificationManager;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.data.AppPreferences;

/**
 * Unzip task runner specific to setup.
 * 
 */
final class UnzipSetupTask extends UnzipTask {
	private final Notification notification;
	private final NotificationManager notificationManager;
	private MediaSetupManager setupManager;

	UnzipSetupTask(MediaSetupManager setupManager, Notification notification, NotificationManager notificationManager) {
		this.setupManager = setupManager;
		this.notification = notification;
		this.notificationManager = notificationManager;
	}

	@Override
	protected final void onUnzipComplete(Boolean result) {
		// On success the media is marked as extracted, the notification is cancelled and the zip
		// is deleted. On failure the user is alerted, the state returns to PENDING, and both the
		// partial extraction and mediaFile are deleted.
		if (result) {
			setupManager.state = SetupState.COMPLETE;
			AppPreferences.setMediaExtracted(true);
			setupManager.cancelNotification();
			deleteZip();
		} else {
		    setupManager.showAlert(setupManager.getResources().getString(R.string.problem_extracting));
			setupManager.notifyExtractionFailed();
			setupManager.state = SetupState.PENDING;
			setupManager.deleteExtractedMedia();
			setupManager.mediaFile.delete();
		}
		setupManager.extractionTask.cancel(true);
	}

	@Override
	protected final void onUnzipProgress(Integer... value) {
		int number = value[0];
		// Progress runs from 0 to 1000, in thousandths of the entries. Only multiples of 10
		// refresh the notification, so 250 does and 255 does not, which keeps notify calls down.
		if (number % 10 == 0 && !isCancelled()) {
			notification.contentView.setProgressBar(R.id.progressBar, 1000, number, false);
			notificationManager.notify(0, notification);
		}
	}
}
