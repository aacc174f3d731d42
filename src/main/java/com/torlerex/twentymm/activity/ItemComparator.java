/*
 * Orders shopping list items so unstruck items come before struck ones. Within each group, items
 * are sorted by their title, ignoring case.
 */
package com.torlerex.twentymm.activity;

import com.torlerex.twentymm.model.ShoppingListItem;

import java.util.Comparator;

final class ItemComparator implements Comparator {
	private ShoppingListActivity activity;
	
	ItemComparator(ShoppingListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		ShoppingListItem item1 = (ShoppingListItem) o1;
        ShoppingListItem item2 = (ShoppingListItem) o2;
        // An unstruck "milk" sorts before a struck "apples" whatever the titles.
        if (item1.isStriked && !item2.isStriked) {
        	return 1;
        } else if (!item1.isStriked && item2.isStriked) {
        	return -1;
        }
        // Titles depend on the activity's imperialUnits setting, so the order can change when
        // units switch.
        return item1.getTitle(activity.imperialUnits).compareToIgnoreCase(item2.getTitle(activity.imperialUnits));
	}
}
