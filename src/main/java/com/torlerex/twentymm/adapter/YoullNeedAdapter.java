/*
 * Shows either a recipe's equipment or its ingredient lines, never both, in rows built from one
 * layout. For ingredients, each RecipeIngredientLine is matched by id to a PortionQuantity in the
 * separate details list to get the displayed amount, name and optional description, using
 * AppPreferences.isImperial at bind time. Each bound row's holder is collected so release can
 * detach row backgrounds and drop every reference; after release, getView must not be called,
 * since it reads context and rowHolders.
 */
package com.torlerex.twentymm.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.model.Ingredient;
import com.torlerex.twentymm.model.PortionQuantity;
import com.torlerex.twentymm.model.RecipeEquipment;
import com.torlerex.twentymm.model.RecipeIngredientLine;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.setup.Typefaces;

import java.util.ArrayList;
import java.util.Iterator;

public final class YoullNeedAdapter extends BaseAdapter {
    /**
     * Shared by every row: full width, wrapped height, and a 1-pixel bottom margin set in the
     * constructor.
     */
    private final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private Context context;
    private ArrayList ingredientDetails;
    private ArrayList equipment;
    private ArrayList ingredients;
    /**
     * Grows by one on every getView call, including rebinds of a reused view, so one holder can
     * appear several times; release walks all entries.
     */
    private ArrayList rowHolders;

    public YoullNeedAdapter(Context context) {
        this.context = context;
        rowParams.bottomMargin = 1;
        rowHolders = new ArrayList();
    }

    /**
     * Clears each recorded row background's callback before removing the background, so no
     * drawable keeps pointing back at its view; then every list and the context are dropped.
     */
    public final void release() {
        int size = rowHolders.size();
        for (int i = 0; i < size; i++) {
            View view = ((YoullNeedRowHolder) rowHolders.get(i)).view;
            Drawable drawable = view.getBackground();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            view.setBackgroundDrawable(null);
        }

        rowHolders.clear();
        rowHolders = null;
        equipment = null;
        ingredients = null;
        ingredientDetails = null;
        context = null;
    }

    /**
     * Equipment and ingredients are mutually exclusive: setting one after the other throws an
     * Error, while setting the same kind again is allowed.
     */
    public final void setEquipment(ArrayList equipment) {
        if (this.ingredients != null)
            throw new Error("Adapter can only be used for Equipment OR Ingredients");

        this.equipment = equipment;
    }

    public final void setIngredients(ArrayList ingredients) {
        if (this.equipment != null)
            throw new Error("Adapter can only be used for Equipment OR Ingredients");

        this.ingredients = ingredients;
    }

    /**
     * Refused once equipment is set, as setIngredients is.
     */
    public final void setIngredientDetails(ArrayList ingredientDetails) {
        if (this.equipment != null)
            throw new Error("Adapter can only be used for Equipment OR Ingredients");

        this.ingredientDetails = ingredientDetails;
    }

    /**
     * Equipment is checked first; with neither list set the adapter is empty.
     */
    public final int getCount() {
        if (equipment != null)
            return equipment.size();
        if (ingredients != null)
            return ingredients.size();

        return 0;
    }

    public final Object getItem(int index) {
        if (equipment != null)
            return equipment.get(index);
        if (ingredients != null)
            return ingredients.get(index);

        return null;
    }

    public final long getItemId(int index) {
        return index;
    }

    public final View getView(int index, View container, ViewGroup parent) {
        YoullNeedRowHolder holder = null;
        Resources res = context.getResources();
        if (container == null) {
            container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.recipe_youll_need_list_row, null, false);
            holder = new YoullNeedRowHolder();

            holder.view = container;
            container.setTag(holder);

            holder.quantity = (TextView) container.findViewById(R.id.youll_need_list_row_quantity);
            holder.name = (TextView) container.findViewById(R.id.youll_need_list_row_name);
            holder.description = (TextView) container.findViewById(R.id.youll_need_list_row_description);
            holder.divider = container.findViewById(R.id.youll_need_list_row_divider);

            // Chosen when the view is inflated, from the index bound at that moment. With three
            // items, index 0 gets light grey, index 1 light green, and index 2, the last and even,
            // the bottom light selector.
            if (index == getCount() - 1) {
                container.setBackgroundResource(index % 2 == 1 ? R.drawable.list_row_bottom_dark_selector_yn : R.drawable.list_row_bottom_light_selector_yn);
            } else {
                if ((index % 2) == 0) {
                    container.setBackgroundColor(res.getColor(R.color.listLightGrey));
                } else {
                    container.setBackgroundColor(res.getColor(R.color.listLightGreen));
                }
            }

            holder.quantity.setTypeface(Typefaces.getTypewriterBold(context));
            holder.name.setTypeface(Typefaces.getTypewriterMedium(context));
            holder.description.setTypeface(Typefaces.getTypewriterMedium(context));
        } else {
            holder = (YoullNeedRowHolder) container.getTag();
        }

        rowHolders.add(holder);

        // Hidden on each bind and shown again below only for an ingredient that has a description,
        // so a reused row never keeps an earlier one.
        holder.description.setVisibility(View.GONE);

        boolean imperial = AppPreferences.isImperial();
        Object obj = getItem(index);
        // ingredientDetails must be set whenever the list holds ingredient lines, since the search
        // below iterates it.
        if (obj instanceof RecipeIngredientLine) {
            RecipeIngredientLine measure = (RecipeIngredientLine) obj;
            Ingredient ingredient = measure.ingredient;

            // find the ingredient details that belong to this measure
            PortionQuantity amount = null;
            // Linear search by measure id; amount stays null when nothing matches, and the
            // measure is then shown by name alone.
            Iterator iter = ingredientDetails.iterator();
            while (iter.hasNext()) {
                amount = (PortionQuantity) iter.next();
                if (amount.recipeIngredient.id == measure.id)
                    break;

                // Reset after each miss so that, when no entry matches, the last entry examined is
                // not taken as the match.
                amount = null;
            }

            // The name text depends on the amount passed to Ingredient.select, with 0 used when no
            // detail matched; the quantity label is then empty.
            String name = ingredient.select(amount != null ? amount.getAmount(imperial, true) : 0);
            String quantity = amount != null ? amount.format(imperial, true, false, 1.0f) : "";

            holder.name.setText(name);
            holder.quantity.setText(quantity);

            if (ingredient.descriptionImperial != null || ingredient.descriptionMetric != null) {
                holder.description.setVisibility(View.VISIBLE);
                // The active unit system picks the description, even though only one of the two
                // may be present.
                holder.description.setText(AppPreferences.isImperial() ? ingredient.descriptionImperial : ingredient.descriptionMetric);
            }
        } else {
            // Any item that is not an ingredient line is treated as RecipeEquipment: quantity and
            // divider are hidden and the name gets 15 dp left padding instead.
            RecipeEquipment recipeEquipment = (RecipeEquipment) obj;

            holder.quantity.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.name.setText(recipeEquipment.equipment.name);
            holder.name.setPadding(com.torlerex.twentymm.setup.Utils.dpToPx(15, context), 0, 0, 0);
        }

        container.setLayoutParams(rowParams);
        return container;
    }

    /**
     * A single view type, so any recycled row may be rebound to any position.
     */
    public final int getViewTypeCount() {
        return 1;
    }
}
