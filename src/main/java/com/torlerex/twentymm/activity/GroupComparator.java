/*
 * Sorts Aisle objects by ascending viewPosition for the shopping list grouping.
 */
package com.torlerex.twentymm.activity;

import com.torlerex.twentymm.model.Aisle;

import java.util.Comparator;

final class GroupComparator implements Comparator {
	private ShoppingListActivity activity;
	
	GroupComparator(ShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		Aisle aisle1 = (Aisle) o1;
        Aisle aisle2 = (Aisle) o2;
        // Positions 3 and 7 give -1, while equal positions give 0. The explicit comparison does
        // not overflow the way subtraction could.
        return aisle1.viewPosition < aisle2.viewPosition ? -1 : aisle1.viewPosition == aisle2.viewPosition ? 0 : 1;
	}
}
