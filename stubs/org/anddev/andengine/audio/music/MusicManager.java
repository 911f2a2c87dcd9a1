/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 */
package org.anddev.andengine.audio.music;

import java.util.ArrayList;

/** Keeps the music the game has created. */
public class MusicManager {

	private final ArrayList<Music> mMusics = new ArrayList<Music>();

	void add(final Music pMusic) {
		this.mMusics.add(pMusic);
	}
}
