/*
 * Backs the essentials category list. It holds one category's items behind a single header row and
 * builds a styled row view for each position. setIngredients or setEquipment replaces the whole
 * content. getView then picks each row's background from whether its neighbours are enabled, and
 * isEnabled decides that by whether a neighbour is a header or out of range. Header rows get white
 * bold text, no icon and the header layout params; item rows get dark medium text and the row
 * params with side margins.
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
import com.torlerex.twentymm.controls.LinearLayoutList.LayoutParams;
import com.torlerex.twentymm.model.CategoryHeader;
import com.torlerex.twentymm.model.EquipmentItem;
import com.torlerex.twentymm.model.IngredientItem;
import com.torlerex.twentymm.setup.Typefaces;
import com.torlerex.twentymm.setup.Utils;

import java.util.List;

final class CategoryListAdapter extends BaseAdapter {

	/**
	 * Header at index 0 followed by the category's items. It is null until one of the two setters
	 * runs, so getCount, getItem and getView must not be called before then.
	 */
	private Object[] items;
	private EssentialsCategoriesActivity activity;
	private Context context;
	/**
	 * Both params objects are built once here and reused for every row view that getView returns.
	 */
	private LayoutParams headerLayoutParams;
	private LayoutParams rowLayoutParams;
	
	public CategoryListAdapter(EssentialsCategoriesActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		
		// 20mm layout params
		headerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		headerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		headerLayoutParams.bottomMargin = Utils.dpToPx(12, this.context);
		
		rowLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rowLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		rowLayoutParams.leftMargin = Utils.dpToPx(5, this.context);
		rowLayoutParams.rightMargin = Utils.dpToPx(5, this.context);
	}
	
	/**
	 * Replaces all content. The array is one longer than the list, so the ingredients move to
	 * indexes 1..n behind the header; an empty list leaves only the header. setEquipment does the
	 * same with a different title.
	 */
	public final void setIngredients(List ingredients) {
		items = new Object[ingredients.size() + 1];
		items[0] = new CategoryHeader(this.context.getResources().getString(R.string.ingredients));
		System.arraycopy(ingredients.toArray(), 0, items, 1, ingredients.size());
	}
	
	public final void setEquipment(List equipment) {
		items = new Object[equipment.size() + 1];
		items[0] = new CategoryHeader(this.context.getResources().getString(R.string.equipment));
		System.arraycopy(equipment.toArray(), 0, items, 1, equipment.size());
	}
	
	@Override
	public final int getCount() {
		return items.length;
	}

	@Override
	public final Object getItem(int position) {
		return items[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		Object item = getItem(position);
		
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// A fresh row is inflated on every call and the passed convertView is never reused, so
		// nothing set for an earlier position carries into this row.
		convertView = inflater.inflate(R.layout.essentials_list_row, null);
		convertView.setTag(item);

		ImageView imageView = (ImageView)convertView.findViewById(R.id.list_row_icon);
		TextView labelText = (TextView)convertView.findViewById(R.id.list_row_label1);
		
		// rowType legend
		
		// 0 = starting row
		// 1 = ending row
		// 2 = mid row
		// 3 = detached
		// 4 = header
		
		int rowType = 0;
		
		// Example with items [header, a, b]: position 0 is the header (4). Position 1 has a
		// disabled header above and enabled b below, so it is a top row (0). Position 2 has
		// enabled a above and out-of-range index 3 below, so it is a bottom row (1). With only
		// [header, a], position 1 has no enabled neighbour and is detached (3).
		if(position == 0) {
			rowType = 4;
		}
		else if(position > 0 && !isEnabled(position - 1) && !isEnabled(position + 1)) {
			rowType = 3;
		}
		else if(position > 0 && !isEnabled(position - 1)) {
			rowType = 0;
		}
		else if(!isEnabled(position + 1)) {
			rowType = 1;
		}
		else  {
			rowType = 2;
		}
		
		// Label text, padding and icon visibility depend only on the item's type, not on rowType;
		// only headers hide the icon.
		if(item instanceof IngredientItem || item instanceof EquipmentItem) {
			
			boolean isIngredient = item instanceof IngredientItem;
			String text = isIngredient ? ((IngredientItem)item).name : ((EquipmentItem)item).name;
			int paddingLeft = Utils.dpToPx(20, context);
			
			labelText.setText(text);
			labelText.setPadding(
					paddingLeft,
					Utils.dpToPx(0, context),
					Utils.dpToPx(11, context),
					Utils.dpToPx(0, context));
			
			labelText.setTextColor(this.context.getResources().getColor(R.color.textDarkGrey));
			labelText.setTypeface(Typefaces.getTypewriterMedium(this.context));
			convertView.setMinimumHeight(Utils.dpToPx(42, context));
		}
		else {
			// Anything that is neither item type is cast to CategoryHeader, so any other type here
			// throws ClassCastException.
			CategoryHeader header = (CategoryHeader)item;
			labelText.setText(header.title);
			labelText.setTextColor(Color.WHITE);
			labelText.setTypeface(Typefaces.getTypewriterBold(this.context));
			int paddingLeft = Utils.dpToPx(20, context);
			labelText.setPadding(
					paddingLeft,
					Utils.dpToPx(5, context),
					Utils.dpToPx(20, context),
					Utils.dpToPx(5, context));
			
			imageView.setVisibility(View.GONE);
			convertView.setMinimumHeight(Utils.dpToPx(42, context));
		}
		
		if(rowType == 4) {
			convertView.setBackgroundResource(R.drawable.list_header);
			convertView.setLayoutParams(headerLayoutParams);
		}
		else {
			// Top and detached rows use one drawable each, while bottom and mid rows alternate by
			// position parity: odd positions get the light variant and even ones the dark. For
			// example, position 2 as a bottom row gets the dark bottom drawable.
			convertView.setBackgroundResource(rowType == 0 ? R.drawable.list_row_top_selector: rowType == 3 ? R.drawable.list_row_detached_selector: rowType == 1 ? position % 2 == 1 ? R.drawable.list_row_bottom_light_selector: R.drawable.list_row_bottom_dark_selector: position % 2 == 1 ? R.drawable.list_row_mid_light_selector: R.drawable.list_row_mid_dark_selector);
			convertView.setLayoutParams(rowLayoutParams);
		}
		
		return convertView;
	}
	
	public final boolean isEnabled(int position) {
		// Out-of-range positions, such as -1 before the first row or getCount() after the last,
		// count as disabled, so getView treats the list ends like a header neighbour.
		return position >= 0 && position <= items.length - 1 ? !(items[position] instanceof CategoryHeader) : false;
	}
}
