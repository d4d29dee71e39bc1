/*
 * On playback completion, seeks the player back to position 0; the stored activity goes unused.
 */
package com.melvitia.ibeautystore.home;

import android.media.MediaPlayer;

class PlaybackRewindListener implements MediaPlayer.OnCompletionListener {
	final CaptureActivity activity;

	PlaybackRewindListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}

}
