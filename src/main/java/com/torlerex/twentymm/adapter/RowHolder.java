/*
 * Holds references to a recipe step row's views together with the RecipeStep it shows.
 */
package com.torlerex.twentymm.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class RowHolder {
    com.torlerex.twentymm.model.RecipeStep item;
    ImageView divider;
    View view;
    TextView title;
    TextView subtitle;
    TextView detail;
    TextView number;
    TextView ingredients;
}
