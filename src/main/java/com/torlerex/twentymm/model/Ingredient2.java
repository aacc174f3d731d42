package com.torlerex.twentymm.model;

import java.util.Date;

public class Ingredient2 implements Cloneable
{
	public int id;
	
	public SceEquipment measure;
	public SceIngredient item;
	public String url;
	
	public Ingredient3 quantity;
	
	public RecipeHeader plan;
	public Aisle quality;
	
	public int sortOrder;
	public int position;
	public int rank;
    public boolean favorite;
    
	public int index;
	public int duration;
    public Date date;
    
	/**
	 * The first non-null of quantity, measure, item and url decides the title. With none set, the
	 * title is empty.
	 */
	public final String getTitle(boolean abbreviation)
    {
    	String name;
    	
    	if (quantity != null)
    	{
    	    // The singular or plural choice follows the same amount that the quantity itself would
    	    // show.
    	    float amount = quantity.getAmount(abbreviation, false); 
    	    
    	    // Pick the selected singular/plural ingredient.
    	    name = quantity.nutrition.description.select(amount);
    	}
    	else if (measure != null)
    	{
    		name = measure.label.text; 
    	}
    	else if (item != null)
    	{
    		name = item.details.singular; 
    	}
    	else if (url != null)
    	{
    		name = url;
    	}
    	else
    	{
    		name = "";
    	}
    	
    	return name;
    }

    /** Get the short summary string for the item. */
	public final String getSubtitle(boolean abbreviation)
    {
    	String name;
    	
    	if (quantity != null)
    	{
    	    name = quantity.format(abbreviation, false, true, 1.0f); 
    	}
    	else
    	{
    		name = "";
    	}
    	
    	return name;
    }
    	
	/** Get the additional info string for the item. */
    public final String getNote(boolean abbreviation)
    {
    	String name = "";
    	
    	if (quantity != null)
    	{
    		Ingredient d = quantity.nutrition.description;
    		
    		if ((d.name != null) || (d.shortText != null))
    		{
    			// Can return null when the chosen one of name or shortText is null while the other
    			// is set.
    			name = abbreviation ? d.name : d.shortText; 
    		}
    	}
    	
    	return name;
    }
    	
	/**
	 * Shallow copy, so quantity and all other references stay shared. ItemGroup.merge clones
	 * quantity separately.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
	    return (super.clone());
	}
}
