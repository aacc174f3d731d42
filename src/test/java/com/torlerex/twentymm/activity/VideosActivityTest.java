/*
 * Drives the videos screen end to end against a local HTTP server that plays the part of the media
 * server. MediaServer serves catalogue files and can hold each response at its halfway point on a
 * latch, so tests can watch progress at 50, cancel, or drop connectivity mid-download. waitFor
 * pumps the main looper while download threads and async tasks post back to it. Each test starts
 * from a UK catalogue and a populated list, and tearDown stops the server, restores connectivity
 * and closes the DAO so static download and catalogue state does not carry into the next test.
 */
package com.torlerex.twentymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.adapter.VideoListAdapter;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.services.DownloadService;
import com.torlerex.twentymm.setup.MediaFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The videos screen, its downloads from the media server stand-in, the detail screen and the player. */
@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {
	/** Serves stubs/media-server/www on the download base URL; a name in status gets that code instead. */
	public static final class MediaServer {
		/**
		 * File names, without the leading slash, mapped to an HTTP status. A status sent here
		 * replaces the normal 200 response and has no body.
		 */
		public final Map<String, Integer> status = new HashMap<String, Integer>();
		/**
		 * File names mapped to bodies that are served instead of the file on disk.
		 */
		public final Map<String, byte[]> bodies = new HashMap<String, byte[]>();
		/** While set, a file is sent only up to its half until the gate opens. */
		public volatile CountDownLatch gate;
		private final HttpServer server;

		public MediaServer() throws IOException {
			// Binds a fixed loopback port, so only one MediaServer can run at a time and stop must
			// be called before the next test creates another.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
			// A cached pool gives each request its own thread, so a response blocked on the gate
			// does not hold up other requests.
			server.setExecutor(Executors.newCachedThreadPool());
			server.createContext("/", this::serve);
			server.start();
		}

		private void serve(HttpExchange exchange) throws IOException {
			String name = exchange.getRequestURI().getPath().substring(1);
			// Reads the file before the status is checked, so a name given a status still needs
			// its file under the stubs directory unless bodies supplies one.
			byte[] body = bodies.containsKey(name) ? bodies.get(name) : Files.readAllBytes(new File("stubs/media-server/www", name).toPath());
			if (status.containsKey(name)) {
				// A length of -1 tells HttpServer that no response body follows.
				exchange.sendResponseHeaders(status.get(name), -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				// Integer division splits the body: an 11-byte file goes out as 5 bytes, then 6.
				// The flush lets the client see the first half, for example 50% progress, before
				// any wait.
				out.write(body, 0, body.length / 2);
				out.flush();
				// Read once into a local, so a gate set or replaced after this point does not
				// affect a request that is already running.
				CountDownLatch waiting = gate;
				try {
					// The wait is capped at 10 seconds, after which the second half is sent even
					// if the gate never opened.
					if (waiting != null) waiting.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					return;
				}
				out.write(body, body.length / 2, body.length - body.length / 2);
			}
			exchange.close();
		}

		public void stop() {
			// Opens the gate first so handler threads parked on it can finish before downloads are
			// cancelled and the server shuts down.
			open();
			DownloadService.cancelAllDownloads();
			server.stop(0);
		}

		public void open() {
			// The latch is created with a count of one, so a single countDown releases every
			// request waiting on it.
			if (gate != null) gate.countDown();
		}

		/** Runs what the download thread and the AsyncTasks post to the main thread until the condition holds. */
		public static void waitFor(BooleanSupplier condition) {
			// At most 1000 rounds of about 10 ms each, which gives roughly a ten-second limit.
			// Each round first runs the main-thread work that the other threads have posted.
			for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			}
			// A last idle and check after the loop, so a condition met in the final round still
			// passes. Otherwise the test fails with "timed out".
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", condition.getAsBoolean());
		}
	}

	private Context context;
	private MediaServer server;
	private VideosActivity activity;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The default locale and the catalogue locale are both set to UK before the activity is
		// built, so the UK catalogue is the one the list loads.
		Locale.setDefault(Locale.UK);
		CatalogueDao.init(context, Locale.UK);
		server = new MediaServer();
		activity = Robolectric.buildActivity(VideosActivity.class).setup().get();
		// List rows are filled asynchronously, so tests start only once at least one row exists.
		MediaServer.waitFor(() -> activity.videoList.getChildCount() > 0);
	}

	@After
	public void tearDown() {
		server.stop();
		// Restores the connected state in DownloadService, because a test may have reported the
		// network as lost.
		DownloadService.onConnectivityChanged(context, true);
		CatalogueDao.close();
	}

	private View row(int position) {
		return activity.videoList.getChildAt(position);
	}

	private Download video(int position) {
		// Index position - 1, because list row 0 is the header and not a video: row 2 shows
		// activities.videos[1].
		return (Download) activity.videos.get(position - 1);
	}

	/** The licence stand-in's dialog: its one button closes the screen it stands over. */
	private static void closeUnlicensedDialog() {
		// Clicking the positive button is what makes the screen behind the dialog finish, as the
		// tests then check with isFinishing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private android.app.Notification notification(int id) {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private void connectivity(boolean connected) {
		// A Wi-Fi NetworkInfo that is either connected or disconnected, broadcast as a
		// connectivity change. The idle then lets the registered receivers run before the method
		// returns.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheCataloguesVideosWithTheirState() {
		// Six children: the header plus five videos at positions 1 to 5.
		assertEquals(6, activity.videoList.getChildCount());
		assertEquals("Welcome", ((TextView) row(1).findViewById(R.id.video_list_row_label1)).getText().toString());
		assertEquals("Knife skills", ((TextView) row(2).findViewById(R.id.video_list_row_label1)).getText().toString());
		assertEquals("03:00", ((TextView) row(2).findViewById(R.id.video_list_row_label2)).getText().toString());
		// the intro ships with the app outside German; the others are still to download
		assertEquals(0, video(1).getState());
		for (int i = 2; i <= 5; i++) {
			assertEquals(3, video(i).getState());
		}
	}

	@Test
	public void aVideoDownloadsWithProgressThenItsScreenPlaysIt() {
		final Download knife = video(2);
		// The gate is set before the click, so the download stops at exactly half the file and the
		// progress bar can be caught at 50.
		server.gate = new CountDownLatch(1);
		row(2).performClick();
		final ProgressBar bar = (ProgressBar) row(2).findViewById(R.id.video_list_row_progress);
		MediaServer.waitFor(() -> bar.getProgress() == 50);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(activity.getString(R.string.downloading_video, "Knife skills"), notification(knife.id).tickerText.toString());

		server.open();
		// Waits for both the finished state and the completion notification, which replaces the
		// progress one under the same video id.
		MediaServer.waitFor(() -> knife.getState() == 0 && notification(knife.id) != null);
		assertTrue(MediaFiles.mediaExists("knife-skills.mp4"));
		assertEquals("Download complete: Knife skills is ready to watch", notification(knife.id).tickerText.toString());

		// Once the video is downloaded, clicking the row opens the detail screen rather than
		// starting another download.
		row(2).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		final VideoDetailActivity screen = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
		MediaServer.waitFor(() -> ((ViewGroup) screen.findViewById(R.id.video_detail_recipe_list)).getChildCount() > 0);
		// A down followed by an up on the preview image counts as a tap and starts the player
		// activity.
		screen.previewImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		screen.previewImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent play = shadowOf(screen).getNextStartedActivity();
		final VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
		final VideoView view = (VideoView) player.findViewById(R.id.video_view);
		// Playback starts asynchronously, so the test waits for the shadow to report START before
		// checking which file is being played.
		MediaServer.waitFor(() -> shadowOf(view).getCurrentVideoState() == ShadowVideoView.START);
		assertEquals(MediaFiles.getMediaPath("knife-skills.mp4"), shadowOf(view).getVideoURIString());
		closeUnlicensedDialog();
		assertTrue(player.isFinishing());
	}

	@Test
	public void aVideosDetailScreenListsItsRecipesAndOpensOne() {
		Intent intent = new Intent(context, VideoDetailActivity.class).putExtra("VIDEO_ID", 1);
		final VideoDetailActivity screen = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
		final ViewGroup list = (ViewGroup) screen.findViewById(R.id.video_detail_recipe_list);
		MediaServer.waitFor(() -> list.getChildCount() > 0);
		assertEquals("Knife skills", ((TextView) screen.findViewById(R.id.video_detail_title)).getText().toString());
		assertEquals("Chicken Stir-fry", ((Recipe) screen.relatedRecipes.get(0)).name);
		assertEquals("Tomato and Basil Penne", ((Recipe) screen.relatedRecipes.get(1)).name);

		assertEquals(3, list.getChildCount());
		// Clicking child 2 opens recipe 3 in RecipeActivityGroup.
		list.getChildAt(2).performClick();
		Intent recipe = shadowOf(screen).getNextStartedActivity();
		assertEquals(RecipeActivityGroup.class.getName(), recipe.getComponent().getClassName());
		assertEquals(3, recipe.getIntExtra("RECIPE_ID", -1));
		closeUnlicensedDialog();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aQueuedOrRunningDownloadCanBeCancelled() {
		final Download running = video(4);
		Download queued = video(5);
		server.gate = new CountDownLatch(1);
		// Video 4 starts and is held at half by the gate. Video 5, clicked next, waits behind it
		// in the queue.
		row(4).performClick();
		row(5).performClick();
		MediaServer.waitFor(() -> running.getState() == 1);
		assertEquals(2, queued.getState());

		// A second click cancels: the queued video first, then the running one. Both go straight
		// back to state 3.
		row(5).performClick();
		row(4).performClick();
		assertEquals(3, queued.getState());
		assertEquals(3, running.getState());
		server.open();
		// The gate opens only after the cancel. The test then waits until the partial file of the
		// cancelled download has been removed, and checks that no notification remains and that
		// the queued video never downloaded.
		MediaServer.waitFor(() -> !new File(MediaFiles.getMediaPath("essential-equipment.mp4")).exists());
		assertEquals(3, running.getState());
		assertEquals(null, notification(running.id));
		assertFalse(MediaFiles.mediaExists("essential-ingredients.mp4"));
	}

	@Test
	public void aRefusedDownloadShowsTheUnlicensedDialogAndAnyOtherFailureTheErrorMessage() {
		// A 403 for this file must bring up the dialog whose message starts with the forbidden
		// text. The video stays at state 3.
		server.status.put("essentials.mp4", 403);
		row(3).performClick();
		MediaServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message(ShadowAlertDialog.getLatestAlertDialog()).startsWith(activity.getString(R.string.video_download_forbidden)));
		assertEquals(3, video(3).getState());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Any other failure, here a 500, must show exactly the generic download-failed message
		// instead.
		server.status.put("essential-equipment.mp4", 500);
		row(4).performClick();
		MediaServer.waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).equals(activity.getString(R.string.video_download_failed)));
		assertEquals(3, video(4).getState());
	}

	@Test
	public void deletesOneVideoOrAllOfThem() throws Exception {
		// Puts a copy of the intro file at the media path of videos 2 to 4 and marks each as
		// downloaded, so that all three can be deleted.
		for (int position = 2; position <= 4; position++) {
			Download video = video(position);
			File file = new File(MediaFiles.getMediaPath(video.remoteId + ".mp4"));
			file.getParentFile().mkdirs();
			Files.copy(new File("stubs/media-server/www/intro.mp4").toPath(), file.toPath());
			CatalogueDao.setVideoDownloadStatus(video.id, 0);
		}

		row(2).performLongClick();
		// Item 0 of the long-press menu opens a confirmation dialog that names the video.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.delete_video_message, "Knife skills"), message(confirm));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MediaServer.waitFor(() -> video(2).getState() == 3);
		assertFalse(MediaFiles.mediaExists("knife-skills.mp4"));
		// Deleting one video resets only that video. Video 3 stays downloaded until the delete-all
		// menu option is used.
		assertEquals(0, video(3).getState());

		shadowOf(activity).clickMenuItem(R.id.menu_option_delete_videos);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MediaServer.waitFor(() -> video(3).getState() == 3 && video(4).getState() == 3);
		assertFalse(MediaFiles.mediaExists("essentials.mp4"));
		assertFalse(MediaFiles.mediaExists("essential-equipment.mp4"));
	}

	@Test
	public void losingTheConnectionPausesARunningDownloadAndGettingItBackResumesIt() {
		final Download video = video(5);
		server.gate = new CountDownLatch(1);
		row(5).performClick();
		// The gate holds the download at 50 before the connection is reported lost.
		MediaServer.waitFor(() -> video.getProgress() == 50);

		connectivity(false);
		// The gate opens only after the disconnect. The download then moves to state 2 without its
		// file being written.
		server.open();
		MediaServer.waitFor(() -> video.getState() == 2);
		assertFalse(MediaFiles.mediaExists("essential-ingredients.mp4"));

		connectivity(true);
		// Reconnecting resumes the paused download through to completion and its notification.
		MediaServer.waitFor(() -> video.getState() == 0 && notification(video.id) != null);
		assertTrue(MediaFiles.mediaExists("essential-ingredients.mp4"));
	}

	@Test
	public void aRowBoundAgainForAnotherRowTakesItsSkinAndOnlyItsOwnVideosUpdates() {
		VideoListAdapter adapter = (VideoListAdapter) activity.videoList.getAdapter();
		// the header's view bound to a video shows the video's icon and title
		adapter.getView(2, row(0), activity.videoList);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.video_list_row_icon).getVisibility());
		assertEquals(0, row(0).findViewById(R.id.video_list_row_label1).getPaddingLeft());

		// a video's view bound to the next video no longer shows the first one's progress
		adapter.getView(4, row(3), activity.videoList);
		// Row 3's view now shows video 4. Progress on video 3, its previous video, must not make
		// its progress bar visible.
		video(3).setDownloadProgress(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, row(3).findViewById(R.id.video_list_row_progress).getVisibility());
	}
}
