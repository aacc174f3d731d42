package com.torlerex.twentymm.model;

public class RecipeEquipment
{
	public int id;
	/**
	 * Nothing here keeps count between min and max.
	 */
	public int viewPosition;
	public int equipmentId;
    
    public Equipment equipment;
}
