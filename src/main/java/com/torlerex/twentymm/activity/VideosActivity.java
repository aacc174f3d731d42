/*
 * Lists the videos under a header and lets the user queue, cancel, open or delete downloads. A
 * background load task fills videos, and displayVideos wraps them with a header row for the custom
 * list. A tap acts on the video's state: it queues a download when the file is missing, cancels it
 * while downloading or queued, and opens the detail screen when available. Queued ids are saved to
 * preferences on pause, and resumeQueuedDownloads can re-enqueue them. The download service is
 * bound on each resume and unbound on pause or stop. Each lifecycle override runs this class's own
 * handler first and then the matching Kiwi hook.
 */
package com.torlerex.twentymm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RemoteViews;

import com.amazon.android.Kiwi;
import com.stacktrace.upload.ExceptionReporter;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.adapter.VideoListAdapter;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.controls.LinearLayoutList.OnItemLongClickListener;
import com.torlerex.twentymm.controls.LinearLayoutList.OnListItemClickListener;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.CategoryHeader;
import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.services.DownloadService;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.setup.MediaFiles;
import com.torlerex.twentymm.setup.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

public class VideosActivity extends TwentyMMActivity implements OnItemLongClickListener, OnListItemClickListener {
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialogVideosActivity.
	 */
	private static int videoOptionsDialogId = 0;
	static int unlicensedDialogId = 1;
	static int noDialogId = 0;
	
	VideoDownloadHandler downloadHandler = new VideoDownloadHandler(this);
	/**
	 * Guards unbindService, which both onPause and onStop may reach; the flag is cleared after
	 * each unbind so the second path skips it.
	 */
	boolean serviceBound = false;
	
	LinearLayoutList videoList;
	private VideosLoadTask loadTask;
	/**
	 * Download objects in list order; null until the load task delivers them, which onResume uses
	 * to decide whether to reload.
	 */
	List videos;
	DownloadService downloadService;
	Download selectedVideo;
	private Intent downloadIntent;

	private ServiceConnection serviceConnection = new VideosDownloadServiceConnection(this);
	
	/**
	 * -1 means no video is pending; showMessage sets it and clearPendingVideoId resets it.
	 */
	int pendingVideoId = -1;
	
