package com.torlerex.twentymm.model;

/**
 * ShoppingListItem.getTitle reads equipment.name, so equipment must be set whenever this is used as a measure.
 */
public class SceEquipment implements ContentItem
{
    public int id;
    public int viewPosition;
    public int equipmentId;
    public Equipment equipment;
}
