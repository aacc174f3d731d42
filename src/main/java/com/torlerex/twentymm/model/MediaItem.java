package com.torlerex.twentymm.model;

/**
 * Id and name pair reused for levels, units, categories and difficulty.
 */
public class MediaItem
{
	public int id;
    public String unqualifiedPath;
}
