package com.torlerex.twentymm.setup;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for display density, assets and storage paths.
 * 
 */
public final class Utils {
	
	/**
	 * Cached display density, -1 until it is first read.
	 */
	private static float density = -1;
	
	/**
	 * Converts an object size in dp to the device's density. Only works if a
	 * valid context is supplied and one where the resources class is
	 * initialised.
	 * 
	 * @param dp
	 * @param context
	 * @return the size in pixels
	 */
	public static int dpToPx(int dp, Context context)
	{
		// Density is read once from the first context and kept for the life of the process.
		if(density == -1)
		{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			density = metrics.density;
		}
		// Rounds to the nearest pixel. Example: 5dp at density 1.5 gives 7.5 + 0.5 = 8px.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Loads a single asset depending on the supplied asset name.
	 * 
	 * @param context
	 * @param name
	 * @return the decoded bitmap, or null if the asset could not be opened
	 */
	public static Bitmap loadAsset(Context context, String name)
	{
		AssetManager assets = context.getAssets();
		Bitmap bitmap = null;
		try
		{
			// Assets are read from the media folder in assets. decodeStream may return null for data
			// it cannot decode.
			InputStream stream = assets.open("media/" + name);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch(IOException exception)
		{
			Log.e("20MM", "Failed to open asset " + name, exception);
		}
		return bitmap;
	}
	
	public static String getAppDataPath()
	{
		// Built from external storage, so the path exists only while storage is mounted.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.torlerex.twentymm";
	}

	/**
	 * Returns true on low density (120 dpi) screens.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLdpi(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.densityDpi == DisplayMetrics.DENSITY_LOW;
	}

}
