package com.torlerex.twentymm.activity;

import com.torlerex.twentymm.data.ItemCategory;

/**
 * Callbacks for the next screen being ready, a category being selected, and a type being selected.
 */
interface EssentialsGroupListener {

	void showNextScreen();
	void onCategorySelected(int category);
	void onTypeSelected(ItemCategory categoryType);
	
}
