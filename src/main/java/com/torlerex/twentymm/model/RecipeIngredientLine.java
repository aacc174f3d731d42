package com.torlerex.twentymm.model;

public class RecipeIngredientLine
{
	/**
	 * Supplies the names that ShoppingListItem reads through PortionQuantity.recipeIngredient.
	 */
	public Ingredient ingredient; // Ingredient
	public int id;
	public int viewPosition;
	public int recipeId;
	public int ingredientId;
}
