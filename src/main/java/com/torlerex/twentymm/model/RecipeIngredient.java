package com.torlerex.twentymm.model;

/**
 * Plain data holder. Its recipeIngredient field carries both the recipe line and its Ingredient.
 */
public class RecipeIngredient
{
	public int viewPosition;
	public int stepId;
	public int id;
	public float quantity;
	public int recipeIngredientId;
	
	public RecipeIngredientLine recipeIngredient;
}
