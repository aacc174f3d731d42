package com.torlerex.twentymm.model;

/**
 * Reached from RecipeHeader.getFirstNutrient through Ingredient3.label.
 */
public class RecipePortion
{
	public int id;
	public int amount;
    public String name;
}
