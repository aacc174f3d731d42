package com.torlerex.twentymm.model;

import java.util.ArrayList;

public class RecipeStep
{
	public int id;
	public String title;
	
	public int servings;
	public boolean favorite;
	public int cookTime;
	
	public MediaItem category;
	public MediaItem difficulty;
	
	/**
	 * A raw list, so callers must cast each entry.
	 */
	public ArrayList steps;
}
