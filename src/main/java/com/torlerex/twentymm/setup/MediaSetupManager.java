package com.torlerex.twentymm.setup;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.RemoteViews;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.activity.RecipeCategoriesActivity;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.services.DownloadBinder;
import com.torlerex.twentymm.services.DownloadListener;
import com.torlerex.twentymm.services.DownloadRequest;
import com.torlerex.twentymm.services.DownloadService;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The media set up manager is responsible for all downloading of and unzipping
 * of any media files.
 * 
 */
public final class MediaSetupManager implements DownloadListener {
	
	/**
	 * The context used for resources, notifications and services.
	 */
	Context context;
	/**
	 * The service binder that is used to connect to the download service.
	 */
	DownloadBinder downloadBinder;
	/**
	 * The download service this manager listens to.
	 */
	DownloadService downloadService;
	/**
	 * The temporary file to use for downloading media and then extracting to
	 * the extracted media directory in the external storage location.
	 */
	File mediaFile;
	/**
	 * Tracks whether this manager is bound to DownloadService.
	 */
	boolean bound = false;
	/**
	 * A state of the progress of a setup task. Defaults to pending until
	 * something happens.
	 * 
	 * @see SetupState
	 */
	SetupState state = SetupState.PENDING;
	/**
	 * A background task that can be cancelled for the extraction of the media.
	 * This will be instantiated once and can be cancelled or the state found
	 * from it.
	 */
	UnzipTask extractionTask;
	/**
	 * A handle to our local download request. This allows for cancelling a
	 * download for instance.
	 */
	private int downloadId = -1;
	/**
	 * A flag to indicate whether we can read from external storage
	 */
	private boolean mediaReadable = false;
	/**
	 * A flag to indicate whether we can write to external storage
	 */
	private boolean mediaWritable = false;
	/**
	 * The connection to the download service.
	 */
	private ServiceConnection connection;
	/**
	 * The intent used to start and bind the download service.
	 */
	private Intent downloadIntent;

	/**
	 * Creates the media setup manager for the given context.
	 * 
	 * @param context
	 */
	public MediaSetupManager(Context context) {

		// Used for dialogs, so it must be a context that can show an AlertDialog, such as an
		// Activity.
		this.context = context;

	}
	
	/**
	 * Builds an ongoing Android notification with a progress bar used for
	 * displaying the state of a download or extraction to the user.
	 * 
	 * @return A notification for display in the notification area of the
	 *         device.
	 */
	private Notification buildDownloadNotification(String title) {
		CharSequence from = title;
		long now = System.currentTimeMillis();

		// Download and extraction both post with notification id 0, so each replaces the other in
		// the status bar.
		Notification notification = new Notification(R.drawable.status_icon, from, now);

		Intent notificationIntent = new Intent(context, RecipeCategoriesActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Ongoing and not clearable by the user; it is cancelled through cancelNotification or
		// cancelDownload.
		notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(context, from, "", pending);

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
		// Progress bar with a maximum of 1000, so updates are in tenths of a percent and start at
		// 0.
		contentView.setProgressBar(R.id.progressBar, 1000, 0, false);
		contentView.setTextViewText(R.id.text, title);

		notification.contentView = contentView;

		return notification;
	}

	/**
	 * Looks up a string resource.
	 * 
	 * @param id
	 * @return the string
	 */
	private String getText(int id)
	{
		return context.getString(id);
	}
	
	/**
	 * Show an alert with the message and no title.
	 * 
	 * @param message
	 */
	final void showAlert(String message) {
		showAlert(message, null);
	}

	/**
	 * Show an alert with the text in title and message properties passed in.
	 * 
	 * @param message
	 * @param title
	 */
	final void showAlert(String message, String title) {
		new AlertDialog.Builder(context).setTitle(title)
		.setMessage(message)
		.setPositiveButton(getText(R.string.ok), null)
		.show();
	}

	/**
	 * Returns true if the required freeSpace is available on the device.
	 * 
	 * @param required
	 * @return true for enough space.
	 */
	private static boolean hasFreeSpace(long required)
	{
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		long freeBlocks = stat.getFreeBlocks();
		long blockSize = stat.getBlockSize();
		// Free space on external storage in bytes. Example: 100000 free blocks of 4096 bytes give
		// 409600000, enough for the 300000000 download check.
		return freeBlocks * blockSize >= required;
	}

	/**
	 * Shows a notification that the media installation has completed.
	 */
	final void notifyInstallComplete() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getResources().getString(R.string.installation_complete);
		String text = context.getResources().getString(R.string.installation_ready);
		CharSequence from = title + ": " + text;

		long now = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.status_icon, from, now);

		Intent notificationIntent = new Intent(context, RecipeCategoriesActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Auto-cancel removes this notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(context, title, text, pending);

		// Id 0 replaces any download or extraction notification still showing.
		notificationManager.notify(0, notification);
	}

