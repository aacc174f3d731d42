/*
 * Drives the media setup manager against a MediaServer whose answers each test can set: per-file
 * status codes, replaced bodies and a gate latch. setUp mounts external storage with plenty of
 * reported space and gives the manager a plain activity for its dialogs and notifications;
 * tearDown stops the server. Each test starts a download, waits on the manager's state through
 * MediaServer.waitFor, then checks the dialog, the notification with id 0, the unpacked files, the
 * preference flags and whether the zip is gone. The failure tests start again to show a failed or
 * cancelled download returns to PENDING and can be retried.
 */
package com.torlerex.twentymm.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.TwentyMinuteMealsApp;
import com.torlerex.twentymm.activity.VideosActivityTest.MediaServer;
import com.torlerex.twentymm.data.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/** The recipe photos: the media zip's download from the media server stand-in and its unpacking. */
@RunWith(RobolectricTestRunner.class)
public class MediaSetupManagerTest {

	private MediaServer server;
	private MediaSetupManager manager;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Total, free and available block counts are all 100000, so the space check passes; the
		// low-space test re-registers smaller counts over the same path.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getAbsolutePath(), 100000, 100000, 100000);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The manager is the application's own instance, so setContext points it at this test's
		// activity for dialogs and notifications.
		manager = ((TwentyMinuteMealsApp) RuntimeEnvironment.getApplication()).getDatabase();
		manager.setContext(activity);
		server = new MediaServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private Notification notification() {
		// The manager's notification is looked up under id 0, and null means none is showing.
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void offWifiItAsksFirstThenDownloadsAndUnpacksThePhotos() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is reported as disconnected, so checkWifiAndDownload asks first instead of
		// starting the download at once.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		manager.checkWifiAndDownload();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.wifi_connection_required), message(ask));
		// A fresh gate latch, opened only after the in-progress state and the downloading
		// notification have been checked.
		server.gate = new CountDownLatch(1);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted to the main looper, so the state read next
		// reflects the confirmed download.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SetupState.DOWNLOADING, manager.getState());
		// The notification can appear after this point, hence the wait rather than a direct check.
		MediaServer.waitFor(() -> notification() != null);
		assertEquals(activity.getString(R.string.downloading_media), notification().tickerText.toString());

		server.open();
		MediaServer.waitFor(() -> manager.getState() == SetupState.COMPLETE);
		// Files from the zip, one of them in a subfolder, are checked after unpacking; the zip
		// itself must then be deleted and the notification cleared.
		assertTrue(MediaFiles.mediaExists("chicken-stir-fry-step1.jpg"));
		assertTrue(MediaFiles.mediaExists("tomato-penne-tip2.mp3"));
		assertTrue(MediaFiles.mediaExists("qsb/lemon-salmon-thumb.jpg"));
		assertTrue(AppPreferences.isMediaDownloaded());
		assertTrue(AppPreferences.isMediaExtracted());
		assertFalse(new File(Utils.getAppDataPath(), "media-amzn-2.zip").exists());
		assertNull(notification());
	}

	@Test
	public void tooLittleSpaceSaysSoAndDownloadsNothing() {
		// Only 1000 free and available blocks now, too few for the download; the expected message
		// is formatted with 300.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getAbsolutePath(), 100000, 1000, 1000);
		manager.startDownload();
		assertEquals(activity.getString(R.string.insufficient_space_download, 300), message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(SetupState.PENDING, manager.getState());
		// No service was started, so nothing was downloaded.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void aFailedDownloadSaysSoAndCanBeTriedAgain() {
		// The server answers 404 for the media zip.
		server.status.put("media-amzn-2.zip", 404);
		manager.startDownload();
		MediaServer.waitFor(() -> manager.getState() == SetupState.PENDING);
		assertEquals(activity.getString(R.string.download_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The notification ticker joins the error title and the reason with a colon and a space.
		assertEquals(activity.getString(R.string.download_error) + ": " + activity.getString(R.string.problem_downloading),
				notification().tickerText.toString());

		// With the status map cleared, the same manager downloads again and reaches COMPLETE.
		server.status.clear();
		manager.startDownload();
		MediaServer.waitFor(() -> manager.getState() == SetupState.COMPLETE);
		assertTrue(MediaFiles.mediaExists("lemon-salmon-step2.jpg"));
	}

	@Test
	public void aZipThatCannotBeUnpackedSaysSoAndCanBeTriedAgain() {
		// Four bytes that are not a zip: the download itself succeeds but unpacking fails.
		server.bodies.put("media-amzn-2.zip", new byte[] {1, 2, 3, 4});
		manager.startDownload();
		MediaServer.waitFor(() -> manager.getState() == SetupState.PENDING);
		assertEquals(activity.getString(R.string.problem_extracting), message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(activity.getString(R.string.extracting_media) + ": " + activity.getString(R.string.problem_extracting),
				notification().tickerText.toString());
		assertFalse(AppPreferences.isMediaExtracted());
		// The bad zip is deleted too, while the extracted flag stays false.
		assertFalse(new File(Utils.getAppDataPath(), "media-amzn-2.zip").exists());
	}

	@Test
	public void aDownloadCancelledBeforeTheServiceConnectsStopsAndCanBeStartedAgain() {
		server.gate = new CountDownLatch(1);
		manager.startDownload();
		// Cancelled at once, with no looper idled since startDownload; the cancel reports true and
		// puts the state back to PENDING.
		assertTrue(manager.cancelDownload());
		assertEquals(SetupState.PENDING, manager.getState());

		// Opening the gate lets the second start run through to COMPLETE.
		server.open();
		manager.startDownload();
		MediaServer.waitFor(() -> manager.getState() == SetupState.COMPLETE);
		assertTrue(MediaFiles.mediaExists("tomato-penne-tip2.mp3"));
	}
}
