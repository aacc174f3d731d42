package com.torlerex.twentymm.activity;

import com.torlerex.twentymm.data.ItemCategory;

/**
 * Callbacks for a category being selected, the position changing, and the selection being cleared.
 */
interface EssentialsGroupListener {

	void onCategorySelected(ItemCategory category);
	void onPositionChanged(int position);
	void onCleared();
	
}
