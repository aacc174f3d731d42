/*
 * Plain record of an equipment entry with description, image and position.
 */
package com.torlerex.twentymm.model;

public class EquipmentItem
{
    public int id;
    
    public String description;
    public MediaItem image;

    public int viewPosition;
    public String name;
}
