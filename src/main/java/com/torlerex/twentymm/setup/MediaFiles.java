package com.torlerex.twentymm.setup;

import java.io.File;

/**
 * Paths to the media files stored in the application data directory.
 */
public final class MediaFiles {
	
	/**
	 * Build the path to the named media file.
	 * @param name
	 * @return
	 */
	public static String getMediaPath(String name)
	{
		// Media files sit under the app data path on external storage, in a media folder.
		return Utils.getAppDataPath() + "/media/" + name;
	}
	
	/**
	 * Checks whether the named media file exists.
	 * @param name
	 * @return
	 */
	public static boolean mediaExists(String name)
	{
		return new File(getMediaPath(name)).exists();
	}

}
