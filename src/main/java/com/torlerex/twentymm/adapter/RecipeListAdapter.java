/*
 * Binds an array that mixes CategoryHeader, Category and Recipe items to CollapsableLinearLayout
 * rows, choosing each row's layout, typeface, padding and selector background from whether its
 * neighbours are disabled header rows. Every bind records the row's CardHolder by position, and
 * startBlurAnimation and setRecipeHeader later reach row 1 through that record. The blur effect is
 * a chain of tasks posted on row 1's container: StartAnimationTask at 100 ms, RemoveBlurTask at
 * 1200 ms and NotifyFinishedTask at 1900 ms, the last of which calls the listener. setItems must
 * run before the list asks for rows, since getCount, getView and isEnabled all read items.
 */
package com.torlerex.twentymm.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.controls.CollapsableLinearLayout;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.model.Category;
import com.torlerex.twentymm.model.CategoryHeader;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.model.RecipePortion;
import com.torlerex.twentymm.setup.Typefaces;
import com.torlerex.twentymm.setup.Utils;

import java.util.Iterator;
import java.util.List;

public final class RecipeListAdapter extends BaseAdapter {
    /**
     * Set once by setCompact and never cleared; raises the minimum height of recipe rows from 75
     * dp to 84 dp.
     */
    private boolean compact = false;
    private Context context;
    private Object[] items;
    /**
     * Built once in the constructor and shared by every row of a kind: headerParams for a header
     * at position 0, subheaderParams for later headers (same 42 dp height plus an 8 dp top
     * margin), rowParams for categories and recipes.
     */
    private LinearLayoutList.LayoutParams headerParams;
    private LinearLayoutList.LayoutParams rowParams;
    private LinearLayoutList.LayoutParams subheaderParams;
    /**
     * Indexed by position and filled each time a row is bound; entries stay null until then.
     */
    private CardHolder[] rowHolders;
    /* package */ OnAnimationEndListener listener;

