/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 */
package org.anddev.andengine.opengl.texture;

/** An atlas the regions are placed on; nothing is uploaded, it only holds its size and state. */
public class Texture {

	private final int mWidth;
	private final int mHeight;
	private final TextureOptions mTextureOptions;
	private boolean mLoaded;

	/**
	 * Any size is taken in this stub, unlike AndEngine, which throws unless both sides are powers
	 * of two.
	 */
	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureOptions = pTextureOptions;
	}

	public boolean isLoaded() {
		return this.mLoaded;
	}

	void setLoaded(final boolean pLoaded) {
		this.mLoaded = pLoaded;
	}
}
