package com.torlerex.twentymm.model;

public class RecipeEquipment
{
	public int count;
	/**
	 * Nothing here keeps count between min and max.
	 */
	public int min;
	public int max;
    
    public Equipment label;
}
