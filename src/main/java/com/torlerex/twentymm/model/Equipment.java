package com.torlerex.twentymm.model;

/**
 * Label record. ShoppingListItem.getTitle shows its name as the display name.
 */
public class Equipment
{
	public int id;
	public String name;
}
