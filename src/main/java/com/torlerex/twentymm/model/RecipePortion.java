package com.torlerex.twentymm.model;

/**
 * Reached from RecipeHeader.getPortion through PortionQuantity.portion.
 */
public class RecipePortion
{
	public int id;
	public int size;
    public String label;
}
