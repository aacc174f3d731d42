/*
 * Keeps all download state in static fields, so the state outlives any single service instance.
 * The queue's lock guards the queue, current and worker. enqueue adds a request and starts a
 * single worker thread. The worker takes requests from the head one at a time and runs download,
 * which streams the response into destPath while updating the progress notification. A cancel or a
 * lost connection is noticed between reads. The worker exits when the queue is empty, stopping the
 * service, or when offline; in the offline case onConnectivityChanged starts it again.
 */
package com.torlerex.twentymm.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.data.CatalogueDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Downloads files one at a time, in the order they were queued, from the media server that
 * R.string.download_base_url names. Videos report through CatalogueDao and the callback handler
 * (what 1 start, 2 progress, 4 error, 6 forbidden; arg1 is the download id); other downloads (the
 * media zip) report to the DownloadListener on the main thread. Losing the connection puts the
 * running download back at the head of the queue until the connection returns.
 */
public class DownloadService extends Service {

	/**
	 * Besides holding pending requests, this object is the lock for the queue, current and worker.
	 */
	private static final LinkedList<DownloadRequest> queue = new LinkedList<DownloadRequest>();
	/**
	 * Downloads other than videos that ended while no listener was set; the next listener hears of
	 * them.
	 */
	private static final ArrayList<DownloadRequest> finished = new ArrayList<DownloadRequest>();
	/**
	 * The request the worker is running; it is null between downloads.
	 */
	private static DownloadRequest current;
	private static Thread worker;
	/**
	 * Volatile because the worker's copy loop reads it while onConnectivityChanged writes it.
	 */
	private static volatile boolean connected = true;
	/**
	 * While null, send drops the video messages.
	 */
	private static Handler callbackHandler;
	private static DownloadListener listener;
	/**
	 * The application context stored by enqueue and onConnectivityChanged; notifications and
	 * stopService use it.
	 */
	private static Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadBinder(this);
	}

	/**
	 * Queues the download the intent's extras describe, unless one with its id is queued or
	 * running already, and returns its id.
	 */
	public static int enqueue(Context ctx, Intent intent) {
		DownloadRequest request = new DownloadRequest(intent);
		context = ctx.getApplicationContext();
		synchronized (queue) {
			// A second enqueue with the same id adds nothing, but the service and worker start
			// calls below still run and the id is still returned.
			if (find(request.id) == null) {
				queue.add(request);
				if (request.isVideo) CatalogueDao.setVideoDownloadStatus(request.id, 2);
			}
		}
		// Keeps the service started while work is queued; work() stops it once the queue drains.
		ctx.startService(intent);
		startWorker();
		return request.id;
	}

	/**
	 * Returns false when no download with this id is queued or running.
	 */
	public static boolean cancelDownload(int id) {
		synchronized (queue) {
			DownloadRequest request = find(id);
			if (request == null) return false;
			// A running download is no longer in the queue, so only its flag stops it: the copy
			// loop throws on its next read, and the catch returns without reporting.
			queue.remove(request);
			request.cancelled = true;
			if (request.isVideo) CatalogueDao.setVideoDownloadStatus(id, 3);
		}
		notificationManager().cancel(id);
		return true;
	}

	public static void cancelAllDownloads() {
		ArrayList<DownloadRequest> all;
		synchronized (queue) {
			// Copied under the lock so that cancelDownload, which takes the lock again for each
			// request, never changes a list that is being iterated.
			all = new ArrayList<DownloadRequest>(queue);
			if (current != null) all.add(current);
		}
		for (DownloadRequest request : all) cancelDownload(request.id);
	}

	public static void setCallbackHandler(Handler handler) {
		callbackHandler = handler;
	}

	public static void clearCompleted() {
		finished.clear();
	}

	public static void onConnectivityChanged(Context ctx, boolean isConnected) {
		connected = isConnected;
		if (isConnected) {
			// Going offline only clears the flag; a running download notices it on its next read.
			context = ctx.getApplicationContext();
			startWorker();
		}
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		listener = downloadListener;
		// Copied and cleared before reporting, so each stored result is reported once.
		ArrayList<DownloadRequest> ended = new ArrayList<DownloadRequest>(finished);
		finished.clear();
		for (DownloadRequest request : ended) report(request);
	}

	public void removeListener(DownloadListener downloadListener) {
		// Only the listener currently set is removed, so a newer listener survives an older one's
		// removal.
		if (listener == downloadListener) listener = null;
	}

	private static DownloadRequest find(int id) {
		// A cancelled current request counts as gone, so its id can be queued again while its copy
		// loop winds down.
		if (current != null && current.id == id && !current.cancelled) return current;
		for (DownloadRequest request : queue) {
			if (request.id == id) return request;
		}
		return null;
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void startWorker() {
		synchronized (queue) {
			// At most one worker runs, and none starts while the queue is empty or the device is
			// offline.
			if (worker != null || queue.isEmpty() || !connected) return;
			worker = new Thread(new Runnable() {
				public void run() {
					work();
				}
			}, "DownloadService");
			worker.start();
		}
	}

	private static void work() {
		while (true) {
			DownloadRequest request;
			synchronized (queue) {
				// The worker clears itself under the same lock that startWorker checks. The
				// service is stopped only when the queue is empty, not when the worker exits
				// because the device is offline.
				current = null;
				if (queue.isEmpty() || !connected) {
					worker = null;
					if (queue.isEmpty()) context.stopService(new Intent(context, DownloadService.class));
					return;
				}
				request = current = queue.removeFirst();
			}
			download(request);
		}
	}

	private static void download(DownloadRequest request) {
		NotificationManager notifications = notificationManager();
		File file = new File(request.destPath);
		// Stays 4 (error) unless the server answers 403, which makes it 6.
		int what = 4;
		try {
			if (request.isVideo) {
				CatalogueDao.setVideoDownloadStatus(request.id, 1);
				send(1, request, null);
			}
			notifications.notify(request.id, request.progressNotification);
			// The full address is the configured base URL followed by remoteId.
			HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.download_base_url) + request.remoteId).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
				what = 6;
			}
			// A 403 also fails this check, so the exception is sent with what 6.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new DownloadException("HTTP " + connection.getResponseCode() + " for " + request.remoteId);
			}
			// -1 when the server gives no length; the length > 0 test below then skips all
			// progress updates.
			long length = connection.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int read, percent = -1;
				while ((read = in.read(buffer)) != -1) {
					// Checked after every read, so a cancel or a lost connection stops the copy
					// within one buffer.
					if (request.cancelled || !connected) throw new IOException("Download stopped");
					out.write(buffer, 0, read);
					done += read;
					// Reports only when the whole percent changes. For example, with a length of
					// 50000, reading 8192 bytes gives 16, and reading 16384 bytes gives 32.
					if (length > 0 && done * 100 / length != percent) {
						percent = (int) (done * 100 / length);
						if (request.isVideo) {
							CatalogueDao.setVideoDownloadProgress(request.id, percent);
							send(2, request, new DownloadProgress(percent));
						}
						// The bar's maximum is 1000, so 16 percent is drawn as 160.
						request.progressNotification.contentView.setProgressBar(R.id.progressBar, 1000, percent * 10, false);
						notifications.notify(request.id, request.progressNotification);
					}
				}
			} finally {
				// Both streams and the connection are closed even when the copy throws.
				out.close();
				in.close();
				connection.disconnect();
			}
			// Catches a cancel that lands after the last read.
			if (request.cancelled) throw new IOException("Download cancelled");
			notifications.cancel(request.id);
			if (request.isVideo) {
				CatalogueDao.setVideoDownloadStatus(request.id, 0);
				notifications.notify(request.id, request.completeNotification);
			} else {
				post(request);
			}
		} catch (Exception e) {
			// Every failure, cancel included, deletes the partial file and removes the progress
			// notification.
			file.delete();
			notifications.cancel(request.id);
			synchronized (queue) {
				// cancelDownload has already reset a cancelled download; a lost connection queues it again
				if (request.cancelled) return;
				if (!connected) {
					// Put back at the head so the download resumes first; the worker loop then
					// exits because the device is offline.
					queue.addFirst(request);
					if (request.isVideo) CatalogueDao.setVideoDownloadStatus(request.id, 2);
					return;
				}
			}
			if (request.isVideo) {
				CatalogueDao.setVideoDownloadStatus(request.id, 3);
				// Other exceptions are wrapped, so the message's obj is always a
				// DownloadException.
				send(what, request, e instanceof DownloadException ? e : new DownloadException(e.toString()));
			} else {
				request.failed = true;
				post(request);
			}
		}
	}

	private static void send(int what, DownloadRequest request, Object obj) {
		// Read once into a local, so a concurrent setCallbackHandler(null) cannot leave a null
		// handler between the test and the send.
		Handler handler = callbackHandler;
		if (handler != null) handler.sendMessage(handler.obtainMessage(what, request.id, 0, obj));
	}

	private static void post(final DownloadRequest request) {
		// Posted to the main looper, so listener calls and changes to finished happen on the main
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				report(request);
			}
		});
	}

	private static void report(DownloadRequest request) {
		if (listener == null) {
			// Kept until setDownloadListener sets the next listener, or until clearCompleted drops
			// it.
			finished.add(request);
		} else if (request.failed) {
			listener.onDownloadFailed(request);
		} else {
			listener.onDownloadComplete(request);
		}
	}
}
