/*
 * Extracts the entries of a zip file into a destination directory on a background thread, holding
 * a partial wake lock while it runs. doInBackground takes the zip path and then the destination
 * directory. unzip writes each file, publishes progress as thousandths of entries, and its true or
 * false result reaches onUnzipComplete. Subclasses override onUnzipComplete and onUnzipProgress,
 * and the context field must be set before execution for the wake lock to be taken.
 */
package com.torlerex.twentymm.setup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Asynchronous task for unzipping a file. Performs the unzip and publishes the
 * unzip progress (and completion). To use this task in an activity it needs
 * to be extended to override the result handling and progress update
 * methodology.
 * 
 */
public class UnzipTask extends AsyncTask {

	/**
	 * A single wake lock is shared by all instances and created on first use.
	 */
	private static WakeLock wakeLock = null;
	Context context;
	private String zipPath;
	private String destinationDir;

	private static synchronized WakeLock getWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.torlerex.twentymm.util.UnzipTask");
		}
		return (wakeLock);
	}

	private Boolean unzip(String... params) {
		// The lock is acquired only when not already held, so the single release in the finally
		// block frees it.
		if (context != null && !getWakeLock(context).isHeld()) {
			getWakeLock(context).acquire();
		}
		zipPath = params[0];
		destinationDir = params[1];
		// An empty name makes this create destinationDir itself, along with any missing parents.
		createDirectory("");

		ZipFile zipFile = null;
		OutputStream os = null;
		try {
			zipFile = new ZipFile(zipPath);
			int totalEntries = zipFile.size();
			int completedEntriesCount = 0;
			Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
			while (enumeration.hasMoreElements() && !isCancelled()) {
				ZipEntry zipEntry = enumeration.nextElement();
				// Each entry name is resolved against the destination and rejected if its
				// canonical path leaves it, as a name like "../x" would. The exception aborts the
				// whole extraction with false.
				if (!isInsideDestination(destinationDir + "/" + zipEntry.getName())) {
					throw new IOException("Zip entry outside destination directory: " + zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {
					createDirectory(zipEntry.getName());
					continue;
				}
				String extracting = "Extracting file: " + zipEntry.getName();
				InputStream is = zipFile.getInputStream(zipEntry);
				// Parent directories for a file entry are not created here, so they must already
				// exist from the root or from earlier directory entries.
				os = new BufferedOutputStream(new FileOutputStream(destinationDir + "/" + zipEntry.getName()), 1024);
				byte[] bytes = new byte[1024];
				int read = 0;
				while ((read = is.read(bytes)) >= 0) {
					os.write(bytes, 0, read);
				}
				is.close();
				os.close();
				completedEntriesCount++;
				// Directory entries count toward totalEntries but not toward
				// completedEntriesCount, so progress can end below 1000; for example, 3 files out
				// of 4 entries gives 750.
				double progressPart = (double) completedEntriesCount / (double) totalEntries;
				double progressNumber = progressPart * 1000d;
				publishProgress(new Integer[] { (int) Math.floor(progressNumber) });
			}
			zipFile.close();
		} catch (Exception e) {
			Log.e("20MM", "Unzip exception: ", e);
			return false;
		} finally {
			// Closing the zip file also closes an entry stream an error left open.
			try {
				if (os != null) os.close();
				if (zipFile != null) zipFile.close();
			} catch (IOException e) {
			}
			// The lock is released whether extraction succeeded or failed, and context is cleared
			// so a later run on this instance takes no lock.
			if (context != null) {
				WakeLock wakeLock = getWakeLock(context);
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
				context = null;
			}
		}
		return true;
	}

	private boolean isInsideDestination(String path) throws IOException {
		String base = new File(destinationDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// The separator is added before startsWith so that a sibling path does not match; for
		// example, a base of /a/b does not accept /a/bc.
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	private void createDirectory(String dir) {
		File location = new File(destinationDir + dir);
		if (!location.isDirectory()) {
			location.mkdirs();
		}
	}

	/**
	 * zipPath is set only when unzip runs, so this is meaningful only after extraction, as in
	 * onUnzipComplete.
	 */
	protected final void deleteZip() {
		(new File(zipPath)).delete();
	}

	protected void onUnzipComplete(Boolean result) {
		// Empty overrideable method.
	}

	protected void onUnzipProgress(Integer... value) {
		// Empty overrideable method.
	}

	/**
	 * Bridges the raw AsyncTask callbacks to the typed unzip methods.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// AsyncTask supplies Object varargs, and copying them into a String[] lets unzip read
		// params[0] and params[1]. A non-String argument makes the copy throw ArrayStoreException.
		return unzip(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		onUnzipComplete((Boolean) result);
	}

	@Override
	protected void onProgressUpdate(Object... value) {
		// The cast to Integer[] holds because unzip always publishes a real Integer array.
		onUnzipProgress((Integer[]) value);
	}

}
