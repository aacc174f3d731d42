package com.torlerex.twentymm.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View references for one step or title card. Fields whose ids are absent from the inflated layout
 * stay null.
 */
final class RecipeStepHolder
{
    // The root view of the card.
    View root;

    // TextView containing the recipe title, present on title cards.
    TextView title;

    // Subtitle displayed by recipe titles.
    TextView subtitle;
    
    // Step number and relative total is showed by steps.
    TextView number;

    // The detailed text for a step.
    TextView detail;

    // Divider showing a key ingredient section, if there are key ingredients.
    ImageView divider;

    // TextView containing the laid-out ingredients list (e.g. "2 eggs, 4oz sugar, ...")
    TextView ingredients;

    /**
     * Kept for the holder's lifetime, which ties the holder to the adapter that made it.
     */
    private RecipeStepAdapter adapter;

    RecipeStepHolder(RecipeStepAdapter adapter)
    {
        this.adapter = adapter;
    }
}
