/*
 * Runs one boxing bout as an AndEngine activity. The player's boxer is drawn in front of a
 * computer rival that walks in, trades punches, can be knocked down and counted out, all on a
 * three-minute clock. onLoadResources loads every image and sound, and onLoadScene builds sprites
 * across four scene layers. onLoadComplete then starts a repeating 1/30 s timer that calls
 * gameLoop, which ticks the inner Others, Rival, Me, Count and Blood helpers. Those helpers and
 * the two touch listeners share the outer fields directly: life widths, knockdown counts, the tick
 * countdowns and the flags that switch controls and clock on. The Back and Next sprites leave for
 * Main or Round after writing the bout's result into G.
 */
package com.garritec.boxingfinal2;

import android.content.Intent;
import android.view.WindowManager;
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

/**
 * Inner classes are non-static, so each helper reads and writes this activity's fields and sprites
 * directly instead of holding its own copies.
 */
public class DadFat extends BaseGameActivity implements IOnSceneTouchListener {

	private Camera mCamera;
	private Music mMusic = null;
	private Sound [] mSounds;
	
	private Sprite mBackgroundSprite;
	private Sprite [] mPeopleSprite;
	private Sprite mRingSprite;
	private Sprite mRockieSprite;
	private Sprite mDadFatSprite;
	private Sprite [] mRivalSprite;
	private Sprite [] mMeSprite;
	private Sprite mLife1Sprite;
	private Sprite mLife2Sprite;
	private Sprite mStarsSprite;
	private Sprite [] mNSprite;
	private Sprite [] mBloodSprite;
	
	private Sprite mLeftSprite;
	private Sprite mRightSprite;
	private Sprite mUpSprite;
	private Sprite mDownSprite;
	private Sprite mGloveSprite;
	private Sprite mFightSprite;
	private Sprite mLife11Sprite;
	private Sprite mLife22Sprite;
	private Sprite mNextSprite;
	private Sprite mBackSprite;
	private TiledSprite mMinSprite;
	private TiledSprite mPointsSprite;
	private TiledSprite mSeg1Sprite;
	private TiledSprite mSeg2Sprite;
	private Sprite mTieSprite;
	
	private TextureRegion mBackgroundRegion;
	private TextureRegion[] mPeopleRegion;
	private TextureRegion mRingRegion;
	private TextureRegion mRockieRegion;
	private TextureRegion mDadFatRegion;
	private TextureRegion[] mRivalRegion;
	private TextureRegion[] mMeRegion;
	private TextureRegion mLife1Region;
	private TextureRegion mLife2Region;
	private TextureRegion mStarsRegion;
	private TextureRegion[] mNRegion;
	private TextureRegion[] mBloodRegion;
	
	private TextureRegion mLeftRegion;
	private TextureRegion mRightRegion;
	private TextureRegion mUpRegion;
	private TextureRegion mDownRegion;
	private TextureRegion mGloveRegion;
	private TextureRegion mFightRegion;
	private TextureRegion mLife11Region;
	private TextureRegion mLife22Region;
	private TextureRegion mNextRegion;
	private TextureRegion mBackRegion;
	private TiledTextureRegion mTimeRegion;
	private TextureRegion mTieRegion;
	
	/**
	 * The player's punch lands when Math.random() is above this, so about 60% of punches land.
	 */
	private final float dodge = 0.4f;
	/**
	 * Chance per tick that a guarding rival throws a punch. At 30 ticks a second that averages
	 * about 2.4 attempts a second, but only while the player is in pose 0, 1 or 2.
	 */
	private final float punch = 0.08f;
	/**
	 * Damage in bar-width units: a landed player punch takes 3 from life2 and a rival punch takes
	 * 5 from life1, out of a full width of G.getX(144). The remaining values are reused screen
	 * anchors.
	 */
	private final float myPunch = G.getX(3), hisPunch = G.getX(5),
			x240 = G.getX(240), y240 = G.getY(240), y320 = G.getY(320), y200 = G.getY(200);
	
	private Rival rival;
	private Me me;
	private Count count;	
	private Blood blood;
	private Others others;
	
	private Scene mScene;
	/**
	 * toGuard counts ticks until an exchange ends and guards return. wait is then set to 1, so
	 * touches are ignored until the following tick.
	 */
	private byte toGuard, wait;
	/**
	 * Each life is the width of its health bar, so one subtraction both deals damage and shrinks
	 * the bar. A value under 1 counts as a knockdown.
	 */
	private float life1, life2;
	/**
	 * Knockdowns taken by the player and by the rival. The third one starts the count at 10, so it
	 * ends as a knockout.
	 */
	private byte falls1, falls2;
	/**
	 * time holds the seconds left, from 180. min, seg1 and seg2 are its display digits. toUp is
	 * how many releases the player still owes to stand up during a count.
	 */
	private int action, seg1, seg2, toUp, min, time;
	private float segs;
	/**
	 * up and down record whether the high or low button is held. countUp gates Count.draw and
	 * decTime gates the clock.
	 */
	private boolean up, down, countUp, decTime;
	/**
	 * toDecTime counts ticks to the next clock second. toFight counts down the 16-tick Fight
	 * banner.
	 */
	private byte toDecTime, toFight;
	
