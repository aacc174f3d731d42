package com.torlerex.twentymm.model;

import java.util.Date;

/**
 * One shopping list entry, backed by a portion quantity, an equipment item, an ingredient item or
 * free text.
 */
public class ShoppingListItem implements Cloneable
{
	public int id;
	
	public SceEquipment sceEquipment;
	public SceIngredient sceIngredient;
	public String userItemString;
	
	public PortionQuantity portionQuantity;
	
	public RecipeHeader shoppingListRecipe;
	public Aisle aisle;
	
	public int aisleId;
	public int portionQuantityId;
	public int sceIngredientId;
    public boolean isStriked;
    
	public int sceEquipmentId;
	public int shoppingListRecipeId;
    public Date createdAt;
    
	/**
	 * The first non-null of portionQuantity, sceEquipment, sceIngredient and userItemString decides the title. With none set, the
	 * title is empty.
	 */
	public final String getTitle(boolean abbreviation)
    {
    	String name;
    	
    	if (portionQuantity != null)
    	{
    	    // The singular or plural choice follows the same amount that the quantity itself would
    	    // show.
    	    float amount = portionQuantity.getAmount(abbreviation, false); 
    	    
    	    // Pick the selected singular/plural ingredient.
    	    name = portionQuantity.recipeIngredient.ingredient.select(amount);
    	}
    	else if (sceEquipment != null)
    	{
    		// sceEquipment.equipment must be non-null here, as must sceIngredient.ingredient
    		// below.
    		name = sceEquipment.equipment.name; 
    	}
    	else if (sceIngredient != null)
    	{
    		name = sceIngredient.ingredient.name; 
    	}
    	else if (userItemString != null)
    	{
    		name = userItemString;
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
    	
    	if (portionQuantity != null)
    	{
    	    // nullAmount is true, so a zero amount gives an empty subtitle rather than a dot. A
    	    // multiplicator of 1 keeps the stored amount.
    	    name = portionQuantity.format(abbreviation, false, true, 1.0f); 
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
    	
    	if (portionQuantity != null)
    	{
    		// Needs the same recipeIngredient chain as getTitle.
    		Ingredient d = portionQuantity.recipeIngredient.ingredient;
    		
    		if ((d.descriptionImperial != null) || (d.descriptionMetric != null))
    		{
    			// Can return null when the chosen one of descriptionImperial or descriptionMetric is null while the other
    			// is set.
    			name = abbreviation ? d.descriptionImperial : d.descriptionMetric; 
    		}
    	}
    	
    	return name;
    }
    	
	/**
	 * Shallow copy, so portionQuantity and all other references stay shared. ItemGroup.merge clones
	 * portionQuantity separately.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
	    return (super.clone());
	}
}
