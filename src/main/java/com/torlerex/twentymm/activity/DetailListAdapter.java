/*
 * Feeds an essentials detail screen one list: a header row followed by either ingredients or
 * equipment. A setter fills the backing array with the header at index 0. getView then inflates a
 * new row on each call, fills it according to the item's type and picks a background drawable from
 * the row's place in its block. To find that place, it uses isEnabled to detect neighbouring
 * headers and the ends of the list.
 */
package com.torlerex.twentymm.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.model.CategoryHeader;
import com.torlerex.twentymm.model.Ingredient;
import com.torlerex.twentymm.model.SceEquipment;
import com.torlerex.twentymm.model.SceIngredient;
import com.torlerex.twentymm.setup.Typefaces;
import com.torlerex.twentymm.setup.Utils;

import java.util.List;

final class DetailListAdapter extends BaseAdapter {

	private EssentialsDetailActivity activity;

	/**
	 * This is null until setIngredients or setEquipment runs, so getCount, getItem and isEnabled
	 * need one of those called first.
	 */
	private Object[] items;

	private Context context;

	/**
	 * One instance is shared by every item row; the header instance below only wraps its content
	 * and adds a 12 dp bottom margin.
	 */
	private LinearLayoutList.LayoutParams rowLayoutParams;
	
	private LinearLayoutList.LayoutParams headerLayoutParams;

	public DetailListAdapter(EssentialsDetailActivity activity, Context context) {
		this.activity = activity;
		this.context = context;

		this.headerLayoutParams = new LinearLayoutList.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.headerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		this.headerLayoutParams.bottomMargin = Utils.dpToPx(12, context);
		
		this.rowLayoutParams = new LinearLayoutList.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.rowLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		this.rowLayoutParams.leftMargin = Utils.dpToPx(5, context);
		this.rowLayoutParams.rightMargin = Utils.dpToPx(5, context);
	}
	
	public void setIngredients(List<SceIngredient> ingredients) {
		// The extra slot holds the header, so an empty list gives a one-element array that
		// contains only the header.
		this.items = new Object[ingredients.size() + 1];
		this.items[0] = new CategoryHeader(this.context.getResources().getString(R.string.ingredients));
		// Items fill slots 1 to n, and each call replaces the whole array, so ingredients and
		// equipment are never shown together.
		System.arraycopy(ingredients.toArray(), 0, this.items, 1, ingredients.size());
	}

	public void setEquipment(List<SceEquipment> equipment) {
		this.items = new Object[equipment.size() + 1];
		this.items[0] = new CategoryHeader(this.context.getResources().getString(R.string.equipment));
		System.arraycopy(equipment.toArray(), 0, this.items, 1, equipment.size());
	}
	
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Object item = getItem(position);

		// convertView is ignored, so every call inflates a new row.
		View v = LayoutInflater.from(context).inflate(R.layout.essentials_list_row, null);
		v.setTag(item);
		
		ImageView featureImage = (ImageView)v.findViewById(R.id.list_row_icon);
		TextView itemName = (TextView)v.findViewById(R.id.list_row_label1);
		
		featureImage.setImageResource(R.drawable.plus_icon);

		// Determine where this item sits within its block of rows
		boolean isHeader = position == 0;
		// For [header, a, b], position 1 is the top of its block and position 2 is the bottom,
		// because position 3 lies past the end. For [header, a], position 1 is detached.
		boolean isDetached = position > 0 && !isEnabled(position - 1) && !isEnabled(position + 1);
		boolean isTopOfBlock = position > 0 && !isEnabled(position - 1);
		boolean isBottomOfBlock = !isEnabled(position + 1);

		if (item instanceof SceIngredient || item instanceof SceEquipment) {

			String name = "";

			if (item instanceof SceIngredient) {
				Ingredient ingredient = ((SceIngredient)item).ingredient;
				// A non-empty plural is preferred; a null or empty plural falls back to the
				// singular name.
				name = ingredient.plural != null && ingredient.plural.length() != 0 ? ingredient.plural : ingredient.name;
			} else {
				name = ((SceEquipment)item).equipment.name;
			}

			itemName.setText(name);
			itemName.setPadding(Utils.dpToPx(20, context), Utils.dpToPx(0, context), Utils.dpToPx(11, context), Utils.dpToPx(0, context));
			itemName.setTextColor(context.getResources().getColor(R.color.textDarkGrey));
			itemName.setTypeface(Typefaces.getTypewriterMedium(this.context));
			
			v.setMinimumHeight(Utils.dpToPx(42, context));

		} else {
			// Only the setters' index-0 entry reaches this branch, since it is the only item that
			// is neither an ingredient nor equipment.
			itemName.setText(((CategoryHeader)item).title);
			itemName.setTextColor(Color.WHITE);
			itemName.setTypeface(Typefaces.getTypewriterBold(this.context));
			itemName.setPadding(Utils.dpToPx(20, context), Utils.dpToPx(5, context), Utils.dpToPx(20, context), Utils.dpToPx(5, context));
			
			featureImage.setVisibility(View.GONE);
			v.setMinimumHeight(Utils.dpToPx(42, context));

		}

		// The header test looks at position 0 only, which is where both setters place the header.
		if (isHeader) {
			v.setBackgroundResource(R.drawable.list_header);
			v.setLayoutParams(this.headerLayoutParams);
		} else {
			// The order of checks decides: detached, then top, then bottom, then middle. Bottom
			// and middle rows at odd positions use the light drawable and those at even positions
			// use the dark one, so position 3 is light and position 4 is dark.
			v.setBackgroundResource(isDetached ? R.drawable.list_row_detached_selector : isTopOfBlock ? R.drawable.list_row_top_selector : isBottomOfBlock ? (position % 2 == 1 ? R.drawable.list_row_bottom_light_selector : R.drawable.list_row_bottom_dark_selector) : (position % 2 == 1 ? R.drawable.list_row_mid_light_selector : R.drawable.list_row_mid_dark_selector));
			v.setLayoutParams(this.rowLayoutParams);
		}

		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		// Positions outside the array count as disabled, so getView can probe position - 1 and
		// position + 1 at either end without going out of bounds; headers also report disabled.
		return position >= 0 && position <= this.items.length - 1 && !(items[position] instanceof CategoryHeader);
	}

}
