package com.torlerex.twentymm.model;

public class Measure2
{
	/**
	 * Supplies the names that Ingredient2 reads through Ingredient3.recipeIngredient.
	 */
	public Ingredient ingredient; // Ingredient
	public int id;
	public int viewPosition;
	public int recipeId;
	public int ingredientId;
}
