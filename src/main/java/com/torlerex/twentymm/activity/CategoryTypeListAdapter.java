/*
 * Feeds a list three fixed rows: a header titled with the choose-a-category string, then the
 * ingredients category, then the equipment category. Each row comes from a fresh inflation of one
 * row layout with its icon hidden. Headers and categories differ in label text, padding,
 * background and layout params. Both params objects are built once in the constructor and shared
 * by every row of that kind.
 */
package com.torlerex.twentymm.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.torlerex.twentymm.setup.Typefaces;
import com.torlerex.twentymm.setup.Utils;
import com.torlerex.twentymm.data.ItemCategory;

final class CategoryTypeListAdapter extends BaseAdapter {
	
	private EssentialsCategoryTypesActivity activity;
	private Context context;
	private LinearLayoutList.LayoutParams headerParams;
	private LinearLayoutList.LayoutParams itemParams;
	private Object[] rows;
	
	public CategoryTypeListAdapter(EssentialsCategoryTypesActivity activity, Context context){
		this.activity = activity;
		this.context = context;
		// Header rows wrap their content and keep 12dp below them.
		headerParams = new LinearLayoutList.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		headerParams.gravity=Gravity.CENTER_VERTICAL;
		headerParams.bottomMargin=Utils.dpToPx(12, context);
		
		// Category rows fill the parent's width, are inset 22dp on the left and 10dp on the right,
		// and keep 5dp below them.
		itemParams = new LinearLayoutList.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		itemParams.gravity=Gravity.CENTER_VERTICAL | Gravity.LEFT;		
		itemParams.leftMargin=Utils.dpToPx(22, context);
		itemParams.rightMargin=Utils.dpToPx(10, context);
		itemParams.bottomMargin=Utils.dpToPx(5, context);
		// The order of this array fixes positions. 0 is the header, 1 is ingredients and 2 is
		// equipment, so getCount returns 3 and getItemId returns the position itself.
		rows = new Object[]{
				new CategoryHeader(context.getResources().getString(R.string.choose_a_category)), 
				ItemCategory.INGREDIENTS, 
				ItemCategory.EQUIPMENT};
	}
	
	@Override
	public final int getCount() {
		return rows.length;
	}

	@Override
	public final Object getItem(int position) {
		return rows[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Object element = getItem(position);
		// The passed convertView is never reused, so tags, colours, padding and params set below
		// never carry over from a recycled row. Inflating with a null parent drops the layout
		// root's own params, which is why each branch calls setLayoutParams explicitly.
		convertView = LayoutInflater.from(context).inflate(R.layout.essentials_list_row, null);
		// Storing the element as the tag lets code that holds only the row view read back its
		// header or category.
		convertView.setTag(element);
		
		//Hide icon
		final ImageView iconImage = ((ImageView)convertView.findViewById(R.id.list_row_icon));
		iconImage.setVisibility(View.GONE);
		
		final TextView listRowLabel=((TextView)convertView.findViewById(R.id.list_row_label1));
		Typeface typewriter = Typefaces.getTypewriterBold(context);
		listRowLabel.setTypeface(typewriter);
		//Item or Header?
		if (element instanceof ItemCategory) {
			// Any ItemCategory other than INGREDIENTS gets the equipment label; in rows that can
			// only be EQUIPMENT.
			listRowLabel.setText((ItemCategory)getItem(position)==ItemCategory.INGREDIENTS ? R.string.ingredients : R.string.equipment);
			listRowLabel.setPadding(Utils.dpToPx(20,context), Utils.dpToPx(0, context), Utils.dpToPx(11,context), Utils.dpToPx(0, context));

			convertView.setBackgroundResource(R.drawable.arrow_button_light_grey);
			convertView.setMinimumHeight(Utils.dpToPx(42,context));
			convertView.setLayoutParams(itemParams);
		}
		else {
			// Any row that is not an ItemCategory is cast to CategoryHeader; rows holds just one,
			// at position 0.
			listRowLabel.setText(((CategoryHeader) element).title);
			listRowLabel.setTextColor(Color.WHITE);
			listRowLabel.setPadding(Utils.dpToPx(20,context), Utils.dpToPx(5, context), Utils.dpToPx(20,context), Utils.dpToPx(5, context));

			convertView.setBackgroundResource(R.drawable.list_header);
			convertView.setMinimumHeight(Utils.dpToPx(42,context));
			convertView.setLayoutParams(headerParams);
		}
						
		return convertView;
	}


}
