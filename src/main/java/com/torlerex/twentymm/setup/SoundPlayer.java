/*
 * Plays short raw-resource sounds through one shared SoundPool at the music stream's current
 * volume, but only when the sound-effects preference is on. initialize must run before playSound,
 * because it creates the pool, the id map and the audio manager that playSound reads. It also
 * preloads seven sounds; other resources are loaded on their first play.
 */
package com.torlerex.twentymm.setup;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.data.AppPreferences;

import java.util.HashMap;

/**
 * Helper class for playing sounds located in the raw directory of the
 * application. Plays the sounds at the current music stream volume, if sound
 * effects are enabled.
 * 
 */
public final class SoundPlayer {

	private static SoundPool pool;
	private static HashMap soundIds;
	private static AudioManager audioManager;
	private static Context context;

	public static void playSound(int soundId) {
		if (!AppPreferences.isSoundEffectsOn()) {
			return;
		}
		if (!soundIds.containsKey(soundId)) {
			soundIds.put(soundId, pool.load(context, soundId, 1));
		}
		float volume = 0;
		int streamType = AudioManager.STREAM_MUSIC;
		int maximumVolume = audioManager.getStreamMaxVolume(streamType);
		// The volume is the music stream's level as a fraction of its maximum, used for both
		// channels; for example, level 9 of a maximum of 15 gives 0.6.
		volume = (float) audioManager.getStreamVolume(streamType) / maximumVolume;
		int streamId;
		// play returns 0 when it cannot start the sample, as with one just loaded on this call. It
		// is retried every 2 ms, up to 200 more times, and then gives up silently.
		int soundRetry = 200;
		// Retries until the pool accepts the play request.
		do {
			streamId = pool.play((Integer) soundIds.get(soundId), volume, volume, 1, 0, 1f);
			if (streamId == 0) {
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} while (streamId == 0 && soundRetry-- > 0);
	}

	public static void initialize(Context context) {
		SoundPlayer.context = context;
		// At most three streams from this pool play at once.
		pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap();
		audioManager = ((AudioManager) SoundPlayer.context.getSystemService(Context.AUDIO_SERVICE));

		soundIds.put(R.raw.chop1, pool.load(SoundPlayer.context, R.raw.chop1, 1));
		soundIds.put(R.raw.paperslide1, pool.load(SoundPlayer.context, R.raw.paperslide1, 1));
		soundIds.put(R.raw.paperslide2, pool.load(SoundPlayer.context, R.raw.paperslide2, 1));
		soundIds.put(R.raw.tick1, pool.load(SoundPlayer.context, R.raw.tick1, 1));
		soundIds.put(R.raw.paperair1, pool.load(SoundPlayer.context, R.raw.paperair1, 1));

		soundIds.put(R.raw.blownbottle14, pool.load(SoundPlayer.context, R.raw.blownbottle14, 1));
		soundIds.put(R.raw.bottleblown2, pool.load(SoundPlayer.context, R.raw.bottleblown2, 1));

	}

}
