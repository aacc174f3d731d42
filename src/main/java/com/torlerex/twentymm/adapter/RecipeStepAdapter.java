package com.torlerex.twentymm.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.model.Ingredient;
import com.torlerex.twentymm.model.PortionQuantity;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.model.RecipeIngredient;
import com.torlerex.twentymm.model.RecipeIngredientLine;
import com.torlerex.twentymm.model.RecipePortion;
import com.torlerex.twentymm.model.RecipeStep;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.setup.Typefaces;
import com.torlerex.twentymm.setup.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for the recipe step cards.
 */

public final class RecipeStepAdapter extends BaseAdapter
{
    // The context this was created in.
    private Context context;

    // A persistent list of view holders, for quick reference.
    private ArrayList holders;

    // A persistent list of views.
    private ArrayList cachedViews;
    /**
     * Ring position in cachedViews for the next view handed out by getView; runs 0..cacheSize-1
     * and then wraps to 0.
     */
    private int recycleIndex;
    /**
     * At most this many recent views keep their background bitmap. Each new view recycles the
     * bitmap of the view one slot ahead in the ring.
     */
    private final int cacheSize = 5;

    // Layout params for recipe step views. These relate to the container gallery.
    private final Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // Recipe data we are providing views for.
    private List items; // This can be Recipes and RecipeSteps.
    /**
     * Read by the title card for its serving text, so it must be set before a Recipe item at index
     * 0 is drawn.
     */
    private RecipePortion partyInfo;
    /**
     * Searched by measure id for each step ingredient. A step ingredient with no matching
     * definition leaves amount null and is shown by name alone.
     */
    private ArrayList ingredientDefs;

    /**
     * Ctor
     *
     * @param context The context.
     */
    public RecipeStepAdapter(Context context)
    {
        // Nulled by release(), so no view can be requested after release().
        this.context = context;
        holders = new ArrayList();

        recycleIndex = 0;
        cachedViews = new ArrayList();
    }

    /**
     * Binds a holder's views according to a step view.
     *
     * @param view The view representing the step.
     * @param holder The holder that should point to our views.
     */
    private static void bindHolder(View view, RecipeStepHolder holder)
    {
        // The step and title layouts share this holder type. Ids absent from the inflated layout
        // leave their field null, so each branch of getView only touches the fields its layout
        // has.
        holder.root = view;
        holder.title = (TextView) view.findViewById(R.id.recipe_step_card_title);
        holder.subtitle = (TextView) view.findViewById(R.id.recipe_step_card_subtitle);
        holder.detail = (TextView) view.findViewById(R.id.recipe_step_card_detail);
        holder.number = (TextView) view.findViewById(R.id.recipe_step_card_number);
        holder.divider = (ImageView) view.findViewById(R.id.recipe_step_card_divider);
        holder.ingredients = (TextView) view.findViewById(R.id.recipe_step_card_ingredients);
    }

    /**
     * Frees resources, particularly images associated with this adapter.
     */
    public void release()
    {
        // Recycle old views, if any exist in the cache.
        for (int i=0,il=cachedViews.size();i<il;i++)
        {
            // Views here can also be in holders, so a bitmap may be reached twice in release().
            // That is why every bitmap is null-checked before recycling.
            View cachedView = (View) cachedViews.get(i);
            if (cachedView != null)
            {
                BitmapDrawable drawable = (BitmapDrawable) cachedView.getBackground();
                if (drawable != null)
                {
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null)
                        bitmap.recycle();

                    // Detaches the drawable so it no longer points back at the view.
                    drawable.setCallback(null);
                }
            }
        }

        // Wipe from memory to help gc.
        cachedViews.clear();
        // After this, getView fails on cachedViews, so release() must be the last call on the
        // adapter.
        cachedViews = null;

