/*
 * Feeds a list view with a recipe title card followed by step cards, each step card listing the
 * ingredients it uses with amounts scaled for the chosen portion and unit system. setItems must
 * run before getView, because it creates the holder list that getView appends to. setPortion must
 * run before the Recipe row is bound, and setIngredients supplies the PortionQuantity list that
 * bindIngredients searches. Each created holder is kept so setIngredients can rebind visible steps
 * when amounts change, and clear drops backgrounds and references. Step cards get a textured
 * background picked by measured height and a position-biased random variant.
 */
package com.torlerex.twentymm.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.model.PortionQuantity;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.model.RecipeIngredient;
import com.torlerex.twentymm.model.RecipeIngredientLine;
import com.torlerex.twentymm.model.RecipePortion;
import com.torlerex.twentymm.model.RecipeStep;
import com.torlerex.twentymm.model.Ingredient;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.setup.Typefaces;

import java.util.ArrayList;

public final class RecipeStepsAdapter extends BaseAdapter {
	
	/**
	 * The context is used for inflation, resources and typefaces; clear sets it to null, so
	 * getView must not run after clear.
	 */
	public RecipeStepsAdapter(Context context) {
		this.context = context;
	}
    
    public void setPortion(RecipePortion portion) {
    	this.portion = portion;
    }
    
    /**
     * Starts a fresh holder list, so setIngredients only rebinds rows created after this call.
     * Items may mix Recipe and RecipeStep objects, told apart by instanceof in getView.
     */
    public void setItems(ArrayList items) {
    	this.items = items;
    	holders = new ArrayList<RowHolder>();
    }
    
	/**
	 * Detaches and removes the background of every created row, then nulls all state; afterwards
	 * getCount returns 0.
	 */
	public void clear() {
		int num = holders.size();
		for (int i = 0; i < num; i++) {
			View view = ((RowHolder)holders.get(i)).view;
        	// Clearing the callback lets the drawable drop its reference to the view before the
        	// view loses the background.
        	NinePatchDrawable drawable = (NinePatchDrawable)view.getBackground();
        	if (drawable != null) {
        		drawable.setCallback(null);
        	}
        	view.setBackgroundDrawable(null);
        }
		for (RowHolder holder : holders) {
			View view = holder.view;
			BitmapDrawable drawable = (BitmapDrawable)view.getBackground();
        	if (drawable != null) {
        		drawable.setCallback(null);
        	}
        	view.setBackgroundDrawable(null);
        }
		holders.clear();
    	holders = null;
    	items.clear();
    	items = null;
    	ingredients.clear();
    	ingredients = null;
    	portion = null;
    	context = null;
	}
    
    /**
     * Rebinds every holder that already shows a step, so visible ingredient texts update without a
     * new getView; title holders have a null item and are skipped.
     */
    public void setIngredients(ArrayList ingredients) {
    	this.ingredients = ingredients;
    	if (holders != null) {
    		for (RowHolder holder : holders) {
    			if (holder.item != null) {
        			bindIngredients(holder);
    			}
    		}
		}
	}
    
