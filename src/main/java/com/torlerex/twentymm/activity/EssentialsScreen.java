/*
 * Pairs each of the four essentials screens with a string value and the activity class that shows
 * it. EQUIPMENT and INGREDIENTS share one activity class.
 */
package com.torlerex.twentymm.activity;

enum EssentialsScreen {
	
	CATEGORIES ("CATEGORIES", EssentialsCategoryTypesActivity.class),
	EQUIPMENT ("EQUIPMENT", EssentialsCategoriesActivity.class),
	INGREDIENTS ("INGREDIENTS", EssentialsCategoriesActivity.class),
	DETAIL ("DETAIL", EssentialsDetailActivity.class);
	
	private String value;
	private Class activityClass;

	EssentialsScreen(String value, Class activityClass) {
		this.value = value;
		this.activityClass = activityClass;
	}
	
	/**
	 * Returns the constant whose value equals the string exactly; null or any unknown string falls
	 * back to CATEGORIES.
	 */
	public static EssentialsScreen fromValue(String value) {
		return CATEGORIES.getValue().equals(value) ? CATEGORIES 
				: EQUIPMENT.getValue().equals(value) ? EQUIPMENT 
				: INGREDIENTS.getValue().equals(value) ? INGREDIENTS 
				: DETAIL.getValue().equals(value) ? DETAIL 
				: CATEGORIES;
	}
	
	public final String getValue() {
		return this.value;
	}
	
	public final Class getActivityClass() {
		return this.activityClass;
	}
}
