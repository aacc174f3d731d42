package com.torlerex.twentymm.model;

/**
 * Label record. Ingredient2.getTitle shows its name as the display name.
 */
public class Equipment
{
	public int id;
	public String name;
}
