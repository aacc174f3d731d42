package com.torlerex.twentymm.model;

/**
 * Label record. Ingredient2.getTitle shows its text as the display name.
 */
public class Equipment
{
	public int id;
	public String text;
}
