package com.torlerex.twentymm.model;

import android.util.Log;

import java.util.ArrayList;

/**
 * A cluster of ShoppingListItem items.  
 */
public final class ItemGroup
{
	private boolean anyStriked_;
	/**
	 * Raw list of ShoppingListItem entries, with an initial capacity of 3.
	 */
	private ArrayList items_;
	
	public ItemGroup()
	{
		items_ = new ArrayList(3);
	}
	
	public final ArrayList getItems()
	{
	    return (items_);
	}
	
	public final void addItem(ShoppingListItem item)
	{
		items_.add(item);
		// Once set, anyStriked_ is never cleared.
		anyStriked_ |= item.isStriked;
	}
	
	/** Makes a summary item from all items in the group. */
	public final ShoppingListItem merge()
	{
		// Use the 1st item to clone.
		
		ShoppingListItem summary = null;
		PortionQuantity quantity = null;
		int startIndex = 0; 
		
		try
		{
			// items_ must hold at least one item. The first is cloned and given id -1 to mark it
			// as the summary.
			summary = (ShoppingListItem)((ShoppingListItem)items_.get(0)).clone();
			summary.id = -1;
			
			// Shallow copy does not work for reference data!
			
			if (summary.portionQuantity != null)
			{
				// The quantity is cloned so that summing leaves the first item's amounts
				// untouched. The recipe ingredient stays shared.
				quantity = (PortionQuantity)summary.portionQuantity.clone();
				quantity.recipeIngredient = summary.portionQuantity.recipeIngredient;
				summary.portionQuantity = quantity;
			}
			
			startIndex = 1;
	    }
	    catch (CloneNotSupportedException e)
	    {
	    	/* Unexpected error. */
	    	Log.e("20MM", e.toString());
			return null;
	    }
	    
		// Add the remaining items.
		
		for (int itemIndex = startIndex; itemIndex < items_.size(); itemIndex++) {
	    	ShoppingListItem item = (ShoppingListItem)items_.get(itemIndex);
			
			if (quantity != null) {
				PortionQuantity itemQuantity = item.portionQuantity;
				
				// A field is summed only when neither value is -1, so an unset field stays unset
				// and an unset value adds nothing. For example, amounts 100 and 150 give 250. Every
				// further item must have a quantity.
				if (quantity.alternativeImperial != -1.0f && itemQuantity.alternativeImperial != -1.0f) quantity.alternativeImperial += itemQuantity.alternativeImperial;  
				if (quantity.alternativeMetric != -1.0f && itemQuantity.alternativeMetric != -1.0f) quantity.alternativeMetric += itemQuantity.alternativeMetric;
				if (quantity.imperial != -1.0f) quantity.imperial += itemQuantity.imperial;  
				if (quantity.metric != -1.0f) quantity.metric += itemQuantity.metric;  
			}
		}
		
		return (summary);
	}
}
