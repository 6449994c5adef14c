package com.dorvanor.jellypop.underwatercandypop;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a raw resource with Android's MediaPlayer, looping when asked. It starts at once only
 * when startNow is set; otherwise unPausePlay starts it.
 */
public class ModPlayer {

	private MediaPlayer player;

	public ModPlayer(Context context, int rawResId, boolean loop, boolean startNow) {
		player = MediaPlayer.create(context, rawResId);
		player.setLooping(loop);
		if (startNow) {
			player.start();
		}
	}

	public void pausePlay() {
		if (player.isPlaying()) {
			player.pause();
		}
	}

	public void unPausePlay() {
		player.start();
	}

	public void destroyMusicPlayer() {
		player.release();
	}
}