    //binds ingredients to recipe steps
    private void bindIngredients(RowHolder holder) {
    	//extract ingredients used in the step
    	ArrayList usedIngredients = holder.item.ingredients;
    	//hide divider and ingredient list if step has no ingredients
		boolean hasIngredients = usedIngredients.size() > 0;
		holder.divider.setVisibility(
			hasIngredients
			? View.VISIBLE
			: View.GONE);
		holder.ingredients.setVisibility(
				hasIngredients
				? View.VISIBLE
				: View.GONE);
		if (hasIngredients) {
			//build ingredient list
			StringBuilder ingredientList = new StringBuilder();
			// Read once per bind, so every line in one card uses the same unit system.
			boolean imperial = AppPreferences.isImperial();
			for (int i = 0; i < usedIngredients.size(); i++) {
				RecipeIngredient stepIngredient = (RecipeIngredient)usedIngredients.get(i);
				RecipeIngredientLine measure = stepIngredient.recipeIngredient;
				Ingredient ingredient = measure.ingredient;
				PortionQuantity match = null;
				// Takes the first amount with the same measure id. If none matches, match stays
				// null and the ingredient is shown by name alone.
				for (Object candidate : this.ingredients) {
					PortionQuantity amount = (PortionQuantity)candidate;
					if (amount.recipeIngredient.id == measure.id) {
						match = amount;
						break;
					}
				}
				// The step factor scales the amount. For example, 200 with factor 0.5 becomes 100
				// before ingredient.select.
				float count = match != null ? match.getAmount(imperial, true) : 0;
				//scale by the factor specified in the recipe
				count *= stepIngredient.quantity;
				String name = ingredient.select(count);
				// Empty when no amount matched; the text then starts with a space, which the
				// following trim removes.
				String quantity = match != null ? match.format(imperial, true, true, stepIngredient.quantity) : "";
				String txt = quantity + " " + name;
				//clean up
				txt = txt.trim();
				//insert line break after each ingredient, except last one
				if (i < usedIngredients.size() - 1) {
					// Lines are joined with newlines, so three ingredients give two line breaks
					// and no trailing one.
					ingredientList.append(txt + '\n');
				} else {
					ingredientList.append(txt);
				}
			}
			//apply ingredients
			holder.ingredients.setText(ingredientList);
		} else {
			//clear ingredients
			holder.ingredients.setText("");
		}
    }
    
    @Override
    public int getViewTypeCount() {
    	// Title layout and step layout, matching getItemViewType, so a recycled view is only
    	// reused for a row of the same layout. getView picks the layout by instanceof, so the
    	// Recipe must sit at index 0.
    	return 2;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
          return false;
    }

    @Override
    public boolean isEnabled(int position) {
          return true;
    }
    
    @Override
    public int getCount() {
    	// Returns 0 before setItems and after clear, so an empty list shows no rows.
    	return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
    	return items.get(position);
    }

    @Override
    public long getItemId(int position) {
          return position;
    }
    
    @Override
	public int getItemViewType(int position) {
    	return position == 0 ? 0 : 1;
	}
    
    @Override
	public View getView(int itemIndex, View convertView, ViewGroup container) {
    	Object item = getItem(itemIndex);
    	Resources res = context.getResources();

    	RowHolder holder;
    	FrameLayout view;
    	if (convertView == null) {
    		holder = new RowHolder();
    		if (item instanceof RecipeStep) {
    			view = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.recipe_step, null, false);
    		} else {
    			view = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.recipe_step_title, null, false);
    		}
        	holder.view = view;
        	
