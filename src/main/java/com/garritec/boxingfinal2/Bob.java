/*
 * Runs one round of a touch-controlled boxing match against a computer rival on AndEngine.
 * onLoadResources loads the textures and audio, onLoadScene builds four sprite layers and then the
 * inner objects that animate them, and onLoadComplete starts a timer that calls gameLoop 30 times
 * a second. Each tick gameLoop advances the scenery, the rival and the player, the return to guard
 * after a move, the shrinking Fight banner, any knockdown count, the blood fade and the round
 * clock. The inner classes read and write the activity's fields directly. Touches on buttons go to
 * areaTouch and other releases go to onSceneTouchEvent; Back opens Main, and Next, shown only when
 * a round ends, opens Round after updating the level, round and score in G.
 */
package com.garritec.boxingfinal2;

import android.content.Intent;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnAreaTouchListener;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class Bob extends BaseGameActivity implements IOnSceneTouchListener {
	
	private Music mMusic = null;
	private Sound[] mSounds;
	
	private final float dodge = 0.50f;
	/**
	 * Chance per tick that the rival throws a punch, checked only while it is in guard and the
	 * player's frame index is below 3; at 30 ticks a second that averages 1.5 attempts a second.
	 */
	private final float punch = 0.05f;
	/**
	 * Amount taken off the rival's life by each landed player punch; hisPunch does the same to the
	 * player. Both are in the scaled units of the life bars.
	 */
	private final float myPunch = G.getX(3.0f);
	private final float hisPunch = G.getX(3.0f);
	
	private Scene mScene;
	private Camera mCamera;
	
	private Others others;
	private Rival rival;
	private Me me;
	private Count count;
	private Blood blood;
	
	private TextureRegion mBackgroundRegion;
	private Sprite mBackgroundSprite;
	
	private TextureRegion[] mPeopleRegion;
	private Sprite[] mPeopleSprite;
	
	private TextureRegion mBirdRegion;
	private Sprite mBirdSprite;
	
	private TextureRegion[] mBoatsRegion;
	private Sprite[] mBoatsSprite;
	
	private TextureRegion mRingRegion;
	private Sprite mRingSprite;
	
	private TextureRegion mRockieRegion;
	private Sprite mRockieSprite;
	
	private TextureRegion mLife1Region;
	private Sprite mLife1Sprite;
	
	private TextureRegion mLife2Region;
	private Sprite mLife2Sprite;
	
	private TextureRegion mBobRegion;
	private Sprite mBobSprite;
	
	private TextureRegion[] mRivalRegion;
	private Sprite[] mRivalSprite;
	
	private TextureRegion[] mMeRegion;
	private Sprite[] mMeSprite;
	
	private TextureRegion mLife11Region;
	private Sprite mLife11Sprite;
	
	private TextureRegion mLife22Region;
	private Sprite mLife22Sprite;
	
	private TextureRegion mStarsRegion;
	private Sprite mStarsSprite;
	
	private TextureRegion[] mBloodRegion;
	private Sprite[] mBloodSprite;
	
	private TextureRegion mBackRegion;
	private TextureRegion mNextRegion;
	private TextureRegion mLeftRegion;
	private TextureRegion mRightRegion;
	private TextureRegion mUpRegion;
	private TextureRegion mDownRegion;
	private TextureRegion mGloveRegion;
	private TextureRegion mFightRegion;
	private TextureRegion[] mNRegion;
	private TiledTextureRegion mTimeRegion;
	private TextureRegion mTieRegion;
	
	private Sprite mBackSprite;
	private Sprite mNextSprite;
	private Sprite mLeftSprite;
	private Sprite mRightSprite;
	private Sprite mUpSprite;
	private Sprite mDownSprite;
	private Sprite mGloveSprite;
	private Sprite mFightSprite;
	private Sprite[] mNSprite;
	private TiledSprite mMinSprite;
	private TiledSprite mPointsSprite;
	private TiledSprite mSeg1Sprite;
	private TiledSprite mSeg2Sprite;
	
	private Sprite mTieSprite;
	
	private int action;
	
	/**
	 * Ticks left before gameLoop returns the player to guard and settles the last move; 0 means no
	 * move is pending.
	 */
	private byte toGuard = 0;
	/**
	 * Round clock in seconds, counted down once per 30 ticks while decTime is set; it is left at
	 * -1 only when the round runs out, and the Next handler reads that as a tie.
	 */
	private int time = 0;
	/**
	 * Ticks left in the current clock second.
	 */
	private byte toDecTime = 0;
	/**
	 * Ticks left for the Fight banner, whose scale is toFight/4, so it shrinks from 4 to 0 over 16
	 * ticks.
	 */
	private byte toFight = 0;
	/**
	 * While above 0, areaTouch ignores every touch, Back included.
	 */
	private byte wait = 0;
	/**
	 * Taps still needed to rise during the player's knockdown count; each release lowers it, and
	 * Count.draw lets the player up once it is below 0.
	 */
	private int toUp = 0;
	
	/**
	 * Life of the player (life1) and rival (life2), kept in the same units as the bar widths so
	 * each can go straight into setWidth.
	 */
	private float life1;
	private float life2;
	
	/**
	 * Knockdowns so far for the player and the rival; the third starts its count at 10.
	 */
	private byte falls1 = 0;
	private byte falls2 = 0;
	
	/**
	 * Set while the up or down pad is held; the glove reads them to choose a high, low or straight
	 * punch.
	 */
	private boolean up = false;
	private boolean down = false;
	
	/**
	 * True while a knockdown count runs; gameLoop draws Count only then.
	 */
	private boolean countUp = false;
	
	/**
	 * True while the round clock runs.
	 */
	private boolean decTime = false;
	
	/**
	 * Scaled anchors reused by every pose change: centre x, the rival's centre y and the floor
	 * line the player stands on.
	 */
	private final float x240 = G.getX(240);
	private final float y240 = G.getY(240);
	private final float y320 = G.getY(320);
	
	/**
	 * Scratch values for the clock digits; segs holds fractional minutes first and then whole
	 * seconds.
	 */
	private float segs;
	private int min;
	private int seg1;
	private int seg2;
	
	
	@Override
	public Engine onLoadEngine()
	{   
		// Keeps the display from sleeping while this activity shows.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);     
		
		// Camera and resolution policy both use the 480x320 layout run through G, so the view
		// keeps that ratio on any screen.
		mCamera = new Camera(0, 0, G.getX(480), G.getY(320));
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE ,new RatioResolutionPolicy(G.getX(480), G.getY(320)), mCamera).setNeedsMusic(true).setNeedsSound(true);
		final Engine engine = new Engine (engineOptions);
		
		try {
			// Without multitouch the pad and the glove cannot be held together, so high and low
			// punches are out; the toast says so and play goes on with single touch.
			if(MultiTouch.isSupported(this)) {
				engine.setTouchController(new MultiTouchController());
			} else {
				Toast.makeText(this, "Your device does NOT support MultiTouch!\n\nYou can't perform both high and low punches", Toast.LENGTH_LONG).show();
			}
		} catch (final MultiTouchException e) {
			// Raised where the platform itself lacks multitouch events; handled like the
			// unsupported case.
			Toast.makeText(this, "Your Android Version does NOT support MultiTouch!\n\nYou can't perform both high and low punches", Toast.LENGTH_LONG).show();
		}
		
		return engine;
	}
	
	
	/**
	 * Called every 1/30 s by the timer from onLoadComplete. Each section runs on its own counter,
	 * so several can be active in one tick.
	 */
	public void gameLoop() {
		others.draw();
		
		rival.draw();
		me.draw();
		
		// When a pending move's toGuard reaches 0, this settles whether both fighters carry on,
		// the rival falls or the player falls.
		if(toGuard > 0) {
			
			if(--toGuard == 0) {
				me.update(0, x240, y320, me.opp);
				mLeftSprite.setAlpha(1);
				mRightSprite.setAlpha(1);
				mGloveSprite.setAlpha(1);
				
				// Both still have life: both return to guard and input is blocked for one tick
				// through wait. Rival frames above 3 are the reaction and punch frames set by
				// areaTouch and Rival.draw, outside the 0-3 guard cycle, so those go back to frame
				// 0.
				if(life2 > 0 && life1 > 0) {
					me.guard = true;
					rival.guard = true;
					if(rival.index > 3) {
						rival.update(0, x240, y240, 1, rival.opp);
					}
					wait = 1;
				} else if(life2 < 1 && !rival.falling) {
					// The rival's life is gone: the fight controls stop taking touches and
					// Rival.draw's falling branch takes over from fallFrame 0, while the clock
					// stops until a Fight banner restarts it.
					mScene.getLayer(3).unregisterTouchArea(mLeftSprite);
					mScene.getLayer(3).unregisterTouchArea(mRightSprite);
					mScene.getLayer(3).unregisterTouchArea(mDownSprite);
					mScene.getLayer(3).unregisterTouchArea(mUpSprite);
					mScene.getLayer(3).unregisterTouchArea(mGloveSprite);
					
					me.guard = false;
					
					rival.falling = true;
					rival.fallFrame = 0;
					rival.update(10, x240, y240, 1, rival.opp);
					decTime = false;
					mLeftSprite.setAlpha(1);
					mRightSprite.setAlpha(1);
					mUpSprite.setAlpha(1);
					mDownSprite.setAlpha(1);
					mGloveSprite.setAlpha(1);
				} else if(life1 < 1) {
					// The player's life is gone: the player drops to y 410, below the 320 floor,
					// and a count starts that Count.draw and the tap handling in onSceneTouchEvent
					// drive.
					mScene.getLayer(3).unregisterTouchArea(mLeftSprite);
					mScene.getLayer(3).unregisterTouchArea(mRightSprite);
					mScene.getLayer(3).unregisterTouchArea(mDownSprite);
					mScene.getLayer(3).unregisterTouchArea(mUpSprite);
					mScene.getLayer(3).unregisterTouchArea(mGloveSprite);
					
					rival.guard = false;
					me.update(0, x240, G.getY(410), me.opp);
					rival.update(1, x240, y240, 1, rival.opp);
					decTime = false;
					mLeftSprite.setAlpha(1);
					mRightSprite.setAlpha(1);
					mUpSprite.setAlpha(1);
					mDownSprite.setAlpha(1);
					mGloveSprite.setAlpha(1);
					mSounds[5].play();
					
					falls1++;
					// On the third fall the count starts at 10, which is past the last index at
					// which Count.draw allows a rise.
					if(falls1 == 3) {
						count.reset(true, 10);
						mSounds[0].play();
					} else {
						count.reset(true, 0);
					}
					
				}
			}
		} else {
			// wait only counts down when no move is pending, so the block set on return to guard
			// lasts until the next tick.
			if(wait > 0) {
				
				wait--;
			}
		}
		
		if(toFight > 0) {
			
			toFight--;
			// Over 16 ticks the scale runs 15/4, 14/4 down to 0; at 0 the banner is removed and
			// the fight resumes.
			mFightSprite.setScale(toFight/4f);
			
			
			if(toFight < 1) {
				mScene.getLayer(3).removeEntity(mFightSprite);
				
				
				me.guard = true;
				rival.guard = true;
				// Pad flags are cleared so a hold from before the pause does not shape the next
				// punch.
				down = false;
				up = false;
				decTime = true;
				
				// These registrations are the only way the fight controls become live again after
				// onLoadScene or a knockdown.
				mScene.getLayer(3).registerTouchArea(mLeftSprite);
				mScene.getLayer(3).registerTouchArea(mRightSprite);
				mScene.getLayer(3).registerTouchArea(mDownSprite);
				mScene.getLayer(3).registerTouchArea(mUpSprite);
				mScene.getLayer(3).registerTouchArea(mGloveSprite);
			}
		}
		
		if(countUp) {
			count.draw();
		}
		
		blood.draw();
		
		if(decTime) {
			
			// toDecTime gives 30 ticks per clock second at the 1/30 s timer rate.
			if(--toDecTime == 0) {
				
				// The round ends on the tick time would pass 0; time is left at -1 so the Next
				// handler can tell a tie.
				if(--time == -1) {
					me.update(0, x240, y320, me.opp);
					rival.update(0, x240, y240, 1, rival.opp);
					wait = 0;
					toGuard = 0;
					decTime = false;
					me.guard = false;
					rival.guard = false;
					
					mScene.getLayer(3).addEntity(mNextSprite);
					mScene.getLayer(3).registerTouchArea(mNextSprite);
					
					mScene.getLayer(3).addEntity(mTieSprite);
					mSounds[11].play();
					
				} else {
				
					// Splits time into m:ss. For time=125: 125/60 = 2.083, min = 2, seconds =
					// round(0.083*60) = 5, seg1 = 0, seg2 = 5, shown as 2:05.
					toDecTime = 30;
					segs = time/60f;
					min = (int) segs;
					segs = Math.round((segs-min)*60);
					seg1 = (int) (segs/10f);
					seg2 = (int) (segs-(seg1*10));
					mMinSprite.setCurrentTileIndex(min);
					mSeg1Sprite.setCurrentTileIndex(seg1);
					mSeg2Sprite.setCurrentTileIndex(seg2);
				}
			}
		}
	}
	
	
	/**
	 * Returns a random integer between inf and sup inclusive, after rounding. Because of the rounding,
	 * each end value comes up half as often as the values in between. For example, (0,2) gives 0
	 * with 25%, 1 with 50% and 2 with 25%.
	 */
	public int getRandom(double inf, double sup) {
		return (int) Math.round((sup-inf)*Math.random() + inf);
	}
	
	
	@Override
	public Scene onLoadScene()
	{    
		// Layer 0 holds the scenery, 1 the ring, rival and life bars, 2 the player, bar overlays,
		// stars and blood, and 3 the buttons, numerals and clock; higher layers draw over lower
		// ones.
		mScene = new Scene(4);
		
		// Sprites must exist before the inner objects are built, because the Others, Rival and Me
		// constructors position and add them.
		setLayer_0();
		setLayer_1();
		setLayer_2();
		setLayer_3();
		
		others = new Others();
		rival = new Rival();
		me = new Me();
		count = new Count();
		blood = new Blood();
		
		toGuard = 0;
		toFight = 0;
		wait = 0;
		
		up = false;
		down = false;
		
		countUp = false;
		
		decTime = false;
		
		// Both lives start at the full bar width of 144 layout units.
		life1 = G.getX(144);
		life2 = G.getX(144);
		
		falls1 = 0;
		falls2 = 0;
		
		toDecTime = 30;
		// A 180-second round, shown as 3:00 by the starting tiles set in setLayer_3.
		time = 180;
		
		toUp = 1000;
		
		// Every button is registered and then Next and the fight controls are dropped, which
		// leaves only Back live until the first Fight banner ends.
		mScene.getLayer(3).registerTouchArea(mBackSprite);
		mScene.getLayer(3).registerTouchArea(mNextSprite);
		mScene.getLayer(3).registerTouchArea(mLeftSprite);
		mScene.getLayer(3).registerTouchArea(mRightSprite);
		mScene.getLayer(3).registerTouchArea(mDownSprite);
		mScene.getLayer(3).registerTouchArea(mUpSprite);
		mScene.getLayer(3).registerTouchArea(mGloveSprite);
		
		// Button touches go to areaTouch; other scene touches go to onSceneTouchEvent.
		mScene.setOnAreaTouchListener(areaTouch);
		mScene.setOnSceneTouchListener(this);
		
		// Next stays inactive until an end of round adds and registers it.
		mScene.getLayer(3).unregisterTouchArea(mNextSprite);
		// The fight controls too: the end of the Fight banner registers them, once.
		mScene.getLayer(3).unregisterTouchArea(mLeftSprite);
		mScene.getLayer(3).unregisterTouchArea(mRightSprite);
		mScene.getLayer(3).unregisterTouchArea(mDownSprite);
		mScene.getLayer(3).unregisterTouchArea(mUpSprite);
		mScene.getLayer(3).unregisterTouchArea(mGloveSprite);
		
		return mScene;
	}
	
	private void setLayer_0() {
		
		mBackgroundSprite = new Sprite(0, 0, G.getX(480), y320, mBackgroundRegion);
		mScene.getLayer(0).addEntity(mBackgroundSprite);
		
		// Crowd frames are built but not added here; Others.draw puts one on the layer every 12
		// ticks.
		mPeopleSprite = new Sprite[3];
		
		for(byte i = 0; i < 3; i++) {
			mPeopleSprite[i] = new Sprite(0, G.getY(160), G.getX(480), G.getY(125), mPeopleRegion[i]);
		}
		
		// The bird starts at a random x from 240 to 360 layout units, the same range Others.draw
		// uses when it flies off.
		mBirdSprite = new Sprite(G.getX(getRandom(240, 360)), G.getY(110), G.getX(39), G.getY(23), mBirdRegion);
		mScene.getLayer(0).addEntity(mBirdSprite);
		
		mBoatsSprite = new Sprite[3];
		
		// Each boat starts just past one of the bounds tested in Others.draw (110 against 111, 350
		// against 349, 96 against 97), so the first tick sets it moving.
		mBoatsSprite[0] = new Sprite(G.getX(110), G.getY(73), G.getX(143), G.getY(85), mBoatsRegion[0]);
		mScene.getLayer(0).addEntity(mBoatsSprite[0]);
		
		mBoatsSprite[1] = new Sprite(G.getX(350), G.getY(108), G.getX(92), G.getY(59), mBoatsRegion[1]);
		mScene.getLayer(0).addEntity(mBoatsSprite[1]);
		
		mBoatsSprite[2] = new Sprite(G.getX(96), G.getY(115), G.getX(92), G.getY(63), mBoatsRegion[2]);
		mScene.getLayer(0).addEntity(mBoatsSprite[2]);
	}
	
	
	private void setLayer_1() {
		
		mRingSprite = new Sprite(0, 0, G.getX(480), y320, mRingRegion);
		mScene.getLayer(1).addEntity(mRingSprite);
		
		mRockieSprite = new Sprite(0, 0, G.getX(45), G.getY(43), mRockieRegion);
		mScene.getLayer(1).addEntity(mRockieSprite);
		
		mLife1Sprite = new Sprite(G.getX(47), 0, G.getX(144), G.getY(30), mLife1Region);
		mScene.getLayer(1).addEntity(mLife1Sprite);
		
		mLife2Sprite = new Sprite(G.getX(289), 0, G.getX(144), G.getY(30), mLife2Region);
		mScene.getLayer(1).addEntity(mLife2Sprite);
		// Rotating 180 degrees about x 72 maps local x to 144-x, so the bar stays anchored at its
		// right end as setWidth shrinks it: width 144 covers 289-433 and width 72 covers 361-433.
		mLife2Sprite.setRotationCenter(G.getX(72), G.getY(13));
		mLife2Sprite.setRotation(180);
		
		mBobSprite = new Sprite(G.getX(435), 0, G.getX(45), G.getY(43), mBobRegion);
		mScene.getLayer(1).addEntity(mBobSprite);
		
		
		// Rival frames are built unplaced; Rival.update positions, scales and adds one at a time.
		mRivalSprite = new Sprite[17];
		for(byte i = 0; i < 17; i++) {
			mRivalSprite[i] = new Sprite(0, 0, mRivalRegion[i]);
		}
		// Each frame has its own size, and Rival.update centres on that frame's width and height.
		mRivalSprite[0].setSize(G.getX(194), G.getY(331));
		mRivalSprite[1].setSize(G.getX(194), G.getY(331));
		mRivalSprite[2].setSize(G.getX(194), G.getY(331));
		mRivalSprite[3].setSize(G.getX(194), G.getY(331));
		mRivalSprite[4].setSize(G.getX(305), G.getY(335));
		mRivalSprite[5].setSize(G.getX(305), G.getY(335));
		mRivalSprite[6].setSize(G.getX(265), G.getY(335));
		mRivalSprite[7].setSize(G.getX(326), G.getY(316));
		mRivalSprite[8].setSize(G.getX(157), y320);
		mRivalSprite[9].setSize(G.getX(193), y320);
		mRivalSprite[10].setSize(G.getX(218), G.getY(338));
		mRivalSprite[11].setSize(G.getX(244), G.getY(351));
		mRivalSprite[12].setSize(G.getX(214), G.getY(297));
		mRivalSprite[13].setSize(G.getX(259), G.getY(185));
		mRivalSprite[14].setSize(G.getX(266), G.getY(360));
		mRivalSprite[15].setSize(G.getX(266), G.getY(363));
		mRivalSprite[16].setSize(G.getX(266), G.getY(363));
		
	}
	
	
	private void setLayer_2() {
		
		
		// Player frames are built unplaced; Me.update anchors each at its own bottom centre, so
		// different heights stand on the same floor line.
		mMeSprite = new Sprite[9];
		for(byte i = 0; i < 9; i++) {
			mMeSprite[i] = new Sprite(0, 0, mMeRegion[i]);
		}
	    mMeSprite[0].setSize(G.getX(172), G.getY(90));
	    mMeSprite[1].setSize(G.getX(303), G.getY(92));
	    mMeSprite[2].setSize(G.getX(161), G.getY(105));
	    mMeSprite[3].setSize(G.getX(156), G.getY(225));
	    mMeSprite[4].setSize(G.getX(186), G.getY(203));
	    mMeSprite[5].setSize(G.getX(167), G.getY(144));
	    mMeSprite[6].setSize(G.getX(191), G.getY(77));
	    mMeSprite[7].setSize(G.getX(216), G.getY(279));
	    mMeSprite[8].setSize(G.getX(216), G.getY(280));

	    
	    // The overlays sit on layer 2, above the life bars on layer 1, and their width never
	    // changes.
	    mLife11Sprite = new Sprite(G.getX(44), 0, G.getX(150), G.getY(32), mLife11Region);
		mScene.getLayer(2).addEntity(mLife11Sprite);
		
		mLife22Sprite = new Sprite(G.getX(286), 0, G.getX(150), G.getY(32), mLife22Region);
		mScene.getLayer(2).addEntity(mLife22Sprite);
		
		// The right overlay has its own region loaded from the same file, so flipping it leaves
		// the left overlay unflipped.
		mLife22Sprite.getTextureRegion().setFlippedHorizontal(true);
		
		
	    // The stars are added and placed by Count.reset; blood frames are added by Blood.set.
	    mStarsSprite = new Sprite(0, 0, G.getX(63), G.getY(63), mStarsRegion);
	    
	    mBloodSprite = new Sprite[3];
	    for(byte i = 0; i < 3; i++) {
	    	mBloodSprite[i] = new Sprite(0, 0, G.getX(127), G.getY(97), mBloodRegion[i]);
	    }
	}
	
	
	private void setLayer_3() {
		
		mBackSprite = new Sprite(0, G.getY(40), G.getX(64), G.getY(49), mBackRegion);
		mScene.getLayer(3).addEntity(mBackSprite);
		
		// Next is built hidden; an end of round adds it and registers its touch area.
		mNextSprite = new Sprite(G.getX(416), G.getY(40), G.getX(64), G.getY(49), mNextRegion);
		
		// Left, right, up and down form a cross on the left half of the screen and the glove sits
		// on the right half, matching the x240 split used for releases.
		mLeftSprite = new Sprite(0, G.getY(220), G.getX(50), G.getY(50), mLeftRegion);
		mScene.getLayer(3).addEntity(mLeftSprite);
		
		mRightSprite = new Sprite(G.getX(100), G.getY(220), G.getX(50), G.getY(50), mRightRegion);
		mScene.getLayer(3).addEntity(mRightSprite);
		
		mUpSprite = new Sprite(G.getX(50), G.getY(170), G.getX(50), G.getY(50), mUpRegion);
		mScene.getLayer(3).addEntity(mUpSprite);
		
		mDownSprite = new Sprite(G.getX(50), G.getY(270), G.getX(50), G.getY(50), mDownRegion);
		mScene.getLayer(3).addEntity(mDownSprite);
		
	    mGloveSprite = new Sprite(G.getX(410), G.getY(215), G.getX(60), G.getY(60), mGloveRegion);
  		mScene.getLayer(3).addEntity(mGloveSprite);
  		
  		// The Fight banner is added by Me.draw and by Count.draw when a fighter rises, and removed
  		// by gameLoop.
  		mFightSprite = new Sprite(G.getX(178), G.getY(133), G.getX(123), G.getY(53), mFightRegion);
  		
  		// Count numerals: element i is loaded from file n(i+1), each placed so it sits at the
  		// centre.
  		mNSprite = new Sprite[13];
		mNSprite[0] = new Sprite(G.getX(195), G.getY(93), G.getX(89), G.getY(133), mNRegion[0]);
		mNSprite[1] = new Sprite(G.getX(188), G.getY(93), G.getX(104), G.getY(133), mNRegion[1]);
		mNSprite[2] = new Sprite(G.getX(196), G.getY(93), G.getX(88), G.getY(133), mNRegion[2]);
		mNSprite[3] = new Sprite(G.getX(191), G.getY(93), G.getX(97), G.getY(133), mNRegion[3]);
		mNSprite[4] = new Sprite(G.getX(192), G.getY(93), G.getX(95), G.getY(133), mNRegion[4]);
		mNSprite[5] = new Sprite(G.getX(192), G.getY(93), G.getX(95), G.getY(133), mNRegion[5]);
		mNSprite[6] = new Sprite(G.getX(191), G.getY(93), G.getX(98), G.getY(133), mNRegion[6]);
		mNSprite[7] = new Sprite(G.getX(188), G.getY(93), G.getX(104), G.getY(133), mNRegion[7]);
		mNSprite[8] = new Sprite(G.getX(188), G.getY(93), G.getX(104), G.getY(133), mNRegion[8]);
		mNSprite[9] = new Sprite(G.getX(171), G.getY(107), G.getX(137), G.getY(106), mNRegion[9]);
		mNSprite[10] = new Sprite(G.getX(166), G.getY(118), G.getX(147), G.getY(83), mNRegion[10]);
		mNSprite[11] = new Sprite(G.getX(166), G.getY(137), G.getX(147), G.getY(45), mNRegion[11]);
		mNSprite[12] = new Sprite(G.getX(166), G.getY(138), G.getX(147), G.getY(43), mNRegion[12]);
		
		// Each digit gets its own clone of the region, because a tiled sprite's current tile is
		// kept in its region; sharing one would make the four slots show the same tile.
		mMinSprite = new TiledSprite(G.getX(204), G.getY(5), G.getX(18), G.getY(25), mTimeRegion.clone());
		// Tiles 3, 0 and 0 match the 180-second start; tile 10 of the 11-tile strip fills the slot
		// between minutes and seconds.
		mMinSprite.setCurrentTileIndex(3);
		mScene.getLayer(3).addEntity(mMinSprite);
		
		mPointsSprite = new TiledSprite(G.getX(222), G.getY(5), G.getX(18), G.getY(25), mTimeRegion.clone());
		mPointsSprite.setCurrentTileIndex(10);
		mScene.getLayer(3).addEntity(mPointsSprite);
		
		mSeg1Sprite = new TiledSprite(x240, G.getY(5), G.getX(18), G.getY(25), mTimeRegion.clone());
		mSeg1Sprite.setCurrentTileIndex(0);
		mScene.getLayer(3).addEntity(mSeg1Sprite);
		
		mSeg2Sprite = new TiledSprite(G.getX(258), G.getY(5), G.getX(18), G.getY(25), mTimeRegion.clone());
		mSeg2Sprite.setCurrentTileIndex(0);
		mScene.getLayer(3).addEntity(mSeg2Sprite);
		
		// The tie sign is added by gameLoop when the clock runs out.
		mTieSprite = new Sprite(G.getX(204), G.getY(136), G.getX(72), G.getY(47), mTieRegion);
  		
	}
	
	
	@Override
	public void onLoadResources() {
		int P32, P64, P128, P256, P512;
		
		// Texture sides stay powers of two and double on hdpi.
		if(G.hdpi) {
			P32 = 64;
			P64 = 128;
			P128 = 256;
			P256 = 512;
			P512 = 1024;
			
		} else {
			P32 = 32;
			P64 = 64;
			P128 = 128;
			P256 = 256;
			P512 = 512;
		}
		
		// Every image gets a texture of its own with the image at 0,0.
		Texture textureAtlas = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackgroundRegion = TextureRegionFactory.createFromAsset(textureAtlas, this, G.folder+"paisaje_bob.png", 0, 0);
		
		Texture [] textureAtlas2 = new Texture[3];
		mPeopleRegion = new TextureRegion[3];
		for(byte i = 0; i < 3; i++) {
			textureAtlas2[i] = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mPeopleRegion[i] = TextureRegionFactory.createFromAsset(textureAtlas2[i], getApplicationContext(), G.folder+"publico000" + i + ".png", 0, 0);
		}
		
		Texture textureAtlas3 = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBirdRegion = TextureRegionFactory.createFromAsset(textureAtlas3, getApplicationContext(), G.folder+"ave.png", 0, 0);
		
		Texture [] textureAtlas4 = new Texture[3];
		mBoatsRegion = new TextureRegion[3];
		
		textureAtlas4[0] = new Texture(P256, P256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBoatsRegion[0] = TextureRegionFactory.createFromAsset(textureAtlas4[0], getApplicationContext(), G.folder+"barco.png", 0, 0);
		
		textureAtlas4[1] = new Texture(P128, P128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBoatsRegion[1] = TextureRegionFactory.createFromAsset(textureAtlas4[1], getApplicationContext(), G.folder+"barco_2.png", 0, 0);
		
		textureAtlas4[2] = new Texture(P128, P128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBoatsRegion[2] = TextureRegionFactory.createFromAsset(textureAtlas4[2], getApplicationContext(), G.folder+"barco_3.png", 0, 0);
		
		Texture textureAtlas9 = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRingRegion = TextureRegionFactory.createFromAsset(textureAtlas9, getApplicationContext(), G.folder+"ring_bob.png", 0, 0);
		
		Texture textureAtlas5 = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRockieRegion = TextureRegionFactory.createFromAsset(textureAtlas5, getApplicationContext(), G.folder+"foto_carnet.png", 0, 0);
		
		// Each life bar gets its own region from the same file, so the two bars never share region
		// state.
		Texture textureAtlas6 = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife1Region = TextureRegionFactory.createFromAsset(textureAtlas6, getApplicationContext(), G.folder+"barra_vida_abajo.png", 0, 0);
		
		Texture textureAtlas7 = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife2Region = TextureRegionFactory.createFromAsset(textureAtlas7, getApplicationContext(), G.folder+"barra_vida_abajo.png", 0, 0);
		
		Texture textureAtlas8 = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBobRegion = TextureRegionFactory.createFromAsset(textureAtlas8, getApplicationContext(), G.folder+"p2_foto_carnet.png", 0, 0);
		
		Texture [] textureAtlas10 = new Texture[17];
		mRivalRegion = new TextureRegion[17];
		
		for(byte i = 0; i < 17; i++) {
			textureAtlas10[i] = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mRivalRegion[i] = TextureRegionFactory.createFromAsset(textureAtlas10[i], getApplicationContext(), G.folder + "p2_" + i + ".png", 0, 0);
		}
		
		Texture textureAtlas11[] = new Texture[9];
		mMeRegion = new TextureRegion[9];
		
		for(byte i = 0; i < 9; i++) {
			textureAtlas11[i] = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mMeRegion[i] = TextureRegionFactory.createFromAsset(textureAtlas11[i], getApplicationContext(), G.folder + "boxeador_" + i + ".png", 0, 0);
		}
		
		Texture textureAtlas66 = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife11Region = TextureRegionFactory.createFromAsset(textureAtlas66, getApplicationContext(), G.folder+"barra_vida_arriba.png", 0, 0);
		
		Texture textureAtlas67 = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife22Region = TextureRegionFactory.createFromAsset(textureAtlas67, getApplicationContext(), G.folder + "barra_vida_arriba.png", 0, 0);
		
		Texture textureAtlas77 = new Texture(P128, P128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mStarsRegion = TextureRegionFactory.createFromAsset(textureAtlas77, getApplicationContext(), G.folder + "estrellas_mov" + "0001.png", 0, 0);
		
		Texture textureAtlas88[] = new Texture[3];
		mBloodRegion = new TextureRegion[3];
		
		for(byte i = 0; i < 3; i++) {
			textureAtlas88[i] = new Texture(P256, P256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mBloodRegion[i] = TextureRegionFactory.createFromAsset(textureAtlas88[i], getApplicationContext(), G.folder + "manchas_de_sangre_" + i + ".png", 0, 0);
		}
		
		Texture textureAtlas12 = new Texture(P128, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackRegion = TextureRegionFactory.createFromAsset(textureAtlas12, getApplicationContext(), G.folder + "back.png", 0, 0);
		
		Texture textureAtlas13 = new Texture(P128, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mNextRegion = TextureRegionFactory.createFromAsset(textureAtlas13, getApplicationContext(), G.folder + "next.png", 0, 0);
		
		Texture textureAtlas14 = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLeftRegion = TextureRegionFactory.createFromAsset(textureAtlas14, getApplicationContext(), G.folder + "left.png", 0, 0);
		
		Texture textureAtlas15 = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRightRegion = TextureRegionFactory.createFromAsset(textureAtlas15, getApplicationContext(), G.folder + "right.png", 0, 0);
		
		Texture textureAtlas16 = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mUpRegion = TextureRegionFactory.createFromAsset(textureAtlas16, getApplicationContext(), G.folder + "up.png", 0, 0);
		
		Texture textureAtlas17 = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mDownRegion = TextureRegionFactory.createFromAsset(textureAtlas17, getApplicationContext(), G.folder + "down.png", 0, 0);
		
		Texture textureAtlas18 = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mGloveRegion = TextureRegionFactory.createFromAsset(textureAtlas18, getApplicationContext(), G.folder + "boton_golpea.png", 0, 0);
		
		Texture textureAtlas19 = new Texture(P256, P128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFightRegion = TextureRegionFactory.createFromAsset(textureAtlas19, getApplicationContext(), G.folder + "fight.png", 0, 0);
		
		Texture textureAtlas20[] = new Texture[13];
		mNRegion = new TextureRegion[13];
		
		for(byte i = 0; i < 13; i++) {
			textureAtlas20[i] = new Texture(P256, P256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mNRegion[i] = TextureRegionFactory.createFromAsset(textureAtlas20[i], getApplicationContext(), G.folder + "n"+(i+1)+".png", 0, 0);
		}
		
		Texture textureAtlas21 = new Texture(P256, P32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The digit strip is cut into 11 tiles in one row, used by the clock's tiled sprites.
		mTimeRegion = TextureRegionFactory.createTiledFromAsset(textureAtlas21, getApplicationContext(), G.folder + "numeros.png", 0, 0, 11, 1);
		
		Texture textureAtlas22 = new Texture(P128, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTieRegion = TextureRegionFactory.createFromAsset(textureAtlas22, getApplicationContext(), G.folder + "tie.png", 0, 0);
		
		// Each texture created above must be listed here to be loaded into the texture manager.
		mEngine.getTextureManager().loadTextures(
				textureAtlas,
				textureAtlas2[0],
				textureAtlas2[1],
				textureAtlas2[2],
				textureAtlas3,
				textureAtlas4[0],
				textureAtlas4[1],
				textureAtlas4[2],
				textureAtlas9,
				textureAtlas5,
				textureAtlas6,
				textureAtlas7,
				textureAtlas8,
				textureAtlas10[0],
				textureAtlas10[1],
				textureAtlas10[2],
				textureAtlas10[3],
				textureAtlas10[4],
				textureAtlas10[5],
				textureAtlas10[6],
				textureAtlas10[7],
				textureAtlas10[8],
				textureAtlas10[9],
				textureAtlas10[10],
				textureAtlas10[11],
				textureAtlas10[12],
				textureAtlas10[13],
				textureAtlas10[14],
				textureAtlas10[15],
				textureAtlas10[16],
				textureAtlas11[0],
				textureAtlas11[1],
				textureAtlas11[2],
				textureAtlas11[3],
				textureAtlas11[4],
				textureAtlas11[5],
				textureAtlas11[6],
				textureAtlas11[7],
				textureAtlas11[8],
				textureAtlas66,
				textureAtlas67,
				textureAtlas77,
				textureAtlas88[0],
				textureAtlas88[1],
				textureAtlas88[2],
				textureAtlas12,
				textureAtlas13,
				textureAtlas14,
				textureAtlas15,
				textureAtlas16,
				textureAtlas17,
				textureAtlas18,
				textureAtlas19,
				textureAtlas20[0],
				textureAtlas20[1],
				textureAtlas20[2],
				textureAtlas20[3],
				textureAtlas20[4],
				textureAtlas20[5],
				textureAtlas20[6],
				textureAtlas20[7],
				textureAtlas20[8],
				textureAtlas20[9],
				textureAtlas20[10],
				textureAtlas20[11],
				textureAtlas20[12],
				textureAtlas21,
				textureAtlas22
				);
		
		// Any exception while loading audio ends this block without rethrowing; mMusic is left
		// null if its creation failed, which is why onPause and onResume check it.
		try {
			mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "sounds/backgroundmusic.mp3");
			mMusic.setLooping(true);
			
			// Music plays at 0.1 only when G.volume is 1; otherwise it plays silently.
			if(G.volume == 1) {
				mMusic.setVolume(0.1f);
			} else {
				mMusic.setVolume(0);
			}
			
			mMusic.play();
			
			// Sound indices are fixed: gameLoop, areaTouch, Rival and Count play them by number.
			mSounds = new Sound[12];
			mSounds[0] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/bell.mp3");
			mSounds[1] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/avoid.mp3");
			mSounds[2] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/cover.mp3");
			mSounds[3] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/punch.mp3");
			mSounds[4] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/punch2.mp3");
			mSounds[5] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/fall.mp3");
			mSounds[6] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/you_win.mp3");
			mSounds[7] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/crowd_cheer.mp3");
			mSounds[8] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/you_lose.mp3");
			mSounds[9] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/booo.mp3");
			mSounds[10] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/drums.mp3");
			mSounds[11] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/tie.mp3");

			// Each effect takes G.volume directly as its volume.
			for(byte i = 0; i < 12; i++) {
				mSounds[i].setVolume(G.volume);
			}
		} catch (final Exception e) {
		}
	}
	
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent event)
	{
		// Only releases are acted on here; the method returns true whatever the event.
		if(event.getAction() == TouchEvent.ACTION_UP) {
			// During a count, while index is below 9, each release is a tap toward getting up.
			if(countUp && count.index < 9) {
				toUp--;
			}
			
			
			// A release on the left half ends any pad hold and restores the pad icons; one on the
			// right half restores the glove icon.
			if(event.getX() < x240) {
    			up = false;
    			down = false;
    			mLeftSprite.setAlpha(1);
    			mRightSprite.setAlpha(1);
    			mUpSprite.setAlpha(1);
    			mDownSprite.setAlpha(1);
    			
    		} else {
    			mGloveSprite.setAlpha(1);
    		}
		}
		
		return true;
	}
	
	
	@Override
	public void onLoadComplete() 
	{
        // Repeating 1/30 s timer; each expiry runs one gameLoop tick.
        final TimerHandler handle = new TimerHandler(1f / 30, true, new ITimerCallback() {
                        @Override
                        public void onTimePassed(final TimerHandler pTimerHandler) {
                        	gameLoop();
                        }
        });
        
        mScene.registerUpdateHandler(handle);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		// mMusic is null if audio loading failed.
		if(mMusic != null) {
		  this.mMusic.pause();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(mMusic != null) {
			this.mMusic.resume();
		}
	}
	
	
	private IOnAreaTouchListener areaTouch = new IOnAreaTouchListener()
	{
		public boolean onAreaTouched(TouchEvent event,ITouchArea area,float pTouchAreaLocalX,float pTouchAreaLocalY){
			
			// Kept in a field; each touch overwrites it.
			action = event.getAction();
			
			// While wait is set every touch is dropped, Back and Next included.
			if(wait > 0) {
				
			} else {
			
			
					// Fighting input is only accepted while the player is in guard. Otherwise, and
					// for Back at any time, the ACTION_DOWN branch below handles the Back and Next
					// buttons.
					if(action == TouchEvent.ACTION_DOWN && me.guard && !area.equals(mBackSprite)) {
					
					if(area.equals(mLeftSprite)) {
						// Dodge: frame 1 drawn 80 units left of centre with facing false; guard
						// returns after 8 ticks.
						me.guard = false;
						me.update(1, G.getX(160), y320, false);
						toGuard = 8;
						mLeftSprite.setAlpha(0.2f);
						mSounds[1].play();
					} else if(area.equals(mRightSprite)) {
						// Mirror of the left dodge, 80 units right of centre with facing true.
						me.guard = false;
						me.update(1, G.getX(320), y320, true);
						toGuard = 8;
						mRightSprite.setAlpha(0.2f);
						mSounds[1].play();
					} else if(area.equals(mUpSprite)) {
						// Up only arms a high punch for the glove; it starts no move and sets no
						// toGuard.
						mUpSprite.setAlpha(0.2f);
						up = true;
					} else if(area.equals(mDownSprite)) {
						// Down holds frame 2 for 40 ticks; while the player's index is 2 a rival
						// punch only plays the cover sound in Rival.draw.
						down = true;
						me.guard = false;
						me.update(2, x240, y320, true);
						toGuard = 40;
						mDownSprite.setAlpha(0.2f);
					} else if(area.equals(mGloveSprite)) {
						// Both fighters leave guard, which stops Rival.draw's attacks and idle
						// cycle until gameLoop restores them 10 ticks later.
						mGloveSprite.setAlpha(0.2f);
						
						me.guard = false;
						rival.guard = false;
						toGuard = 10;
						
						// High punch: Math.random is drawn twice, so the rival is hit 50% of the
						// time, dodges 25% and covers 25%.
						if(up) {
							
							me.update(3, x240, y320, me.opp);
							
							if(Math.random() > 0.50f) {
								
								// The hit frame is drawn 40 units off centre, to the side given by
								// the player's facing; the dodge frame goes 40 units the other
								// way.
								if(me.opp) {
									rival.update(6, G.getX(200), y240, 1, me.opp);
								} else {
									rival.update(6, G.getX(280), y240, 1, me.opp);
								}
								
								// Only life and bar width change here; gameLoop checks for a
								// knockdown when toGuard runs out.
								life2 = life2 - myPunch; 
								mLife2Sprite.setWidth(life2);
								mSounds[4].play();
								
							} else if(Math.random() > 0.50f) {
								
								if(me.opp) {
									rival.update(7, G.getX(280), y240, 1, me.opp);
								} else {
									rival.update(7, G.getX(200), y240, 1, me.opp);
								}
								mSounds[1].play();
								
							} else {
								
								rival.update(8, x240, y240, 1, me.opp);
								mSounds[2].play();
							}
							
						} else if(down) {
							
							// Low punch: frame 5, with a 50% hit on frame 4 and otherwise a dodge.
							me.update(5, x240, y320, me.opp);
							
							if(Math.random() > 0.50f) {
								
								rival.update(4, x240, y240, 1, me.opp);
								
								life2 = life2 - myPunch; 
								mLife2Sprite.setWidth(life2);
								mSounds[3].play();
								
							} else {
								
								if(me.opp) {
									rival.update(7, G.getX(280), y240, 1, me.opp);
								} else {
									rival.update(7, G.getX(200), y240, 1, me.opp);
								}
								
								mSounds[1].play();
							}
							
						} else {
							
							// Straight punch, used when neither pad is held: frame 4, with a 50%
							// hit on frame 5 and otherwise a dodge.
							me.update(4, x240, y320, me.opp);
							
							if(Math.random() > 0.50f) {
								
								rival.update(5, x240, y240, 1, me.opp);
								
								life2 = life2 - myPunch; 
								mLife2Sprite.setWidth(life2);
								mSounds[3].play();
								
							} else {
								
								if(me.opp) {
									rival.update(7, G.getX(280), y240, 1, me.opp);
								} else {
									rival.update(7, G.getX(200), y240, 1, me.opp);
								}
								
								mSounds[1].play();
							}
						}
					}
					
				} else if(action == TouchEvent.ACTION_DOWN) {
					
					// Back resets level and round to 1, opens Main and finishes this activity.
					if(area.equals(mBackSprite)) {
						G.level = 1;
						G.round = 1;
						
						mBackSprite.setAlpha(0.2f);
						startActivity(new Intent(Bob.this, Main.class));
						finish();
					} else if(area.equals(mNextSprite)) {
						
						// Player win: next level, round 1, score +100. Rival win: round 1. Tie
						// (time at -1): round +1, score +20. Round then starts in place of this
						// activity.
						if(me.win) {
							G.level++;
							G.round = 1;
							G.score += 100;
						}
						
						if(rival.win) {
							G.round = 1;
						}
						
						if(time < 0) {
							G.round++;
							G.score += 20;
						}
						
						
						mNextSprite.setAlpha(0.2f);
						startActivity(new Intent(Bob.this, Round.class));
						finish();
					}
					
				} else if(action == TouchEvent.ACTION_UP) {
				
				// Same release handling as onSceneTouchEvent, for releases that land on a button.
				if(event.getX() < x240) {
					up = false;
					down = false;
					mLeftSprite.setAlpha(1);
					mRightSprite.setAlpha(1);
					mUpSprite.setAlpha(1);
					mDownSprite.setAlpha(1);
				} else {
					mGloveSprite.setAlpha(1);
				}
			}
		}
		
		return true;
	}};
	
	
	/**
	 * Player state: which of the nine frames is on layer 2, its anchor and facing, and the rise,
	 * guard-sway and win animations that draw runs each tick.
	 */
	public class Me {
		
		public int index = 0;
		/**
		 * Frame currently on the layer, so update can remove it before adding the new one.
		 */
		public int oldIndex = 0;
		
		/**
		 * Ticks to the next sway or win-pose change; the first change comes after 8 ticks, later
		 * ones every 16.
		 */
		public int toChange = 8;
		
		public float x = x240;
		/**
		 * Starts at y 410, below the floor, and rises once the rival's walk sets upping.
		 */
		public float y = G.getY(410);
		
		/**
		 * Facing; true flips the frame's region horizontally, and it picks the side of the rival's
		 * hit frames and of the blood.
		 */
		public boolean opp = true;
		public boolean upping = false;
		public boolean guard = false;
		public boolean win = false;
		
		
		public Me() {
			update(0, x, y, opp);
		}
		
		
		public void draw() {
			// Rising 2 units per tick from 410 to 320 takes 45 ticks, and reaching the floor
			// starts the Fight banner with the bell.
			if(upping) {
				
				y = y - G.getY(2);
				if(y <= y320) {
					y = y320;
					upping = false;
					toFight = 16;
					mFightSprite.setScale(4);
					mScene.getLayer(3).addEntity(mFightSprite);
					mSounds[0].play();
				}
				
				update(0, x, y, opp);
				
			} else if(guard) {
				
				// In guard the facing flips every 16 ticks, swaying the player from side to side.
				toChange--;
				
				if(toChange == 0) {
					
					toChange = 16;
					update(0, x240, y, !opp);
				}
				
			} else if(win) {
				
				// In a win the player alternates frames 7 and 8 every 16 ticks.
				toChange--;
				
				if(toChange == 0) {
					toChange = 16;
					if(index == 7) {
						update(8, x240, y320, opp);
					} else {
						update(7, x240, y320, opp);
					}
				}
			}
		}
		
		
		/**
		 * Places the frame's bottom centre at x,y: a frame 172 wide at x 240 gets its left edge at
		 * 240-86 = 154 and its top at y minus its height.
		 */
		public void update(int index, float x, float y, boolean opp) {
			
			this.index = index;
			this.x = x;
			this.y = y;
			this.opp = opp;
			
			float _x = x-(mMeSprite[index].getWidth()/2f);
			float _y = y-(mMeSprite[index].getHeight());
			
			mMeSprite[index].setPosition(_x,_y);
			
			// Removal comes before the add, so when index equals oldIndex the frame is taken off
			// and put back rather than lost.
			mScene.getLayer(2).removeEntity(mMeSprite[oldIndex]);
			mScene.getLayer(2).addEntity(mMeSprite[index]);
			
			if(opp) {
				// Each frame has its own region, so the flip set here stays with that frame until
				// its next update.
				mMeSprite[index].getTextureRegion().setFlippedHorizontal(true);
			} else {
				mMeSprite[index].getTextureRegion().setFlippedHorizontal(false);
			}
			
			oldIndex = index;
		}
		
	}
	
	
	/**
	 * Background motion: a three-frame crowd, a bird that grows as it climbs, and three boats
	 * bouncing between fixed bounds.
	 */
	public class Others {
		
		/**
		 * Crowd frame timer (12 ticks) and current crowd frame.
		 */
		private byte toCPeople = 12;
		private byte iPeople = 0;
		
		private float scBird = 0.20f;
		
		public Others() {
			mBirdSprite.setScale(scBird);
			// The bird gets the same negative speed on both axes, so it drifts up and left until
			// the reset in draw.
			mBirdSprite.setVelocity(-G.getX(6));
		}
		
		public void draw() {
			
			// Each 12 ticks the shown crowd frame is swapped for the next, wrapping 2 back to 0;
			// the first swap adds frame 1, since none is on the layer yet.
			toCPeople--;
			if(toCPeople == 0) {
				toCPeople = 12;
				mScene.getLayer(0).removeEntity(mPeopleSprite[iPeople]);
				iPeople++;
				if(iPeople == 3) {
					iPeople = 0;
				}
				mScene.getLayer(0).addEntity(mPeopleSprite[iPeople]);
			}
			
			// Once the bird is 20 units above the top it restarts at scale 0 from a new random x.
			if(mBirdSprite.getY() < -G.getY(20)) {
				scBird = 0;
				mBirdSprite.setPosition(G.getX(getRandom(240, 360)), G.getY(110));
			}
			
			// Scale grows 0.0015 per tick, reaching 1 after about 667 ticks from 0.
			scBird += 0.0015f;
			mBirdSprite.setScale(scBird);
			
			// Each boat reverses and flips at its two bounds; boat 2 uses the opposite flip for
			// each direction.
			if(mBoatsSprite[0].getX() < G.getX(111)) {
				mBoatsSprite[0].getTextureRegion().setFlippedHorizontal(false);
				mBoatsSprite[0].setVelocityX(G.getX(6));
			}
			if(mBoatsSprite[0].getX() > G.getX(279)) {
				mBoatsSprite[0].getTextureRegion().setFlippedHorizontal(true);
				mBoatsSprite[0].setVelocityX(-G.getX(6));
			}
			
			if(mBoatsSprite[1].getX() < G.getX(97)) {
				mBoatsSprite[1].getTextureRegion().setFlippedHorizontal(false);
				mBoatsSprite[1].setVelocityX(G.getX(8));
			}
			if(mBoatsSprite[1].getX() > G.getX(349)) {
				mBoatsSprite[1].getTextureRegion().setFlippedHorizontal(true);
				mBoatsSprite[1].setVelocityX(-G.getX(8));
			}
			
			if(mBoatsSprite[2].getX() < G.getX(97)) {
				mBoatsSprite[2].getTextureRegion().setFlippedHorizontal(true);
				mBoatsSprite[2].setVelocityX(G.getX(4));
			}
			if(mBoatsSprite[2].getX() > G.getX(339)) {
				mBoatsSprite[2].getTextureRegion().setFlippedHorizontal(false);
				mBoatsSprite[2].setVelocityX(-G.getX(4));
			}
		}
	}
	
	
	/**
	 * Rival state and animation: a wait, a walk into the ring, guard with random attacks, a fall
	 * after its life runs out, and a win loop, run in that priority by draw.
	 */
	public class Rival {
		
		public int index = 0;
		public int oldIndex = 0;
		
		public int toChange = 5;
		/**
		 * Ticks before the walk starts, 200 at 30 per second.
		 */
		public int toStart = 200;
		public int fallFrame = 0;
		
		public boolean startDone = false;
		public boolean walkDone = false;
		public boolean guard = false;
		public boolean jump = false;
		public boolean opp = false;
		public boolean falling = false;
		public boolean win = false;
		
		/**
		 * The walk runs from (398,170) to the ring centre, at half scale at the start.
		 */
		public float x0 = G.getX(398);
		public float y0 = G.getY(170);
		public float x1 = x240;
		public float y1 = y240;
		public float x = x0;
		public float y = y0;
		/**
		 * Walk progress from 0 to 1.
		 */
		public float t = 0;
		public float scale = 0.5f;
		
		public Rival() {
			update(0, x, y, scale, opp);
		}
		
		public void draw() {
			
			if(!startDone) {
				
				// No drawing happens while waiting; the frame placed by the constructor stays as
				// it is.
				toStart--;
				if(toStart == 0) {
					startDone = true;
				}
				
			} else if(!walkDone) {
				
				// Walk: frames 0-3 cycle every 8 ticks, the first change after 5.
				toChange--;
				
				if(toChange == 0) {
					toChange = 8;
					index++;
					if(index == 4) {
						index = 0;
					}
				}
				
				// Linear walk: t grows 0.005 per tick, so about 200 ticks, while scale grows
				// 0.0025 per tick from 0.5 to about 1.
				x = x0 + (x1-x0)*t;
				y = y0 + (y1-y0)*t;
				t += 0.005;
				
				scale = scale + 0.0025f;
				
				// The walk ends with scale exactly 1 and starts the player's rise in Me.draw.
				if(t >= 1) {
					walkDone = true;
					scale = 1;
					me.upping = true;
				}
				
				update(index, x, y, scale, opp);
				
			} else if(guard) {
				
				// Guard: every 8 ticks the rival bobs between y 220 and 240 and steps to the next
				// of frames 0-3.
				toChange--;
				
				if(toChange == 0) {
					toChange = 8;
					jump = !jump;
					
					if(jump) {
						y = G.getY(220);
					} else {
						y = y240;
					}
					
					index++;
					if(index == 4) {
						index = 0;
					}
					
					update(index, x240, y, scale, opp);
				}
				
			
				// Attacks only while the player's index is below 3, meaning guard, a dodge or
				// frame 2; during the player's punch frames the rival holds back.
				if(Math.random() < punch && me.index < 3) {
					
					guard = false;
					me.guard = false;
					toGuard = 10;
					
					update(9, x240, G.getY(260), 1, opp);
					
					// Only a player standing in frame 0 is hit: frame 6 facing the other way, life
					// and bar drop, blood appears. A dodge in frame 1 or frame 2 only plays a
					// sound.
					if(me.index == 0) {
					me.update(6, x240, y320, !opp);
					life1 = life1 - hisPunch; 
					mLife1Sprite.setWidth(life1);
					blood.set();
					mSounds[4].play();
					} else if(me.index == 1) {
						mSounds[1].play();
					} else {
						mSounds[2].play();
					}
				}
			} else if(falling) {
				
				// Falling: each 8 ticks fallFrame grows; frames 1-4 show frame 10, 5-6 frame 11 at
				// 0.83, 7 frame 12 at 0.66, 8 frame 13 at 0.5, and 9 starts the count, 72 ticks in
				// all.
				toChange--;
				
				if(toChange == 0) {
					toChange = 8;
					fallFrame++;
					
					if(fallFrame < 5) {
						update(10, x240, y240, 1, !opp);
						
					} else if(fallFrame < 7) {
						update(11, x240, y240, 0.83f, !opp);
						
					} else if(fallFrame == 7) {
						update(12, x240, y240, 0.66f, !opp);
					
					} else if(fallFrame == 8) {
						update(13, x240, y240, 0.50f, opp);
				
					} else {
						
						// The third fall starts the count at 10 with the bell, which Count.draw
						// does not let the rival rise from.
						falls2++;
						
						if(falls2 == 3) {
							count.reset(false, 10);
							falling = false;
							mSounds[5].play();
							mSounds[0].play();
						} else {
							count.reset(false, 0);
							falling = false;
							mSounds[5].play();
						}
					}
				}
				
			} else if(win) {
				
				// Win: frames 14, 15 and 16 loop every 16 ticks, wrapping from 17 back to 14.
				toChange--;
				
				if(toChange == 0) {
					toChange = 16;
					index++;
					if(index == 17) {
						index = 14;
					}
					update(index, x240, y240, 1, opp);
				}
			}
		}
		
		
		/**
		 * Places the frame's centre at x,y, then scales it and flips its region by opp; as in
		 * Me.update the old frame is removed before the new one is added.
		 */
		public void update(int index, float x, float y, float scale, boolean opp) {
			
			this.index = index;
			this.x = x;
			this.y = y;
			this.scale = scale;
			this.opp = opp;
			
			float _x = x-(mRivalSprite[index].getWidth()/2f);
			float _y = y-(mRivalSprite[index].getHeight()/2f);
			
			mRivalSprite[index].setPosition(_x,_y);
			
			mScene.getLayer(1).removeEntity(mRivalSprite[oldIndex]);
			mScene.getLayer(1).addEntity(mRivalSprite[index]);
			
			mRivalSprite[index].setScale(scale);
			
			if(opp) {
				mRivalSprite[index].getTextureRegion().setFlippedHorizontal(true);
			} else {
				mRivalSprite[index].getTextureRegion().setFlippedHorizontal(false);
			}
			
			oldIndex = index;
		}
		
	}
	
	
	/**
	 * Knockdown count for either fighter: a new numeral every 40 ticks, a chance to rise before
	 * index 9, and a result once index passes 11.
	 */
	public class Count {
		
		/**
		 * Tap target set by reset, used to scale the player's height while down.
		 */
		public int fac;
		public int angle = 0;
		/**
		 * Ticks to the next count step.
		 */
		public int toInc = 0;
		/**
		 * Element of mNSprite on show.
		 */
		public int index = 0;
		
		// true while the player is the one down, false while the rival is
		public boolean meDown = false;
		
		
		public void draw() {
			
			
			
			// The stars turn 1 degree per tick.
			mStarsSprite.setRotation(++angle);
			
			toInc--;
			if(toInc == 0 && !meDown) {
				
				mScene.getLayer(3).removeEntity(mNSprite[index]);
				// The rival gets a 25% chance to rise at each step from index 0 to 8, so nine
				// chances in a count from 0 and none in a count from 10.
				if(index < 9 && Math.random() < 0.25f) {
					countUp = false;
					// A risen rival gets life from 50 to 140, and the fight restarts through the
					// Fight banner that gameLoop runs.
					life2 = G.getX(getRandom(50, 140));
					mLife2Sprite.setWidth(life2);
					rival.update(0, x240, y240, 1, rival.opp);
					me.update(0, x240, y320, me.opp);
					mFightSprite.setScale(4);
					mSounds[0].play();
					toFight = 16;
					mScene.getLayer(3).addEntity(mFightSprite);
					mScene.getLayer(2).removeEntity(mStarsSprite);
					
				} else {
					
					// From 0: after index 9, index 10 rings the bell, 11 plays the win sound, and
					// 12 ends the count with the player's win and Next.
					toInc = 40;
					
					index++;
					if(index > 11) {
						me.win = true;
						me.update(7, x240, y320, me.opp);
						mScene.getLayer(2).removeEntity(mStarsSprite);
						mScene.getLayer(3).addEntity(mNextSprite);
						mScene.getLayer(3).registerTouchArea(mNextSprite);
						countUp = false;
						mSounds[7].play();
					} else if(index == 11) {
						mScene.getLayer(3).addEntity(mNSprite[index]);
						mSounds[6].play();
					} else {
						mScene.getLayer(3).addEntity(mNSprite[index]);
						if(index == 10) {
							mSounds[0].play();
						}
					}
				}
				
				// Drums sound on each step while index is below 10, the step the rival rises on
				// included.
				if(index <10) {
					mSounds[10].play();
				}
				
			} else if(toInc == 0 && meDown) {
				
				// Player count: the rise depends on taps rather than chance.
				mScene.getLayer(3).removeEntity(mNSprite[index]);
				
				
				// The player rises only if toUp went below 0 before the step at index 9.
				if(index < 9 && toUp < 0) {
					countUp = false;
					// A risen player gets life from 50 to 100.
					life1 = G.getX(getRandom(50, 100));
					mLife1Sprite.setWidth(life1);
					rival.update(0, x240, y240, 1, rival.opp);
					me.update(0, x240, y320, me.opp);
					mFightSprite.setScale(4);
					mSounds[0].play();
					toFight = 16;
					mScene.getLayer(3).addEntity(mFightSprite);
					mScene.getLayer(2).removeEntity(mStarsSprite);
					
				} else {
					
					toInc = 40;
					
					index++;
					if(index > 11) {
						rival.win = true;
						me.update(0, x240, G.getY(410), me.opp);
						rival.update(14, x240, y240, 1, rival.opp);
						mScene.getLayer(2).removeEntity(mStarsSprite);
						mScene.getLayer(3).addEntity(mNextSprite);
						mScene.getLayer(3).registerTouchArea(mNextSprite);
						countUp = false;
						mSounds[9].play();
					} else if(index == 11) {
						// From index 10 the next step adds element 12 and leaves index at 12; one
						// step later index becomes 13 and the rival wins.
						mScene.getLayer(3).addEntity(mNSprite[++index]);
						mSounds[8].play();
					} else {
						mScene.getLayer(3).addEntity(mNSprite[index]);
						if(index == 10) {
							mSounds[0].play();
						}
					}
					
					if(index<10) {
						mSounds[10].play();
					}
				}
				
			}
			
			
			// While down the player rises with the taps: _y = toUp*90/fac + 320 in integer steps,
			// so toUp=30 of fac=60 gives 365, and below 0 taps left it stays at 320. From index 9
			// on, the player is held at 410.
			if(meDown) {
				if(index < 9) {
					float _y = ((toUp*90/fac) + 320);
					if(_y < 320) {
						_y = 320;
					}
					me.update(0, x240, G.getY(_y), me.opp);
				} else {
					me.update(0, x240, G.getY(410), me.opp);
				}
			}
		}
		
		
		/**
		 * Starts a count at the given number for the player (meDown=true) or the rival. It also
		 * rolls how many taps, from 20 to 100, the player needs.
		 */
		public void reset(boolean meDown, int index) {
			
			toUp = getRandom(20, 100);
			
			// fac keeps the starting target so draw can work out the fraction of taps left.
			fac = toUp;
			this.meDown = meDown;
			this.index = index;
			countUp = true;
			// The first step comes 40 ticks after the count starts.
			toInc = 40;
			
			mScene.getLayer(3).addEntity(mNSprite[index]);
			
			// The stars go beside the rival, on the side set by its facing, or low at the centre
			// for the player.
			if(!meDown) {
				mScene.getLayer(2).addEntity(mStarsSprite);
				
				if(rival.opp) {
					mStarsSprite.setPosition(G.getX(160), G.getY(160));
				} else {
					mStarsSprite.setPosition(G.getX(257), G.getY(160));
				}
			} else {
				mScene.getLayer(2).addEntity(mStarsSprite);
				
				mStarsSprite.setPosition(G.getX(208), G.getY(288));
			}
		}
		
	}
	
	
	/**
	 * Blood stain after the rival lands a punch; one stain at a time, fading out over about 50
	 * ticks.
	 */
	public class Blood {
		public int index = 0;
		public float alpha = 1;
		
		/**
		 * True while a stain is showing; set does nothing until it has faded.
		 */
		public boolean let = false;
		
		public void set() {
			
			if(!let) {
				index = getRandom(0, 2);
				alpha = 1;
				let = true;
				mScene.getLayer(2).addEntity(mBloodSprite[index]);
				
				// The stain side follows the player's facing.
				if(me.opp) {
					mBloodSprite[index].setPosition(G.getX(303), G.getY(220));
				} else {
					mBloodSprite[index].setPosition(G.getX(50), G.getY(220));
				}
			}
		}
		
		public void draw() {
			if(let) {
				// Alpha drops 0.02 per tick, so from 1 the stain is removed after about 50 ticks.
				alpha -= 0.02;
				mBloodSprite[index].setAlpha(alpha);
				if(alpha <= 0) {
					let = false;
					mScene.getLayer(2).removeEntity(mBloodSprite[index]);
				}
			}
		}
		
	}
	
}
