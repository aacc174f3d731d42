package com.torlerex.twentymm.activity;

import android.util.Log;

import com.torlerex.twentymm.model.RecipeStep;
import com.torlerex.twentymm.setup.MediaFiles;

final class AutoAdvanceRunnable implements Runnable {
	
	private RecipeStepsLandscapeActivity activity;
	
	AutoAdvanceRunnable(RecipeStepsLandscapeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// currentStep counts from 1, so step 1 is index 0 in steps.
		RecipeStep step = (RecipeStep) activity.steps.get(activity.currentStep - 1);
		// Media plays only when the step has a voice tip. Outside viewMode 0 it also plays
		// only for steps whose voice is not disabled on photos.
		if (step.voiceTip != null && (activity.viewMode == 0 || !step.voiceStepDisabledOnPhoto)) {
			try {
			    if (activity.mediaPlayer.isPlaying()) activity.mediaPlayer.stop();
			    // reset returns the player to idle, the only state in which setDataSource is
			    // allowed.
			    activity.mediaPlayer.reset();
			    activity.mediaPlayer.setDataSource(MediaFiles.getMediaPath(step.voiceTip.unqualifiedPath));
			    activity.mediaPlayer.prepare();
			    activity.mediaPlayer.start();
			} catch (Exception e) {
				// Playback failures are logged and the step goes on without sound.
				Log.e("20MM", "Exception playing media: " + step.voiceTip.unqualifiedPath + " " + e);
			}
		}
	}
}
