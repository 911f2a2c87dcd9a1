/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 */
package org.anddev.andengine.audio.music;

import android.media.MediaPlayer;

/** A piece of music played by Android's MediaPlayer. */
public class Music {

	private final MediaPlayer mMediaPlayer;

	Music(final MediaPlayer pMediaPlayer) {
		this.mMediaPlayer = pMediaPlayer;
	}

	public MediaPlayer getMediaPlayer() {
		return this.mMediaPlayer;
	}

	public void play() {
		this.mMediaPlayer.start();
	}

	public void pause() {
		if(this.mMediaPlayer.isPlaying()) {
			this.mMediaPlayer.pause();
		}
	}

	public void resume() {
		this.mMediaPlayer.start();
	}

	public void setLooping(final boolean pLooping) {
		this.mMediaPlayer.setLooping(pLooping);
	}

	public void setVolume(final float pVolume) {
		this.mMediaPlayer.setVolume(pVolume, pVolume);
	}
}