        	if (item instanceof RecipeStep) {
            	holder.detail = (TextView)view.findViewById(R.id.recipe_step_card_detail);
            	holder.number = (TextView)view.findViewById(R.id.recipe_step_card_number);
            	holder.divider = (ImageView)view.findViewById(R.id.recipe_step_card_divider);
            	holder.ingredients = (TextView)view.findViewById(R.id.recipe_step_card_ingredients);
            	holder.detail.setTypeface(Typefaces.getTypewriterMedium(context));
            	holder.number.setTypeface(Typefaces.getTypewriterBold(context));
            	holder.ingredients.setTypeface(Typefaces.getTypewriterMedium(context));
    		} else {
    			holder.title = (TextView)view.findViewById(R.id.recipe_step_card_title);
    			holder.subtitle = (TextView)view.findViewById(R.id.recipe_step_card_subtitle);
    			holder.title.setTypeface(Typefaces.getTypewriterMedium(context));
    			holder.subtitle.setTypeface(Typefaces.getTypewriterMedium(context));
    		}
        	view.setTag(holder);
        	// Kept so setIngredients can reach rows the list has already built.
        	holders.add(holder);
    	} else {
    		view = (FrameLayout)convertView;
    		holder = (RowHolder)view.getTag();
    	}
    	
    	if (item instanceof RecipeStep) {
    		// Storing the step on the holder is what lets setIngredients rebind this row later.
    		RecipeStep step = holder.item = (RecipeStep)item;
        	holder.detail.setText(step.detail);
        	// The title occupies index 0, so the first step shows 1.
        	holder.number.setText(String.valueOf(itemIndex));
        	bindIngredients(holder);
    	} else 	if (item instanceof Recipe) {
    		Recipe recipe = (Recipe)item;
    		holder.title.setText(recipe.name);
        	// Replaces the {0} placeholder with the label of the portion from setPortion, so
        	// setPortion must run first.
        	holder.subtitle.setText((res.getString(R.string.for_x_people)).replace("{0}", portion.label));
    	}
    	// Measured with AT_MOST of the container size so the height reflects the bound text before
    	// a card size is chosen.
    	view.measure(
    			View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.AT_MOST),
    			View.MeasureSpec.makeMeasureSpec(container.getHeight(), View.MeasureSpec.AT_MOST)
    			);
    	int height = view.getMeasuredHeight();
    	//choose step card randomly
    	int card = 0;
		int variants = 3;
		double random = Math.random();
		// Picks variant 0 to 2, biased by position in the list. The multiplier runs from 2 (random=0)
		// to about 4 (random near 1). With 10 items, index 5 and random=0.5 gives floor(0.5*3)=1. The min
		// and max keep it within 0..2.
		int variant = (int)Math.min(variants - 1, Math.max(0, Math.floor(itemIndex / (double)getCount() * (variants + random * (variants - 1) - 1))));
    	// The first row always gets the first-card texture regardless of height. Otherwise the
    	// measured height picks the size: below 120 small, 120 to 159 regular, 160 and above
    	// large; for example 140 with variant 2 gives step_card_3.
    	if (itemIndex == 0) {
			card = R.drawable.step_card_first;
		} else if (height < 120) {
			switch (variant) {
				case 0: {
					card = R.drawable.step_card_small_1;
					break;
				}
				case 1: {
					card = R.drawable.step_card_small_2;
					break;
				}
				case 2: {
					card = R.drawable.step_card_small_3;
					break;
				}
			}
		} else if (height < 160) {
			switch (variant) {
				case 0: {
					card = R.drawable.step_card_1;
					break;
				}
				case 1: {
					card = R.drawable.step_card_2;
					break;
				}
				case 2: {
					card = R.drawable.step_card_3;
					break;
				}
			}
		} else {
			switch (variant) {
				case 0: {
					card = R.drawable.step_card_large_1;
					break;
				}
				case 1: {
					card = R.drawable.step_card_large_2;
					break;
				}
				case 2: {
					card = R.drawable.step_card_large_3;
					break;
				}
			}
		}
    	// On OutOfMemoryError the runtime is asked to collect garbage and the load is tried once
    	// more; if that fails too, the row is returned without the new texture.
    	try {
    		view.setBackgroundResource(card);
    	} catch (OutOfMemoryError err) {
    		Log.e("20MM", "RecipeStepsAdapter: out of memory, re-attempting once more");
    		System.gc();
    		try {
    			view.setBackgroundResource(card);
    		} catch (OutOfMemoryError err2) {
        		Log.e("20MM", "RecipeStepsAdapter: out of memory again, failed to texture step");
    		}
    	}
    	// Fill the list width and wrap the content height.
    	view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    	return view;
    }
	private Context context;
	private ArrayList items;
	/**
	 * Every holder created since the last setItems, in creation order.
	 */
	private ArrayList<RowHolder> holders;
	private RecipePortion portion;
	/**
	 * PortionQuantity entries matched to step ingredients by measure id.
	 */
	private ArrayList ingredients;
}
