package com.torlerex.twentymm.model;

import android.util.Log;

import java.util.ArrayList;

/**
 * A cluster of ShoppingListItem items.  
 */
public final class ItemGroup
{
	private boolean anyPremium_;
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
	
	public final void addItem(ShoppingListItem query)
	{
		items_.add(query);
		// Once set, anyPremium_ is never cleared.
		anyPremium_ |= query.isStriked;
	}
	
	/** Makes a summary item from all items in the group. */
	public final ShoppingListItem merge()
	{
		// Use the 1st item to clone.
		
		ShoppingListItem planner = null;
		PortionQuantity quantity = null;
		int stepCount = 0; 
		
		try
		{
			// items_ must hold at least one item. The first is cloned and given id -1 to mark it
			// as the summary.
			planner = (ShoppingListItem)((ShoppingListItem)items_.get(0)).clone();
			planner.id = -1;
			
			// Shallow copy does not work for reference data!
			
			if (planner.portionQuantity != null)
			{
				// The quantity is cloned so that summing leaves the first item's amounts
				// untouched. The recipe ingredient stays shared.
				quantity = (PortionQuantity)planner.portionQuantity.clone();
				quantity.recipeIngredient = planner.portionQuantity.recipeIngredient;
				planner.portionQuantity = quantity;
			}
			
			stepCount = 1;
	    }
	    catch (CloneNotSupportedException e)
	    {
	    	/* Unexpected error. */
	    	Log.e("20MM", e.toString());
			return null;
	    }
	    
		// Add the remaining items.
		
		for (int itemIndex = stepCount; itemIndex < items_.size(); itemIndex++) {
	    	ShoppingListItem item2 = (ShoppingListItem)items_.get(itemIndex);
			
			if (quantity != null) {
				PortionQuantity quantity2 = item2.portionQuantity;
				
				// A field is summed only when neither value is -1, so an unset field stays unset
				// and an unset value adds nothing. For example, amounts 100 and 150 give 250. Every
				// further item must have a quantity.
				if (quantity.alternativeImperial != -1.0f && quantity2.alternativeImperial != -1.0f) quantity.alternativeImperial += quantity2.alternativeImperial;  
				if (quantity.alternativeMetric != -1.0f && quantity2.alternativeMetric != -1.0f) quantity.alternativeMetric += quantity2.alternativeMetric;
				if (quantity.imperial != -1.0f) quantity.imperial += quantity2.imperial;  
				if (quantity.metric != -1.0f) quantity.metric += quantity2.metric;  
			}
		}
		
		return (planner);
	}
}
