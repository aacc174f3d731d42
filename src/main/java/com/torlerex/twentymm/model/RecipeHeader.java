package com.torlerex.twentymm.model;

import java.util.ArrayList;
import java.util.Date;

public class RecipeHeader
{
	public int id;
	public Date createdAt;
	public int portionIndex;
	public Recipe recipe;
	
	public ArrayList items; // ShoppingListItem
	
	public final RecipePortion getPortion()
	{
	    RecipePortion portion = null;
	    
	    // Only the first entry is read. A non-null list must hold a ShoppingListItem that has a
	    // portionQuantity.
	    if (items != null)
	    {
	    	ShoppingListItem item = (ShoppingListItem)items.get(0);
	    	portion = item.portionQuantity.portion;
	    }
	    
	    return portion;
	}
}
