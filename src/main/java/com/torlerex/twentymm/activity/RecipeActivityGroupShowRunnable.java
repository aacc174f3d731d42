/*
 * Runnable that, when run, calls setVisible(true) on the recipe activity group it was built with.
 */
package com.torlerex.twentymm.activity;

/**
 * Makes the activity group visible.
 */
final class RecipeActivityGroupShowRunnable implements Runnable {
	private RecipeActivityGroup activity;
	
	RecipeActivityGroupShowRunnable(RecipeActivityGroup activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.setVisible(true);
	}
}
