package com.torlerex.twentymm.activity;

import com.torlerex.twentymm.model.Ingredient2;

import java.util.Comparator;

final class ItemComparator implements Comparator {
	private ShoppingListActivity activity;
	
	ItemComparator(ShoppingListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		Ingredient2 item1 = (Ingredient2) o1;
        Ingredient2 item2 = (Ingredient2) o2;
        // Favorites sort after non-favorites; within each set, titles compare case-insensitively
        // in the activity's current unit system.
        if (item1.isStriked && !item2.isStriked) {
        	return 1;
        } else if (!item1.isStriked && item2.isStriked) {
        	return -1;
        }
        return item1.getTitle(activity.imperialUnits).compareToIgnoreCase(item2.getTitle(activity.imperialUnits));
	}
}
