package com.torlerex.twentymm.model;

public class SceIngredient implements ContentItem
{
    /**
     * ShoppingListItem.getTitle reads ingredient.name, so ingredient must be set whenever this is used as
     * an item.
     */
    public Ingredient ingredient;
    
    public int id;
    public int viewPosition;
    public int ingredientId;
}