	/**
	 * Returns the resources of the context.
	 * 
	 * @return the resources
	 */
	final Resources getResources() {
		return context.getResources();
	}

	/**
	 * Shows a notification that extracting the media failed.
	 */
	final void notifyExtractionFailed() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = getText(R.string.extracting_media);
		String text = getText(R.string.problem_extracting);
		CharSequence from = title + ": " + text;

		long now = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.status_icon, from, now);

		Intent notificationIntent = new Intent(context, RecipeCategoriesActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(context, title, text, pending);

		notificationManager.notify(0, notification);
	}
	
	/**
	 * Checks the external storage state and sets the media readable and
	 * writable flags according.
	 * 
	 */
	private void updateMediaState()
	{
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state))
		{
			// Both Read and Write
			mediaWritable = true;
			mediaReadable = true;
		} else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			// Read and not write
			mediaReadable = true;
			mediaWritable = false;
		} else
		{
			// Neither read nor write
			mediaWritable = false;
			mediaReadable = false;
		}
	}

	/**
	 * Returns the path to the service set up download file.
	 * 
	 * @return a string path to the download.
	 */
	private static String getDownloadPath()
	{
		return Utils.getAppDataPath() + "/" + "media-amzn-2.zip";
	}
	
	final void unbindDownloadService() {
	    try {
	        // Detach our existing connection.
	        if(bound) {
	            if(downloadBinder != null)
	                DownloadService.setCallbackHandler(null);
	            if(connection != null)
	                context.unbindService(connection);
	        }
	        // Cleared even when not bound, so a later startDownload binds afresh.
	        bound = false;
	    } catch(Exception exception) {
            Log.e("20MM", "TwentyMinuteMealsSetupActivity.unbindDownloadService(): " + exception.toString());

	    }
	}

	/**
	 * Get a state message for the current install or set up of the media. 
	 * @return
	 */
	private String getMediaStateMessage()
	{
		String state = Environment.getExternalStorageState();
		String message = "SD state is " + state;
		if(Environment.MEDIA_BAD_REMOVAL.equals(state))
		{
			message = context.getResources().getString(R.string.media_removed);
		} else if(Environment.MEDIA_CHECKING.equals(state))
		{
			message = context.getResources().getString(R.string.media_checking);
		} else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			message = context.getResources().getString(R.string.media_mounted_read_only);
		} else if(Environment.MEDIA_NOFS.equals(state))
		{
			message = context.getResources().getString(R.string.media_nofs);
		} else if(Environment.MEDIA_REMOVED.equals(state))
		{
			message = context.getResources().getString(R.string.media_removed);
		} else if(Environment.MEDIA_SHARED.equals(state))
		{
			message = context.getResources().getString(R.string.media_shared);
		} else if(Environment.MEDIA_UNMOUNTABLE.equals(state))
		{
			message = context.getResources().getString(R.string.media_unmountable);
		} else if(Environment.MEDIA_UNMOUNTED.equals(state))
		{
			message = context.getResources().getString(R.string.media_unmounted);
		} else
		{
			// States without their own message, including MEDIA_MOUNTED, show the generic error
			// text.
			message = context.getResources().getString(R.string.media_error_unexpected);
		}
		return message;
	}
	
	public final SetupState getState()
	{
		return state;
	}

	@Override
	public final void onDownloadComplete(DownloadRequest download) {

		// Order matters: startInstall reads mediaFile set by startDownload, then the listener and
		// binding are released.
		DownloadService.clearCompleted();

		// Save download specific preferences.
		AppPreferences.setMediaDownloaded();
		startInstall();
		downloadService.removeListener(this);
		unbindDownloadService();

	}

	/**
	 * Deletes the files a failed extraction of the media zip may have left in the media folder.
	 */
	final void deleteExtractedMedia() {
		try {
			ZipFile zipFile = new ZipFile(mediaFile);
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
				new File(mediaFile.getParentFile(), entries.nextElement().getName()).delete();
			}
			zipFile.close();
		} catch (IOException e) {
			Log.e("20MM", "Cannot read the media zip: " + e);
		}
	}

	/**
	 * The manager is made with the application context; the screen that offers the download sets
	 * itself here, so the manager's dialogs have a window.
	 */
	public final void setContext(Context context) {
		this.context = context;
	}

	public final void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}
	
	@Override
	public final void onDownloadFailed(DownloadRequest download) {
		showAlert(getText(R.string.problem_downloading), getText(R.string.download_error));
		state = SetupState.PENDING;

		downloadService.removeListener(this);
		unbindDownloadService();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String text = getText(R.string.download_error);
		String problem = getText(R.string.problem_downloading);
		CharSequence from = text + ": " + problem;

		long now = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.status_icon, from, now);

		Intent notificationIntent = new Intent(context, RecipeCategoriesActivity.class);
		// Tapping the failure notice reopens the categories screen with a request to download the
		// media again.
		notificationIntent.putExtra("EXTRA_DOWNLOAD_MEDIA", true);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(context, text, problem, pending);

		notificationManager.notify(0, notification);
	}

	public final void startDownload() {
		// A second call while downloading does nothing.
		if(SetupState.DOWNLOADING != state)
		{
			updateMediaState();
			if(!mediaWritable)
			{
				showAlert(getMediaStateMessage(), getText(R.string.download_error));
			} else if(!hasFreeSpace(300000000L))
			{
				showAlert(context.getString(R.string.insufficient_space_download, 300),
						getText(R.string.download_error));
			} else
			{
				// Marked not extracted before the download starts, so an interrupted run is not
				// taken as complete.
				AppPreferences.setMediaExtracted(false);
				mediaFile = new File(getDownloadPath());

				if(connection == null)
					connection = new MediaServiceConnection(this);

				downloadIntent = new Intent(context, DownloadService.class);

				downloadIntent.putExtra("DOWNLOAD_ID", 0);
				downloadIntent.putExtra("DOWNLOAD_REMOTE_ID", "media-amzn-2.zip");
				downloadIntent.putExtra("DOWNLOAD_DEST_PATH", mediaFile.getAbsolutePath());
				downloadIntent.putExtra("DOWNLOAD_PROGRESS_NOTIFICATION",
						buildDownloadNotification(getText(R.string.downloading_media)));
				// Enqueued before binding, so the download runs even if the bind fails;
				// bindService's result records whether unbinding is needed later.
				downloadId = DownloadService.enqueue(context, downloadIntent);
				if(!bound && downloadIntent != null && connection != null)
				{
					bound = context.bindService(downloadIntent, connection, Context.BIND_AUTO_CREATE);
				}

				// State changes only on this path; storage or space failures leave it as it was.
				state = SetupState.DOWNLOADING;
			}
		}
	}

	/**
	 * Cancels the download or extraction in progress, if there is one.
	 */
	public final boolean cancelDownload() {
		boolean cancelled = false;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);

		// Only the running stage is cancelled. State returns to PENDING in every case, even when
		// nothing was running or the cancel failed.
		if(SetupState.DOWNLOADING == state)
		{
			// The service is known only once the bind has connected.
			if(downloadService != null)
				downloadService.removeListener(this);
			unbindDownloadService();
			cancelled = DownloadService.cancelDownload(downloadId);
		} else if(SetupState.INSTALLING == state)
			cancelled = extractionTask.cancel(true);
		state = SetupState.PENDING;
		return cancelled;
	}
	


	public final void startInstall() {
		if(SetupState.INSTALLING != state)
		{
			updateMediaState();
			if(!mediaWritable)
				showAlert(getMediaStateMessage(), getText(R.string.installation_error));
			else if(!hasFreeSpace(150000000L))
			{
				showAlert(context
						.getResources()
						.getString(R.string.insufficient_space_extract,
								150), null);

			} else
			{
				AppPreferences.setMediaExtracted(false);
				// After a restart mediaFile is null; an existing zip at the download path is
				// reused, else the download starts instead.
				if(mediaFile == null)
				{
					mediaFile = new File(getDownloadPath());
					if(!mediaFile.exists())
					{
						startDownload();
						return;
					}
				}
				// ensure that the download notification is displayed and reused
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = buildDownloadNotification(getText(R.string.extracting_media));
				// Extraction reuses id 0, so it replaces the download progress notification.
				notificationManager.notify(0, notification);
				extractionTask = new UnzipSetupTask(this, notification, notificationManager);
				extractionTask.context = context.getApplicationContext();
				// The archive is extracted into its own folder, the app data path.
				extractionTask.execute(mediaFile.getAbsolutePath(), mediaFile.getParent() + "/");
				// INSTALLING prevents a second extraction task until cancelled.
				state = SetupState.INSTALLING;
			}
		}
	}
	
	/**
	 * This method checks for wireless network availability and takes the
	 * appropriate action based on the findings.
	 */
	public final void checkWifiAndDownload() {

		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Off Wi-Fi the user is asked before downloading; DialogClickListener handles the yes
		// answer.
		if(!wifiInfo.isConnected())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getResources().getString(R.string.wifi_connection_required))
					.setCancelable(false)
					.setTitle(context.getResources().getString(R.string.wifi_connection_required_title))
					.setNegativeButton(context.getResources().getString(R.string.no), null)
					.setPositiveButton(context.getResources().getString(R.string.yes), new DialogClickListener(this));
			builder.show();
		} else
		{
			startDownload();
		}
	}

}
