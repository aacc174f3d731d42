package com.torlerex.twentymm.model;

public class IngredientItem
{
    public int id;
    
    public int count;
    public String name;
    public String imageUrl;
    
    /**
     * Plain data holder with no defaults beyond Java's zero and null.
     */
    public MediaItem level;
}
