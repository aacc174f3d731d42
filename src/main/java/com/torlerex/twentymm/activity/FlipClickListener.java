/*
 * Forwards every click on its view to the activity's flipStep.
 */
package com.torlerex.twentymm.activity;

import android.view.View;

final class FlipClickListener implements View.OnClickListener {
	
	private RecipeStepsLandscapeActivity activity;
	
	FlipClickListener(RecipeStepsLandscapeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.flipStep();
	}

}
