package com.torlerex.twentymm.model;

import java.util.List;

public class Recipe
{
	public int id;
	public String name;
	public String description;
	public String imageUrl;
    public MediaItem level;
    public MediaItem unit;
    public boolean vegan;
    public boolean hidden;
    
    public int sortValue; 
    /**
     * A raw list, so the declaration does not fix the element type.
     */
    public List tags;
    public int rank;
}
