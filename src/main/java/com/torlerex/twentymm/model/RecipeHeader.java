package com.torlerex.twentymm.model;

import java.util.ArrayList;
import java.util.Date;

public class RecipeHeader
{
	public int id;
	public Date date;
	public int count;
	public Recipe dish;
	
	public ArrayList videos; // Ingredient2
	
	public final RecipePortion getFirstNutrient()
	{
	    RecipePortion portion = null;
	    
	    // Only the first entry is read. A non-null list must hold an Ingredient2 that has a
	    // quantity.
	    if (videos != null)
	    {
	    	Ingredient2 query = (Ingredient2)videos.get(0);
	    	portion = query.quantity.label;
	    }
	    
	    return portion;
	}
}
