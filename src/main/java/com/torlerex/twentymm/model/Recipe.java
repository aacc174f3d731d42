/*
 * Recipe record in which the image ids and the image MediaItems are separate fields, and portions
 * is an untyped List.
 */
package com.torlerex.twentymm.model;

import java.util.List;

public class Recipe
{
	public int id;
	public String name;
	public String description;
	public String tags;
    public MediaItem thumbImage;
    public MediaItem fullScreenImage;
    public boolean isVegetarian;
    public boolean isPescatarian;
    
    public int thumbImageId; 
    public List portions;
    public int fullScreenImageId;
}
