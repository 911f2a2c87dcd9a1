/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 */
package org.anddev.andengine.engine.handler.timer;

/**
 * Calls its callback each time its interval has passed, again and again when it repeats, once
 * otherwise.
 */
public class TimerHandler {

	private final float mTimerSeconds;
	private final boolean mRepeat;
	private final ITimerCallback mTimerCallback;
	private float mSecondsElapsed;
	private boolean mDone;

	public TimerHandler(final float pTimerSeconds, final boolean pRepeat, final ITimerCallback pTimerCallback) {
		this.mTimerSeconds = pTimerSeconds;
		this.mRepeat = pRepeat;
		this.mTimerCallback = pTimerCallback;
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.mSecondsElapsed += pSecondsElapsed;
		while(!this.mDone && this.mSecondsElapsed >= this.mTimerSeconds) {
			this.mSecondsElapsed -= this.mTimerSeconds;
			this.mDone = !this.mRepeat;
			this.mTimerCallback.onTimePassed(this);
		}
	}
}