	static void confirmDeleteVideo(VideosActivity activity, Download video) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.delete_video));
		// The video's name is substituted into the localized message.
		builder.setMessage(activity.getResources().getString(R.string.delete_video_message, video.name));
		builder.setNegativeButton(activity.getResources().getString(R.string.cancel), null);
		builder.setPositiveButton(activity.getResources().getString(R.string.delete), new DeleteVideoClickListener(activity, video));
		builder.show();
	}
	
	static void showMessage(VideosActivity activity, String message, int videoId) {
		// The id is recorded before the dialog appears. The dialog cannot be cancelled, so OK and
		// its ErrorDismissListener are the only way out.
		activity.pendingVideoId = videoId;
		new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton(activity.getResources().getString(R.string.ok), new ErrorDismissListener(activity)).show();
	}
	
	@SuppressWarnings("deprecation")
	private void queueDownload(final Download video) {
		
		// One intent carries both notifications as extras.
		downloadIntent = new Intent(this, DownloadService.class);
		downloadIntent.putExtra("DOWNLOAD_ID", video.id);
		// The remote file name is the remote id plus ".mp4", so a remoteId of 42 gives "42.mp4";
		// the local destination is derived from that same name.
		String fileName = video.remoteId + ".mp4";
		downloadIntent.putExtra("DOWNLOAD_REMOTE_ID", fileName);
		downloadIntent.putExtra("DOWNLOAD_DEST_PATH", MediaFiles.getMediaPath(fileName));
		downloadIntent.putExtra("DOWNLOAD_IS_VIDEO", true);
		
		// --------------------------------
		// download complete notification
		// --------------------------------
		
		String title = getResources().getString(R.string.download_complete);
		String tickerText = getResources().getString(R.string.video_ready, video.name);
		String composedTicker = title + ": " + tickerText;
		Notification notification = new Notification(R.drawable.status_icon, composedTicker, System.currentTimeMillis());
		Context context = getApplicationContext();
		
		Intent notificationIntent = new Intent(this, VideoDetailActivity.class);
		notificationIntent.putExtra("VIDEO_ID", video.id);
		// Using the video id as request code keeps each video's PendingIntent distinct, because
		// intents that differ only in extras would otherwise match the same one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, video.id, notificationIntent, 0);
		
		// Tapping the finished notification dismisses it and opens the detail screen for that
		// video.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
	    
		notification.setLatestEventInfo(context, title, tickerText, contentIntent);
		
		// The notification is sent as a parcelable extra; it is never posted from this class.
		downloadIntent.putExtra("DOWNLOAD_COMPLETE_NOTIFICATION", notification);
		
		// -----------------------------------
		// download progress notification
		// -----------------------------------
		
		title = getResources().getString(R.string.downloading_video, video.name);
		tickerText = video.name;
		notification = new Notification(R.drawable.status_icon, title, System.currentTimeMillis());
		context = getApplicationContext();
		
		notificationIntent = new Intent(this, VideosActivity.class);
		notificationIntent.putExtra("VIDEO_ID", video.id);
		// Uses the same request code as above but a different target activity, so it does not
		// collide with the completion intent.
		contentIntent = PendingIntent.getActivity(context, video.id, notificationIntent, 0);
		
		// The progress notification cannot be swiped away and shows as ongoing while the download
		// runs.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
	    
		notification.setLatestEventInfo(context, title, tickerText, contentIntent);
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
		// A determinate bar with a maximum of 1000 that starts at 0, shown through the custom
		// download_notification layout.
		contentView.setProgressBar(R.id.progressBar, 1000, 0, false);
		contentView.setTextViewText(R.id.text, title);
		notification.contentView = contentView;
		
		downloadIntent.putExtra("DOWNLOAD_PROGRESS_NOTIFICATION", notification);
		
		// enqueue the download
		
		DownloadService.enqueue(getApplicationContext(), downloadIntent);
	}

	private void loadVideos() {
		// A new task replaces the previous reference each time, so onPause cancels only the latest
		// load.
		loadTask = new VideosLoadTask(this);
		loadTask.execute();
	}
	
	static void displayVideos(VideosActivity activity) {
		// One slot is added for the header, so list position p holds videos[p-1]. For example, 3
		// videos give a 4-item array with the header at 0.
		Object[] items = new Object[activity.videos.size() + 1];
		items[0] = new CategoryHeader(activity.getResources().getString(R.string.choose_a_video));
		System.arraycopy(activity.videos.toArray(), 0, items, 1, activity.videos.size());
		VideoListAdapter adapter = new VideoListAdapter(activity);
		adapter.setItems(items);
		activity.videoList.removeAllViews();
		activity.videoList.setAdapter(adapter);
	}
	
	// re-queues the downloads that were still queued when the activity was paused
	static void resumeQueuedDownloads(VideosActivity activity) {
		// Each saved id is matched against every loaded video, and only videos still in state 2
		// (queued) are enqueued again. Saved ids with no matching video are skipped.
		for (int videoId : AppPreferences.getQueuedVideos()) {
			for (Object o : activity.videos) {
				Download download = (Download)o;
				if (download.id == videoId && download.getState() == 2) {
					activity.queueDownload(download);
				}
			}
		}
	}
	
	static void clearPendingVideoId(VideosActivity activity) {
		activity.pendingVideoId = -1;
	}

	
	/* listeners & callbacks */
	
	@Override
	public final void onListItemClick(View listItemView, int position) {

		ListAdapter listAdapter = videoList.getAdapter();
		// Positions index the adapter directly, so the header at position 0 is not a Download and
		// is ignored.
		Object listObject = listAdapter.getItem(position);
		
		if(listObject instanceof Download) {
			
			Download video = (Download)listObject;
			
			int downloadStatus = video.getState();

			if(downloadStatus == 3) { // video doesn't exist
									
				queueDownload(video);
				
			} else if(downloadStatus == 1
					|| downloadStatus == 2) { // video is being downloaded, or queued
				
				// Removes any notification posted under this video's id before cancelling the
				// download.
				NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    		notificationManager.cancel(video.id);

	    		if (!DownloadService.cancelDownload(video.id)) {
	    			// if the download queue didn't process the request, force
					CatalogueDao.setVideoDownloadStatus(video.id, 3);
	    		}
				
			} else if(downloadStatus == 0) {
				Intent intent = new Intent(this, VideoDetailActivity.class);
				intent.putExtra("VIDEO_ID", video.id);
				this.startActivity(intent);
				
				// overridePendingTransition is looked up by reflection. On a platform without it
				// the lookup throws, the slide animation is skipped and a different sound plays in
				// the catch.
				try {
					Activity.class.getMethod("overridePendingTransition", new Class[] { int.class, int.class } )
					.invoke(this, R.anim.slide_in_right, R.anim.slide_out_left);
					SoundPlayer.playSound(R.raw.paperslide1);
				} catch(Exception e) {
					SoundPlayer.playSound(R.raw.chop1);
				}
			}
		}
	}
	
	@Override
	public final boolean onItemLongClick(int itemPosition) {
				
		ListAdapter listAdapter = videoList.getAdapter();
		Object listObject = listAdapter.getItem(itemPosition);
		
		if(listObject instanceof Download) {
			
			Download download = (Download)listObject;
			
			// The options dialog is offered only for available videos whose tag is null.
			if(download.tag == null && download.getState() == 0) {
				// The chosen video is remembered before showDialog, because the options dialog is
				// created once per id and reused.
				selectedVideo = download;
				showDialog(videoOptionsDialogId);
			}
		}
		// Returns false whether or not the dialog was shown.
		return false;
	}
	

	
	/* life cycle methods */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi gets the first chance to handle the result; super runs only when Kiwi reports it
		// did not handle it.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // This override never calls super directly; onCreateVideosActivity does, before the Kiwi
	    // hook runs.
	    this.onCreateVideosActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
    public Dialog onCreateDialog(int dialogId) {
        // Kiwi may supply the dialog for this id; only a null result falls through to this
        // activity's own dialogs.
        Dialog dialog = Kiwi.onCreateDialog(this, dialogId);
        if (dialog != null) {
        	return dialog;
        } else {
			return this.onCreateDialogVideosActivity(dialogId);
        }
	}
	protected Dialog onCreateDialogVideosActivity(int dialogId) {
		// Id 0 gives a one-item options dialog offering delete, and id 1 gives the non-cancelable
		// unlicensed dialog with buy and continue buttons. Any other id goes to the superclass.
		// The options id is checked first, so id 0 always yields the options dialog.
		return (dialogId == videoOptionsDialogId) ? new AlertDialog.Builder(this)
				.setTitle(R.string.video_options_dialog_title).setItems(new String[] { getResources().getString(R.string.delete) }, new VideoOptionsClickListener(this))
				.create() : ((dialogId == unlicensedDialogId) ? new AlertDialog.Builder(this)
				.setTitle(R.string.unlicensed_dialog_title)
				.setMessage(getString(R.string.video_download_forbidden) + "\n" + getString(R.string.unlicensed_dialog_body, getString(R.string.app_title)))
				.setPositiveButton(R.string.buy_button, new BuyButtonListener(this))
				.setNegativeButton(R.string.cont, null)
				.setCancelable(false)
				.setOnKeyListener(new DpadKeyFilterListener(this))
				.create() : super.onCreateDialog(dialogId));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.videos_menu, menu);
		return true;
	}

	protected void onCreateVideosActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExceptionReporter.register(this, "http://crashlogs.example/android-traces.php");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setVisible(false);
		
	    setContentView(R.layout.videos_activity);
		videoList = (LinearLayoutList)findViewById(R.id.video_list);
		
		videoList.setOnListItemClickListener(this);
		videoList.setOnItemLongClickListener(this);
		// The load starts last, once videoList and its listeners are in place.
		loadVideos();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key plays a sound and then still gets default handling from super.
			SoundPlayer.playSound(R.raw.chop1);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Starts true so the delete-all case reports the item as handled; every other item takes
		// super's answer.
		boolean handled = true;
		
		switch(item.getItemId())
		{
			case R.id.menu_option_delete_videos:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.delete_all_videos));
				builder.setMessage(getResources().getString(R.string.delete_all_videos_message));
				builder.setNegativeButton(getResources().getString(R.string.cancel), null);
				builder.setPositiveButton(getResources().getString(R.string.delete), new DeleteAllVideosClickListener(this));
				builder.show();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		
		return handled;
	}

	@Override
	public void onPause() {
	    this.onPauseVideosActivity();
		Kiwi.onPause(this);
	}

	public void onPauseVideosActivity() {
		super.onPause();
		if (loadTask != null) {
			// cancel(true) stops the load from delivering results after a pause. If it had not
			// finished, videos stays null and onResume reloads.
			loadTask.cancel(true);
		}
		
		if(videoList != null) {
			VideoListAdapter adapter = (VideoListAdapter)videoList.getAdapter();
			if (adapter != null) {
				// Listeners detached here are attached again in onResumeVideosActivity.
				adapter.clearListeners();
			}
		}
		
		if (videos != null) {
			// Rebuilt on every pause from the videos in state 2 (queued). An empty list is still
			// saved, replacing any earlier ids.
			ArrayList<Integer> queuedVideos = new ArrayList<Integer>();
			for(Object o : videos) {
				Download download = (Download)o;
				if(download.getState() == 2) {
					queuedVideos.add(download.id);
				}
			}
			
			AppPreferences.setQueuedVideos(queuedVideos);
		}

		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	@Override
	public void onResume() {
		this.onResumeVideosActivity();
		Kiwi.onResume(this);
	}

	public void onResumeVideosActivity() {
		super.onResume();
		// loadTask is always set here because onCreate runs before onResume. The load restarts
		// only when the previous one was cancelled without delivering videos.
		if (loadTask.isCancelled() && videos == null) {
			loadVideos();
		}
		
		if(videoList != null) {
			VideoListAdapter adapter = (VideoListAdapter)videoList.getAdapter();
			if (adapter != null) {
				adapter.attachListeners();
			}
		}
		
		// A page view is recorded on every resume, not only on first entry.
		AnalyticsTracker.trackPageView(getApplicationContext(), "/videos");

		// Binds on every resume and unbinds in onPause or onStop. BIND_AUTO_CREATE starts the
		// service if it is not already running.
		bindService(new Intent(VideosActivity.this, DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStart() {
		this.onStartVideosActivity();
		Kiwi.onStart(this);
	}
	
	protected void onStartVideosActivity() {
		super.onStart();
	}

	@Override
	public void onStop() {
		this.onStopVideosActivity();
		Kiwi.onStop(this);
	}

	/**
	 * Unbinds again here in case onPause did not, for example while serviceBound was still false
	 * at pause time.
	 */
	protected void onStopVideosActivity() {
		super.onStop();
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}
}
