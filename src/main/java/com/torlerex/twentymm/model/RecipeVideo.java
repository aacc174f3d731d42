package com.torlerex.twentymm.model;

public class RecipeVideo
{
    public Recipe recipe; // Recipe
    
    public int id;
    /**
     * viewPosition, recipeId and videoId are stored separately, and nothing here keeps them
     * consistent with recipe and video.
     */
    public int viewPosition;
    public int recipeId;
    public int videoId;
    public Download video;
}
