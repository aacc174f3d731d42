package com.torlerex.twentymm.model;

/**
 * Only a recipe id and a portion id, stored without checks.
 */
public final class RecipePortionLink
{
    public int recipeId;
    public int portionId;
}
