package com.torlerex.twentymm.model;

/**
 * Only a width and a height, stored without checks.
 */
public final class RecipePortionLink
{
    public int recipeId;
    public int portionId;
}
