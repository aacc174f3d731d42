package com.torlerex.twentymm.model;

public class SceIngredient implements ContentItem
{
    /**
     * Ingredient2.getTitle reads details.singular, so details must be set whenever this is used as
     * an item.
     */
    public Ingredient details;
    
    public int id;
    public int amount;
    public int count;
}
