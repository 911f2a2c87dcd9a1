/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 */
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

/** Keeps the textures the game has loaded. */
public class TextureManager {

	private final ArrayList<Texture> mTextures = new ArrayList<Texture>();

	/**
	 * Marks textures loaded at once, unlike AndEngine, which only queues them until the GL thread
	 * uploads them.
	 */
	public void loadTextures(final Texture... pTextures) {
		for(final Texture texture : pTextures) {
			if(!texture.isLoaded()) {
				texture.setLoaded(true);
				this.mTextures.add(texture);
			}
		}
	}
}
