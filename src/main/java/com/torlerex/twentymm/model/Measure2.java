package com.torlerex.twentymm.model;

public class Measure2
{
	/**
	 * Supplies the names that Ingredient2 reads through Ingredient3.nutrition.
	 */
	public Ingredient description; // Ingredient
	public int calories;
	public int protein;
	public int fat;
	public int carbs;
}
