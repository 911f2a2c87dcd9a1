/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 * A sprite here holds its state; nothing is drawn.
 */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** A textured rectangle with position, size, scale, rotation, alpha, visibility and velocity. */
public class Sprite implements ITouchArea {

	private final TextureRegion mTextureRegion;
	private float mX;
	private float mY;
	private float mWidth;
	private float mHeight;
	private float mScale = 1;
	private float mRotation;
	private float mRotationCenterX;
	private float mRotationCenterY;
	private float mAlpha = 1;
	private boolean mVisible = true;
	private float mVelocityX;
	private float mVelocityY;

	public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion);
	}

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final TextureRegion pTextureRegion) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureRegion = pTextureRegion;
		this.mRotationCenterX = pWidth / 2;
		this.mRotationCenterY = pHeight / 2;
	}

	public TextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	public void setScale(final float pScale) {
		this.mScale = pScale;
	}

	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	/** Moves at this many pixels a second on both axes. */
	public void setVelocity(final float pVelocity) {
		this.mVelocityX = pVelocity;
		this.mVelocityY = pVelocity;
	}

	public void setVelocityX(final float pVelocityX) {
		this.mVelocityX = pVelocityX;
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.mX += this.mVelocityX * pSecondsElapsed;
		this.mY += this.mVelocityY * pSecondsElapsed;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		// Tests the unscaled, unrotated box from (x, y) to (x + width, y + height), so scale and
		// rotation never change the hit area, unlike AndEngine, whose shapes test their
		// transformed outline.
		return pX >= this.mX && pX < this.mX + this.mWidth && pY >= this.mY && pY < this.mY + this.mHeight;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		// Only subtracts the position, whereas AndEngine also undoes the sprite's rotation and
		// scale.
		return new float[] {pX - this.mX, pY - this.mY};
	}
}
