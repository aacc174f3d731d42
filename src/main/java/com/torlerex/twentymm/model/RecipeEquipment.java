package com.torlerex.twentymm.model;

public class RecipeEquipment
{
	public int id;
	/**
	 * Nothing here keeps equipmentId in step with equipment.
	 */
	public int viewPosition;
	public int equipmentId;
    
    public Equipment equipment;
}
