/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 * It runs the game's update loop and touches, and draws nothing.
 */
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * Steps the scene on the main thread about 60 times a second with the seconds that passed, and
 * turns the screen's touches into scene touch events in camera coordinates.
 */
public class Engine {

	private static final long STEP_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MultiTouchController mTouchController;
	private Scene mScene;
	private boolean mRunning;
	private long mLastStep;

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			// Steps run on the main looper, so Robolectric's idleFor advances the game; AndEngine
			// runs its updates on its own update thread.
			final long now = SystemClock.uptimeMillis();
			Engine.this.onUpdate((now - Engine.this.mLastStep) / 1000f);
			Engine.this.mLastStep = now;
			Engine.this.mHandler.postDelayed(this, STEP_MILLIS);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public void setTouchController(final MultiTouchController pTouchController) {
		this.mTouchController = pTouchController;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public void start() {
		if(!this.mRunning) {
			this.mRunning = true;
			this.mLastStep = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mStep, STEP_MILLIS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mStep);
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.mScene.onUpdate(pSecondsElapsed);
	}

	/**
	 * Hands the touch of the finger that went down or up (every finger on a move) to the scene.
	 * Without a multi-touch controller only the first finger counts.
	 */
	public boolean onTouch(final View pView, final MotionEvent pEvent) {
		final int action;
		switch(pEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				action = TouchEvent.ACTION_DOWN;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				action = TouchEvent.ACTION_UP;
				break;
			case MotionEvent.ACTION_MOVE:
				action = TouchEvent.ACTION_MOVE;
				break;
			case MotionEvent.ACTION_CANCEL:
				action = TouchEvent.ACTION_CANCEL;
				break;
			default:
				return true;
		}
		final Camera camera = this.mEngineOptions.getCamera();
		final boolean laidOut = pView.getWidth() > 0 && pView.getHeight() > 0;
		final float scaleX = laidOut ? camera.getWidth() / pView.getWidth() : 1;
		final float scaleY = laidOut ? camera.getHeight() / pView.getHeight() : 1;
		final int pointers = (this.mTouchController == null) ? 1 : pEvent.getPointerCount();
		for(int i = 0; i < pointers; i++) {
			if(action != TouchEvent.ACTION_MOVE && i != pEvent.getActionIndex()) {
				continue;
			}
			this.mScene.onSceneTouchEvent(new TouchEvent(action, camera.getMinX() + pEvent.getX(i) * scaleX, camera.getMinY() + pEvent.getY(i) * scaleY));
		}
		return true;
	}
}
