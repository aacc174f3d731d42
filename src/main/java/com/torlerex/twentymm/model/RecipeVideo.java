package com.torlerex.twentymm.model;

public class RecipeVideo
{
    public Recipe recipe; // Recipe
    
    public int id;
    /**
     * startTime, endTime and duration are stored separately, and nothing here keeps them
     * consistent.
     */
    public int viewPosition;
    public int recipeId;
    public int videoId;
    public Download video;
}
