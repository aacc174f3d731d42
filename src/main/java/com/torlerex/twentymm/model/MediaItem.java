package com.torlerex.twentymm.model;

/**
 * Id and file name pair reused for images, voice tips and videos.
 */
public class MediaItem
{
	public int id;
    public String unqualifiedPath;
}
