package com.torlerex.twentymm.model;

public class EquipmentItem
{
    public int id;
    
    public String url;
    public MediaItem level;

    /**
     * Plain data holder with no defaults beyond Java's zero and null.
     */
    public int size;
    public String path;
}
