/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 */
package org.anddev.andengine.audio.sound;

/** A sound loaded into the engine's SoundPool. */
public class Sound {

	private final SoundManager mSoundManager;
	private final int mSoundID;
	private float mVolume = 1;

	Sound(final SoundManager pSoundManager, final int pSoundID) {
		this.mSoundManager = pSoundManager;
		this.mSoundID = pSoundID;
	}

	public void play() {
		this.mSoundManager.getSoundPool().play(this.mSoundID, this.mVolume, this.mVolume, 1, 0, 1);
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
