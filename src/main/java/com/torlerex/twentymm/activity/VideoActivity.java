package com.torlerex.twentymm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.model.Download;

/**
 * Plays the downloaded video VIDEO_ID names or, without one, the intro clip that ships with the
 * app. The screen closes when playback ends.
 */
public class VideoActivity extends TwentyMMActivity {

	Download video;
	int videoId;

	/**
	 * Plays the intro clip. The caller gets RESULT_OK back under request code 1.
	 */
	public static void start(Activity activity) {
		// Without a VIDEO_ID extra, onCreate plays the intro clip bundled with the app.
		activity.startActivityForResult(new Intent(activity, VideoActivity.class), 1);
	}

	void playVideo(Uri uri) {
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		// The completion listener is given this activity, which it uses when playback reaches the
		// end.
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setVideoURI(uri);
		videoView.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back, the end of the clip and the missing-video dialog all return RESULT_OK.
		setResult(RESULT_OK);
		setContentView(R.layout.video_activity);
		// -1 means the intent carries no VIDEO_ID.
		videoId = getIntent().getIntExtra("VIDEO_ID", -1);
		if (videoId == -1) {
			// The android.resource URI names the bundled raw clip by its resource id, so it plays
			// without any downloaded media.
			playVideo(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro_video));
		} else {
			// The downloaded video is looked up off the UI thread; playVideo is not called here
			// for it.
			new VideoLoadTask(this).execute();
		}
		Kiwi.onCreate(this, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}
}
