/*
 * Click handler for a settings row that toggles voice through a static helper on the settings
 * activity, then plays a tick sound.
 */
package com.torlerex.twentymm.activity;

import android.view.View;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.setup.SoundPlayer;

final class VoiceToggleListener implements View.OnClickListener {
	
	private SettingsActivity activity;
	
	VoiceToggleListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		SettingsActivity.toggleVoice(this.activity);
		SoundPlayer.playSound(R.raw.tick1);
	}
}
