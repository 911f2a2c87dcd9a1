/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 * It draws nothing.
 */
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Layers of sprites, bottom first, with their touch areas; the timer handlers it runs; and the
 * listeners its touches go to.
 */
public class Scene {

	public interface ITouchArea {

		public boolean contains(final float pX, final float pY);

		public float[] convertSceneToLocalCoordinates(final float pX, final float pY);
	}

	public interface IOnAreaTouchListener {

		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY);
	}

	public interface IOnSceneTouchListener {

		public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent);
	}

	/** One layer: its sprites in the order they were added, and its touch areas. */
	public static class Layer {

		private final ArrayList<Sprite> mEntities = new ArrayList<Sprite>();
		private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();

		public void addEntity(final Sprite pEntity) {
			if(!this.mEntities.contains(pEntity)) {
				this.mEntities.add(pEntity);
			}
		}

		public boolean removeEntity(final Sprite pEntity) {
			return this.mEntities.remove(pEntity);
		}

		/** A list, as in the engine: an area registered twice stays after one unregister. */
		public void registerTouchArea(final ITouchArea pTouchArea) {
			this.mTouchAreas.add(pTouchArea);
		}

		public void unregisterTouchArea(final ITouchArea pTouchArea) {
			this.mTouchAreas.remove(pTouchArea);
		}
	}

	private final Layer[] mLayers;
	private final ArrayList<TimerHandler> mUpdateHandlers = new ArrayList<TimerHandler>();
	private IOnAreaTouchListener mOnAreaTouchListener;
	private IOnSceneTouchListener mOnSceneTouchListener;

	public Scene(final int pLayerCount) {
		this.mLayers = new Layer[pLayerCount];
		for(int i = 0; i < pLayerCount; i++) {
			this.mLayers[i] = new Layer();
		}
	}

	public Layer getLayer(final int pLayerIndex) {
		return this.mLayers[pLayerIndex];
	}

	public void registerUpdateHandler(final TimerHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void setOnAreaTouchListener(final IOnAreaTouchListener pOnAreaTouchListener) {
		this.mOnAreaTouchListener = pOnAreaTouchListener;
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/** Runs the timer handlers, then moves the sprites on the layers by their velocity. */
	public void onUpdate(final float pSecondsElapsed) {
		for(final TimerHandler handler : new ArrayList<TimerHandler>(this.mUpdateHandlers)) {
			handler.onUpdate(pSecondsElapsed);
		}
		for(final Layer layer : this.mLayers) {
			for(final Sprite sprite : new ArrayList<Sprite>(layer.mEntities)) {
				sprite.onUpdate(pSecondsElapsed);
			}
		}
	}

	/**
	 * Offers the touch to the touch areas from the top layer down; the first area that holds the
	 * point and whose listener takes it ends the search. Otherwise the scene's listener gets it.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		if(this.mOnAreaTouchListener != null) {
			for(int i = this.mLayers.length - 1; i >= 0; i--) {
				for(final ITouchArea area : new ArrayList<ITouchArea>(this.mLayers[i].mTouchAreas)) {
					if(area.contains(x, y)) {
						final float[] local = area.convertSceneToLocalCoordinates(x, y);
						if(this.mOnAreaTouchListener.onAreaTouched(pSceneTouchEvent, area, local[0], local[1])) {
							return true;
						}
					}
				}
			}
		}
		return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}
}
