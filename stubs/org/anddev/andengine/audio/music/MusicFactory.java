/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 */
package org.anddev.andengine.audio.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicFactory {

	/** Music from an asset, ready to play. */
	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		final MediaPlayer mediaPlayer = new MediaPlayer();
		final AssetFileDescriptor afd = pContext.getAssets().openFd(pAssetPath);
		mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		mediaPlayer.prepare();
		final Music music = new Music(mediaPlayer);
		pMusicManager.add(music);
		return music;
	}
}