	@Override
	public Engine onLoadEngine() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The camera spans 480x320 in G's scaled units, and every position and size in this
		// activity is given in those same units.
		this.mCamera = new Camera(0, 0, G.getX(480), G.getY(320));
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE, 
				new RatioResolutionPolicy(G.getX(480), G.getY(320)), this.mCamera).setNeedsMusic(true).setNeedsSound(true);

		final Engine engine = new Engine(engineOptions);
		
		try{
			// With multitouch, one thumb can hold the high or low button while the other presses
			// the glove. Without it the bout still runs on single touches.
			if(MultiTouch.isSupported(this)){
				engine.setTouchController(new MultiTouchController());
			}
			else{
				Toast.makeText(this, "Your device does NOT support MultiTouch!\n\nYou can't perform both high and low punches", Toast.LENGTH_LONG).show();
			}
		}
		catch (final MultiTouchException e) 
		{
			Toast.makeText(this, "Your Android Version does NOT support MultiTouch!\n\nYou can't perform both high and low punches", Toast.LENGTH_LONG).show();
		}
		
		return engine;
	}
	
	/**
	 * Called once per timer tick. It animates crowd, rival and player first, then advances the
	 * countdowns. A rival punch started in rival.draw sets toGuard to 10, and it already loses one
	 * tick to the decrement below in the same call.
	 */
	public void gameLoop(){
		others.draw();
		rival.draw();
		me.draw();
		// When toGuard reaches 0 the exchange ends. The player returns to guard pose and the
		// controls turn opaque, then the two lives decide between resuming and a knockdown.
		if(toGuard>0){
			if((--toGuard)==0){
				me.update(0, x240, y320, me.opp);
				mLeftSprite.setAlpha(1f);
				mRightSprite.setAlpha(1f);
				mGloveSprite.setAlpha(1f);
				if(life2>0f&&life1>0f){//volver a estar listos
					me.guard = true;
					rival.guard = true;
					// The rival is reset only from a reaction frame above 3. Frames 0 to 3 are the
					// idle bounce that Rival.draw keeps cycling.
					if(rival.index>3)rival.update(0, x240, y200, 1f, rival.opp);
					wait = 1;
				}
				else {//KO al rival o a mi
					// The falling check keeps a fall already in progress from restarting.
					// Unregistering the controls blocks every fighting touch until the Fight
					// banner registers them again.
					if(life2<1f&&rival.falling==false){
						mScene.getLayer(3).unregisterTouchArea(mLeftSprite);
						mScene.getLayer(3).unregisterTouchArea(mRightSprite);
						mScene.getLayer(3).unregisterTouchArea(mDownSprite);
						mScene.getLayer(3).unregisterTouchArea(mUpSprite);
						mScene.getLayer(3).unregisterTouchArea(mGloveSprite);
						me.guard = false;
						rival.falling = true;
						rival.fallFrame = 0;
						rival.update(10, x240, y200, 1f, rival.opp);
						decTime = false;
						mLeftSprite.setAlpha(1f);
						mRightSprite.setAlpha(1f);
						mUpSprite.setAlpha(1f);
						mDownSprite.setAlpha(1f);
						mGloveSprite.setAlpha(1f);
					}
					else {
						// The player is moved to y 410. Me anchors its frame at the bottom edge,
						// so this pushes it below the screen, and Count.draw raises it as releases
						// are made.
						if(life1<1f){
							mScene.getLayer(3).unregisterTouchArea(mLeftSprite);
							mScene.getLayer(3).unregisterTouchArea(mRightSprite);
							mScene.getLayer(3).unregisterTouchArea(mDownSprite);
							mScene.getLayer(3).unregisterTouchArea(mUpSprite);
							mScene.getLayer(3).unregisterTouchArea(mGloveSprite);
							rival.guard = false;
							me.update(0, x240, G.getY(410), me.opp);
							rival.update(1, x240, y200, 1f, rival.opp);
							decTime = false;
							mLeftSprite.setAlpha(1f);
							mRightSprite.setAlpha(1f);
							mUpSprite.setAlpha(1f);
							mDownSprite.setAlpha(1f);
							mGloveSprite.setAlpha(1f);							
							mSounds[5].play();
							// A third knockdown starts the count at 10, so only a couple of
							// numbers remain before the loss.
							if((++falls1)==3){//KO
								count.reset(true, 10);
								mSounds[0].play();//bell
							}
							else{//sin KO
								count.reset(true, 0);
							}
						}
					}
				}
			}
		}
		else{
			// wait is 1 right after guards return, so it reaches 0 on the next tick and touches
			// work again.
			if(wait>0)wait--;
		}
		
		if(toFight>0){
			toFight--;
			// The banner starts at scale 4 with toFight 16 and loses a quarter per tick: 15 gives
			// 3.75, 1 gives 0.25. At 0 it is removed, guards are raised, held buttons are
			// forgotten, the controls are registered and the clock runs.
			mFightSprite.setScale(toFight/4f);
			if(toFight<1){
				mScene.getLayer(3).removeEntity(mFightSprite);
				me.guard = true;
				rival.guard = true;
				down = false;
				up = false;
				decTime = true;
				mScene.getLayer(3).registerTouchArea(mLeftSprite);
				mScene.getLayer(3).registerTouchArea(mRightSprite);
				mScene.getLayer(3).registerTouchArea(mDownSprite);
				mScene.getLayer(3).registerTouchArea(mUpSprite);
				mScene.getLayer(3).registerTouchArea(mGloveSprite);
			}
		}
		
		// Count only runs between a reset and the end of a count.
		if(countUp)count.draw();
		
		blood.draw();
		
		// Every 30 ticks one second comes off time. Reaching -1 ends the bout as a tie: poses
		// reset, clock and guards stop, and Next appears with the tie banner. The Next handler
		// recognises this case by time < 0.
		if(decTime){
			toDecTime--;
			if(toDecTime==0){
				if((--time)==-1){
					me.update(0, x240, y320, me.opp);
					rival.update(0, x240, y200, 1f, rival.opp);
					wait = 0;
					toGuard = 0;
					decTime = false;
					me.guard = false;
					rival.guard = false;
					mScene.getLayer(3).addEntity(mNextSprite);
					mScene.getLayer(3).registerTouchArea(mNextSprite);
					mScene.getLayer(3).addEntity(mTieSprite);
					mSounds[11].play();
				}
				else{
					toDecTime = 30;
					// Splits seconds into display digits. For time 179: segs is 2.983, min is 2,
					// segs becomes round(0.983*60) = 59, seg1 is 5 and seg2 is 9, showing 2:59.
					// Tile indices equal digit values.
					segs = time/60f;
					min = (int) segs;
					segs = Math.round((segs-min)*60);
					seg1 = (int) (segs/10f);
					seg2 = (int) (segs-seg1*10f);
					mMinSprite.setCurrentTileIndex(min);
					mSeg1Sprite.setCurrentTileIndex(seg1);
					mSeg2Sprite.setCurrentTileIndex(seg2);
				}
			}
		}
	}

	/**
	 * Returns a whole number from inf to sup inclusive by rounding, so the two ends are half as
	 * likely as inner values. getRandom(0, 2) gives 0 for random below 0.25, 1 up to 0.75, and 2
	 * otherwise.
	 */
	public int getRandom(double inf, double sup) {
		return (int) Math.round(inf+((sup-inf)*Math.random()));
	}
	
	@Override
	public Scene onLoadScene() {
		// Layers draw in order 0 to 3: backdrop and crowd; ring, rival and portraits; player,
		// bars, stars and blood; then controls, clock, count numbers and banners. The setLayer
		// calls must come first because the Rival and Me constructors call update on their
		// sprites.
		mScene = new Scene(4);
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
		
		// A full life equals the full bar width of 144 units.
		life1 = G.getX(144);
		life2 = G.getX(144);
		falls1 = 0;
		falls2 = 0;
		toDecTime = 30;
		time = 180;
		// toUp is replaced by Count.reset before Count.draw ever reads it.
		toUp = 1000;
		
		// Register-then-unregister leaves Back as the only live touch area at start. Next is
		// registered only when a bout ends by tie, win or loss.
		mScene.getLayer(3).registerTouchArea(mBackSprite);
		mScene.getLayer(3).registerTouchArea(mNextSprite);
		mScene.getLayer(3).registerTouchArea(mLeftSprite);
		mScene.getLayer(3).registerTouchArea(mRightSprite);
		mScene.getLayer(3).registerTouchArea(mDownSprite);
		mScene.getLayer(3).registerTouchArea(mUpSprite);
		mScene.getLayer(3).registerTouchArea(mGloveSprite);
		mScene.setOnAreaTouchListener(areaTouch);
		mScene.setOnSceneTouchListener(this);
		mScene.getLayer(3).unregisterTouchArea(mNextSprite);
		// The fight controls too: the end of the Fight banner registers them, once.
		mScene.getLayer(3).unregisterTouchArea(mLeftSprite);
		mScene.getLayer(3).unregisterTouchArea(mRightSprite);
		mScene.getLayer(3).unregisterTouchArea(mDownSprite);
		mScene.getLayer(3).unregisterTouchArea(mUpSprite);
		mScene.getLayer(3).unregisterTouchArea(mGloveSprite);

		return mScene;
	}
	
	private void setLayer_0(){		
		// The crowd frames below are built but not attached. Others attaches them one at a time,
		// so the crowd appears after its first 12 ticks, starting at frame 1.
		mBackgroundSprite = new Sprite(0, 0, G.getX(480), y320, mBackgroundRegion);
		mScene.getLayer(0).addEntity(mBackgroundSprite);
				
		mPeopleSprite = new Sprite[3];
		for(byte i=0;i<3;i++){
			mPeopleSprite[i] = new Sprite(0, G.getY(160), G.getX(480), G.getY(125), mPeopleRegion[i]);
		}
		
	}
	
	private void setLayer_1(){		
		
		mRingSprite = new Sprite(0, 0, G.getX(480), y320, mRingRegion);
		mScene.getLayer(1).addEntity(mRingSprite);
		
		mRockieSprite = new Sprite(0, 0, G.getX(45), G.getY(43), mRockieRegion);
		mScene.getLayer(1).addEntity(mRockieSprite);
		
		mDadFatSprite = new Sprite(G.getX(435), 0, G.getX(45), G.getY(43), mDadFatRegion);
		mScene.getLayer(1).addEntity(mDadFatSprite);
		
		// Sixteen rival frames exist, and Rival.update keeps just the current one attached to
		// layer 1.
		mRivalSprite = new Sprite[16];
		for(byte i=0;i<16;i++){
			mRivalSprite[i] = new Sprite(0, 0, mRivalRegion[i]);
		}
		
		// Each frame has its own size. Rival.update centres every frame on the fighter's point, so
		// frames of different sizes stay aligned.
		mRivalSprite[0].setSize(G.getX(395), G.getY(318));
		mRivalSprite[1].setSize(G.getX(395), G.getY(318));
		mRivalSprite[2].setSize(G.getX(395), G.getY(318));
		mRivalSprite[3].setSize(G.getX(395), G.getY(318));
		mRivalSprite[4].setSize(G.getX(467), G.getY(347));
		mRivalSprite[5].setSize(G.getX(467), G.getY(347));
		mRivalSprite[6].setSize(G.getX(467), G.getY(353));
		mRivalSprite[7].setSize(G.getX(480), G.getY(371));
		mRivalSprite[8].setSize(G.getX(323), G.getY(318));
		mRivalSprite[9].setSize(G.getX(353), G.getY(357));
		mRivalSprite[10].setSize(G.getX(360), G.getY(407));
		mRivalSprite[11].setSize(G.getX(376), G.getY(418));
		mRivalSprite[12].setSize(G.getX(433), G.getY(317));
		mRivalSprite[13].setSize(G.getX(433), G.getY(317));
		mRivalSprite[14].setSize(G.getX(464), G.getY(358));
		mRivalSprite[15].setSize(G.getX(458), G.getY(358));
		
	}
	
	private void setLayer_2(){
		
		// Nine player frames. Me.update anchors each at its bottom centre, so taller frames grow
		// upward from the same base line.
		mMeSprite = new Sprite[9];
		byte i;
		for(i=0;i<9;i++){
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
		
		mLife1Sprite = new Sprite(G.getX(47), 0, G.getX(144), G.getY(30), mLife1Region);
		mScene.getLayer(2).addEntity(mLife1Sprite);

		mLife2Sprite = new Sprite(G.getX(289), 0, G.getX(144), G.getY(30), mLife2Region);
		mScene.getLayer(2).addEntity(mLife2Sprite);
		// The rival's bar is turned half a turn about a point inside it, so it mirrors the
		// player's bar on the other side.
		mLife2Sprite.setRotationCenter(G.getX(72), G.getY(13));
		mLife2Sprite.setRotation(180f);
		
		// Stars and blood stains start detached. Count.reset and Blood.set attach them when
		// needed.
		mStarsSprite = new Sprite(0, 0, G.getX(63), G.getY(63), mStarsRegion);
		
		mBloodSprite = new Sprite[3];
		for(i=0;i<3;i++){
			mBloodSprite[i] = new Sprite(0, 0, G.getX(127), G.getY(97), mBloodRegion[i]);
		}
		
	}
	
	private void setLayer_3(){
		mBackSprite = new Sprite(0, G.getY(40), G.getX(64), G.getY(49), mBackRegion);
		mScene.getLayer(3).addEntity(mBackSprite);
		
		// Next, Fight and Tie are built detached and only added to layer 3 when their moment
		// comes.
		mNextSprite = new Sprite(G.getX(416), G.getY(40), G.getX(64), G.getY(49), mNextRegion);
		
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
		
		mFightSprite = new Sprite(G.getX(178), G.getY(133), G.getX(123), G.getY(53), mFightRegion);
		
		mLife11Sprite = new Sprite(G.getX(44), 0, G.getX(150), G.getY(32), mLife11Region);
		mScene.getLayer(3).addEntity(mLife11Sprite);
		
		mLife22Sprite = new Sprite(G.getX(286), 0, G.getX(150), G.getY(32), mLife22Region);
		mScene.getLayer(3).addEntity(mLife22Sprite);
		// The rival's bar frame is shown mirrored.
		mLife22Sprite.getTextureRegion().setFlippedHorizontal(true);

		// Count.index picks which of these 13 images shows. Each one has its own position and size
		// so it sits centred.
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
		
		// Each digit gets its own clone of the tiled region because the current tile index is kept
		// on the region. Sharing one region would make all four digits show the same tile.
		mMinSprite = new TiledSprite(G.getX(204), G.getY(5), G.getX(18), G.getY(25), mTimeRegion.clone());
		// Tile 3 with two zero seconds reads 3:00, matching time 180.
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
		
		mTieSprite = new Sprite(G.getX(204), G.getY(136), G.getX(72), G.getY(47), mTieRegion);
	}
	
	@Override
	public void onLoadResources() {
		
		int P32, P64, P128, P256, P512;
		
		// Texture sizes double on hdpi and stay powers of two. Each image gets its own texture,
		// placed at 0,0.
		if(G.hdpi){
			P32 = 64; P64 = 128; P128 = 256; P256 = 512; P512 = 1024;
		}
		else{
			P32 = 32; P64 = 64; P128 = 128; P256 = 256; P512 = 512;
		}
		
		final Texture mBackground = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackgroundRegion = TextureRegionFactory.createFromAsset(mBackground, this, G.folder+"paisaje_dadfat.png", 0, 0);
		
		final Texture[] mPeople = new Texture[3];
		mPeopleRegion = new TextureRegion[3];
		for(byte i=0;i<3;i++){
			mPeople[i] = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mPeopleRegion[i] = TextureRegionFactory.createFromAsset(mPeople[i], getApplicationContext(), G.folder+"publico000"+i+".png", 0, 0);
		}
		
		final Texture mRing = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRingRegion = TextureRegionFactory.createFromAsset(mRing, getApplicationContext(), G.folder+"ring_dadfat.png", 0, 0);
		
		final Texture mRockie = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRockieRegion = TextureRegionFactory.createFromAsset(mRockie, getApplicationContext(), G.folder+"foto_carnet.png", 0, 0);
		
		final Texture mLife1 = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife1Region = TextureRegionFactory.createFromAsset(mLife1, getApplicationContext(), G.folder+"barra_vida_abajo.png", 0, 0);
		
		final Texture mLife2 = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife2Region = TextureRegionFactory.createFromAsset(mLife2, getApplicationContext(), G.folder+"barra_vida_abajo.png", 0, 0);
		
		final Texture mDadFat = new Texture(P128, P128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mDadFatRegion = TextureRegionFactory.createFromAsset(mDadFat, getApplicationContext(), G.folder+"p1_foto_carnet.png", 0, 0);
		
		final Texture[] mRival = new Texture[16];
		mRivalRegion = new TextureRegion[16];
		for(byte i=0;i<16;i++){
			mRival[i] = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mRivalRegion[i] = TextureRegionFactory.createFromAsset(mRival[i], getApplicationContext(), G.folder+"p1_"+i+".png", 0, 0);
		}
		
		final Texture[] mMe = new Texture[9];
		mMeRegion = new TextureRegion[9];
		for(byte i=0;i<9;i++){
			mMe[i] = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mMeRegion[i] = TextureRegionFactory.createFromAsset(mMe[i], getApplicationContext(), G.folder+"boxeador_"+i+".png", 0, 0);
		}
		
		final Texture mLife11 = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife11Region = TextureRegionFactory.createFromAsset(mLife11, getApplicationContext(), G.folder+"barra_vida_arriba.png", 0, 0);
		
		final Texture mLife22 = new Texture(P512, P512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife22Region = TextureRegionFactory.createFromAsset(mLife22, getApplicationContext(), G.folder+"barra_vida_arriba.png", 0, 0);
		
		final Texture mStars = new Texture(P128, P128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mStarsRegion = TextureRegionFactory.createFromAsset(mStars, getApplicationContext(), G.folder+"estrellas_mov0001.png", 0, 0);
		
		final Texture[] mBlood = new Texture[3];
		mBloodRegion = new TextureRegion[3];
		for(byte i=0;i<3;i++){
			mBlood[i] = new Texture(P256, P256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mBloodRegion[i] = TextureRegionFactory.createFromAsset(mBlood[i], getApplicationContext(), G.folder+"manchas_de_sangre_"+i+".png", 0, 0);
		}
		
		final Texture mBack = new Texture(P128, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackRegion = TextureRegionFactory.createFromAsset(mBack, getApplicationContext(), G.folder+"back.png", 0, 0);
		
		final Texture mNext = new Texture(P128, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mNextRegion = TextureRegionFactory.createFromAsset(mNext, getApplicationContext(), G.folder+"next.png", 0, 0);
		
		final Texture mLeft = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLeftRegion = TextureRegionFactory.createFromAsset(mLeft, getApplicationContext(), G.folder+"left.png", 0, 0);
		
		final Texture mRight = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRightRegion = TextureRegionFactory.createFromAsset(mRight, getApplicationContext(), G.folder+"right.png", 0, 0);
		
		final Texture mUp = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mUpRegion = TextureRegionFactory.createFromAsset(mUp, getApplicationContext(), G.folder+"up.png", 0, 0);
		
		final Texture mDown = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mDownRegion = TextureRegionFactory.createFromAsset(mDown, getApplicationContext(), G.folder+"down.png", 0, 0);
		
		final Texture mGlove = new Texture(P64, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mGloveRegion = TextureRegionFactory.createFromAsset(mGlove, getApplicationContext(), G.folder+"boton_golpea.png", 0, 0);
		
		final Texture mFight = new Texture(P256, P128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFightRegion = TextureRegionFactory.createFromAsset(mFight, getApplicationContext(), G.folder+"fight.png", 0, 0);
		
		final Texture[] mN = new Texture[13];
		mNRegion = new TextureRegion[13];
		for(byte i=0;i<13;i++){
			mN[i] = new Texture(P256, P256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mNRegion[i] = TextureRegionFactory.createFromAsset(mN[i], getApplicationContext(), G.folder+"n"+(i+1)+".png", 0, 0);
		}
		
		final Texture mTime = new Texture(P256, P32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Eleven tiles in one row. gameLoop uses tiles 0 to 9 as digit values, and the sprite
		// between minutes and seconds shows tile 10.
		mTimeRegion = TextureRegionFactory.createTiledFromAsset(mTime, getApplicationContext(), G.folder+"numeros.png", 0, 0, 11, 1);
		
		final Texture mTie = new Texture(P128, P64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTieRegion = TextureRegionFactory.createFromAsset(mTie, getApplicationContext(), G.folder+"tie.png", 0, 0);
	
		// A texture only draws after being loaded here, so any texture added above must also be
		// listed in this call.
		this.mEngine.getTextureManager().loadTextures(mBackground, mPeople[0], mPeople[1], mPeople[2],
				mRing, mRockie, mLife1, mLife2, mDadFat,
				mRival[0], mRival[1], mRival[2], mRival[3], mRival[4], mRival[5], mRival[6], mRival[7],
				mRival[8], mRival[9], mRival[10], mRival[11], mRival[12], mRival[13], mRival[14], mRival[15],
				mMe[0], mMe[1], mMe[2], mMe[3], mMe[4], mMe[5], mMe[6], mMe[7], mMe[8], mLife11, mLife22,
				mStars, mBlood[0], mBlood[1], mBlood[2], mBack, mNext, mLeft, mRight, mUp, mDown, mGlove,
				mFight, mN[0], mN[1], mN[2], mN[3], mN[4], mN[5], mN[6], mN[7], mN[8], mN[9], mN[10], mN[11],
				mN[12], mTime, mTie);
		
		try {
			this.mMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "sounds/backgroundmusic.mp3");
			this.mMusic.setLooping(true);
			// Music plays quietly at volume 1 and is silent otherwise.
			if(G.volume==1)this.mMusic.setVolume(0.1f);
			else this.mMusic.setVolume(0);
			this.mMusic.play();
			
			// Other code plays these by index: 0 bell, 1 avoid, 2 cover, 3 punch, 4 punch2, 5
			// fall, 6 you_win, 7 crowd_cheer, 8 you_lose, 9 booo, 10 drums, 11 tie.
			this.mSounds = new Sound[12];
			this.mSounds[0] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/bell.mp3");
			this.mSounds[1] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/avoid.mp3");
			this.mSounds[2] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/cover.mp3");
			this.mSounds[3] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/punch.mp3");
			this.mSounds[4] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/punch2.mp3");
			this.mSounds[5] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/fall.mp3");
			this.mSounds[6] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/you_win.mp3");
			this.mSounds[7] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/crowd_cheer.mp3");
			this.mSounds[8] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/you_lose.mp3");
			this.mSounds[9] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/booo.mp3");
			this.mSounds[10] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/drums.mp3");
			this.mSounds[11] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/tie.mp3");
			for(byte i=0;i<12;i++){
				this.mSounds[i].setVolume(G.volume);
			}
			
		} catch (final Exception e) {
			
		}
	}
	
	@Override
	public void onLoadComplete() {
		// A repeating 1/30 s timer drives the whole bout. Every tick count in this activity, such
		// as 30 per clock second or 40 per count number, is measured in these calls.
		TimerHandler handle = new TimerHandler(1/30f, true, new ITimerCallback()                      
        {
                public void onTimePassed(final TimerHandler pTimerHandler)
                {           
                	gameLoop();	
                }
        }); 
		mScene.registerUpdateHandler(handle);
	}
	
	/**
	 * Shows at most one blood stain at a time, placed by the player's facing and faded out over
	 * later ticks.
	 */
	public class Blood{
		
		public int index = 0;
		public float alpha = 1f;
		public boolean let = false;
		
		public void set(){
			// A hit that lands while a stain is still fading adds no new stain.
			if(let==false){
				index = getRandom(0, 2);
				alpha = 1f;
				let = true;
				mScene.getLayer(2).addEntity(mBloodSprite[index]);
				if(me.opp){
					mBloodSprite[index].setPosition(G.getX(303), G.getY(220));
				}
				else{
					mBloodSprite[index].setPosition(G.getX(50), G.getY(220));
				}
			}
		}
		
		public void draw(){
			if(let){
				// Alpha drops by 0.02 a tick, so a stain fades in 50 ticks.
				alpha-=0.02;
				mBloodSprite[index].setAlpha(alpha);
				if(alpha<=0f){
					let = false;
					mScene.getLayer(2).removeEntity(mBloodSprite[index]);
				}
			}
		}
		
	}
	
	/**
	 * Runs a knockdown count, showing one number every 40 ticks over the downed fighter, with the
	 * stars spinning.
	 */
	public class Count{
		
		/**
		 * index picks the mNSprite shown and toInc counts ticks to the next number. angle turns
		 * the stars, and fac keeps toUp's starting value to scale the player's rise.
		 */
		public int index = 0, toInc = 0, angle = 0, fac;
		// true while the player is the one down, false while the rival is
		public boolean meDown = false;
		
		public void draw(){
			mStarsSprite.setRotation(++angle);
			// The --toInc in this test runs whichever fighter is down, so the meDown branch below
			// sees the same decremented value.
			if((--toInc)==0&&meDown==false){
				mScene.getLayer(3).removeEntity(mNSprite[index]);
				// Before number 9, the rival gets up on a 30% chance at each step. life2 is
				// restored to a random width of 50 to 140 units, and the Fight banner restarts the
				// exchange.
				if(index<9&&Math.random()<0.3){
					countUp = false;
					life2 = G.getX(getRandom(50, 140));
					mLife2Sprite.setWidth(life2);

					rival.update(0, x240, y200, 1f, rival.opp);
					me.update(0, x240, y320, me.opp);
					mFightSprite.setScale(4f);
					mSounds[0].play();
					toFight = 16;
					mScene.getLayer(3).addEntity(mFightSprite);
					mScene.getLayer(2).removeEntity(mStarsSprite);
				}
				else{
					toInc = 40;
					// Counting past 11 ends the bout as a player win: pose 7, cheers, and Next
					// becomes touchable.
					if(++index>11){
						me.win = true;
						me.update(7, x240, y320, me.opp);
						mScene.getLayer(2).removeEntity(mStarsSprite);
						mScene.getLayer(3).addEntity(mNextSprite);
						mScene.getLayer(3).registerTouchArea(mNextSprite);
						countUp = false;
						mSounds[7].play();
					}
					else if(index==11){
						mScene.getLayer(3).addEntity(mNSprite[index]);
						mSounds[6].play();
					}
						else{
						mScene.getLayer(3).addEntity(mNSprite[index]);
						if(index == 10)mSounds[0].play();
					}
				}
				// Each low number is accompanied by the drum sound.
				if(index<10)mSounds[10].play();
			}
			else if((toInc)==0&&meDown==true){
				mScene.getLayer(3).removeEntity(mNSprite[index]);
				// The player stands if releases pushed toUp below 0 before number 9, which takes
				// one more release than the value drawn in reset. life1 is restored to 50 to 100
				// units.
				if(index<9&&toUp<0){
					countUp = false;
					life1 = G.getX(getRandom(50, 100));
					mLife1Sprite.setWidth(life1);

					rival.update(0, x240, y200, 1f, rival.opp);
					me.update(0, x240, y320, me.opp);
					mFightSprite.setScale(4f);
					mSounds[0].play();
					toFight = 16;
					mScene.getLayer(3).addEntity(mFightSprite);
					mScene.getLayer(2).removeEntity(mStarsSprite);
				}
				else{
					toInc = 40;
					if(++index>11){
						rival.win = true;
						me.update(0, x240, G.getY(410), me.opp);
						rival.update(14, x240, y200, 1f, rival.opp);
						mScene.getLayer(2).removeEntity(mStarsSprite);
						mScene.getLayer(3).addEntity(mNextSprite);
						mScene.getLayer(3).registerTouchArea(mNextSprite);
						countUp = false;
						mSounds[9].play();
					}
					else if(index==11){
						// The pre-increment shows slot 12 instead of 11 and leaves index at 12, so
						// the next step passes 11 and the rival wins.
						mScene.getLayer(3).addEntity(mNSprite[++index]);
						mSounds[8].play();
					}
					else {
						mScene.getLayer(3).addEntity(mNSprite[index]);
						if(index == 10)mSounds[0].play();
					}
					if(index<10)mSounds[10].play();
				}
			}
			// While the player is down, the frame rises as toUp falls. Integer maths with toUp 50
			// and fac 100 gives 4500/100 = 45, so y is 365. toUp equal to fac gives 410, below the
			// screen. A negative toUp can dip under 320, hence the clamp.
			if(meDown){
				if(index<9){
					float delta = (toUp*90/fac)+320;
					if(delta<320)delta = 320f;
					me.update(0, x240, G.getY(delta), me.opp);
				}
				else{
					me.update(0, x240, G.getY(410), me.opp);
				}
			}
		}
		
		/**
		 * Draws a fresh toUp of 20 to 100 releases and starts at number 0, or 10 for a knockout.
		 * The stars go over the rival's head by its facing, or over the player.
		 */
		public void reset(boolean meDown, int index){
			toUp = getRandom(20, 100);
			fac = toUp;
			this.meDown = meDown;
			this.index = index;
			countUp = true;
			toInc = 40;
			mScene.getLayer(3).addEntity(mNSprite[index]);
			
			if(meDown==false){
				mScene.getLayer(2).addEntity(mStarsSprite);
				if(rival.opp)mStarsSprite.setPosition(G.getX(230), G.getY(145));
				else mStarsSprite.setPosition(G.getX(187), G.getY(145));
			}
			else{
				mScene.getLayer(2).addEntity(mStarsSprite);
				mStarsSprite.setPosition(G.getX(208), G.getY(288));
			}
		}
		
	}
	
	/**
	 * Tracks the player's frame, position and facing, and animates the rise into the ring, the
	 * guard sway and the victory pose.
	 */
	public class Me{
		
		/**
		 * oldIndex is the frame currently attached, so update can detach it before attaching the
		 * new one.
		 */
		public int index = 0, oldIndex = 0, toChange = 8;
		/**
		 * The player starts at y 410, below the screen, until the rival's walk sets upping.
		 */
		public float x = x240, y = G.getY(410);
		public boolean opp = true, upping = false, guard = false, win = false;
		
		public Me(){
			update(0, this.x, this.y, this.opp);
		}
		
		public void draw(){
			
			if(upping){
				// Rising 2 units a tick from 410 to 320 takes 45 ticks. On arrival the Fight
				// banner and bell start the exchange.
				y -= G.getY(2);
				if(y<=y320){
					y = y320;
					upping = false;
					toFight = 16;
					mFightSprite.setScale(4f);
					mScene.getLayer(3).addEntity(mFightSprite);
					mSounds[0].play();//bell
				}
				update(0, x, y, opp);
			}
			else if(guard){
				// In guard the player flips facing every 16 ticks, the first flip coming after 8.
				// Blood and the rival's reactions follow this facing.
				if((--toChange)==0){
					toChange = 16;
					update(0, x240, y, !opp);
				}
			}
			else if(win){
				if((--toChange)==0){
					toChange = 16;
					if(index == 7){
						update(8, x240, y320, opp);
					}
					else {
						update(7, x240, y320, opp);
					}
				}
			}
		}
		
		/**
		 * The frame is placed by bottom centre at (x, y). Only one player frame stays attached,
		 * and the flip is set on every call because each frame's region keeps its own flip state.
		 */
		public void update(int index, float x, float y, boolean opp){
			this.index = index;
			this.x = x;
			this.y = y;
			this.opp = opp;
			float left = x-mMeSprite[index].getWidth()/2;
			float top = y-mMeSprite[index].getHeight();
			mMeSprite[index].setPosition(left, top);
			mScene.getLayer(2).removeEntity(mMeSprite[oldIndex]);
			mScene.getLayer(2).addEntity(mMeSprite[index]);
			if(opp)mMeSprite[index].getTextureRegion().setFlippedHorizontal(true);
			else mMeSprite[index].getTextureRegion().setFlippedHorizontal(false);
			oldIndex = index;
		}
		
	}
	
	/**
	 * Every 12 ticks the crowd frame advances 0, 1, 2 and wraps back to 0.
	 */
	public class Others{
		private byte toCPeople = 12, iPeople = 0;
		public void draw(){
			if((--toCPeople)==0){
				toCPeople = 12;
				mScene.getLayer(0).removeEntity(mPeopleSprite[iPeople]);
				if((++iPeople)==3)iPeople = 0;
				mScene.getLayer(0).addEntity(mPeopleSprite[iPeople]);
			}
		}
	}
	
	public class Rival{

		/**
		 * toStart holds the rival idle for 200 ticks, and fallFrame steps through the knockdown
		 * frames.
		 */
		public int index = 0, oldIndex = 0, toChange = 5, toStart = 200, fallFrame = 0;
		/**
		 * The walk goes from (398, 170) at half scale to (240, 200) at full scale.
		 */
		public float x0 = G.getX(398), y0 = G.getY(170), x1 = x240, y1 = y200, x, y, t = 0f, scale = 0.5f;
		public boolean startDone = false, walkDone = false, guard = false, jump = false, opp = false, falling = false, win = false;
		
		public Rival(){
			this.x = this.x0;
			this.y = this.y0;
			update(0, this.x, this.y, this.scale, this.opp);
		}
		
		public void draw(){
			// Phases run in order: wait for toStart, walk in, then guard, falling or win.
			if(startDone){
				if(walkDone){
					if(guard){
						if((--toChange)==0){
							toChange = 8;
							jump = !jump;
							// The idle bounce alternates y 180 and 200 every 8 ticks while cycling
							// frames 0 to 3.
							if(jump)y = G.getY(180);
							else y = y200;
							if(++index==4)index=0;
							update(index, x240, y, scale, opp);
						}
						if(Math.random()<punch&&me.index<3){
							guard = false;
							me.guard = false;
							toGuard = 10;
							update(9, x240, y200, 1f, opp);
							// Only guard pose 0 takes damage. Pose 1 plays the avoid sound and
							// pose 2 the cover sound, with no loss. The hit pose 6 faces away from
							// the rival.
							if(me.index==0){
								me.update(6, x240, y320, !opp);
								mLife1Sprite.setWidth(life1-=hisPunch);
								blood.set();
								mSounds[4].play();
							}
							else if(me.index == 1)mSounds[1].play();
								else mSounds[2].play();
						}
					}
					else{
						if(falling){
							if((--toChange)==0){
								toChange = 8;
								// One step every 8 ticks: steps 1 to 4 show frame 10, 5 and 6 show
								// frame 11 at 0.83, 7 shows frame 12 at 0.66, and 8 shows frame 13
								// at 0.5. Step 9 starts the count, about 72 ticks after the fall
								// begins.
								if(++fallFrame<5){
									update(10, x240, y240, 1f, !opp);
								}
								else if(fallFrame<7){
									update(11, x240, y240, 0.83f, !opp);
								}
								else if(fallFrame==7){
									update(12, x240, y240, 0.66f, !opp);
								}
								else if(fallFrame==8){
									update(13, x240, y240, 0.5f, opp);
								}
								else{
									if((++falls2)==3){//KO
										count.reset(false, 10);
										falling = false;
										mSounds[5].play();//fall
										mSounds[0].play();//bell
									}
									else{//sin KO
										count.reset(false, 0);
										falling = false;
										mSounds[5].play();//fall
									}
								}
							}
						}
						else if(win){
							if((--toChange)==0){
								toChange = 16;
								// The victory pose alternates frames 14 and 15 every 16 ticks.
								if(++index == 16)index = 14;
								update(index, x240, y200, 1f, opp);
							}
						}
					}
				}
				else{
					if((--toChange)==0){
						toChange = 8;
						if((++index)==4){
							index=0;
						}
					}
					// t grows by 0.005 a tick, so the walk lasts 200 ticks while scale climbs from
					// 0.5 to 1.0. At the end the player starts rising.
					x = x0+((x1-x0)*t);
					y = y0+((y1-y0)*t);
					t+=0.005;
					scale+=0.0025f;
					if(t>=1){
						walkDone = true;
						scale = 1f;
						me.upping = true;
					}
					update(index, x, y, scale, opp);
				}
			}
			else{
				if((--toStart)==0) {
					startDone = true;
				}
			}
		}
		
		/**
		 * The frame is centred on (x, y) and scaled. Only one rival frame stays attached to layer
		 * 1.
		 */
		public void update(int index, float x, float y, float scale, boolean opp){
			this.index = index;
			this.x = x;
			this.y = y;
			this.scale = scale;
			this.opp = opp;
			float left = x-mRivalSprite[index].getWidth()/2;
			float top = y-mRivalSprite[index].getHeight()/2;
			mRivalSprite[index].setPosition(left, top);
			mScene.getLayer(1).removeEntity(mRivalSprite[oldIndex]);
			mScene.getLayer(1).addEntity(mRivalSprite[index]);
			mRivalSprite[index].setScale(scale);
			if(opp)mRivalSprite[index].getTextureRegion().setFlippedHorizontal(true);
			else mRivalSprite[index].getTextureRegion().setFlippedHorizontal(false);
			oldIndex = index;
		}		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// mMusic stays null when loading threw, hence the check.
		if(this.mMusic != null) this.mMusic.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(this.mMusic != null) this.mMusic.resume();
	}
	
	/**
	 * Handles touches on registered sprites: the arrows and glove while guarding, and Back, Next
	 * and releases otherwise.
	 */
	private IOnAreaTouchListener areaTouch = new IOnAreaTouchListener() {
		@Override
        public boolean onAreaTouched(TouchEvent event, ITouchArea area, float pTouchAreaLocalX, float pTouchAreaLocalY){
			
			action = event.getAction();
			// Touches do nothing during the wait frames. Outside guard, only Back, Next and
			// releases are handled; Back is handled in guard too.
			if(wait<=0){
				// A press on a fighting control only acts while the player guards. Back is
				// excluded so it falls to the else branch even during guard.
				if(action==TouchEvent.ACTION_DOWN&&me.guard&&!area.equals(mBackSprite)){
					//TOUCH
					if(area.equals(mLeftSprite)){
						me.guard = false;
						me.update(1, G.getX(160), y320, false);
						toGuard = 8;
						mLeftSprite.setAlpha(0.2f);
						mSounds[1].play();//avoid
					}
					else if(area.equals(mRightSprite)){
						me.guard = false;
						me.update(1, G.getX(320), y320, true);
						toGuard = 8;
						mRightSprite.setAlpha(0.2f);
						mSounds[1].play();//avoid
					}
					else if(area.equals(mUpSprite)){
						// Up only records the held button. It takes effect on the next glove
						// press.
						mUpSprite.setAlpha(0.2f);
						up = true;
					}
					else if(area.equals(mDownSprite)){
						// Ducking holds pose 2 for 40 ticks. The down flag stays set until
						// release, so a glove press afterwards throws the low punch.
						down = true;
						me.guard = false;
						me.update(2, x240, y320, true);
						toGuard = 40;
						mDownSprite.setAlpha(0.2f);
					}
					else if(area.equals(mGloveSprite)){
						mGloveSprite.setAlpha(0.2f);
						me.guard = false;
						rival.guard = false;
						toGuard = 10;
						// High punch if up is held, else low if down is held, else straight. The
						// rival reacts facing the same way as the player.
						if(up){//UP
							me.update(3, x240, y320, me.opp);
							if(Math.random()>dodge){
								if(me.opp)rival.update(6, x240, G.getY(180), 1f, me.opp);
								else rival.update(6, x240, G.getY(180), 1f, me.opp);
								mLife2Sprite.setWidth(life2-=myPunch);
								mSounds[4].play();//punch2
							}
							else if(Math.random()>0.5){
									if(me.opp)rival.update(7, G.getX(360), y200, 1f, me.opp);
									else rival.update(7, G.getX(120), y200, 1f, me.opp);
									mSounds[1].play();//avoid
								}
								else{
									rival.update(8, x240, y200, 1f, me.opp);
									mSounds[2].play();//cover
								}
						}
						else{
							if(down){//DOWN
								me.update(5, x240, y320, me.opp);
								if(Math.random()>dodge){
									rival.update(4, x240, y200, 1f, me.opp);
									mLife2Sprite.setWidth(life2-=myPunch);
									mSounds[3].play();//punch
								}
								else{
									if(me.opp)rival.update(7, G.getX(360), y200, 1f, me.opp);
									else rival.update(7, G.getX(120), y200, 1f, me.opp);
									mSounds[1].play();//avoid
								}
							}
							else{//HOR
								me.update(4, x240, y320, me.opp);
								if(Math.random()>dodge){
									rival.update(5, x240, y200, 1f, me.opp);
									mLife2Sprite.setWidth(life2-=myPunch);
									mSounds[3].play();//punch
								}
								else{
									if(me.opp)rival.update(7, G.getX(360), y200, 1f, me.opp);
									else rival.update(7, G.getX(120), y200, 1f, me.opp);
									mSounds[1].play();//avoid
								}
							}
						}
					}
				}
				else{
					// Reached by any non-press event, by presses while not guarding, and by Back.
					if(action==TouchEvent.ACTION_DOWN){
						if(area.equals(mBackSprite)){//back
							G.level = 1;
							G.round = 1;
							mBackSprite.setAlpha(0.2f);
							startActivity(new Intent(DadFat.this, Main.class));
							finish();
						}
						else if(area.equals(mNextSprite)){//next
							// Writes the outcome into G for the Round screen. A win moves to the
							// next level, a loss restarts at round 1, and a tie (time < 0)
							// advances the round.
							if(me.win){
								G.level +=1;
								G.round = 1;
								G.score += 100;
							}
							if(rival.win){
								G.round = 1;
							}
							if(time<0){					
								G.round +=1;
								G.score += 20;
							}
							mNextSprite.setAlpha(0.2f);
							startActivity(new Intent(DadFat.this, Round.class));
							finish();
						}
					}
					// A release on the left half restores the movement buttons, and one on the
					// right half restores the glove.
					if(action==TouchEvent.ACTION_UP){
						if(event.getX()<x240){
							up = false;
							down = false;
							mLeftSprite.setAlpha(1f);
							mRightSprite.setAlpha(1f);
							mUpSprite.setAlpha(1f);
							mDownSprite.setAlpha(1f);
						}
						else mGloveSprite.setAlpha(1f);
					}
				}
			}
			
			return true;
		}
	};
	
	/**
	 * Each release anywhere during a count, before number 9, spends one of toUp. This is how the
	 * player fights back to their feet.
	 */
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent event){
		
		if(event.getAction()==TouchEvent.ACTION_UP){
			if(countUp&&count.index<9){
				toUp--;
			}
			if(event.getX()<x240){
				up = false;
				down = false;
				mLeftSprite.setAlpha(1f);
				mRightSprite.setAlpha(1f);
				mUpSprite.setAlpha(1f);
				mDownSprite.setAlpha(1f);
			}
			else mGloveSprite.setAlpha(1f);
		}
		
		return true;
	}
	
}