        for (Iterator i = holders.iterator(); i.hasNext(); )
        {
            RecipeStepHolder holder = (RecipeStepHolder) i.next();

            // The cast assumes every background was set by getView as a BitmapDrawable.
            BitmapDrawable drawable = (BitmapDrawable) holder.root.getBackground();
            if (drawable != null)
            {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null)
                    bitmap.recycle();

                drawable.setCallback(null);

            }
            // Clears the view's reference to the recycled drawable so it is not drawn again.
            holder.root.setBackgroundDrawable(null);
        }

        // Wipe from memory to help gc.
        holders.clear();
        holders = null;
        context = null;
    }

    /**
     * Sets the party/portion information for the current recipe.
     *
     * @param info The portion information used for the recipe title's serving text.
     */
    public void setPartyInfo(RecipePortion info)
    {
        partyInfo = info;
    }

    /**
     * Sets the list of ingredient definitions needed for ingredient texts.
     *
     * @param defs The list of ingredient definitions to use when showing ingredients.
     */
    public void setIngredientDefs(ArrayList defs)
    {
        ingredientDefs = defs;
    }

    /**
     * Sets the list of items (Recipes and RecipeSteps) to provide in the card.
     *
     * @param items The list of Recipes and RecipeSteps to provide views for.
     */
    public void setItems(List items)
    {
        this.items = items;
    }

    // List overrides.

    @Override
    public boolean areAllItemsEnabled()
    {
        // Together with isEnabled, cards do not react to clicks or selection as list items.
        return false;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int index)
    {
        return items.get(index);
    }

    @Override
    public long getItemId(int index)
    {
        return index;
    }

    @Override
    public int getItemViewType(int index)
    {
        // There are only two types of view in the recipe steps card.
        return index == 0 ? 0 : 1;
    }

    @Override
    public View getView(int index, View contentView, ViewGroup parent)
    {
        // Stays 0 only if neither branch picks a texture. Decoding resource 0 then gives no
        // bitmap, and the card gets an empty BitmapDrawable.
        int textureResId = 0;

        // Returned view, and data item being displayed.
        android.widget.FrameLayout view;
        RecipeStepHolder holder;
        Object obj = getItem(index);

        Resources res = context.getResources();

        if (obj instanceof RecipeStep) // steps are the main items to show.
        {
            RecipeStep item = (RecipeStep) obj;

            List<RecipeIngredient> ingredients = item.ingredients;

            // Get the view to display.
            if (contentView == null)
            {
                // Create the view with a holder, add it to the holder master list.
                view = (android.widget.FrameLayout) LayoutInflater.from(context).
                    inflate(R.layout.recipe_step_landscape, null, false);
                // Each newly inflated view gets its own holder, kept in holders until release().
                holder = new RecipeStepHolder(this);
                bindHolder(view, holder);

                view.setTag(holder);
                holders.add(holder);

                holder.detail.setTypeface(Typefaces.getTypewriterMedium(context));
                holder.number.setTypeface(Typefaces.getTypewriterBold(context));
                holder.ingredients.setTypeface(Typefaces.getTypewriterMedium(context));

                view.setLayoutParams(layoutParams);
            }
            else
            {
                view = (android.widget.FrameLayout) contentView;
                // The recycler passes back views of the same type, so the tag holds the holder
                // that matches this layout.
                holder = (RecipeStepHolder) view.getTag();
            }

            // Set text for the step detail and number.
            holder.detail.setText(item.detail);

            // A simple counter text, showing the index of this step.
            if (index > 0)
                holder.number.setText(index + " " + res.getString(R.string.of) + " " +
                    (getCount() - 1));
            else
                holder.number.setText("");

            // Key ingredients, if any.
            final boolean hasKeyIngredients = ingredients.size() > 0;
            holder.divider.setVisibility(hasKeyIngredients ? View.VISIBLE : View.GONE);
            holder.ingredients.setVisibility(hasKeyIngredients ? View.VISIBLE : View.GONE);

            // Ingredients need some processing to show readable data.
            if (hasKeyIngredients)
            {
                // The unit system is read once per bind and applies to every ingredient line on
                // this card.
                boolean isImperial = AppPreferences.isImperial();

                String ingList = "";
                for (int i=0,il=ingredients.size();i<il;i++)
                {
                    PortionQuantity amount;
                    RecipeIngredient stepIngredient = (RecipeIngredient) ingredients.get(i);

                    // Find the proper masterlist ingredient
                    RecipeIngredientLine measure = stepIngredient.recipeIngredient;
                    Ingredient ingredient = measure.ingredient;

                    Iterator in = ingredientDefs.iterator();
                    // Linear search for the first definition whose measure id matches. If the list
                    // runs out, amount becomes null.
                    do
                    {
                        if (!in.hasNext())
                        {
                            amount = null;
                            break;
                        }

                        amount = (PortionQuantity) in.next();
                        if (amount.recipeIngredient.id == measure.id)
                            break;
                    }
                    while (true);

                    // Create quantity text from scaled measures.
                    String name = ingredient.select(amount != null ? amount.getAmount(isImperial, true) * stepIngredient.quantity : 0);
                    String quantity = amount != null ? amount.format(isImperial, true, true, stepIngredient.quantity) : "";

                    // Append quantity and ingredient name to master text.
                    ingList += (quantity + " " + name).trim();
                    // The separator goes only between entries, so the text never ends with ", ".
                    if (i < ingredients.size() - 1)
                        ingList += ", ";
                }

                holder.ingredients.setText(ingList);
            }

            // Need to measure the view, so we can pick a texture that fits its height.
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(),
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(parent.getHeight(),
                View.MeasureSpec.AT_MOST));
            int height = view.getMeasuredHeight();

            // A randomized factor, scaled by how far along the steps this card is.
            double addition = (Math.random() * 2.0) + 3.0;
            // With only one item this divides by zero. 0/0 gives NaN, which passes both clamp
            // checks and then floors to 0.
            double factor = ((double)index / (double)(getCount() - 1))
                * (addition - 1.0);

            // Clamp the factor to the range of available textures.
            if (factor < 0)
                factor = 0;
            else
            if (factor >= 3.0)
                factor = 2;

            // Which texture do we grab?
            if (index == getCount() - 1)
            {
                textureResId = R.drawable.step_card_landscape_last;
            }
            else
            {
                // Medium-height card.
                if (height <= Utils.dpToPx(217, context))
                    switch ((int)Math.floor(factor))
                    {
                    case 0:
                        textureResId = R.drawable.step_card_landscape_med_1;
                        break;
                    case 1:
                        textureResId = R.drawable.step_card_landscape_med_2;
                        break;
                    case 2:
                        textureResId = R.drawable.step_card_landscape_med_3;
                        break;
                    default:
                        break;
                    }
                else // Large card.
                    switch ((int) Math.floor(factor))
                    {
                    case 0:
                        textureResId = R.drawable.step_card_landscape_large_1;
                        break;
                    case 1:
                        textureResId = R.drawable.step_card_landscape_large_2;
                        break;
                    case 2:
                        textureResId = R.drawable.step_card_landscape_large_3;
                        break;
                    default:
                        break;
                    }
            }
        }
        else // Recipe
        {
            Recipe item = (Recipe) obj;

            // Get the view to display.
            if (contentView == null)
            {
                // Create the view with a holder, add it to the holder master list.
                view = (android.widget.FrameLayout) LayoutInflater.from(context).
                    inflate(R.layout.recipe_step_title_landscape, null, false);
                holder = new RecipeStepHolder(this);
                bindHolder(view, holder);

                view.setTag(holder);
                holders.add(holder);

                holder.title.setTypeface(Typefaces.getTypewriterMedium(context));
                holder.subtitle.setTypeface(Typefaces.getTypewriterMedium(context));
                view.setLayoutParams(layoutParams);
            }
            else
            {
                view = (android.widget.FrameLayout) contentView;
                holder = (RecipeStepHolder) view.getTag();
            }

            // Set text.
            holder.title.setText(item.name);
            // Only the first "{0}" text is swapped for the party size, so partyInfo must not be
            // null.
            holder.subtitle.setText(res.getString(R.string.for_x_people).
                replace("{0}", partyInfo.label) + " " + res.getString(R.string.double_tap_for_photos));

            // Graphics is just a fixed landscape card.
            textureResId = R.drawable.step_card_landscape_first;
        }

        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeResource(res, textureResId);
        }
        catch (OutOfMemoryError e)
        {
            // In the event of an OOM, we try a GC and then half the texture size.
            android.util.Log.e("20MM", "CardSteps: Run out of memory decoding bitmap, trying once more after GC");
            // After one OOM, the decode is retried once at half width and height (about a quarter
            // of the pixels). If that also fails, the card has no texture.
            System.gc();

            try
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inTempStorage = new byte[16 * 1024];
                options.inSampleSize = 2;

                bitmap = BitmapFactory.decodeResource(res, textureResId, options);
            }
            catch (OutOfMemoryError err)
            {
                // ... and if this fails, the client will have to give up on the image.
                android.util.Log.e("20MM", "CardSteps: Run out of memory decoding bitmap AGAIN, abort texture.");
                bitmap = null;
            }
        }

        // A null bitmap still gives a BitmapDrawable. This keeps the BitmapDrawable casts in
        // release() and below valid.
        view.setBackgroundDrawable(new BitmapDrawable(res, bitmap));

        // Add the processed view to the cache, or substitute it at the current cache index while
        // iterating through the content views. A recycled view leaves the slot it held before, so
        // its new bitmap is not recycled from that slot while it is shown.
        int heldSlot = cachedViews.indexOf(view);
        if (heldSlot != -1)
            cachedViews.set(heldSlot, null);
        if (cachedViews.size() < recycleIndex + 1)
            cachedViews.add(view);
        else
            cachedViews.set(recycleIndex, view);

        // Bump the index.
        recycleIndex++;
        if (recycleIndex > cacheSize - 1)
            recycleIndex = 0;

        // Free the current hold.
        if (cachedViews.size() > recycleIndex)
        {
            // Recycle old views, if any exist in the cache.
            View oldView = (View) cachedViews.get(recycleIndex);
            if (oldView != null)
            {
                BitmapDrawable drawable = (BitmapDrawable) oldView.getBackground();
                if (drawable != null)
                {
                    if (drawable.getBitmap() != null)
                        drawable.getBitmap().recycle();

                    drawable.setCallback(null);
                }
                // The view keeps no reference to the recycled bitmap, so drawing it does not touch
                // a freed bitmap.
                oldView.setBackgroundDrawable(null);
            }
        }

        return view;
    }

    @Override
    public int getViewTypeCount()
    {
        // Two views are provided via this adapter - a title and normal step view.
        return 2;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }
}
