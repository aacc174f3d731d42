package com.torlerex.twentymm.model;

/**
 * Plain data holder. Its nutrition field carries both the nutrient values and the Ingredient
 * description.
 */
public class RecipeIngredient
{
	public int order;
	public int unitId;
	public int count;
	public float amount;
	public int servingId;
	
	public Measure2 nutrition;
}
