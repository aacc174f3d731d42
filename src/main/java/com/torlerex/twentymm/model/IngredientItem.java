/*
 * Plain record of an ingredient entry with description, image and position.
 */
package com.torlerex.twentymm.model;

public class IngredientItem
{
    public int id;
    
    public int viewPosition;
    public String description;
    public String name;
    
    public MediaItem image;
}
