/*
 * Runs one boxing bout as an AndEngine activity. onLoadResources loads one texture per image, the
 * music and twelve sounds; onLoadScene builds a four-layer scene and the Me, Rival, Count, Others
 * and Blood helpers; onLoadComplete starts a timer that calls gameLoop about 30 times a second.
 * The inner classes are non-static and share the activity's fields, so the lives, falls, toGuard,
 * toFight, wait and countUp values form one state machine driven by ticks and touches. The rival
 * walks in, the player rises, the fight runs against a three-minute clock with knockdown counts,
 * and Next writes the result into G before starting Round.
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
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnAreaTouchListener;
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
 * Also acts as the scene touch listener, so a release anywhere on screen reaches
 * onSceneTouchEvent, which both resets the buttons and feeds the get-up tap count.
 */
public class Haruto extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	
	//Sprites y Regiones
	
	private Scene mScene;
	private Camera mCamera;
	
	private Sprite mBackgroundSprite;
	private TextureRegion mBackgroundRegion;
	
	/**
	 * Three crowd frames; setLayer_0 attaches none of them, so the crowd appears only when
	 * Others.draw makes its first swap after 12 ticks.
	 */
	private Sprite[] mPeopleSprite;
	private TextureRegion[] mPeopleRegion;
	
	private Sprite[] mKara1Sprite;
	private TextureRegion[] mKara1Region;
	
	private Sprite[] mKara2Sprite;
	private TextureRegion[] mKara2Region;
	
	private Sprite mRingSprite;
	private TextureRegion mRingRegion;
	
	private Sprite mRockieSprite;
	private TextureRegion mRockieRegion;
	
	/**
	 * mLife1Sprite and mLife2Sprite are the shrinking bars: their width is set straight from life1
	 * and life2, so the drawn width is the remaining health.
	 */
	private Sprite mLife1Sprite;
	private TextureRegion mLife1Region;
	
	private Sprite mLife2Sprite;
	private TextureRegion mLife2Region;
	
	private Sprite mHarutoSprite;
	private TextureRegion mHarutoRegion;
	
	/**
	 * Seventeen rival poses chosen by Rival.index: 0-3 loop while walking and guarding, 4, 5 and 6
	 * show a landed low, straight or up punch, 7 and 8 a dodge and a cover, 9 the rival's own
	 * punch, 10-13 the fall and 14-16 the victory loop.
	 */
	private Sprite[] mRivalSprite;
	private TextureRegion[] mRivalRegion;

	/**
	 * Nine player poses chosen by Me.index: 0 guard, 1 side step, 2 crouch, 3 up punch, 4
	 * straight, 5 low punch, 6 being hit, 7 and 8 the win loop.
	 */
	private Sprite[] mMeSprite;
	private TextureRegion[] mMeRegion;
	
	/**
	 * Overlay frames drawn on layer 3 above the bars at their full width; unlike the bars they are
	 * never resized.
	 */
	private Sprite mLife11Sprite;
	private TextureRegion mLife11Region;
	
	private Sprite mLife22Sprite;
	private TextureRegion mLife22Region;
	
	private Sprite mStarsSprite;
	private TextureRegion mStarsRegion;
	
	private Sprite[] mBloodSprite;
	private TextureRegion[] mBloodRegion;
	
	private Sprite mBackSprite;
	private TextureRegion mBackRegion;
	
	private Sprite mNextSprite;
	private TextureRegion mNextRegion;
	
	private Sprite mLeftSprite;
	private TextureRegion mLeftRegion;
	
	private Sprite mRightSprite;
	private TextureRegion mRightRegion;
	
	private Sprite mUpSprite;
	private TextureRegion mUpRegion;
	
	private Sprite mDownSprite;
	private TextureRegion mDownRegion;
	
	private Sprite mGloveSprite;
	private TextureRegion mGloveRegion;
	
	private Sprite mFightSprite;
	private TextureRegion mFightRegion;
	
	/**
	 * Count images; entry k shows asset n(k+1), and Count.index selects the one on screen.
	 */
	private Sprite[] mNSprite;
	private TextureRegion[] mNRegion;
	
	/**
	 * Eleven-tile strip for the clock; each clock TiledSprite gets its own clone so each can show
	 * its own tile.
	 */
	private TiledTextureRegion mTimeRegion;
	
	private TiledSprite mMinSprite;
	private TiledSprite mPointsSprite;
	private TiledSprite mSeg1Sprite;
	private TiledSprite mSeg2Sprite;
	
	private Sprite mTieSprite;
	private TextureRegion mTieRegion;
	
	/**
	 * Helpers built in onLoadScene; they read and change the activity's fields directly.
	 */
	private Me me;
	private Rival rival;
	private Others others;
	private Count count;
	private Blood blood;
		
	//Sonido 
	private Music mMusic = null;
	private Sound[] mSounds;
	
	/**
	 * Both start at G.getX(144), the width the bars are built with; gameLoop treats a value below
	 * 1 as that fighter going down.
	 */
	private float life1;
	private float life2;
	/**
	 * Knockdowns per fighter; the third one starts the count at index 10, which ends the fight two
	 * steps later.
	 */
	private byte falls1;
	private byte falls2;

	// Temporales 
	private boolean down;
	/**
	 * Held state of the Up and Down buttons: set on press, cleared by any release on the left
	 * half, and read by the glove press to choose the punch.
	 */
	private boolean up;
	private boolean countUp;
	/**
	 * Set to 1 when both fighters return to guard; touches are ignored while it is positive, and
	 * it only counts down on ticks where toGuard is 0, so it locks input for one tick.
	 */
	private byte wait;
	/**
	 * Ticks left for the Fight banner; gameLoop scales it by toFight/4, so 16 starts at 4 and
	 * shrinks by 0.25 a tick, and reaching 0 enables the fight controls.
	 */
	private byte toFight;
	/**
	 * Ticks until the current move ends and gameLoop restores guard and checks lives: 8 for a side
	 * step, 10 for a punch either way, 40 for a crouch.
	 */
	private byte toGuard;
	/**
	 * Ticks left in the current clock second; reset to 30, which is about one second at the timer
	 * rate.
	 */
	private byte toDecTime;

	/**
	 * Gates the clock; set only when a Fight banner ends and cleared on a knockdown or a tie.
	 */
	private boolean decTime;
	/**
	 * Seconds left in the round, 180 being three minutes; it ends at -1, and the Next handler
	 * reads time < 0 as a tie.
	 */
	private int time;
	private int min;
	private float segs;
	private int seg1;
	private int seg2;
	private int action;
	/**
	 * Releases still needed before a downed player may stand; Count.reset draws it from 20 to 100
	 * and onSceneTouchEvent lowers it by one per release.
	 */
	private int toUp;
	
	//Constantes
	private final float dodge = 0.8f;
	/**
	 * Per-tick chance that a guarding rival throws a punch, tried only while the player shows pose
	 * 0, 1 or 2.
	 */
	private final float punch = 0.05f;
	/**
	 * Damage per landed punch, player's and rival's; a glove press lands only when Math.random()
	 * exceeds dodge, so 20% of the time.
	 */
	private final float myPunch = G.getX(3);
	private final float hisPunch = G.getX(7);
	
	/**
	 * Scaled coordinates used again and again: x240 is the horizontal centre of the 480-wide
	 * camera and y320 its bottom edge, where the player stands.
	 */
	private final float x240 = G.getX(240);
	private final float y240 = G.getY(240);
	private final float y320 = G.getY(320);
	private final float y220 = G.getY(220);

	//###### Inicializar Engine ######
	@Override
	public Engine onLoadEngine() {

		// Keeps the display awake during the fight, when the player may not touch the screen for a
		// while.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The camera is 480 by 320 in the unscaled units that every G.getX and G.getY call in this
		// class converts.
		mCamera = new Camera(0, 0, G.getX(480), G.getY(320));
		
		// Full screen, landscape, aspect ratio kept by RatioResolutionPolicy; music and sound must
		// be enabled here for the MusicFactory and SoundFactory calls in onLoadResources.
		EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(G.getX(480), G.getY(320)), mCamera)
				.setNeedsMusic(true).setNeedsSound(true);

		Engine engine = new Engine(engineOptions);

		// Multitouch is what lets the player hold Up or Down while pressing the glove; without it
		// a toast warns and the engine keeps its own touch controller.
		try {
			if (MultiTouch.isSupported(this)) {
				engine.setTouchController(new MultiTouchController());
			} else {
				Toast.makeText(
						this,
						"Your device does NOT support MultiTouch!\n\nYou can't perform both high and low punches",
						Toast.LENGTH_LONG).show();
			}
		} catch (MultiTouchException ex) {
			Toast.makeText(
					this,
					"Your Android Version does NOT support MultiTouch!\n\nYou can't perform both high and low punches",
					Toast.LENGTH_LONG).show();
		}

		return engine;
	}

	//###### Ciclo del juego ######
	public void gameLoop(){
		
		// Rival moves before the player in each tick, so a rival punch can change the player's
		// pose and life1 before me.draw runs.
		others.draw();
		rival.draw();
		me.draw();
		
		
		// A move is in progress; when the countdown reaches 0 the player returns to guard and
		// exactly one of three outcomes is chosen from the lives.
		if(toGuard > 0){
			toGuard--;
			if(toGuard == 0){
				me.update(0, x240, y320, me.opp);
				mLeftSprite.setAlpha(1f);
				mRightSprite.setAlpha(1f);
				mGloveSprite.setAlpha(1f);
				
				// Both still standing: guard resumes for both, and the rival is re-posed to 0 only
				// if it shows a reaction pose (index above 3), since poses 0-3 are already guard
				// frames.
				if(life2>0 && life1>0){
					me.guard = true;
					rival.guard = true;
					if(rival.index>3){
						rival.update(0, x240, y240, 1f, rival.opp);
					}
					wait = 1;
				}else if (life2<1 && !rival.falling){						
					mScene.getLayer(3).unregisterTouchArea(mLeftSprite);
					mScene.getLayer(3).unregisterTouchArea(mRightSprite);
					mScene.getLayer(3).unregisterTouchArea(mDownSprite);
					mScene.getLayer(3).unregisterTouchArea(mUpSprite);
					mScene.getLayer(3).unregisterTouchArea(mGloveSprite);
					me.guard = false;
					rival.falling = true;
					rival.fallFrame = 0;
					rival.update(10, x240, y240, 1f, rival.opp);
					decTime = false;
					mLeftSprite.setAlpha(1f);
					mRightSprite.setAlpha(1f);
					mUpSprite.setAlpha(1f);
					mDownSprite.setAlpha(1f);
					mGloveSprite.setAlpha(1f);
				}else if(life1<1){
					
					mScene.getLayer(3).unregisterTouchArea(mLeftSprite);
					mScene.getLayer(3).unregisterTouchArea(mRightSprite);
					mScene.getLayer(3).unregisterTouchArea(mDownSprite);
					mScene.getLayer(3).unregisterTouchArea(mUpSprite);
					mScene.getLayer(3).unregisterTouchArea(mGloveSprite);
					
					rival.guard = false;
					me.update(0, x240, G.getY(410), me.opp);
					rival.update(1, x240, y240, 1f, rival.opp);
					decTime = false;
					mLeftSprite.setAlpha(1f);
					mRightSprite.setAlpha(1f);
					mUpSprite.setAlpha(1f);
					mDownSprite.setAlpha(1f);
					mGloveSprite.setAlpha(1f);
					mSounds[5].play();
					falls1++;
					
					if(falls1 == 3){
						count.reset(true, 10);
						mSounds[0].play();
					}else{
						//Voy a cuenta
						count.reset(true, 0);
					}
				}
			}
		} else if(wait>0){
			wait--;
		}
		
		// Banner shrinks each tick; at 0 it is removed, both fighters guard, the clock runs and
		// the fight controls are registered, the only place they are turned on.
		if(toFight>0){
			toFight--;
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
		
		// Count.draw runs only while a knockdown count is active.
		if(countUp){
			count.draw();
		}
		
		blood.draw();
		
		// Every 30 ticks one second is taken off. For time 125: 125/60 is 2.083, so min 2, the
		// rest times 60 rounds to 5, giving seg1 0 and seg2 5, shown as 2:05.
		if(decTime){
			toDecTime--;
			if(toDecTime==0){
				
				time--;
				// Time is up: both guards are cleared, so the still-registered fight controls and
				// the rival's punches do nothing, and Next and the tie banner are shown.
				if(time==-1){
					//Empate
					me.update(0, x240, y320, me.opp);
					rival.update(0, x240, y240, 1f, rival.opp);
					wait = 0;
					toGuard = 0;
					decTime = false;
					me.guard = false;
					rival.guard = false;
					mScene.getLayer(3).addEntity(mNextSprite);
					mScene.getLayer(3).registerTouchArea(mNextSprite);
					mScene.getLayer(3).addEntity(mTieSprite);
					mSounds[11].play();
					
				}else{
					toDecTime = 30;
					segs = time/60f;
					min = (int)segs;
					segs = Math.round((segs-min)*60);
					seg1 = (int)(segs/10);
					seg2 = (int)(segs - seg1*10);
					mMinSprite.setCurrentTileIndex(min);
					mSeg1Sprite.setCurrentTileIndex(seg1);
					mSeg2Sprite.setCurrentTileIndex(seg2);
				}
			}
		}
	}
	
	/**
	 * Math.round makes both ends half as likely as inner values. For example, getRandom(0, 2)
	 * gives 0 at 25%, 1 at 50% and 2 at 25%. inf must not exceed sup.
	 */
	public int getRandom(double inf, double sup){
		return (int) (Math.round((sup - inf) * Math.random() + inf));
	}
	
	//###### Carga de datos y texturas ######
	@Override
	public Scene onLoadScene() {
		
		// The four layers must be filled before the helpers are built, because the Me and Rival
		// constructors call update, which reads the sprite arrays and attaches to layers 1 and 2.
		mScene = new Scene(4);
		setLayer_0();
		setLayer_1();
		setLayer_2();
		setLayer_3();

		// CLASES 
		others = new Others();
		rival = new Rival();
		me = new Me();
		count = new Count();
		blood = new Blood();
		
		//TEMPORALES
		toGuard = 0;
		toFight = 0;
		wait = 0;
		
		up = false;
		down = false;
		countUp = false;
		decTime = false;
		// Full life equals the bar width G.getX(144) built in setLayer_1.
		life1 = G.getX(144);
		life2 = G.getX(144);
		falls1 = 0;
		falls2 = 0;
		
		// 180 seconds with a 30-tick first second matches the 3:00 tiles set in setLayer_3.
		toDecTime = 30;
		time = 180;
		toUp = 1000;
		//#### REGISTRAR TOUCH AND CLICK ####
		mScene.getLayer(3).registerTouchArea(mBackSprite);
		mScene.getLayer(3).registerTouchArea(mNextSprite);
		mScene.getLayer(3).registerTouchArea(mLeftSprite);
		mScene.getLayer(3).registerTouchArea(mRightSprite);
		mScene.getLayer(3).registerTouchArea(mDownSprite);
		mScene.getLayer(3).registerTouchArea(mUpSprite);
		mScene.getLayer(3).registerTouchArea(mGloveSprite);
		
		// The area listener handles the buttons; the scene listener sees every release.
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
	
	//CAPA 0, 1, 2, 3

	//###### CAPA 0 ######
	private void setLayer_0() {
		
		//Fondo
		mBackgroundSprite = new Sprite(0, 0, G.getX(480), y320,mBackgroundRegion);
		mScene.getLayer(0).addEntity(mBackgroundSprite);
		
		//People
		mPeopleSprite = new Sprite[3];
		// Frames are built but not attached; see Others.draw.
		for(byte i = 0;i<3;i++){
			mPeopleSprite[i] = new Sprite(0, G.getY(160), G.getX(480), G.getY(125), mPeopleRegion[i]);
		}
		
		//Prota karate
		mKara1Sprite = new Sprite[3];
		for(byte i = 0;i<3;i++){
			mKara1Sprite[i] = new Sprite(G.getX(40), G.getY(75), G.getX(141), G.getY(125), mKara1Region[i]);
		}
		// Only the first frame of each background fighter is attached; Others.draw swaps the rest
		// in.
		mScene.getLayer(0).addEntity(mKara1Sprite[0]);
		
		//Others Karate
		mKara2Sprite = new Sprite[4];
		for(byte i = 0;i<4;i++){
			mKara2Sprite[i] = new Sprite(G.getX(330), G.getY(100), G.getX(94), G.getY(83), mKara2Region[i]);
		}
		mScene.getLayer(0).addEntity(mKara2Sprite[0]);
		
	}

	//###### CAPA 1 ######
	private void setLayer_1() {
		
		mRingSprite = new Sprite(0, 0, G.getX(480), y320, mRingRegion);
		mScene.getLayer(1).addEntity(mRingSprite);
		
		
		mRockieSprite = new Sprite(0, 0, G.getX(45), G.getY(43), mRockieRegion);
		mScene.getLayer(1).addEntity(mRockieSprite);
		
		mLife1Sprite = new Sprite(G.getX(47), 0, G.getX(144), G.getY(30), mLife1Region);
		// The bars are built here but placed on layer 2, so they draw above the rival on layer 1.
		mScene.getLayer(2).addEntity(mLife1Sprite);
		
		mLife2Sprite = new Sprite(G.getX(289), 0, G.getX(144), G.getY(30), mLife2Region);
		mScene.getLayer(2).addEntity(mLife2Sprite);
		// Rotated half a turn about (72, 13), near the middle of the 144 by 30 bar, so the rival's
		// bar mirrors the player's.
		mLife2Sprite.setRotationCenter(G.getX(72), G.getY(13));
		mLife2Sprite.setRotation(180);
		
		mHarutoSprite = new Sprite(G.getX(435), 0, G.getX(45), G.getY(43), mHarutoRegion);
		mScene.getLayer(1).addEntity(mHarutoSprite);
		
		// Rival sprites are built at 0,0 and sized per pose; Rival.update places and scales the
		// one on screen.
		mRivalSprite = new Sprite[17];
		for(byte i = 0;i<17;i++){
			mRivalSprite[i] = new Sprite(0, 0, mRivalRegion[i]);
		}
		mRivalSprite[0].setSize(G.getX(301), G.getY(332));
		mRivalSprite[1].setSize(G.getX(301), G.getY(332));
		mRivalSprite[2].setSize(G.getX(301), G.getY(332));
		mRivalSprite[3].setSize(G.getX(300), G.getY(332));
		mRivalSprite[4].setSize(G.getX(429), G.getY(332));
		mRivalSprite[5].setSize(G.getX(394), G.getY(332));
		mRivalSprite[6].setSize(G.getX(394), G.getY(387));
		mRivalSprite[7].setSize(G.getX(451), G.getY(348));
		mRivalSprite[8].setSize(G.getX(301), G.getY(332));
		mRivalSprite[9].setSize(G.getX(339), G.getY(322));
		mRivalSprite[10].setSize(G.getX(383), G.getY(420));
		mRivalSprite[11].setSize(G.getX(395), G.getY(420));
		mRivalSprite[12].setSize(G.getX(429), G.getY(307));
		mRivalSprite[13].setSize(G.getX(429), G.getY(307));
		mRivalSprite[14].setSize(G.getX(399), G.getY(370));
		mRivalSprite[15].setSize(G.getX(399), G.getY(374));
		mRivalSprite[16].setSize(G.getX(399), G.getY(370));
		
	}

	//###### CAPA 2 ######
	private void setLayer_2() {
		
		// Player sprites are sized per pose; Me.update places the one on screen by its bottom
		// centre.
		mMeSprite = new Sprite[9];
		for(byte i = 0;i<9;i++){
			mMeSprite[i] = new Sprite(0, 0, mMeRegion[i]);
		}
		mMeSprite[0].setSize(G.getX(172), G.getY(90));
		mMeSprite[1].setSize(G.getX(303), G.getY(92));
		mMeSprite[2].setSize(G.getX(161), G.getY(105));
		mMeSprite[3].setSize(G.getX(156), G.getY(225));
		mMeSprite[4].setSize(G.getX(186), G.getY(203));
		mMeSprite[5].setSize(G.getX(167), G.getY(144));
		mMeSprite[6].setSize(G.getX(191), G.getY(77));
		//7 Win 0
		mMeSprite[7].setSize(G.getX(216), G.getY(279));
		//8 Win 1
		mMeSprite[8].setSize(G.getX(216), G.getY(280));
		
		
		mLife11Sprite = new Sprite(G.getX(44), 0, G.getX(150), G.getY(32), mLife11Region);
		mScene.getLayer(3).addEntity(mLife11Sprite);
		
		mLife22Sprite = new Sprite(G.getX(286), 0, G.getX(150), G.getY(32), mLife22Region);
		mScene.getLayer(3).addEntity(mLife22Sprite);
		// Mirrors the right overlay; mLife22Region comes from its own texture, so the left overlay
		// is not flipped with it.
		mLife22Sprite.getTextureRegion().setFlippedHorizontal(true);
		
		// Stars and blood are attached only when Count.reset or Blood.set needs them.
		mStarsSprite = new Sprite(0, 0, G.getX(63), G.getY(63), mStarsRegion);
		
		mBloodSprite = new Sprite[3];
		for(byte i = 0;i<3;i++){
			mBloodSprite[i] = new Sprite(0, 0, G.getX(127), G.getY(97), mBloodRegion[i]);
		}
	}

	//###### CAPA 3 ######
	private void setLayer_3() {
				
		// Back is attached now; Next is built but attached only when the fight ends.
		mBackSprite = new Sprite(0, G.getY(40), G.getX(64), G.getY(49), mBackRegion);
		mScene.getLayer(3).addEntity(mBackSprite);
		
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
		
		// Attached by Me.draw when the player has risen and by Count.draw after a get-up.
		mFightSprite = new Sprite(G.getX(178), G.getY(133), G.getX(123), G.getY(53), mFightRegion);
		
		
		mNSprite = new Sprite[13];
		//1
		mNSprite[0] = new Sprite(G.getX(195), G.getY(93), G.getX(89), G.getY(133), mNRegion[0]);
		//2
		mNSprite[1] = new Sprite(G.getX(188), G.getY(93), G.getX(104), G.getY(133), mNRegion[1]);
		//3
		mNSprite[2] = new Sprite(G.getX(196), G.getY(93), G.getX(88), G.getY(133), mNRegion[2]);
		//4
		mNSprite[3] = new Sprite(G.getX(191), G.getY(93), G.getX(97), G.getY(133), mNRegion[3]);
		//5
		mNSprite[4] = new Sprite(G.getX(192), G.getY(93), G.getX(95), G.getY(133), mNRegion[4]);
		//6
		mNSprite[5] = new Sprite(G.getX(192), G.getY(93), G.getX(95), G.getY(133), mNRegion[5]);
		//7
		mNSprite[6] = new Sprite(G.getX(191), G.getY(93), G.getX(98), G.getY(133), mNRegion[6]);
		//8
		mNSprite[7] = new Sprite(G.getX(188), G.getY(93), G.getX(104), G.getY(133), mNRegion[7]);
		//9
		mNSprite[8] = new Sprite(G.getX(188), G.getY(93), G.getX(104), G.getY(133), mNRegion[8]);
		//10
		mNSprite[9] = new Sprite(G.getX(171), G.getY(107), G.getX(137), G.getY(106), mNRegion[9]);
		//11
		mNSprite[10] = new Sprite(G.getX(166), G.getY(118), G.getX(147), G.getY(83), mNRegion[10]);
		//12
		mNSprite[11] = new Sprite(G.getX(166), G.getY(137), G.getX(147), G.getY(45), mNRegion[11]);
		//13
		mNSprite[12] = new Sprite(G.getX(166), G.getY(138), G.getX(147), G.getY(43), mNRegion[12]);
		
		
		// Initial tiles 3, 10, 0, 0 make the clock read 3:00 before it starts; tile 10 fills the
		// separator slot.
		mMinSprite = new TiledSprite(G.getX(204), G.getY(5), G.getX(18), G.getY(25), mTimeRegion.clone());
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
		
		// Shown only when the clock runs out.
		mTieSprite = new Sprite(G.getX(204), G.getY(136), G.getX(72), G.getY(47), mTieRegion);
		
	}


	//###### Carga de Recursos ######
	@Override
	public void onLoadResources() {
				
		// Power-of-two texture sizes, doubled on hdpi so the larger images still fit; each image
		// is placed at 0,0 of its own texture.
		int P32,P64,P128,P256,P512;
		
		// RESOLUCION ALTA
		if (G.hdpi) {
			P32 = 64;
			P64 = 128;
			P128 = 256;
			P256 = 512;
			P512 = 1024;
		} else {// RESOLUCION NORMAL
			P32 = 32;
			P64 = 64;
			P128 = 128;
			P256 = 256;
			P512 = 512;
		}
		
		// Every image gets its own texture, and all of them are handed to the texture manager in
		// one call at the end.
		Texture mBackground = new Texture(P512, P512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackgroundRegion = TextureRegionFactory.createFromAsset(mBackground,
				this, G.folder+"paisaje_haruto.png", 0, 0);
		
		Texture[] mPeople = new Texture[3];
		mPeopleRegion = new TextureRegion[3];
		for(byte i = 0;i<3;i++){
			mPeople[i] = new Texture(P512, P512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mPeopleRegion[i] = TextureRegionFactory.createFromAsset(
					mPeople[i], getApplicationContext(), G.folder+"publico000"+i+".png", 0, 0);
		}
		
		Texture[] mKara1 = new Texture[3];
		mKara1Region = new TextureRegion[3];
		for(byte i = 0;i<3;i++){
			mKara1[i] = new Texture(P256, P256,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mKara1Region[i] = TextureRegionFactory.createFromAsset(
					mKara1[i], getApplicationContext(), G.folder+"karateka"+i+".png", 0, 0);
		}
		
		Texture[] mKara2 = new Texture[4];
		mKara2Region = new TextureRegion[4];
		for(byte i = 0;i<4;i++){
			mKara2[i] = new Texture(P128, P128,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mKara2Region[i] = TextureRegionFactory.createFromAsset(
					mKara2[i], getApplicationContext(), G.folder+"karateka_2000"+i+".png", 0, 0);
		}
		
		Texture mRing = new Texture(P512, P512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRingRegion = TextureRegionFactory.createFromAsset(mRing,
				getApplicationContext(), G.folder+"ring_haruto.png", 0, 0);
		
		Texture mRockie = new Texture(P64, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRockieRegion = TextureRegionFactory.createFromAsset(mRockie,
				getApplicationContext(), G.folder+"foto_carnet.png", 0, 0);
		
		Texture mLife1 = new Texture(P512, P512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife1Region = TextureRegionFactory.createFromAsset(mLife1,
				getApplicationContext(), G.folder+"barra_vida_abajo.png", 0, 0);
		
		Texture mLife2 = new Texture(P512, P512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife2Region = TextureRegionFactory.createFromAsset(mLife2,
				getApplicationContext(), G.folder+"barra_vida_abajo.png", 0, 0);
		
		Texture mHaruto = new Texture(P64, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mHarutoRegion = TextureRegionFactory.createFromAsset(mHaruto,
				getApplicationContext(), G.folder+"p3_foto_carnet.png", 0, 0);
		
		Texture[] mRival = new Texture[17];
		mRivalRegion = new TextureRegion[17];
		for(byte i = 0;i<17;i++){
			mRival[i] = new Texture(P512, P512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// Assets p3_0 to p3_16 line up with the rival pose indices.
			mRivalRegion[i] = TextureRegionFactory.createFromAsset(
					mRival[i], getApplicationContext(), G.folder+"p3_"+i+".png", 0, 0);
		}
		
		Texture[] mMe = new Texture[9];
		mMeRegion = new TextureRegion[9];
		for(byte i = 0;i<9;i++){
			mMe[i] = new Texture(P512, P512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mMeRegion[i] = TextureRegionFactory.createFromAsset(
					mMe[i], getApplicationContext(), G.folder+"boxeador_"+i+".png", 0, 0);
		}
		
		Texture mLife11 = new Texture(P512, P512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife11Region = TextureRegionFactory.createFromAsset(mLife11,
				getApplicationContext(), G.folder+"barra_vida_arriba.png", 0, 0);
		
		Texture mLife22 = new Texture(P512, P512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife22Region = TextureRegionFactory.createFromAsset(mLife22,
				getApplicationContext(), G.folder+"barra_vida_arriba.png", 0, 0);
		
		Texture mStars = new Texture(P128, P128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mStarsRegion = TextureRegionFactory.createFromAsset(mStars,
				getApplicationContext(), G.folder+"estrellas_mov0001.png", 0, 0);
		
		Texture[] mBlood = new Texture[3];
		mBloodRegion = new TextureRegion[3];
		for(byte i = 0;i<3;i++){
			mBlood[i] = new Texture(P256, P256,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mBloodRegion[i] = TextureRegionFactory.createFromAsset(
					mBlood[i], getApplicationContext(), G.folder+"manchas_de_sangre_"+i+".png", 0, 0);
		}
		
		Texture mBack = new Texture(P128, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackRegion = TextureRegionFactory.createFromAsset(mBack,
				getApplicationContext(), G.folder+"back.png", 0, 0);
		
		Texture mNext = new Texture(P128, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mNextRegion = TextureRegionFactory.createFromAsset(mNext,
				getApplicationContext(), G.folder+"next.png", 0, 0);
		
		Texture mLeft = new Texture(P64, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLeftRegion = TextureRegionFactory.createFromAsset(mLeft,
				getApplicationContext(), G.folder+"left.png", 0, 0);
		
		Texture mRight = new Texture(P64, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRightRegion = TextureRegionFactory.createFromAsset(mRight,
				getApplicationContext(), G.folder+"right.png", 0, 0);
		
		Texture mUp = new Texture(P64, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mUpRegion = TextureRegionFactory.createFromAsset(mUp,
				getApplicationContext(), G.folder+"up.png", 0, 0);
		
		Texture mDown = new Texture(P64, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mDownRegion = TextureRegionFactory.createFromAsset(mDown,
				getApplicationContext(), G.folder+"down.png", 0, 0);
		
		Texture mGlove = new Texture(P64, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mGloveRegion = TextureRegionFactory.createFromAsset(mGlove,
				getApplicationContext(), G.folder+"boton_golpea.png", 0, 0);
		
		Texture mFight = new Texture(P256, P128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFightRegion = TextureRegionFactory.createFromAsset(mFight,
				getApplicationContext(), G.folder+"fight.png", 0, 0);
		
		Texture[] mN = new Texture[13];
		mNRegion = new TextureRegion[13];
		for(byte i = 0;i<13;i++){
			mN[i] = new Texture(P256, P256,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// Index i loads n(i+1), so mNSprite[0] shows n1.
			mNRegion[i] = TextureRegionFactory.createFromAsset(
					mN[i], getApplicationContext(), G.folder+"n"+(i+1)+".png", 0, 0);
		}
		
		Texture mTime = new Texture(P256, P32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Split into 11 columns and 1 row, the tiles the clock sprites select from.
		mTimeRegion = TextureRegionFactory.createTiledFromAsset(mTime,
				getApplicationContext(), G.folder+"numeros.png", 0, 0, 11, 1);
		
		Texture mTie = new Texture(P128, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTieRegion = TextureRegionFactory.createFromAsset(mTie,
				getApplicationContext(), G.folder+"tie.png", 0, 0);
				
		// Loads every texture created above in one call; a texture left out of this list is not
		// loaded by it.
		mEngine.getTextureManager().loadTextures(mBackground,
				mPeople[0],mPeople[1],mPeople[2],
				mKara1[0],mKara1[1],mKara1[2],
				mKara2[0],mKara2[1],mKara2[2],mKara2[3],
				mRing,
				mRockie,
				mLife1,
				mLife2,
				mHaruto,
				mRival[0],mRival[1],mRival[2],mRival[3],mRival[4],mRival[5],mRival[6],mRival[7],mRival[8],mRival[9],mRival[10],mRival[11],mRival[12],mRival[13],mRival[14],mRival[15],mRival[16],
				mMe[0],mMe[1],mMe[2],mMe[3],mMe[4],mMe[5],mMe[6],mMe[7],mMe[8],
				mLife11,
				mLife22,
				mStars,
				mBlood[0],mBlood[1],mBlood[2],
				mBack,
				mNext,
				mLeft,
				mRight,
				mUp,
				mDown,
				mGlove,
				mFight,
				mN[0],mN[1],mN[2],mN[3],mN[4],mN[5],mN[6],mN[7],mN[8],mN[9],mN[10],mN[11],mN[12],
				mTime,
				mTie);
		
		// Load Audio
				try {
					// Any failure while loading audio is swallowed by the catch below; mMusic can
					// then stay null, which onPause and onResume check.
					mMusic = MusicFactory
							.createMusicFromAsset(mEngine.getMusicManager(),
									this, "sounds/backgroundmusic.mp3");
					mMusic.setLooping(true);
					// With G.volume 1 the looping music plays at 0.1, otherwise it is muted; the
					// effects get G.volume as their own volume.
					if (G.volume == 1) {
						mMusic.setVolume(0.1f);
					} else {
						mMusic.setVolume(0f);
					}
					mMusic.play();

					// Indices: 0 bell, 1 avoid, 2 cover, 3 punch, 4 punch2, 5 fall, 6 you win, 7
					// crowd cheer, 8 you lose, 9 boo, 10 drums, 11 tie.
					mSounds = new Sound[12];
					mSounds[0] = SoundFactory.createSoundFromAsset(
							mEngine.getSoundManager(), this, "sounds/bell.mp3");
					mSounds[1] = SoundFactory.createSoundFromAsset(
							mEngine.getSoundManager(), this, "sounds/avoid.mp3");
					mSounds[2] = SoundFactory.createSoundFromAsset(
							mEngine.getSoundManager(), this, "sounds/cover.mp3");
					mSounds[3] = SoundFactory.createSoundFromAsset(
							mEngine.getSoundManager(), this, "sounds/punch.mp3");
					mSounds[4] = SoundFactory.createSoundFromAsset(
							mEngine.getSoundManager(), this, "sounds/punch2.mp3");
					mSounds[5] = SoundFactory.createSoundFromAsset(
							mEngine.getSoundManager(), this, "sounds/fall.mp3");
					mSounds[6] = SoundFactory.createSoundFromAsset(
							mEngine.getSoundManager(), this, "sounds/you_win.mp3");
					mSounds[7] = SoundFactory.createSoundFromAsset(
							mEngine.getSoundManager(), this, "sounds/crowd_cheer.mp3");
					mSounds[8] = SoundFactory.createSoundFromAsset(
							mEngine.getSoundManager(), this, "sounds/you_lose.mp3");
					mSounds[9] = SoundFactory.createSoundFromAsset(
							mEngine.getSoundManager(), this, "sounds/booo.mp3");
					mSounds[10] = SoundFactory.createSoundFromAsset(
							mEngine.getSoundManager(), this, "sounds/drums.mp3");
					mSounds[11] = SoundFactory.createSoundFromAsset(
							mEngine.getSoundManager(), this, "sounds/tie.mp3");										
					for (byte i = 0; i < 12; i++) {
						mSounds[i].setVolume(G.volume);
					}
				} catch (final Exception e) {
				}
		
	}
	
		/**
		 * Player boxer on layer 2: index picks one of nine pose sprites, opp mirrors it, and x, y
		 * is where its bottom centre goes.
		 */
		public class Me{
			
			public int index = 0;
			public int oldIndex = 0;
			/**
			 * The first mirror swap in guard comes after 8 ticks, then every 16.
			 */
			public int toChange = 8;
			public float x = x240;
			/**
			 * Starts at y 410, below the screen, until Rival.draw sets upping at the end of the
			 * walk-in.
			 */
			public float y = G.getY(410);
			public boolean opp = true;
			public boolean upping = false;
			public boolean guard = false;
			public boolean win = false;
			
			public Me(){
				update(0, x, y, opp);
			}
			
			public void draw(){
				if(upping){
					// Rises G.getY(2) a tick; at y320 it stops and shows the Fight banner at scale
					// 4 for 16 ticks, after which gameLoop enables the controls.
					y-=G.getY(2);
					if(y<=y320){
						y = y320;
						upping = false;
						
						toFight = 16;
						mFightSprite.setScale(4f);
						mScene.getLayer(3).addEntity(mFightSprite);
						mSounds[0].play();
					}
					update(0, x, y, opp);
				}else{
					// In guard the player mirrors every 16 ticks; opp later decides where punches
					// land and where blood appears.
					if(guard){
						toChange--;
						if (toChange == 0 ) {
							toChange = 16;
							update(0, x240, y, !opp);
						}
					}else{
						// After a win, poses 7 and 8 alternate every 16 ticks.
						if(win){
							toChange--;
							if(toChange == 0){
								toChange = 16;
								if(index==7)
									update(8, x240, y320, opp);
								else
									update(7, x240, y320, opp);
							}
						}
					}
				}
			}
			
			/**
			 * Removes the old pose before attaching the new one, so one pose is on screen; with
			 * the same index the sprite is removed and added again. For pose 0 (172 by 90) at
			 * (240, 320) the top-left lands at (154, 230) in unscaled units.
			 */
			public void update(int index,float x,float y,boolean opp){
				this.index = index;
				this.x = x;
				this.y = y;
				this.opp = opp;
				float auxX = x - mMeSprite[index].getWidth()/2f;
				float auxY = y - mMeSprite[index].getHeight();
				mMeSprite[index].setPosition(auxX, auxY);
				mScene.getLayer(2).removeEntity(mMeSprite[oldIndex]);
				mScene.getLayer(2).addEntity(mMeSprite[index]);
				
				// The flip is set on this pose's own region, as each pose was loaded from its own
				// texture.
				if(opp)
					mMeSprite[index].getTextureRegion().setFlippedHorizontal(true);
				else
					mMeSprite[index].getTextureRegion().setFlippedHorizontal(false);
				
				oldIndex = index;
			}
		}
		
		/**
		 * Rival boxer on layer 1: waits, walks in, then guards, falls or celebrates according to
		 * its flags, with index choosing the pose as in Me.
		 */
		public class Rival{
			
			public int index = 0;
			public int oldIndex = 0;
			public int toChange = 5;
			/**
			 * Ticks of standing still before the walk-in starts.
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
			 * The walk goes from x0, y0 to x1, y1 while scale grows from 0.5 to 1.
			 */
			public float x0 = G.getX(398);
			public float y0 = G.getY(170);
			public float x1 = x240;
			public float y1 = y240;
			public float x = x0;
			public float y = y0;
			public float t  = 0;
			public float scale = 0.5f;
			
			public Rival(){
				update(0,x,y,scale,opp);
			}
			
			public void draw(){
				if(!startDone){
					toStart--;
					if(toStart==0)
						startDone = true;
				}else if(!walkDone){
					
					// Walking cycles poses 0-3 every 8 ticks, the first change after 5. Halfway,
					// at t 0.5 after 100 ticks, the rival stands midway between the two points at
					// scale 0.75.
					toChange--;
					if (toChange == 0) {
						toChange = 8;
						index++;
						if(index == 4)
							index = 0;
					}
					x = x0 + (x1 - x0)*t;
					y = y0 + (y1 - y0)*t;
					t += 0.005;
					scale += 0.0025f;
					
					// t passes 1 after about 200 ticks; scale is pinned to 1 and the player starts
					// rising.
					if(t>=1){
						walkDone = true;
						scale = 1f;
						me.upping = true;
					}
					update(index,x,y,scale,opp);
				} else {
					// In guard the rival bobs between y 220 and y 240 every 8 ticks while cycling
					// poses 0-3.
					if(guard){
						toChange--;
						if (toChange == 0 ) {
							toChange = 8;
							jump = !jump;
							if(jump){
								y = G.getY(220);
							}else{
								y = y240;
							}
							index++;
							if(index==4)
								index = 0;
							update(index, x240, y, scale, opp);
						}
						// A 5% chance each tick; the player's pose decides the result: guard (0)
						// takes hisPunch, shrinks the bar and bleeds, side step (1) plays avoid,
						// crouch (2) plays cover. toGuard 10 lets gameLoop end the exchange.
						if(Math.random()<punch && me.index < 3){
							guard = false;
							me.guard = false;
							toGuard = 10;
							rival.update(9, x240,  G.getY(200), 1f, opp);
							if(me.index==0){
								me.update(6, x240, y320, !opp);
								life1 -= hisPunch;
								mLife1Sprite.setWidth(life1);
								blood.set();
								mSounds[4].play();
							}else if(me.index==1){
								mSounds[1].play();
							}else{
								mSounds[2].play();
							}
						}
					}else if(falling){
						// Every 8 ticks the fall advances: steps 1-4 pose 10, 5-6 pose 11 at 0.83,
						// 7 pose 12 at 0.66, 8 pose 13 at 0.5, 9 on the floor. Passing !opp
						// mirrors the sprite again on each step up to 7.
						toChange--;
						if(toChange==0){
							toChange = 8;
							fallFrame++;
							if(fallFrame<5){
								rival.update(10, x240, y240, 1f, !opp);
							}else if(fallFrame<7){
								rival.update(11, x240, y240, 0.83f, !opp);
							}else if(fallFrame==7){
								rival.update(12, x240, y240, 0.66f, !opp);
							}else if(fallFrame==8){
								rival.update(13, x240, y240, 0.5f, opp);
							}else{
								//Suelo
								falls2++;
								// The third fall starts the count at 10; clearing falling leaves
								// this draw with nothing to do until Count.draw raises the rival
								// or ends the fight.
								if(falls2==3){
									//Knockout
									count.reset(false, 10);
									falling = false;
									mSounds[5].play();
									mSounds[0].play();
								}else{
									//Voy a cuenta
									count.reset(false, 0);
									falling = false;
									mSounds[5].play();
								}
							}
						}
					} else {
						// After a win the rival loops poses 14, 15, 16 every 16 ticks.
						if(win){
							toChange--;
							if(toChange == 0 ){
								toChange = 16;
								index++;
								if (index == 17)
									index = 14;
								update(index,x240,G.getY(200),1f,opp);
							} 
						}
					}
				}
			}
			
			/**
			 * Unlike Me, the pose is centred on x, y, then scaled.
			 */
			public void update(int index,float x,float y, float scale, boolean opp){
				this.index = index;
				this.x = x;
				this.y = y;
				this.scale = scale;
				this.opp = opp;
				float auxX = x - mRivalSprite[index].getWidth()/2;
				float auxY = y - mRivalSprite[index].getHeight()/2;
				mRivalSprite[index].setPosition(auxX, auxY);
				mScene.getLayer(1).removeEntity(mRivalSprite[oldIndex]);
				mScene.getLayer(1).addEntity(mRivalSprite[index]);
				mRivalSprite[index].setScale(scale);
				if(opp)
					mRivalSprite[index].getTextureRegion().setFlippedHorizontal(true);
				else
					mRivalSprite[index].getTextureRegion().setFlippedHorizontal(false);
				
				oldIndex = index;
			}
		}
		
		/**
		 * Knockdown count over the fallen fighter: every 40 ticks it either lets the fighter up or
		 * moves to the next number image.
		 */
		public class Count{
			
			public int angle = 0;
			public int toInc = 0;
			public int index = 0;
			/**
			 * Keeps the starting toUp so draw can turn the releases left into a height.
			 */
			public int fac;
			
			// true when the player is the one on the floor
			public boolean meDown = false;
			
			/**
			 * Each count draws a fresh toUp and shows the starting number; the stars go at (208,
			 * 140) over the rival or (208, 288) over the player.
			 */
			public void reset(boolean meDown,int index){
				toUp = getRandom(20,100);
				fac = toUp;
				this.meDown = meDown;
				this.index = index;
				countUp = true;
				toInc = 40;
				mScene.getLayer(3).addEntity(mNSprite[index]);
				if(!meDown){
					mScene.getLayer(2).addEntity(mStarsSprite);
					if (rival.opp)
						mStarsSprite.setPosition(G.getX(208), G.getY(140));
					else
						mStarsSprite.setPosition(G.getX(208), G.getY(140));
				}else{
					mScene.getLayer(2).addEntity(mStarsSprite);
					mStarsSprite.setPosition(G.getX(208), G.getY(288));
					
				}
				
				
			}
			
			public void draw(){
				
				// Stars turn one degree per tick.
				mStarsSprite.setRotation(++angle);
				toInc--;
				if(toInc == 0 && !meDown){
					mScene.getLayer(3).removeEntity(mNSprite[index]);
					
					// The rival gets a 45% chance to rise at each step below 9; from index 0 the
					// chance it never rises in nine steps is 0.55^9, about 0.5%. Rising gives a
					// random life2 of G.getX(50 to 140) and a new Fight banner.
					if(index < 9 && Math.random() < 0.45){
						//Suspense
						countUp = false;
						life2 = G.getX(getRandom(50,140));
						mLife2Sprite.setWidth(life2);
						rival.update(0, x240, y240, 1f, rival.opp);
						me.update(0,x240,y320,me.opp);
						mFightSprite.setScale(4f);
						mSounds[0].play();
						toFight = 16;
						mScene.getLayer(3).addEntity(mFightSprite);
						mScene.getLayer(2).removeEntity(mStarsSprite);
					}else{
						// Index 10 rings the bell, 11 plays the win sound, and past 11 the player
						// wins. From a knockout at 10 that is two steps, 80 ticks.
						toInc = 40;
						index++;
						if (index>11) {
							me.win = true;
							me.update(7, x240, y320, me.opp);
							mScene.getLayer(2).removeEntity(mStarsSprite);
							mScene.getLayer(3).addEntity(mNextSprite);
							mScene.getLayer(3).registerTouchArea(mNextSprite);
							countUp = false;
							mSounds[7].play();
						}else{
							if(index==11){
								mScene.getLayer(3).addEntity(mNSprite[index]);
								mSounds[6].play();
							}else{
								mScene.getLayer(3).addEntity(mNSprite[index]);
									if(index==10)
										mSounds[0].play();
							}
						}
					}
					
					// Drums mark each step below 10, including the one where the rival rises.
					if(index<10)
						mSounds[10].play();
				
				}else if(toInc == 0 && meDown){
					mScene.getLayer(3).removeEntity(mNSprite[index]);
					
					// The player rises only if toUp went below 0 before index 9, so a toUp of 60
					// needs 61 releases; he comes back with life1 of G.getX(50 to 100).
					if(index < 9 && toUp < 0){
						//Levantarse
						countUp = false;
						life1 = G.getX(getRandom(50,100));
						mLife1Sprite.setWidth(life1);
						rival.update(0, x240, y240, 1f, rival.opp);
						me.update(0,x240,y320,me.opp);
						mFightSprite.setScale(4f);
						mSounds[0].play();
						toFight = 16;
						mScene.getLayer(3).addEntity(mFightSprite);
						mScene.getLayer(2).removeEntity(mStarsSprite);
					}else{
						toInc = 40;
						index++;
						if (index>11) {
							//Perdi
							rival.win = true;
							me.update(0,x240,G.getY(410),me.opp);
							rival.update(14,x240,y240,1f,rival.opp);
							mScene.getLayer(2).removeEntity(mStarsSprite);
							mScene.getLayer(3).addEntity(mNextSprite);
							mScene.getLayer(3).registerTouchArea(mNextSprite);
							countUp = false;
							mSounds[9].play();
						}else{
							// At 11 the index moves on to 12 and shows the last image with the
							// lose sound; the next step takes it past 11 and the rival wins.
							if(index==11){
								mScene.getLayer(3).addEntity(mNSprite[++index]);
								mSounds[8].play();
							}else{
								mScene.getLayer(3).addEntity(mNSprite[index]);
									if(index==10)
										mSounds[0].play();
							}
						}
						if(index<10)
							mSounds[10].play();
					}
						
				} 
				// While counting below 9 the downed player sits between 410 and 320 by the
				// releases left, in integer maths: fac 50, toUp 25 gives 25*90/50 = 45, so y 365.
				// Negative toUp is clamped to 320; from index 9 he stays at 410.
				if(meDown){
					if(index < 9){
						float auxY = toUp*90/fac + 320;
						if(auxY < 320)
							auxY = 320;
						me.update(0, x240, G.getY(auxY), me.opp);
					}else{
						me.update(0, x240, G.getY(410), me.opp);
					}
				}
			}
			
		}
		
		/**
		 * Background animation with three countdowns: crowd every 12 ticks over 3 frames, left
		 * fighter every 30 over 3, right fighter every 20 over 4, each swap removing the current
		 * frame before adding the next.
		 */
		public class Others{
			
			private byte toCPeople = 12;
			private byte iPeople = 0;
			private byte toCK1 = 30;
			private byte iK1 = 0;
			private byte toCK2 = 20;
			private byte iK2 = 0;
			
			public void draw(){
				toCPeople--;
				if(toCPeople == 0){
					toCPeople = 12;
					mScene.getLayer(0).removeEntity(mPeopleSprite[iPeople]);
					iPeople++;
					if(iPeople == 3)
						iPeople = 0;
					mScene.getLayer(0).addEntity(mPeopleSprite[iPeople]);
				}
				
				toCK1--;
				if(toCK1 == 0){
					toCK1 = 30;
					mScene.getLayer(0).removeEntity(mKara1Sprite[iK1]);
					iK1++;
					if(iK1 == 3)
						iK1 = 0;
					mScene.getLayer(0).addEntity(mKara1Sprite[iK1]);
				}
				
				toCK2--;
				if(toCK2 == 0){
					toCK2 = 20;
					mScene.getLayer(0).removeEntity(mKara2Sprite[iK2]);
					iK2++;
					if(iK2 == 4)
						iK2 = 0;
					mScene.getLayer(0).addEntity(mKara2Sprite[iK2]);
				}
			}
		}
		
		/**
		 * Blood splash that fades after a rival hit; a new one starts only when none is showing.
		 */
		public class Blood {
			public int index = 0;
			public float alpha = 1f;
			public boolean let = false;
			
			public void set(){
				if(!let){
					// getRandom(0, 2) picks splash 1 twice as often as 0 or 2; the side depends on
					// which way the player faces.
					index = getRandom(0, 2);
					alpha = 1f;
					let = true;
					mScene.getLayer(2).addEntity(mBloodSprite[index]);
					if(me.opp)
						mBloodSprite[index].setPosition(G.getX(303), G.getY(220));
					else
						mBloodSprite[index].setPosition(G.getX(50), G.getY(220));
				}
			}
			
			public void draw(){
				if(let){
					// Fading 0.02 a tick, the splash is removed after 50 ticks.
					alpha -= 0.02;
					mBloodSprite[index].setAlpha(alpha);
					if(alpha<=0){
						let = false;
						mScene.getLayer(2).removeEntity(mBloodSprite[index]);
					}
				}
			}
			
		}

	private IOnAreaTouchListener areaTouch = new IOnAreaTouchListener() {

		@Override
		public boolean onAreaTouched(TouchEvent touch, ITouchArea sprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
			// Input is ignored entirely while wait > 0. Fight moves need me.guard set; Next is
			// checked only when it is not, Back at any time.
			action = touch.getAction();
			if (wait <= 0) {
				// Fight moves need the player in guard; Back is excluded so it falls through to
				// the next branch.
				if (action == TouchEvent.ACTION_DOWN && me.guard && !sprite.equals(mBackSprite)) {
					// Left and Right step aside to x 160 or 320 in pose 1 for 8 ticks; a rival
					// punch in that pose misses.
					if (sprite.equals(mLeftSprite)) {
						me.guard = false;
						me.update(1, G.getX(160), y320, false);
						toGuard = 8;
						mLeftSprite.setAlpha(0.2f);
						mSounds[1].play();
					} else if (sprite.equals(mRightSprite)) {
						me.guard = false;
						me.update(1, G.getX(320), y320, true);
						toGuard = 8;
						mRightSprite.setAlpha(0.2f);
						mSounds[1].play();
					} else if (sprite.equals(mUpSprite)) {
						mUpSprite.setAlpha(0.2f);
						up = true;
					} else if (sprite.equals(mDownSprite)) {
						// Down crouches for 40 ticks, which covers rival punches; the flag
						// outlives the crouch, so a glove press while still holding gives the low
						// punch.
						down = true;
						me.guard = false;
						me.update(2, x240, y320, true);
						toGuard = 40;
						mDownSprite.setAlpha(0.2f);
					} else if (sprite.equals(mGloveSprite)) {
						// The rival leaves guard for the exchange so it cannot punch back; toGuard
						// 10 ends it.
						mGloveSprite.setAlpha(0.2f);
						me.guard = false;
						rival.guard = false;
						toGuard = 10;
						if (up) {
							me.update(3, x240, y320, me.opp);
							// Each punch lands 20% of the time. A landed up punch knocks the rival
							// aside by me.opp; a miss is a dodge or a cover, 50% each.
							if (Math.random() > dodge) {
								if (me.opp)
									rival.update(6, G.getX(180), G.getY(190), 1f, me.opp);
								else
									rival.update(6, G.getX(300), G.getY(190), 1f, me.opp);
								life2 -= myPunch;
								mLife2Sprite.setWidth(life2);
								mSounds[4].play();
							} else {
								if (Math.random() > 0.5) {
									if (me.opp)
										rival.update(7, G.getX(330), y220, 1f, me.opp);
									else
										rival.update(7, G.getX(150), y220, 1f, me.opp);
									mSounds[1].play();
								} else {
									rival.update(8, x240, y220, 1f, me.opp);
									mSounds[2].play();
								}
							}
						} else if (down) {
							// Low punch: pose 5, and a landed one shows rival pose 4.
							me.update(5, x240, y320, me.opp);
							if (Math.random() > dodge) {
								rival.update(4, x240, y220, 1f, me.opp);
								life2 -= myPunch;
								mLife2Sprite.setWidth(life2);
								mSounds[3].play();
							} else {
								if (me.opp)
									rival.update(7, G.getX(330), y220, 1f, me.opp);
								else
									rival.update(7, G.getX(150), y220, 1f, me.opp);
								mSounds[1].play();
							}
						} else {
							// Straight: pose 4, and a landed one shows rival pose 5.
							me.update(4, x240, y320, me.opp);
							if (Math.random() > dodge) {
								rival.update(5, x240, y220, 1f, me.opp);
								life2 -= myPunch;
								mLife2Sprite.setWidth(life2);
								mSounds[3].play();
							} else {
								if (me.opp)
									rival.update(7, G.getX(330), y220, 1f, me.opp);
								else
									rival.update(7, G.getX(150), y220, 1f, me.opp);
								mSounds[1].play();
							}
						}
					}
				} else if (action == TouchEvent.ACTION_DOWN) {
					// Back works whenever input is not locked: it resets G.level and G.round and
					// returns to Main.
					if (sprite.equals(mBackSprite)) {
						// Detengo y cambio de actividad
						G.level = 1;
						G.round = 1;
						mBackSprite.setAlpha(0.2f);
						startActivity(new Intent(Haruto.this, Main.class));
						finish();
					} else if (sprite.equals(mNextSprite)) {
						if(me.win) {
							G.level ++;
							G.round = 1;
							G.score += 100;
						}
						if(rival.win) {
							G.round = 1;
						}
						if(time < 0) {
							G.round ++;
							G.score += 20;
						}
						mNextSprite.setAlpha(0.2f);
						startActivity(new Intent(Haruto.this, Round.class));
						finish();
					}
				} else if (action == TouchEvent.ACTION_UP) {
					if (touch.getX() < x240) {
						up = false;
						down = false;
						mLeftSprite.setAlpha(1f);
						mRightSprite.setAlpha(1f);
						mUpSprite.setAlpha(1f);
						mDownSprite.setAlpha(1f);
					} else {
						mGloveSprite.setAlpha(1f);
					}
				}
			}
			// Every area touch is reported as consumed.
			return true;
		}
	};

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent event) {
		// Any release while a count is below index 9 brings a downed player closer to standing; it
		// also resets the buttons when the finger is lifted away from them.
		if (event.getAction() == TouchEvent.ACTION_UP) {
			if (countUp && count.index < 9)
				toUp--;
			if (event.getX() < x240) {
				up = false;
				down = false;
				mLeftSprite.setAlpha(1f);
				mRightSprite.setAlpha(1f);
				mUpSprite.setAlpha(1f);
				mDownSprite.setAlpha(1f);
			} else {
				mGloveSprite.setAlpha(1f);
			}
		}
		return true;
	}
	
	// Cargada completa
	@Override
	public void onLoadComplete() {
		
		// Repeats every 0.033 seconds, about 30 ticks a second, the rate every tick counter in
		// this class assumes; starting it here means gameLoop only runs once the scene and helpers
		// exist.
		TimerHandler mTimerGame = new TimerHandler(0.033333335f,
				true, new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {
						gameLoop();
					}
				});
		mScene.registerUpdateHandler(mTimerGame);
	}

	// Manejo de musica
	@Override
	public void onPause() {
		super.onPause();
		// The music follows the activity's pause and resume; it is null if audio loading failed.
		if (this.mMusic != null) {
			this.mMusic.pause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (this.mMusic != null) {
			this.mMusic.resume();
		}
	}

}
