/*
 * Wraps the static hideHeader call for one activity as a Runnable, so it can be posted or delayed.
 */
package com.torlerex.twentymm.activity;

final class HideHeaderRunnable implements Runnable {
	
	private RecipeStepsLandscapeActivity activity;
	
	HideHeaderRunnable(RecipeStepsLandscapeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		RecipeStepsLandscapeActivity.hideHeader(activity);
	}

}
