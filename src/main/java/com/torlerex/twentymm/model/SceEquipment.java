package com.torlerex.twentymm.model;

/**
 * Ingredient2.getTitle reads label.text, so label must be set whenever this is used as a measure.
 */
public class SceEquipment implements ContentItem
{
    public int id;
    public int width;
    public int height;
    public Equipment label;
}
