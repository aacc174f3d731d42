package com.torlerex.twentymm.model;

import java.util.ArrayList;
import java.util.Date;

public class RecipeHeader
{
	public int id;
	public Date createdAt;
	public int portionIndex;
	public Recipe recipe;
	
	public ArrayList items; // Ingredient2
	
	public final RecipePortion getPortion()
	{
	    RecipePortion portion = null;
	    
	    // Only the first entry is read. A non-null list must hold an Ingredient2 that has a
	    // portionQuantity.
	    if (items != null)
	    {
	    	Ingredient2 query = (Ingredient2)items.get(0);
	    	portion = query.portionQuantity.portion;
	    }
	    
	    return portion;
	}
}
