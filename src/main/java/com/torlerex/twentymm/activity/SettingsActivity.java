/*
 * Shows and changes three stored settings: sound effects, the narrator voice and the measure
 * system. onCreate attaches listener objects to both toggles and to the measure row. The static
 * toggle methods flip a value in AppPreferences and then call refreshSettings, which reads all
 * three values back into the widgets, so after each toggle the screen shows what is stored, not
 * just the widget's own toggled state. Each resume logs a page view, and the back key plays a
 * sound.
 */
package com.torlerex.twentymm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.data.MeasureSystem;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.setup.SoundPlayer;
import com.torlerex.twentymm.setup.Typefaces;

public class SettingsActivity extends TwentyMMActivity {
	private ToggleButton soundEffectsToggle;
	private ToggleButton voiceToggle;
	private TextView measureText;

	/**
	 * Runs at the end of onCreate and after each static toggle. IMPERIAL shows the US imperial
	 * text, and any other measure system shows the metric text.
	 */
	final void refreshSettings() {
		soundEffectsToggle.setChecked(AppPreferences.isSoundEffectsOn());
		voiceToggle.setChecked(AppPreferences.isNarratorVoiceOn());
		Resources resources = getResources();
		measureText.setText(AppPreferences.getMeasureSystem() == MeasureSystem.IMPERIAL ? resources
				.getString(R.string.us_imperial) : resources
				.getString(R.string.metric));
	}

	/**
	 * Flips the stored value, so on becomes off and off becomes on, then refreshes so the toggle's
	 * checked state matches the preference.
	 */
	static void toggleSoundEffects(SettingsActivity activity) {
		AppPreferences.setSoundEffectsOn(!AppPreferences.isSoundEffectsOn());
		activity.refreshSettings();
	}

	/**
	 * Same flip-then-refresh pattern as toggleSoundEffects, applied to the narrator voice
	 * preference.
	 */
	static void toggleVoice(SettingsActivity activity) {
		AppPreferences.setNarratorVoiceOn(!AppPreferences.isNarratorVoiceOn());
		activity.refreshSettings();
	}

	static void toggleMeasureSystem(SettingsActivity activity) {
		// IMPERIAL becomes METRIC, and any other value, METRIC included, becomes IMPERIAL.
		if (AppPreferences.getMeasureSystem() == MeasureSystem.IMPERIAL) {
			AppPreferences.setMeasureSystem(MeasureSystem.METRIC);
		} else {
			AppPreferences.setMeasureSystem(MeasureSystem.IMPERIAL);
		}
		activity.refreshSettings();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateSettingsActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog d = Kiwi.onCreateDialog(this, id);
		return d != null ? d : super.onCreateDialog(id);
	}

	protected void onCreateSettingsActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_activity);

		// While this screen is shown, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		TextView soundLabel = (TextView) this.findViewById(R.id.sound_label);
		TextView soundEffectsLabel = (TextView) this
				.findViewById(R.id.sound_effects_label);
		TextView measuresLabel = (TextView) this
				.findViewById(R.id.measures_label);
		TextView voiceLabel = (TextView) this
				.findViewById(R.id.jamies_voice_label);
		TextView measuresSubLabel = (TextView) this
				.findViewById(R.id.measures_sub_label);

		soundEffectsToggle = (ToggleButton) this
				.findViewById(R.id.sound_effects_togglebutton);
		soundEffectsToggle.setOnClickListener(new SoundToggleListener(this));

		voiceToggle = (ToggleButton) this
				.findViewById(R.id.jamies_voice_togglebutton);
		voiceToggle.setOnClickListener(new VoiceToggleListener(this));

		measureText = (TextView) this.findViewById(R.id.measure_setting_text);

		this.findViewById(R.id.measure_row).setOnClickListener(
				new MeasureRowClickListener(this));

		soundLabel.setTypeface(Typefaces.getTypewriterBold(this));
		soundEffectsLabel.setTypeface(Typefaces.getTypewriterMedium(this));
		measuresLabel.setTypeface(Typefaces.getTypewriterBold(this));

		measuresSubLabel.setTypeface(Typefaces.getTypewriterMedium(this));
		voiceLabel.setTypeface(Typefaces.getTypewriterMedium(this));
		soundEffectsToggle.setTypeface(Typefaces.getTypewriterMedium(this));
		voiceToggle.setTypeface(Typefaces.getTypewriterMedium(this));
		measureText.setTypeface(Typefaces.getTypewriterMedium(this));

		// Fills the widgets from the stored preferences once every view has been looked up and
		// given its listener.
		this.refreshSettings();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// The superclass handles the key first. The sound plays for every back key event, repeats
		// included, and the superclass's result is returned unchanged.
		boolean result = super.onKeyDown(keyCode, keyEvent);

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SoundPlayer.playSound(R.raw.paperslide2);
		}

		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		onResumeSettingsActivity();
		Kiwi.onResume(this);
	}

	protected void onResumeSettingsActivity() {
		super.onResume();
		
		// Logged on every resume, so coming back to this screen counts as another page view.
		AnalyticsTracker.trackPageView(getApplicationContext(), "/settings");
	}

	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}
}
