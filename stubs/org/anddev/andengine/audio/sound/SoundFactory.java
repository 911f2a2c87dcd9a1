/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 */
package org.anddev.andengine.audio.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class SoundFactory {

	/** A sound from an asset, loaded into the engine's SoundPool. */
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		final AssetFileDescriptor afd = pContext.getAssets().openFd(pAssetPath);
		final int soundID = pSoundManager.getSoundPool().load(afd, 1);
		afd.close();
		return new Sound(pSoundManager, soundID);
	}
}
