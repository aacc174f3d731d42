/*
 * Maps the two item categories to the ints 0 and 1 and back. fromValue reads 0 as INGREDIENTS and
 * every other int, including out-of-range ones, as EQUIPMENT.
 */
package com.torlerex.twentymm.data;

public enum ItemCategory {
    INGREDIENTS(0), EQUIPMENT(1);
    
    private int value;
    
    private ItemCategory(int value) {
        this.value = value;
    }
    
    public final int getValue() {
        return value;
    }

    public static ItemCategory fromValue(int input) {
        if (input == 0) {
            return INGREDIENTS;
        } else {
            return EQUIPMENT;
        }
    }
}
