/*
 * Shows a recipe summary with its full-screen image, name, description and a list of related
 * videos under a section header. onPortionChanged fills the views and starts the related-videos
 * and widget tasks only on the first load, then tracks a page view with the chosen portion size on
 * every call. Tapping a Download item acts on its state: state 3 enqueues it on DownloadService
 * with a completion and a progress notification, states 1 and 2 cancel it, and state 0 opens the
 * video. The activity binds to DownloadService on each resume and unbinds on pause, and it
 * attaches and detaches the list adapter's listeners in the same cycle.
 */
package com.torlerex.twentymm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.adapter.VideoListAdapter;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.model.RecipePortion;
import com.torlerex.twentymm.model.CategoryHeader;
import com.torlerex.twentymm.services.DownloadBinder;
import com.torlerex.twentymm.services.DownloadService;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.setup.MediaFiles;
import com.torlerex.twentymm.setup.SoundPlayer;
import com.torlerex.twentymm.setup.Typefaces;
import com.torlerex.twentymm.setup.Utils;

import java.util.List;

public class RecipeSummaryActivity
    extends RecipeActivityGroupSubActivity
    implements LinearLayoutList.OnListItemClickListener
{
	/**
	 * Dialog id of the unlicensed notice; any other id goes to the superclass.
	 */
	static int unlicensedDialogId = 1;
	static int defaultDialogId = 0;
    /**
     * showRelatedVideos reads its size, so it must be set before that call.
     */
    List relatedItems;
    private ImageView summaryImage;
    private TextView nameText;
    private TextView descriptionText;
    LinearLayoutList videosList;
    private RelatedVideosTask relatedVideosTask;
    private LastRecipeWidgetTask widgetTask;
    private ServiceConnection downloadConnection;
    DownloadBinder downloadBinder;
    RelatedVideoDownloadHandler downloadHandler = new RelatedVideoDownloadHandler(this);
    /**
     * -1 means no error is pending; showErrorDialog stores the code and clearPendingErrorCode
     * resets it to -1.
     */
    int pendingErrorCode = -1;


    static void showErrorDialog(RecipeSummaryActivity activity, String message, int errorCode)
    {
    	activity.pendingErrorCode = errorCode;
    	// Not cancelable, so the back key can't close it; only OK, through DownloadErrorListener,
    	// dismisses it.
    	new AlertDialog.Builder(activity)
    		.setMessage(message)
    		.setCancelable(false)
    		.setPositiveButton(activity.getResources().getString(R.string.ok), new DownloadErrorListener(activity))
    		.show();
    }

    // related videos are listed below a section header
    static void showRelatedVideos(RecipeSummaryActivity activity)
    {
    	// Slot 0 holds the header, so 3 related items give an array of 4 with the items at 1 to 3.
    	Object[] items = new Object[activity.relatedItems.size() + 1];
    	items[0] = new CategoryHeader(activity.getResources().getString(R.string.handy_videos));
    	System.arraycopy(activity.relatedItems.toArray(), 0, items, 1, activity.relatedItems.size());
    	VideoListAdapter adapter = new VideoListAdapter(activity);
    	adapter.setItems(items);
    	// Posting to the list applies the adapter on the UI thread, even when this is called from
    	// a background task.
    	activity.videosList.post(new ShowRelatedVideosRunnable(activity, adapter));
    }

    static void clearPendingErrorCode(RecipeSummaryActivity activity)
    {
    	activity.pendingErrorCode = -1;
    }

    public final void onPortionChanged(int portionId)
    {
    	int portionSize = 0;
    	super.onPortionChanged(portionId);
    	// loaded guards the one-time setup, so a later portion change only repeats the portion
    	// lookup and the tracking.
    	if (!loaded)
    	{
    		String summaryImageUrl = recipe.fullScreenImage.unqualifiedPath;
    		summaryImage.setImageBitmap(Utils.loadAsset(this, summaryImageUrl));
        	nameText.setText(recipe.name);
    		descriptionText.setText(recipe.description);
    		relatedVideosTask = new RelatedVideosTask(this);
    		relatedVideosTask.execute();
    		widgetTask = new LastRecipeWidgetTask(this);
    		widgetTask.execute();

			markLoaded();
    	}

    	// portionSize stays 0 if no portion matches the id, and on duplicate ids the last match
    	// wins.
    	for (RecipePortion portion : (List<RecipePortion>)recipe.portions)
    	{
    		if (portion.id == portionId)
    		{
    			portionSize = portion.size;
    		}
    	}

    	// A matching portion of size 4 tracks the path /recipes/ plus the recipe name plus
    	// ?size=4.
    	AnalyticsTracker.trackPageView(getApplicationContext(), "/recipes/" + recipe.name + "?size=" + portionSize);
    }

    public final void onListItemClick(View view, int position)
    {
    	Object item = videosList.getAdapter().getItem(position);
    	// Only Download items react; the header row at position 0 is ignored.
    	if (item instanceof Download)
    	{
    		Download download = (Download)item;
    		switch (download.getState())
    		{
    		case 3:
    			// The intent carries the download id, the remote file name with .mp4 added and its
    			// local destination path.
    			Intent intent = new Intent(this, DownloadService.class);
    			intent.putExtra("DOWNLOAD_ID", download.id);
    			intent.putExtra("DOWNLOAD_REMOTE_ID", download.remoteId + ".mp4");
    			intent.putExtra("DOWNLOAD_DEST_PATH", MediaFiles.getMediaPath(download.remoteId + ".mp4"));
    			intent.putExtra("DOWNLOAD_IS_VIDEO", true);

    			// Passed as DOWNLOAD_COMPLETE_NOTIFICATION, this notice cancels itself when
    			// tapped, uses the default sound and lights, and opens VideoDetailActivity for
    			// this video.
    			String title = getResources().getString(R.string.download_complete);
    			String text = getResources().getString(R.string.video_ready, download.name);
    			String tickerText = title + ": " + text;
    			long when = System.currentTimeMillis();
    			Notification notification = new Notification(R.drawable.status_icon, tickerText, when);
    			Context context = getApplicationContext();
    			Intent notificationIntent = new Intent(this, VideoDetailActivity.class);
    			notificationIntent.putExtra("VIDEO_ID", download.id);
    			// download.id is the request code, so each video gets its own pending intent
    			// instead of one shared between downloads.
    			PendingIntent contentIntent = PendingIntent.getActivity(context, download.id, notificationIntent, 0);
    			notification.flags |= Notification.FLAG_AUTO_CANCEL;
    			notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
    			notification.setLatestEventInfo(context, title, text, contentIntent);
    			intent.putExtra("DOWNLOAD_COMPLETE_NOTIFICATION", notification);

    			// The second notice is ongoing and can't be cleared; its custom view holds a
    			// progress bar with a maximum of 1000 starting at 0, and it opens VideosActivity.
    			title = getResources().getString(R.string.downloading_video, download.name);
    			text = download.name;
    			when = System.currentTimeMillis();
    			notification = new Notification(R.drawable.status_icon, title, when);
    			context = getApplicationContext();
    			notificationIntent = new Intent(this, VideosActivity.class);
    			notificationIntent.putExtra("VIDEO_ID", download.id);
    			contentIntent = PendingIntent.getActivity(context, download.id, notificationIntent, 0);
    			notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
    			notification.setLatestEventInfo(context, title, text, contentIntent);
    			RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
    			contentView.setProgressBar(R.id.progressBar, 1000, 0, false);
    			contentView.setTextViewText(R.id.text, title);
    			notification.contentView = contentView;
    			intent.putExtra("DOWNLOAD_PROGRESS_NOTIFICATION", notification);

    			DownloadService.enqueue(getApplicationContext(), intent);
    			break;
    		case 1:
    		case 2:
				// States 1 and 2 both cancel the download by its id.
				DownloadService.cancelDownload(download.id);
    			break;
    		case 0:
        		Intent videoIntent = new Intent(this, VideoActivity.class);
        		videoIntent.putExtra("VIDEO_ID", download.id);
        		// CLEAR_TOP removes any activities above an existing VideoActivity instead of
        		// stacking another one.
        		videoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(videoIntent);
    			SoundPlayer.playSound(R.raw.paperslide1);
    			break;
    		}
    	}
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
    }

    public void onCreate(Bundle bundle)
    {
    	onCreateRecipeSummaryActivity(bundle);
    	Kiwi.onCreate(this, true);
    }

    public Dialog onCreateDialog(int id)
    {
    	// Kiwi is asked first, and any id it does not claim goes to this activity's own dialogs.
    	Dialog d = Kiwi.onCreateDialog(this, id);
		if (d != null)
		{
			return d;
		}
    	return onCreateDialogRecipeSummaryActivity(id);
    }

    protected Dialog onCreateDialogRecipeSummaryActivity(int id)
    {
    	Dialog dialog;
    	if (id == unlicensedDialogId)
    	{
    		// Joins the forbidden-download text and the unlicensed body, filled with the app
    		// title, on two lines; back can't dismiss it, and key presses go to CancelKeyListener.
    		dialog = new AlertDialog.Builder(this)
    			.setTitle(R.string.unlicensed_dialog_title)
    			.setMessage(new StringBuilder().append(getString(R.string.video_download_forbidden)).append("\n").append(getString(R.string.unlicensed_dialog_body, new Object[] {getString(R.string.app_title)})).toString())
    			.setPositiveButton(R.string.buy_button, new BuyButtonListener(this))
    			.setNegativeButton(R.string.cont, null)
    			.setCancelable(false)
    			.setOnKeyListener(new CancelKeyListener(this))
    			.create();
    	}
    	else
    	{
			dialog = super.onCreateDialog(id);
    	}
    	return dialog;
    }

    protected void onCreateRecipeSummaryActivity(Bundle bundle)
    {
        super.onCreate(bundle);
        com.stacktrace.upload.ExceptionReporter.register(this, "http://crashlogs.example/android-traces.php");
        setContentView(R.layout.recipe_summary_activity);
        summaryImage = (ImageView)findViewById(R.id.summary_image);
        nameText = (TextView)findViewById(R.id.summary_name);
        nameText.setTypeface(Typefaces.getTypewriterMedium(this));
        descriptionText = (TextView)findViewById(R.id.summary_description);
        descriptionText.setTypeface(Typefaces.getTypewriterMedium(this));
        videosList = (LinearLayoutList)findViewById(R.id.summary_related_videos_list);
        View background = findViewById(R.id.background);
	   	((BitmapDrawable)(background.getBackground())).setTileModeY(Shader.TileMode.REPEAT);
        loadRecipe();
    }

	public void onDestroy()
	{
		super.onDestroy();
		Kiwi.onDestroy(this);
	}

    public void onPause()
    {
  	   	onPauseRecipeSummaryActivity();
  	   	Kiwi.onPause(this);
    }

    public void onPauseRecipeSummaryActivity()
    {
    	super.onPause();
    	if (widgetTask != null)
    	{
    		// Both background tasks are cancelled with interruption allowed.
    		widgetTask.cancel(true	);
    	}
    	if (relatedVideosTask != null)
    	{
        	relatedVideosTask.cancel(true);
    	}

    	// The binder and callback handler are dropped before the adapter listeners are detached.
    	unbindDownloadService();
    	if (videosList != null)
    	{
    		VideoListAdapter adapter = (VideoListAdapter)videosList.getAdapter();
    		if (adapter != null)
    		{
        		adapter.clearListeners();
    		}
    	}
    }

    public void onResume()
    {
    	onResumeRecipeSummaryActivity();
    	Kiwi.onResume(this);
    }

    public void onResumeRecipeSummaryActivity()
    {
    	super.onResume();
    	if (videosList != null)
    	{
    		VideoListAdapter adapter = (VideoListAdapter)videosList.getAdapter();
    		if (adapter != null)
    		{
        		adapter.attachListeners();
    		}
    	}
    	// Unbinding first drops any leftover connection, so a resume never holds two bindings.
    	unbindDownloadService();
    	if (downloadConnection == null)
    	{
        	// unbindDownloadService normally leaves the connection null, so a new one is made
        	// here.
        	downloadConnection = new DownloadServiceConnection(this);
    	}
    	Intent intent = new Intent(getApplicationContext(), DownloadService.class);
    	// Binds through the application context, the same context that unbindDownloadService uses.
    	if (!getApplicationContext().bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE))
    	{
    		Log.e("20MM", "RecipeSummaryActivity failed to bind to DownloadService");
    	}
    }

	public void onStart()
	{
		super.onStart();
		Kiwi.onStart(this);
	}

	public void onStop()
	{
		super.onStop();
		Kiwi.onStop(this);
	}

	private void unbindDownloadService()
	{
		try
		{
			// The service callback handler is cleared only when a binder was received; any
			// exception, such as unbinding a connection that was never bound, is logged and
			// swallowed.
			if (downloadBinder != null)
			{
				DownloadService.setCallbackHandler(null);
    			downloadBinder = null;
			}
			if (downloadConnection != null)
			{
    			getApplicationContext().unbindService(downloadConnection);
			}
			downloadConnection = null;
		}
		catch (Exception e)
		{
			Log.w("20MM", "RecipeSummaryActivity.unbindDownloadService() " + e.toString());
		}
	}


}
