/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 */
package org.anddev.andengine.engine.options.resolutionpolicy;

/** The width to height ratio the game's screen keeps. */
public class RatioResolutionPolicy {

	private final float mRatio;

	/**
	 * Only the ratio is kept here, unlike AndEngine, whose policy also sizes the view to it.
	 */
	public RatioResolutionPolicy(final float pWidth, final float pHeight) {
		this.mRatio = pWidth / pHeight;
	}
}
