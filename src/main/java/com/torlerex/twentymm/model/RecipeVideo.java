package com.torlerex.twentymm.model;

public class RecipeVideo
{
    public Recipe video; // Recipe
    
    public int index;
    /**
     * startTime, endTime and duration are stored separately, and nothing here keeps them
     * consistent.
     */
    public int startTime;
    public int endTime;
    public int duration;
    public Download download;
}
