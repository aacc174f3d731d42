package com.torlerex.twentymm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.model.RecipeStep;
import com.torlerex.twentymm.setup.MediaFiles;
import com.torlerex.twentymm.setup.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Renders basic step graphics for a recipe.
 */

public final class ImageStepAdapter extends BaseAdapter
{
    // Layout params for recipe previews.
    private final android.widget.Gallery.LayoutParams layoutParams =
        new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    // A persistent reference to created views, so we can destroy them on demand.
    private List imageViews; // master.

    // The most recent views; the oldest one has its bitmap recycled as new views are shown.
    private ArrayList recentViews;

    // The context used to create image views.
    private Context context;

    // The data set - can contain either Recipes or RecipeSteps.
    private List items;

    /**
     * Next slot in recentViews. Stays in 0..4.
     */
    private int cursor = 0;

    /**
     * Ctor.
     *
     * @param context The context.
     */
    public ImageStepAdapter(Context context)
    {
        // Must be set before setItems and getView. release() nulls it.
        this.context = context;
    }

    /**
     * Frees resources, particularly images associated with this adapter.
     */
    public void release()
    {
        // Recycles every bitmap still in use. After release(), setItems must run again before
        // getView, since imageViews is null until then.
        for (int i = 0,il = imageViews.size(); i < il; i++)
        {
            BitmapDrawable drawable = (BitmapDrawable) ((ImageView) imageViews.get(i)).getDrawable();
            if (drawable != null)
            {
                drawable.setCallback(null);
                if (drawable.getBitmap() != null)
                    drawable.getBitmap().recycle();
            }
        }

        for (Iterator i = imageViews.iterator(); i.hasNext(); )
        {
            ImageView thumb = (ImageView) i.next();

            // Destroy subviews and cached data.
            BitmapDrawable drawable = (BitmapDrawable) thumb.getDrawable();
            if (drawable != null)
            {
                drawable.setCallback(null);

            }
            // Clears only the background. The recycled image drawable is still attached to the
            // view.
            thumb.setBackgroundDrawable(null);
        }

        // Wipe from memory
        imageViews.clear();
        imageViews = null;
        context = null;
    }

    /**
     * Recipes and RecipeSteps are given to this adapter.
     *
     * @param items A list of Recipes and RecipeSteps to assign image views to.
     */
    public void setItems(List items)
    {
        this.items = items;
        // Replacing the list forgets views made for earlier items, so release() no longer reaches
        // their bitmaps.
        imageViews = new ArrayList();
        // Five null slots let set(cursor, …) work right away without growing the list.
        recentViews = new ArrayList(5);

        // Ensure enough capacity up to five images.
        for (int i = 0; i < 5; i++)
            recentViews.add(null);

        cursor = 0;
    }

    // List overrides.

    @Override
    public boolean areAllItemsEnabled()
    {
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
        // The first item is the recipe, the rest are steps.
        return index == 0 ? 0 : 1;
    }

    @Override
    public View getView(int index, View contentView, ViewGroup parent)
    {
        // Views, holders and data.
        ImageView view;
        Object item;
        Bitmap source;
        item = null;

        String path;

        if (contentView == null)
        {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);

            view.setLayoutParams(layoutParams);
            imageViews.add(view);
        }
        else
        {
            view = (ImageView) contentView;
        }

		// Index 0 is expected to be a Recipe. The last step also reads getItem(0) as a Recipe.
		if (getItem(index) instanceof Recipe)
		{
	        item = getItem(index);
            // Building this string also fails early if the recipe has no image.
            String test = "Image path is " + ((Recipe)item).fullScreenImage.unqualifiedPath;

			// The title card simply displays the recipe's main image.
			source = Utils.loadAsset(context, ((Recipe)item).fullScreenImage.unqualifiedPath);
        }
        else
        {
			// The last step grabs the recipe image for a shot after finishing the steps; otherwise
			// we load the step's photo.
			if (index == getCount() - 1)
			{
				// The last card always shows the finished recipe image instead of a step photo.
				item = (Recipe)getItem(0); // We can use the first block for this.
				source = Utils.loadAsset(context, ((Recipe)item).fullScreenImage.unqualifiedPath);
			}
			else
			{
			    item = (RecipeStep)getItem(index);

                // Decode the step's photo from its media path.
                path = MediaFiles.getMediaPath(((RecipeStep) item).image.unqualifiedPath);

			    try
			    {
			        // After one OOM, the decode is retried once at half width and height. If that
			        // fails too, the view shows no image.
			        source = BitmapFactory.decodeFile(path);
			    }
			    catch (OutOfMemoryError e)
			    {

			        // Common handling is to take a retry hit, clear the system up, and decode at 1/2res
			        android.util.Log.e("20MM", "ImageSteps: Run out of memory decoding bitmap, trying once more after GC");
			        System.gc();

			        try
			        {
			            BitmapFactory.Options options = new BitmapFactory.Options();
			            options.inTempStorage = new byte[16 * 1024];
			            options.inSampleSize = 2;

			            source = BitmapFactory.decodeFile(path, options);
			        }
			        catch (OutOfMemoryError err)
			        {
			            // ... and if this fails, the client will have to give up on the image.
			            android.util.Log.e("20MM", "ImageSteps: Run out of memory decoding bitmap AGAIN, abort texture.");
			            source = null;
			        }
			    }
			}
        }

        // A null source clears the image instead of leaving the previous item's bitmap.
        view.setImageBitmap(source);

        // Substitute the processed view at the current cache index while iterating through the
        // content views. A recycled view leaves the slot it held before, so its new bitmap is not
        // recycled from that slot while it is shown.
        int heldSlot = recentViews.indexOf(view);
        if (heldSlot != -1)
            recentViews.set(heldSlot, null);
        recentViews.set(cursor, view);

        // Bump the index.
        cursor++;
        // The same ring as the five null slots filled in setItems.
        if (cursor > 4)
            cursor = 0;

        // Recycles the oldest of the five recent images, so at most five decoded bitmaps stay
        // alive here. A recycled view that is shown again gets a new bitmap from getView.
        ImageView old = (ImageView)recentViews.get(cursor);
        if (old != null)
        {
            BitmapDrawable drawable = (BitmapDrawable) old.getDrawable();
            if (drawable != null)
            {
                if (drawable.getBitmap() != null)
                    drawable.getBitmap().recycle();

                // The image is dropped from the view only when there was a drawable, so the view
                // never draws the recycled bitmap.
                old.setImageDrawable(null);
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