    public RecipeListAdapter(Context context) {
        this.context = context;
        headerParams = new LinearLayoutList.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dpToPx(42, context));
        headerParams.bottomMargin = Utils.dpToPx(15, context);
        subheaderParams = new LinearLayoutList.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dpToPx(42, context));
        subheaderParams.topMargin = Utils.dpToPx(8, context);
        subheaderParams.bottomMargin = Utils.dpToPx(15, context);
        rowParams = new LinearLayoutList.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a recipe row's subtitle, for example "V " + serves + " 2 " + or + " 4 " for a
     * vegetarian recipe with portions of 2 and 4, or just the serves text when portions is null.
     */
    private SpannableStringBuilder buildServesText(Recipe recipe) {
        List quantities = recipe.portions;
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        if (recipe.isVegetarian) {
            stringBuilder.append("V ");
            // The span covers offsets 0 to 1, so only the letter V gets the vegetarian style and
            // the space after it keeps the default.
            stringBuilder.setSpan(new TextAppearanceSpan(context, R.style.VegetarianTextAppearance), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        stringBuilder.append(context.getResources().getString(R.string.serves));

        if (quantities != null) {
            Iterator iter = quantities.iterator();
            int count = 0;
            while (iter.hasNext()) {
                RecipePortion portion = (RecipePortion) iter.next();
                stringBuilder.append(" " + String.valueOf(portion.size) + " ");
                // Compares before incrementing, so the or text follows every portion except the
                // last: with two portions, count 0 < 1 adds it and count 1 < 1 does not.
                if (count++ < quantities.size() - 1) {
                    stringBuilder.append(context.getResources().getString(R.string.or));
                }
            }
        }

        return stringBuilder;
    }

    /**
     * Uses row 1; does nothing until that row has been bound.
     */
    public final void startBlurAnimation() {
        // Returns quietly if setItems was never called, there are fewer than two items, or
        // position 1 has not been bound yet.
        if (rowHolders == null || rowHolders.length < 2 || rowHolders[1] == null) {
            return;
        }

        ViewGroup container = (ViewGroup) rowHolders[1].root;
        // The existing children are captured and hidden before the blur view is added, so
        // RemoveBlurTask later restores exactly these and leaves the blur view out.
        View[] hiddenViews = new View[container.getChildCount()];
        for (int i = 0; i < container.getChildCount(); i++) {
            hiddenViews[i] = container.getChildAt(i);
            hiddenViews[i].setVisibility(View.GONE);
        }

        ImageView blurView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Utils.dpToPx(70, context));
        // Negative 3 dp top and bottom margins let the 70 dp blur image reach slightly past its
        // slot on both sides.
        layoutParams.topMargin = Utils.dpToPx(-3, context);
        layoutParams.bottomMargin = Utils.dpToPx(-3, context);
        layoutParams.leftMargin = Utils.dpToPx(5, context);
        layoutParams.rightMargin = Utils.dpToPx(5, context);
        blurView.setLayoutParams(layoutParams);
        blurView.setBackgroundResource(R.drawable.blur);
        blurView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(blurView);

        // The cast requires R.drawable.blur to load as an AnimationDrawable; this same object is
        // handed to both the task that starts it and the one that stops it.
        AnimationDrawable animation = (AnimationDrawable) blurView.getBackground();
        // Delays count from this call, and all three tasks run on the container's UI thread in
        // order: start at 100 ms, restore at 1200 ms, notify at 1900 ms.
        container.postDelayed(new StartAnimationTask(this, animation), 100);

        container.postDelayed(new RemoveBlurTask(this, animation, container, blurView, hiddenViews), 1200);
        container.postDelayed(new NotifyFinishedTask(this), 1900);
    }

    public final void setListener(OnAnimationEndListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until row 1 has been bound.
     */
    public final void setRecipeHeader(Recipe recipe) {
        // Overwrites the labels of whichever holder last bound position 1; a later getView for
        // that position puts the item's own text back.
        if (rowHolders.length < 2 || rowHolders[1] == null) {
            return;
        }
        rowHolders[1].title.setText(recipe.name);
        rowHolders[1].subtitle.setText(buildServesText(recipe));
    }

    /**
     * objects must be non-null; a fresh rowHolders array of the same length forgets every
     * previously bound row.
     */
    public final void setItems(Object[] objects) {
        items = objects;
        rowHolders = new CardHolder[items.length];
    }

    /**
     * Returning false makes the list ask isEnabled for each position, which turns header rows off.
     */
    public final boolean areAllItemsEnabled() {
        return false;
    }

    public final void setCompact() {
        compact = true;
    }

    public final int getCount() {
        return items.length;
    }

    public final Object getItem(int index) {
        return items[index];
    }

    public final long getItemId(int index) {
        return index;
    }

    public final View getView(int index, View convertView, ViewGroup parent) {
        int cornerStyle = 0;
        CollapsableLinearLayout container = null;
        Object item = getItem(index);
        boolean enabled = isEnabled(index);
        Resources res = context.getResources();
        CardHolder holder = null;
        // With no view to reuse, the layout follows the item's class and the row's two labels are
        // cached in a new CardHolder kept as the view's tag.
        if (convertView == null) {
            if (item instanceof Category) {
                container = (CollapsableLinearLayout) LayoutInflater.from(context).inflate(R.layout.recipe_category_list_row, null, false);
            } else if (item instanceof Recipe) {
                container = (CollapsableLinearLayout) LayoutInflater.from(context).inflate(R.layout.recipe_list_row, null, false);
            } else if (item instanceof CategoryHeader) {
                container = (CollapsableLinearLayout) LayoutInflater.from(context).inflate(R.layout.list_header, null, false);
            }

            holder = new CardHolder();
            holder.root = container;
            holder.title = (TextView) container.findViewById(R.id.list_row_label1);
            holder.subtitle = (TextView) container.findViewById(R.id.list_row_label2);
            container.setTag(holder);
        } else {
            container = (CollapsableLinearLayout) convertView;
            holder = (CardHolder) container.getTag();
        }
        // Recorded on every bind, so each slot holds the holder that last showed that position.
        rowHolders[index] = holder;

        // Corner styles: 4 header, 3 single row between headers, 0 first row after a header, 1
        // last row before a header or the list end, 2 middle. For [Header, Recipe, Recipe, Header,
        // Recipe], index 1 gets 0, index 2 gets 1 and index 4 gets 3, because position 5 is out of
        // range and counts as disabled. The index > 0 checks mean position 0 never gets 0 or 3.
        if (!enabled) {
            cornerStyle = 4;
        } else if (index > 0 && !isEnabled(index - 1) && !isEnabled(index + 1)) {
            cornerStyle = 3;
        } else if (index > 0 && !isEnabled(index - 1)) {
            cornerStyle = 0;
        } else if (!isEnabled(index + 1)) {
            cornerStyle = 1;
        } else {
            cornerStyle = 2;
        }

        if (item instanceof CategoryHeader) {
            CategoryHeader header = (CategoryHeader) item;

            holder.title.setTypeface(Typefaces.getTypewriterBold(context));
            holder.title.setText(header.title);
            holder.title.setTextColor(Color.WHITE);
            holder.title.setPadding(
                    Utils.dpToPx(20, context),
                    Utils.dpToPx(5, context),
                    Utils.dpToPx(20, context),
                    Utils.dpToPx(5, context)
            );
            holder.title.setLines(1);
            // Only the header at position 0 uses headerParams; every later header takes
            // subheaderParams and its extra top margin.
            if (index == 0) {
                container.setLayoutParams(headerParams);
            } else {
                container.setLayoutParams(subheaderParams);
            }
        } else if (item instanceof Category) {
            Category category = (Category) item;

            holder.title.setTypeface(Typefaces.getTypewriterMedium(context));
            holder.title.setText(category.name);
            holder.title.setTextColor(res.getColor(R.color.textDarkGrey));
            holder.title.setPadding(
                    Utils.dpToPx(20, context),
                    Utils.dpToPx(5, context),
                    Utils.dpToPx(20, context),
                    Utils.dpToPx(5, context)
            );
            // The 42 dp minimum is set on both the label and the container, matching the header
            // height.
            holder.title.setMinHeight(Utils.dpToPx(42, context));
            holder.title.setLines(1);
            container.setLayoutParams(rowParams);
            container.setMinimumHeight(Utils.dpToPx(42, context));
        } else if (item instanceof Recipe) {
            Recipe recipe = (Recipe) item;

            // The title's 15 dp top padding and the subtitle's 15 dp bottom padding frame the two
            // labels as one block with no gap between them.
            holder.title.setTypeface(Typefaces.getTypewriterBold(context), Typeface.BOLD);
            holder.title.setTextColor(res.getColor(R.color.textDarkGrey));
            holder.subtitle.setTypeface(Typefaces.getTypewriterMedium(context), Typeface.NORMAL);
            holder.subtitle.setTextColor(res.getColor(R.color.textDarkGrey));
            holder.title.setText(recipe.name);
            holder.title.setPadding(
                    Utils.dpToPx(20, context),
                    Utils.dpToPx(15, context),
                    Utils.dpToPx(11, context),
                    Utils.dpToPx(0, context)
            );
            holder.subtitle.setText(buildServesText(recipe));
            holder.subtitle.setPadding(
                    Utils.dpToPx(20, context),
                    Utils.dpToPx(0, context),
                    Utils.dpToPx(11, context),
                    Utils.dpToPx(15, context)
            );
            holder.subtitle.setVisibility(View.VISIBLE);
            container.setLayoutParams(rowParams);
            if (compact) {
                container.setMinimumHeight(Utils.dpToPx(84, context));
            } else {
                container.setMinimumHeight(Utils.dpToPx(75, context));
            }
        }

        // Apply our selectors based on the 'enabled' properties of the item at the index
        if (cornerStyle == 4) {
            // this is a CategoryHeader item
            container.setBackgroundResource(R.drawable.list_header);
        } else {
            // Bottom and middle rows alternate by index parity, dark on even and light on odd:
            // index 2 at the bottom of a category gets the bottom dark selector, index 3 in the
            // middle gets mid light.
            container.setBackgroundResource(cornerStyle == 0 ? R.drawable.list_row_top_selector : // we're at the top of a category
                    (cornerStyle == 3 ? R.drawable.list_row_detached_selector : // our category is a single row
                            (cornerStyle == 1 ? // bottom of category
                                    (index % 2 == 0 ? R.drawable.list_row_bottom_dark_selector : R.drawable.list_row_bottom_light_selector) : // middle of category
                                    (index % 2 == 1 ? R.drawable.list_row_mid_light_selector : R.drawable.list_row_mid_dark_selector))));
        }

        return container;
    }

    /**
     * Positions outside the array count as disabled, so getView treats the last row as if a header
     * followed it.
     */
    public final boolean isEnabled(int position) {
        if (position < 0 || position > items.length - 1)
            return false;

        return !(items[position] instanceof CategoryHeader);
    }
}
