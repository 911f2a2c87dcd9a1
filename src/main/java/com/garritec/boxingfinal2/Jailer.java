/*
 * Runs one boxing bout on AndEngine. The player fights a computer rival that walks in, trades
 * punches, can be knocked down and counted out. The bout ends by knockout or when a three-minute
 * clock runs out. The engine calls onLoadEngine, onLoadResources, onLoadScene and onLoadComplete
 * in that order, so textures exist before sprites are built and the helper objects are made after
 * their layers exist. A 30-per-second timer then drives gameLoop, which calls the draw methods of
 * Others, Rival, Me, Count and Blood; these and the touch handlers share the activity's counters
 * and flags, and Back and Next update G's level, round and score before opening another activity.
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
 * The activity is its own scene touch listener; touches on the registered control sprites are
 * handled separately by areaTouch.
 */
public class Jailer extends BaseGameActivity implements IOnSceneTouchListener {

	private Camera mCamera;
	private Scene mScene;
	private Music mMusic = null;
	/**
	 * Twelve effects, indexed in the order onLoadResources creates them; the rest of the code
	 * plays them by these fixed indexes, for example 0 the bell and 5 the fall.
	 */
	private Sound[] mSounds;

	private TextureRegion mBackgroundRegion;
	private Sprite mBackgroundSprite;

	private TextureRegion[] mPeopleRegion;
	private Sprite[] mPeopleSprite;

	private TextureRegion mBallRegion;
	private Sprite mBallSprite;

	private TextureRegion mMistRegion;
	private Sprite mMistSprite;

	private TextureRegion mRingRegion;
	private Sprite mRingSprite;

	private TextureRegion mRockieRegion;
	private Sprite mRockieSprite;

	private TextureRegion mLife1Region;
	private Sprite mLife1Sprite;

	private TextureRegion mLife2Region;
	private Sprite mLife2Sprite;

	private TextureRegion mJailerRegion;
	private Sprite mJailerSprite;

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
	private Sprite mBackSprite;

	private TextureRegion mNextRegion;
	private Sprite mNextSprite;

	private TextureRegion mLeftRegion;
	private Sprite mLeftSprite;

	private TextureRegion mRightRegion;
	private Sprite mRightSprite;

	private TextureRegion mUpRegion;
	private Sprite mUpSprite;

	private TextureRegion mDownRegion;
	private Sprite mDownSprite;

	private TextureRegion mGloveRegion;
	private Sprite mGloveSprite;
	
	private TextureRegion mFightRegion;
	private Sprite mFightSprite;
	
	private TextureRegion mTieRegion;
	private Sprite mTieSprite;

	private TextureRegion[] mNRegion;
	private Sprite[] mNSprite;
	
	/**
	 * Eleven-tile strip of digit images shared by the four clock sprites through clones.
	 */
	private TiledTextureRegion mTimeRegion;
	private TiledSprite mMinSprite;
	private TiledSprite mPointsSprite;
	private TiledSprite mSeg1Sprite;
	private TiledSprite mSeg2Sprite;
	
	private Others others;
	private Rival rival;
	private Me me;
	private Count count;
	private Blood blood;
	
	/**
	 * Minutes and the two seconds digits shown by the clock sprites, recomputed from time once a
	 * second.
	 */
	private int min;
	private float segs;
	private int seg1,seg2;
	
	private final float dodge=0.5f;
	/**
	 * Chance per timer tick that the rival, while in guard, throws a punch; at 30 ticks a second
	 * that averages about three attempts a second.
	 */
	private final float punch=0.1f;
	
	/**
	 * Life taken from the rival (myPunch) or the player (hisPunch) by one landed punch, in the
	 * same units as the life bar widths.
	 */
	private final float myPunch=G.getX(3);
	private final float hisPunch=G.getX(3);

	
	/**
	 * Ticks left before the player returns to guard after a move or a hit; gameLoop settles
	 * knockdowns on the tick it reaches zero.
	 */
	private byte toGuard;
	/**
	 * Ticks left of the shrinking Fight banner; when it reaches zero the fighting starts or
	 * resumes.
	 */
	private byte toFight;
	/**
	 * One extra tick after guard returns during which area touches are ignored.
	 */
	private byte wait;
	/**
	 * Releases still needed to get up from a knockdown; it must go below zero, and Count.fac keeps
	 * its starting value for the rise animation.
	 */
	private int toUp;
	/**
	 * Whether the up or down button is held; the glove reads these to pick a high, low or straight
	 * punch.
	 */
	private boolean up;
	private boolean down;
	/**
	 * True while a knockdown count runs, so gameLoop calls count.draw.
	 */
	private boolean countUp;
	/**
	 * True while the round clock ticks; off before the first Fight, during knockdowns and after
	 * the bout ends.
	 */
	private boolean decTime;
	/**
	 * Player (life1) and rival (life2) life, used directly as the widths of the lower life bar
	 * sprites; a value below 1 means knocked down.
	 */
	private float life1;
	private float life2;
	/**
	 * Knockdowns per side; the third one starts the count at 10 so that count ends the bout.
	 */
	private byte falls1;
	private byte falls2;
	/**
	 * toDecTime counts 30 ticks, one second at the timer rate, before time (seconds left) is
	 * decremented.
	 */
	private byte toDecTime;
	private int time;
	
	private final float x240=G.getX(240);
	private final float y240=G.getY(240);
	private final float y320=G.getY(320);
	private final float y220=G.getY(220);

	private int action;

	@Override
	public Engine onLoadEngine() {
		// Keeps the display on for the whole bout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Camera and resolution policy use the same G.getX(480) by G.getY(320) size, and every
		// position below is in this space.
		mCamera = new Camera(0, 0, G.getX(480),G.getY(320));
		final EngineOptions engineOptions = new EngineOptions(true,ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(G.getX(480),G.getY(320)), mCamera)
				.setNeedsMusic(true).setNeedsSound(true);
		final Engine engine = new Engine(engineOptions);
		try {
			// Without a multi-touch controller the engine keeps whatever touch controller it was
			// built with and the bout still runs; only a warning is shown.
			if (MultiTouch.isSupported(this)) {
				engine.setTouchController(new MultiTouchController());
			} else {
				Toast.makeText(this,"Your device does NOT support MultiTouch!\n\nYou can't perform both high and low punches", Toast.LENGTH_LONG).show();
			}
		} catch (final MultiTouchException e) {
			Toast.makeText(this,"Your Android Version does NOT support MultiTouch!\n\nYou can't perform both high and low punches", Toast.LENGTH_LONG).show();
		}

		return engine;
	}

	/**
	 * Called once per timer tick. Background, rival and player animate first, then the pending
	 * guard return, the Fight banner, the knockdown count, blood and the clock are advanced, in
	 * that order.
	 */
	public void gameLoop(){
		others.draw();
		rival.draw();
		me.draw();
		
		// When toGuard runs out, the last exchange is settled. Either both fighters resume guard,
		// or the rival with life2 below 1 falls, or the player with life1 below 1 falls. Checking
		// lives here rather than at the hit lets the hit pose show for the full toGuard ticks.
		if(toGuard>0){
			toGuard--;
			if(toGuard==0){
				// Guard pose 0 at the centre, keeping the current facing.
				me.update(0,x240,y320,me.opp);
				mLeftSprite.setAlpha(1f);
				mRightSprite.setAlpha(1f);
				mGloveSprite.setAlpha(1f);
				if(life2>0 && life1>0){
					me.guard = true;
					rival.guard = true;
					// Poses above 3 are hit, dodge or block reactions; poses 0 to 3 are the guard
					// bob and are left running.
					if(rival.index>3) rival.update(0,x240,y220,1f,rival.opp);
					wait=1;
				}else
				if(life2<1 && !rival.falling){
					mScene.getLayer(3).unregisterTouchArea(mLeftSprite);
					mScene.getLayer(3).unregisterTouchArea(mRightSprite);
					mScene.getLayer(3).unregisterTouchArea(mDownSprite);
					mScene.getLayer(3).unregisterTouchArea(mUpSprite);
					mScene.getLayer(3).unregisterTouchArea(mGloveSprite);
					me.guard=false;
					rival.falling=true;
					rival.fallFrame=0;
					// Rival.draw plays the fall from here and starts the count when it ends.
					rival.update(10,x240,y220,1f,rival.opp);
					decTime=false;
					mLeftSprite.setAlpha(1f);
					mRightSprite.setAlpha(1f);
					mUpSprite.setAlpha(1f);
					mDownSprite.setAlpha(1f);
					mGloveSprite.setAlpha(1f);
				}else
				if(life1<1){
					mScene.getLayer(3).unregisterTouchArea(mLeftSprite);
					mScene.getLayer(3).unregisterTouchArea(mRightSprite);
					mScene.getLayer(3).unregisterTouchArea(mDownSprite);
					mScene.getLayer(3).unregisterTouchArea(mUpSprite);
					mScene.getLayer(3).unregisterTouchArea(mGloveSprite);
					rival.guard=false;
					// The guard sprite's bottom edge goes to G.getY(410), below the camera's
					// G.getY(320) height, to show the player down; Count.draw raises it as the
					// player taps.
					me.update(0,x240,G.getY(410),me.opp);
					rival.update(1,x240,y220,1f,rival.opp);
					decTime=false;
					mLeftSprite.setAlpha(1f);
					mRightSprite.setAlpha(1f);
					mUpSprite.setAlpha(1f);
					mDownSprite.setAlpha(1f);
					mGloveSprite.setAlpha(1f);
					mSounds[5].play();
					// On the third knockdown the count starts at 10, so its next steps end the
					// bout; otherwise it starts at 0.
					if(++falls1==3){
						count.reset(true,10);
						mSounds[0].play();
					}else{
						count.reset(true,0);
					}
				}
			}
		}else{
		// wait drains only once toGuard is zero, so it delays touches by one tick after guard
		// returns.
		if(wait>0){
			wait--;
		}}
		if(toFight>0){
			toFight--;
			// The scale falls by a quarter each tick, from 4 down to 0 over 16 ticks.
			mFightSprite.setScale(toFight/4f);
			// Once the banner is gone, fighting starts or resumes: guards on, held directions
			// cleared, clock running, and controls registered again after being unregistered at
			// scene load or for a knockdown.
			if(toFight<1){
				mScene.getLayer(3).removeEntity(mFightSprite);
				me.guard=true;
				rival.guard=true;
				down=false;
				up=false;
				decTime=true;
				mScene.getLayer(3).registerTouchArea(mLeftSprite);
				mScene.getLayer(3).registerTouchArea(mRightSprite);
				mScene.getLayer(3).registerTouchArea(mDownSprite);
				mScene.getLayer(3).registerTouchArea(mUpSprite);
				mScene.getLayer(3).registerTouchArea(mGloveSprite);
			}
		}
		if(countUp){
			count.draw();
		}
		blood.draw();
		if(decTime){
			// Every 30 ticks one second is taken off; when time drops below zero the bout ends as
			// a tie.
			if(--toDecTime==0){
				if(--time==-1){
					// Tie: both fighters go neutral and guards go off so neither attacks, and Next
					// and the tie banner appear. The controls stay registered, but with me.guard
					// false their presses fall through to the areaTouch branch that handles only
					// Back and Next.
					me.update(0,x240,y320,me.opp);
					rival.update(0,x240,y220,1f,rival.opp);
					wait=0;
					toGuard=0;
					decTime=false;
					me.guard=false;
					rival.guard=false;
					mScene.getLayer(3).addEntity(mNextSprite);
					mScene.getLayer(3).registerTouchArea(mNextSprite);
					mScene.getLayer(3).addEntity(mTieSprite);
					mSounds[11].play();
				}else{
					toDecTime=30;
					// Splits seconds into digits: time 95 gives 95/60 = 1.583, min 1, segs
					// round(0.583*60) = 35, seg1 3, seg2 5, so the tiles show 1, 3, 5.
					segs=time/60f;
					min=(int) segs;
					segs=Math.round((segs-min)*60);
					seg1=(int) (segs/10);
					seg2=(int) (segs-(seg1*10));
					mMinSprite.setCurrentTileIndex(min);
					mSeg1Sprite.setCurrentTileIndex(seg1);
					mSeg2Sprite.setCurrentTileIndex(seg2);
				}
			}
		}
	}
	
	
	
	/**
	 * Random integer in [inf, sup] by rounding; the two ends get half the weight of inner values,
	 * e.g. getRandom(0,2) gives 0 a quarter, 1 half and 2 a quarter of the time.
	 */
	public int getRandom(double inf, double sup) {
		return (int) Math.round(inf + ((sup - inf) * Math.random()));
	}
	
	@Override
	public Scene onLoadScene() {
		// Four layers, back to front: 0 scenery; 1 ring, rival and lower life bars; 2 player,
		// upper bars, stars and blood; 3 buttons, clock and banners.
		mScene = new Scene(4);
		setLayer_0();
		setLayer_1();
		setLayer_2();
		setLayer_3();
		// The helpers come after setLayer_0 to setLayer_3 because Others, Rival and Me move or
		// attach sprites in their constructors.
		others=new Others();
		rival=new Rival();
		me=new Me();
		count=new Count();
		blood = new Blood();
		toGuard=0;
		toFight=0;
		wait=0;
		up=false;
		down=false;
		countUp=false;
		decTime=false;
		// Both lives start at the same G.getX(144) given to the life bar widths in setLayer_1.
		life1=G.getX(144);
		life2=G.getX(144);
		falls1=0;
		falls2=0;
		// time is in seconds, so 180 matches the 3, 0, 0 digits the clock sprites start with.
		toDecTime=30;
		time=180;
		// toUp is read only while a count runs, and Count.reset sets it first.
		toUp=1000;
		mScene.getLayer(3).registerTouchArea(mBackSprite);
		mScene.getLayer(3).registerTouchArea(mNextSprite);
		mScene.getLayer(3).registerTouchArea(mLeftSprite);
		mScene.getLayer(3).registerTouchArea(mRightSprite);
		mScene.getLayer(3).registerTouchArea(mDownSprite);
		mScene.getLayer(3).registerTouchArea(mUpSprite);
		mScene.getLayer(3).registerTouchArea(mGloveSprite);
		mScene.setOnAreaTouchListener(areaTouch);
		mScene.setOnSceneTouchListener(this);
		// Next is shown and registered only when the bout ends, by Count.draw on a knockout or by
		// gameLoop on a tie.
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
		mBackgroundSprite = new Sprite(0, 0, G.getX(480),y320, mBackgroundRegion);
		mScene.getLayer(0).addEntity(mBackgroundSprite);
		mPeopleSprite=new Sprite[3];
		for(byte i=0;i<3;i++){
			// The crowd frames are not attached here; Others.draw attaches and detaches one at a
			// time.
			mPeopleSprite[i]=new Sprite(0,G.getY(160),G.getX(480),G.getY(125), mPeopleRegion[i]);
		}
		// The mist is twice the camera width so it can drift left by half its width; Others.draw
		// reverses it at each end.
		mMistSprite = new Sprite(0, -G.getY(40),G.getX(960),G.getY(200), mMistRegion);
		mScene.getLayer(0).addEntity(mMistSprite);
		mBallSprite = new Sprite(G.getX(292), 0, G.getX(188),G.getY(167), mBallRegion);
		// Pivot for the swing that Others.draw applies.
		mBallSprite.setRotationCenter(G.getX(139), 0);
		mScene.getLayer(0).addEntity(mBallSprite);
	}

	private void setLayer_1() {
		mRingSprite = new Sprite(0, 0, G.getX(480),y320, mRingRegion);
		mScene.getLayer(1).addEntity(mRingSprite);
		mRockieSprite = new Sprite(0, 0, G.getX(45),G.getY(43), mRockieRegion);
		mScene.getLayer(1).addEntity(mRockieSprite);
		mLife1Sprite = new Sprite(G.getX(47), 0, G.getX(144),G.getY(30), mLife1Region);
		mScene.getLayer(1).addEntity(mLife1Sprite);
		mLife2Sprite = new Sprite(G.getX(289), 0, G.getX(144),G.getY(30), mLife2Region);
		mScene.getLayer(1).addEntity(mLife2Sprite);
		// Turned 180 degrees about its middle, so when setWidth shortens it the bar shrinks from
		// its centre-side end, mirroring the player's bar.
		mLife2Sprite.setRotationCenter(G.getX(72), G.getY(13));
		mLife2Sprite.setRotation(180f);
		mJailerSprite = new Sprite(G.getX(435), 0, G.getX(45),G.getY(43), mJailerRegion);
		mScene.getLayer(1).addEntity(mJailerSprite);
		// Seventeen rival poses: 0 to 3 walk and guard bob, 4 to 9 exchange reactions and the
		// punch, 10 to 13 the fall, 14 to 16 the victory loop.
		mRivalSprite=new Sprite[17];
		for(byte i=0;i<17;i++){
			mRivalSprite[i]=new Sprite(0,0, mRivalRegion[i]);
		}
		mRivalSprite[0].setSize(G.getX(242),G.getY(318));
		mRivalSprite[1].setSize(G.getX(242),G.getY(318));
		mRivalSprite[2].setSize(G.getX(242),G.getY(318));
		mRivalSprite[3].setSize(G.getX(242),G.getY(318));
		
		mRivalSprite[4].setSize(G.getX(330),G.getY(320));
		mRivalSprite[5].setSize(G.getX(330),G.getY(320));
		mRivalSprite[6].setSize(G.getX(307),G.getY(341));
		mRivalSprite[7].setSize(G.getX(422),G.getY(329));
		mRivalSprite[8].setSize(G.getX(202),G.getY(313));
		mRivalSprite[9].setSize(G.getX(246),G.getY(319));
		mRivalSprite[10].setSize(G.getX(330),G.getY(320));
		mRivalSprite[11].setSize(G.getX(323),G.getY(338));
		mRivalSprite[12].setSize(G.getX(313),G.getY(341));
		mRivalSprite[13].setSize(G.getX(376),G.getY(270));
		
		mRivalSprite[14].setSize(G.getX(242),G.getY(318));
		mRivalSprite[15].setSize(G.getX(313),G.getY(338));
		mRivalSprite[16].setSize(G.getX(338),G.getY(341));
		
	}

	private void setLayer_2() {
		// Nine player poses: 0 guard, 1 sidestep, 2 crouch, 3 to 5 high, straight and low punches,
		// 6 hit, 7 and 8 the win loop.
		mMeSprite=new Sprite[9];
		for(byte i=0;i<9;i++){
			mMeSprite[i]=new Sprite(0,0, mMeRegion[i]);
		}
		mMeSprite[0].setSize(G.getX(172),G.getY(90));
		mMeSprite[1].setSize(G.getX(303),G.getY(92));
		mMeSprite[2].setSize(G.getX(161),G.getY(105));
		mMeSprite[3].setSize(G.getX(156),G.getY(225));
		mMeSprite[4].setSize(G.getX(186),G.getY(203));
		mMeSprite[5].setSize(G.getX(167),G.getY(144));
		mMeSprite[6].setSize(G.getX(191),G.getY(77));
		mMeSprite[7].setSize(G.getX(216),G.getY(279));
		mMeSprite[8].setSize(G.getX(216),G.getY(280));

		mLife11Sprite = new Sprite(G.getX(44), 0, G.getX(150),G.getY(32), mLife11Region);
		mScene.getLayer(2).addEntity(mLife11Sprite);
		mLife22Sprite = new Sprite(G.getX(286), 0, G.getX(150),G.getY(32), mLife22Region);
		mScene.getLayer(2).addEntity(mLife22Sprite);
		// Mirrors this bar's own region, so the right-hand top bar faces the other way from the
		// left one.
		mLife22Sprite.getTextureRegion().setFlippedHorizontal(true);
		// Stars and blood are made here but attached only by Count.reset and Blood.set.
		mStarsSprite = new Sprite(0, 0, G.getX(63),G.getY(63), mStarsRegion);
		mBloodSprite=new Sprite[3];
		for(byte i=0;i<3;i++){
			mBloodSprite[i] = new Sprite(0, 0, G.getX(127),G.getY(97), mBloodRegion[i]);
		}
	}

	private void setLayer_3() {
		mBackSprite = new Sprite(0, G.getY(40), G.getX(64),G.getY(49), mBackRegion);
		mScene.getLayer(3).addEntity(mBackSprite);
		mNextSprite = new Sprite(G.getX(416), G.getY(40), G.getX(64),G.getY(49), mNextRegion);
		mLeftSprite = new Sprite(0, y220, G.getX(50),G.getY(50), mLeftRegion);
		mScene.getLayer(3).addEntity(mLeftSprite);
		mRightSprite = new Sprite(G.getX(100), y220, G.getX(50),G.getY(50), mRightRegion);
		mScene.getLayer(3).addEntity(mRightSprite);
		mUpSprite = new Sprite(G.getX(50), G.getY(170), G.getX(50),G.getY(50), mUpRegion);
		mScene.getLayer(3).addEntity(mUpSprite);
		mDownSprite = new Sprite(G.getX(50), G.getY(270), G.getX(50),G.getY(50), mDownRegion);
		mScene.getLayer(3).addEntity(mDownSprite);
		mGloveSprite = new Sprite(G.getX(410), G.getY(215), G.getX(60),G.getY(60), mGloveRegion);
		mScene.getLayer(3).addEntity(mGloveSprite);
		mFightSprite = new Sprite(G.getX(178), G.getY(133), G.getX(123),G.getY(53), mFightRegion);
		// Count images, loaded from n1 to n13; Count.draw shows mNSprite[index] as it steps.
		mNSprite=new Sprite[13];
		mNSprite[0]=new Sprite(G.getX(195), G.getY(93), G.getX(89),G.getY(133),mNRegion[0]);
		mNSprite[1]=new Sprite(G.getX(188), G.getY(93), G.getX(104),G.getY(133),mNRegion[1]);
		mNSprite[2]=new Sprite(G.getX(196), G.getY(93), G.getX(88),G.getY(133),mNRegion[2]);
		mNSprite[3]=new Sprite(G.getX(191), G.getY(93), G.getX(97),G.getY(133),mNRegion[3]);
		mNSprite[4]=new Sprite(G.getX(192), G.getY(93), G.getX(95),G.getY(133),mNRegion[4]);
		mNSprite[5]=new Sprite(G.getX(192), G.getY(93), G.getX(95),G.getY(133),mNRegion[5]);
		mNSprite[6]=new Sprite(G.getX(191), G.getY(93), G.getX(98),G.getY(133),mNRegion[6]);
		mNSprite[7]=new Sprite(G.getX(188), G.getY(93), G.getX(104),G.getY(133),mNRegion[7]);
		mNSprite[8]=new Sprite(G.getX(188), G.getY(93), G.getX(104),G.getY(133),mNRegion[8]);
		mNSprite[9]=new Sprite(G.getX(171), G.getY(107), G.getX(137),G.getY(106),mNRegion[9]);
		mNSprite[10]=new Sprite(G.getX(166), G.getY(118), G.getX(147),G.getY(83),mNRegion[10]);
		mNSprite[11]=new Sprite(G.getX(166), G.getY(137), G.getX(147),G.getY(45),mNRegion[11]);
 		mNSprite[12]=new Sprite(G.getX(166), G.getY(138), G.getX(147),G.getY(43),mNRegion[12]);
		// Each digit sprite takes its own clone of the tiled region, so setting one sprite's tile
		// leaves the others unchanged.
		mMinSprite = new TiledSprite(G.getX(204), G.getY(5), G.getX(18),G.getY(25), mTimeRegion.clone());
		mMinSprite.setCurrentTileIndex(3);
		mScene.getLayer(3).addEntity(mMinSprite);
		mPointsSprite = new TiledSprite(G.getX(222), G.getY(5), G.getX(18),G.getY(25), mTimeRegion.clone());
		// Tile 10, the eleventh, sits between the minute and seconds digits and never changes.
		mPointsSprite.setCurrentTileIndex(10);
		mScene.getLayer(3).addEntity(mPointsSprite);
		mSeg1Sprite = new TiledSprite(x240, G.getY(5), G.getX(18),G.getY(25), mTimeRegion.clone());
		mSeg1Sprite.setCurrentTileIndex(0);
		mScene.getLayer(3).addEntity(mSeg1Sprite);
		mSeg2Sprite = new TiledSprite(G.getX(258), G.getY(5), G.getX(18),G.getY(25), mTimeRegion.clone());
		mSeg2Sprite.setCurrentTileIndex(0);
		mScene.getLayer(3).addEntity(mSeg2Sprite);
		// Attached only when the clock runs out.
		mTieSprite = new Sprite(G.getX(204), G.getY(136), G.getX(72),G.getY(47), mTieRegion);
	}


	@Override
	public void onLoadResources() {
		int size32;
		int size64;
		int size128;
		int size256;
		int size512;
		
		// When G.hdpi is true every texture side is doubled, giving power-of-two sizes from 64 to
		// 1024.
		if(G.hdpi){
			size32=64;
			size64=128;
			size128=256;
			size256=512;
			size512=1024;
		}else{
			size32=32;
			size64=64;
			size128=128;
			size256=256;
			size512=512;
		}
		
		Texture mBackground = new Texture(size512, size512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackgroundRegion = TextureRegionFactory.createFromAsset(mBackground, this, G.folder+"paisaje_jailer.png", 0, 0);
		Texture[] mPeople=new Texture[3];
		mPeopleRegion=new TextureRegion[3];
		for(byte i=0;i<3;i++){
			mPeople[i] = new Texture(size512, size512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mPeopleRegion[i] = TextureRegionFactory.createFromAsset(mPeople[i], getApplicationContext(), G.folder+"publico000"+i+".png", 0, 0);
		}
		Texture mBall = new Texture(size256, size256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBallRegion = TextureRegionFactory.createFromAsset(mBall, getApplicationContext(), G.folder+"bola0001.png", 0, 0);
		Texture mMist = new Texture(size256, size128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMistRegion = TextureRegionFactory.createFromAsset(mMist, getApplicationContext(), G.folder+"neblina0001.png", 0, 0);
		Texture mRing = new Texture(size512, size512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRingRegion = TextureRegionFactory.createFromAsset(mRing, getApplicationContext(), G.folder+"ring_jailer.png", 0, 0);
		Texture mRockie = new Texture(size64, size64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRockieRegion = TextureRegionFactory.createFromAsset(mRockie, getApplicationContext(), G.folder+"foto_carnet.png", 0, 0);
		Texture mLife1 = new Texture(size512, size512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife1Region = TextureRegionFactory.createFromAsset(mLife1, getApplicationContext(), G.folder+"barra_vida_abajo.png", 0, 0);
		Texture mLife2 = new Texture(size512, size512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife2Region = TextureRegionFactory.createFromAsset(mLife2, getApplicationContext(), G.folder+"barra_vida_abajo.png", 0, 0);
		Texture mJailer = new Texture(size64, size64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mJailerRegion = TextureRegionFactory.createFromAsset(mJailer, getApplicationContext(), G.folder+"p5_foto_carnet.png", 0, 0);
		Texture[] mRival=new Texture[17];
		mRivalRegion=new TextureRegion[17];
		for(byte i=0;i<17;i++){
			mRival[i] = new Texture(size512, size512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mRivalRegion[i] = TextureRegionFactory.createFromAsset(mRival[i], getApplicationContext(), G.folder+"p5_"+i+".png", 0, 0);
		}
		Texture[] mMe=new Texture[9];
		mMeRegion=new TextureRegion[9];
		for(byte i=0;i<9;i++){
			mMe[i] = new Texture(size512, size512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mMeRegion[i] = TextureRegionFactory.createFromAsset(mMe[i], getApplicationContext(), G.folder+"boxeador_"+i+".png", 0, 0);
		}
		Texture mLife11 = new Texture(size512, size512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife11Region = TextureRegionFactory.createFromAsset(mLife11, getApplicationContext(), G.folder+"barra_vida_arriba.png", 0, 0);
		Texture mLife22 = new Texture(size512, size512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife22Region = TextureRegionFactory.createFromAsset(mLife22, getApplicationContext(), G.folder+"barra_vida_arriba.png", 0, 0);
		Texture mStars = new Texture(size128, size128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mStarsRegion = TextureRegionFactory.createFromAsset(mStars, getApplicationContext(), G.folder+"estrellas_mov0001.png", 0, 0);
		Texture[] mBlood=new Texture[3];
		mBloodRegion=new TextureRegion[3];
		for(byte i=0;i<3;i++){
			mBlood[i] = new Texture(size256, size256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mBloodRegion[i] = TextureRegionFactory.createFromAsset(mBlood[i], getApplicationContext(), G.folder+"manchas_de_sangre_"+i+".png", 0, 0);
		}
		Texture mBack = new Texture(size128, size64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackRegion = TextureRegionFactory.createFromAsset(mBack, getApplicationContext(), G.folder+"back.png", 0, 0);
		Texture mNext = new Texture(size128, size64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mNextRegion = TextureRegionFactory.createFromAsset(mNext, getApplicationContext(), G.folder+"next.png", 0, 0);
		Texture mLeft = new Texture(size64, size64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLeftRegion = TextureRegionFactory.createFromAsset(mLeft, getApplicationContext(), G.folder+"left.png", 0, 0);
		Texture mRight = new Texture(size64, size64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRightRegion = TextureRegionFactory.createFromAsset(mRight, getApplicationContext(), G.folder+"right.png", 0, 0);
		Texture mUp = new Texture(size64, size64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mUpRegion = TextureRegionFactory.createFromAsset(mUp, getApplicationContext(), G.folder+"up.png", 0, 0);
		Texture mDown = new Texture(size64, size64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mDownRegion = TextureRegionFactory.createFromAsset(mDown, getApplicationContext(), G.folder+"down.png", 0, 0);
		Texture mGlove = new Texture(size64, size64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mGloveRegion = TextureRegionFactory.createFromAsset(mGlove, getApplicationContext(), G.folder+"boton_golpea.png", 0, 0);
		Texture mFight=new Texture(size256,size128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFightRegion=TextureRegionFactory.createFromAsset(mFight, getApplicationContext(), G.folder+"fight.png", 0, 0);
		Texture[] mN=new Texture[13];
		mNRegion=new TextureRegion[13];
		for(byte i=0;i<13;i++){
			mN[i]=new Texture(size256,size256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mNRegion[i]=TextureRegionFactory.createFromAsset(mN[i], getApplicationContext(), G.folder+"n"+(i+1)+".png", 0,0);
		}
		Texture mTime=new Texture(size256, size32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Eleven columns by one row, matching the tile indexes 0 to 10 used by the clock.
		mTimeRegion=TextureRegionFactory.createTiledFromAsset(mTime, getApplicationContext(), G.folder+"numeros.png" ,0, 0,11, 1);
		Texture mTie=new Texture(size128, size64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTieRegion=TextureRegionFactory.createFromAsset(mTie, getApplicationContext(), G.folder+"tie.png" ,0, 0);
		
		mEngine.getTextureManager().loadTextures(
				mBackground,
				mPeople[0],mPeople[1],mPeople[2],
				mBall,
				mMist,
				mRing,
				mRockie,
				mLife1,mLife2,
				mJailer,
				mRival[0],mRival[1],mRival[2],mRival[3],mRival[4],mRival[5],mRival[6],mRival[7],mRival[8],mRival[9],mRival[10],mRival[11],mRival[12],mRival[13],mRival[14],mRival[15],mRival[16],
				mMe[0],mMe[1],mMe[2],mMe[3],mMe[4],mMe[5],mMe[6],mMe[7],mMe[8],
				mLife11,mLife22,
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
				mTie
				);
		try {
			mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "sounds/backgroundmusic.mp3");
			mMusic.setLooping(true);
			// Music plays at 0.1 only when G.volume is 1 and is silent otherwise; the effects take
			// G.volume directly.
			if(G.volume==1){
				mMusic.setVolume(0.1f);
			}else{
				mMusic.setVolume(0);
			}
			mMusic.play();
			mSounds=new Sound[12];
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
			mSounds[10]= SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/drums.mp3");
			mSounds[11]= SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/tie.mp3");
			for(byte i=0;i<12;i++){mSounds[i].setVolume(G.volume);}
		} catch (final Exception e) {
		}

	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent event) {
		// On each release this handler gets: while a count below index 9 runs, it spends one of
		// the toUp taps needed to get up. A release on the left half also clears up and down and
		// restores the left buttons; one on the right half restores the glove.
		if(event.getAction()==TouchEvent.ACTION_UP){
			if(countUp && count.index<9) toUp--;
			if(event.getX()<x240){
				up=false;
				down=false;
				mLeftSprite.setAlpha(1f);
				mRightSprite.setAlpha(1f);
				mUpSprite.setAlpha(1f);
				mDownSprite.setAlpha(1f);
			}else{
				mGloveSprite.setAlpha(1f);
			}
		}
		return true;
	}

	/**
	 * Handles presses and releases on the registered sprites; nothing at all happens while wait is
	 * above zero.
	 */
	private IOnAreaTouchListener areaTouch = new IOnAreaTouchListener() {
		@Override
		public boolean onAreaTouched(TouchEvent event, ITouchArea area,float pTouchAreaLocalX, float pTouchAreaLocalY) {
			action=event.getAction();
			if(wait<=0){
				// Actions start only on press and only from guard. Each one clears guard and sets
				// toGuard, the number of frames before guard returns. Back goes to the branch below.
				if(action==TouchEvent.ACTION_DOWN && me.guard && !area.equals(mBackSprite)){
					// Sidestep: pose 1 at G.getX(160). A rival punch during the 8 toGuard ticks
					// finds me.index 1 and misses.
					if(area.equals(mLeftSprite)){
						me.guard=false;
						me.update(1,G.getX(160),y320,false);
						toGuard=8;
						mLeftSprite.setAlpha(0.2f);
						mSounds[1].play();
					}else
					if(area.equals(mRightSprite)){
						me.guard=false;
						me.update(1,G.getX(320),y320,true);
						toGuard=8;
						mRightSprite.setAlpha(0.2f);
						mSounds[1].play();
					}else
					if(area.equals(mUpSprite)){
						mUpSprite.setAlpha(0.2f);
						up=true;
					}else
					if(area.equals(mDownSprite)){
						down=true;
						me.guard=false;
						me.update(2,x240,y320,true);
						toGuard=40;
						mDownSprite.setAlpha(0.2f);
					}else
					if(area.equals(mGloveSprite)){
						mGloveSprite.setAlpha(0.2f);
						me.guard=false;
						rival.guard=false;
						toGuard=10;
						if(up){
							me.update(3,x240,y320,me.opp);
							if(Math.random()>0.5){
								if(me.opp){
									// The rival's hit pose is drawn off centre, on the side set by
									// me.opp.
									rival.update(6,G.getX(180),y220,1f,me.opp);
								}else{
									rival.update(6,G.getX(300),y220,1f,me.opp);
								}
								// Each landed punch shortens the rival's lower bar to the new
								// life2; the knockdown test waits until toGuard reaches zero.
								life2-=myPunch;
								mLife2Sprite.setWidth(life2);
								mSounds[4].play();
							}else 
							if(Math.random()>0.5){
								if(me.opp){
									rival.update(7,G.getX(280),y220,1f,me.opp);
								}else{
									rival.update(7,G.getX(200),y220,1f,me.opp);
								}
								mSounds[1].play();
							}else{
								rival.update(8,x240,y220,1f,me.opp);
								mSounds[2].play();
							}
						}else
						if(down){
							me.update(5,x240,y320,me.opp);
							if(Math.random()>0.5){
								rival.update(4,x240,y220,1f,me.opp);
								life2-=myPunch;
								mLife2Sprite.setWidth(life2);
								mSounds[3].play();
							}else{
								if(me.opp){
									rival.update(7,G.getX(280),y220,1f,me.opp);
								}else{
									rival.update(7,G.getX(200),y220,1f,me.opp);
								}
								mSounds[1].play();
							}
						}else{
							me.update(4,x240,y320,me.opp);
							if(Math.random()>0.5){
								rival.update(5,x240,y220,1f,me.opp);
								life2-=myPunch;
								mLife2Sprite.setWidth(life2);
								mSounds[3].play();
							}else{
								if(me.opp){
									rival.update(7,G.getX(280),y220,1f,me.opp);
								}else{
									rival.update(7,G.getX(200),y220,1f,me.opp);
								}
								mSounds[1].play();
							}
						}
					}
				}else if(action==TouchEvent.ACTION_DOWN){
					// Back resets G.level and G.round and opens Main. The first branch leaves it
					// out, so it works even when the player is not in guard.
					if(area.equals(mBackSprite)){
						G.level=1;
						G.round=1;
						mBackSprite.setAlpha(0.2f);
						startActivity(new Intent(Jailer.this,Main.class));
						finish();
					}else
					if(area.equals(mNextSprite)){
						if(me.win){
							G.level++;
							G.round=1;
							G.score+=100;
						}
						if(rival.win){
							G.round=1;
						}
						if(time<0){
							G.round++;
							G.score+=20;
						}
						mNextSprite.setAlpha(0.2f);
						startActivity(new Intent(Jailer.this,Round.class));
						finish();
					}
				}else if(action==TouchEvent.ACTION_UP){
					if(event.getX()<x240){
						up=false;
						down=false;
						mLeftSprite.setAlpha(1f);
						mRightSprite.setAlpha(1f);
						mUpSprite.setAlpha(1f);
						mDownSprite.setAlpha(1f);
					}else{
						mGloveSprite.setAlpha(1f);
					}
				}
			}
			return true;
		}
	};

	/**
	 * Fading blood splash shown when the rival lands a punch; only one shows at a time.
	 */
	public class Blood{
		public int index;
		public float alpha;
		public boolean let;
		
		public Blood(){
			index=0;
			alpha=1f;
			let=false;
		}
		
		public void set(){
			if(!let){
				// One of three splash images, with the middle one twice as likely.
				index=getRandom(0,2);
				alpha=1f;
				let=true;
				mScene.getLayer(2).addEntity(mBloodSprite[index]);
				// Placed on the side given by the player's facing.
				if(me.opp){
					mBloodSprite[index].setPosition(G.getX(303), y220);
				}else{
					mBloodSprite[index].setPosition(G.getX(50), y220);
				}
			}
		}
		
		public void draw(){
			if(let){
				// Fades by 0.02 a tick, about 50 ticks, then detaches the sprite so set can show
				// another.
				alpha-=0.02;
				mBloodSprite[index].setAlpha(alpha);
				if(alpha<=0){
					let=false;
					mScene.getLayer(2).removeEntity(mBloodSprite[index]);
				}
			}
		}
	}
	
	/**
	 * Knockdown count. reset starts it; while countUp is true gameLoop calls draw each tick, which
	 * spins the stars and every 40 ticks advances index, showing mNSprite[index], until the downed
	 * fighter rises or index passes 11.
	 */
	public class Count{
		public int angle;
		public int toInc;
		public int index;
		public boolean meDown;
		/**
		 * Starting toUp of this count, used to scale the rise animation.
		 */
		public int fac;
		
		public Count(){
			angle=0;
			toInc=0;
			index=0;
			meDown=false;
		}
		
		public void draw(){
			mStarsSprite.setRotation(++angle);
			toInc--;
			// Rival down: at each step before index 9 there is a 40% chance it rises; otherwise
			// the count moves on, and past 11 the player wins.
			if(toInc==0 && !meDown){
				mScene.getLayer(3).removeEntity(mNSprite[index]);
				if(index<9 && Math.random()<0.4){
					countUp=false;
					// Random G.getX(50 to 140) refill; the Fight banner then restarts the fighting
					// through toFight.
					life2=G.getX(getRandom(50,140));
					mLife2Sprite.setWidth(life2);
					rival.update(0,x240,y220,1f,rival.opp);
					me.update(0,x240,y320,me.opp);
					mFightSprite.setScale(4);
					mSounds[0].play();
					toFight=16;
					mScene.getLayer(3).addEntity(mFightSprite);
					mScene.getLayer(2).removeEntity(mStarsSprite);
				}else{
					toInc=40;
					index++;
					// Count over: the player wins, Next appears, and me.win starts the victory
					// poses.
					if(index>11){
						me.win=true;
						me.update(7,x240,y320,me.opp);
						mScene.getLayer(2).removeEntity(mStarsSprite);
						mScene.getLayer(3).addEntity(mNextSprite);
						mScene.getLayer(3).registerTouchArea(mNextSprite);
						countUp=false;
						mSounds[7].play();
					}else if(index==11){
						mScene.getLayer(3).addEntity(mNSprite[index]);
						mSounds[6].play();
					}else{
						mScene.getLayer(3).addEntity(mNSprite[index]);
						if(index==10) mSounds[0].play();
					}
				}
				// Drum beat on each step below 10.
				if(index<10) mSounds[10].play();
			}else
			if(toInc==0 && meDown){
				mScene.getLayer(3).removeEntity(mNSprite[index]);
				if(index<9 && toUp<0){
					countUp=false;
					// The player comes back with a random G.getX(50 to 100) life.
					life1=G.getX(getRandom(50,100));
					mLife1Sprite.setWidth(life1);
					rival.update(0,x240,y220,1f,rival.opp);
					me.update(0,x240,y320,me.opp);
					mFightSprite.setScale(4);
					mSounds[0].play();
					toFight=16;
					mScene.getLayer(3).addEntity(mFightSprite);
					mScene.getLayer(2).removeEntity(mStarsSprite);
				}else{
					toInc=40;
					index++;
					// Rival wins: the player stays below the screen and the rival loops its
					// victory poses 14 to 16.
					if(index>11){
						rival.win=true;
						me.update(0,x240,G.getY(410),me.opp);
						rival.update(14,x240,y220,1f,rival.opp);
						mScene.getLayer(2).removeEntity(mStarsSprite);
						mScene.getLayer(3).addEntity(mNextSprite);
						mScene.getLayer(3).registerTouchArea(mNextSprite);
						countUp=false;
						mSounds[9].play();
					}else if(index==11){
						mScene.getLayer(3).addEntity(mNSprite[++index]);
						mSounds[8].play();
					}else{
						mScene.getLayer(3).addEntity(mNSprite[index]);
						if(index==10) mSounds[0].play();
					}
					if(index<10) mSounds[10].play();
				}
			}
			if(meDown){
				if(index<9){
					// the player rises toward the ring floor as the remaining taps run out
					float delta=(toUp*90/fac)+320;
					// Integer division: with fac 50 and toUp 25, 25*90/50 = 45 gives 365; at toUp
					// equal to fac the player is at 410, off screen, and past zero the clamp holds
					// 320.
					if(delta<320) delta=320;
					me.update(0,x240,G.getY(delta),me.opp);
				}else{
					// From index 9 on, the player stays down at 410 whatever the taps.
					me.update(0,x240,G.getY(410),me.opp);
				}
			}
		}
		
		/**
		 * Starts a count for the player (meDown true) or the rival at the given index, with a
		 * fresh random toUp of 20 to 100 taps. The stars go over the rival's head on its facing
		 * side, or at the bottom centre for the player.
		 */
		public void reset(boolean meDown,int index){
			toUp=getRandom(20,100);
			fac=toUp;
			this.meDown=meDown;
			this.index=index;
			countUp=true;
			toInc=40;
			mScene.getLayer(3).addEntity(mNSprite[index]);
			if(!meDown){
				mScene.getLayer(2).addEntity(mStarsSprite);
				if(rival.opp){
					mStarsSprite.setPosition(G.getX(160), G.getY(160));
				}else{
					mStarsSprite.setPosition(G.getX(257), G.getY(160));
				}
			}else{
				mScene.getLayer(2).addEntity(mStarsSprite);
				mStarsSprite.setPosition(G.getX(208), G.getY(288));
			}
		}
		
	}
	
	/**
	 * The player's boxer: index is the shown pose, x the horizontal centre and y the bottom edge
	 * passed to update.
	 */
	public class Me{
		public int index;
		public float x,y;
		public boolean opp;
		public int oldIndex;
		public int toChange;
		public boolean upping;
		public boolean guard;
		public boolean win;
		
		public Me(){
			index=0;
			oldIndex=0;
			toChange=8;
			x=x240;
			y=G.getY(410);
			opp=true;		
			upping=false;
			guard=false;	
			win=false;
			// Starts below the screen; upping raises it once the rival has walked in.
			update(0,x,y,opp);
		}
		
		public void draw(){
			// Rises G.getY(2) a tick until it reaches y320, then opens the first round with the
			// Fight banner.
			if(upping){
				y-=G.getY(2);
				if(y<=y320){
					y=y320;
					upping=false;
					toFight=16;
					mFightSprite.setScale(4);
					mScene.getLayer(3).addEntity(mFightSprite);
					mSounds[0].play();
				}
				update(0,x,y,opp);
			}else
			if(guard){
				if(--toChange==0){
					toChange=16;
					update(0,x240,y,!opp);
				}
			}else
			if(win){
				if(--toChange==0){
					toChange=16;
					if(index==7){
						update(8,x240,y320,opp);
					}else{
						update(7,x240,y320,opp);
					}
				}
			}
		}
		
		/**
		 * Swaps the visible pose: the old pose sprite leaves layer 2 and the new one is attached
		 * with its bottom centre at (x, y). oldIndex must always name the attached sprite, or a
		 * stale pose would stay on screen.
		 */
		public void update(int index, float x,float y,boolean opp){
			this.index=index;
			this.x=x;
			this.y=y;
			this.opp=opp;
			x=x-mMeSprite[index].getWidth()/2;
			y=y-mMeSprite[index].getHeight();
			mMeSprite[index].setPosition(x, y);
			mScene.getLayer(2).removeEntity(mMeSprite[oldIndex]);
			mScene.getLayer(2).addEntity(mMeSprite[index]);
			// Mirroring is set on the pose's texture region, so it applies to the sprite that
			// draws it.
			if(opp){
				mMeSprite[index].getTextureRegion().setFlippedHorizontal(true);
			}else{
				mMeSprite[index].getTextureRegion().setFlippedHorizontal(false);
			}
			oldIndex=index;
		}
	}
	
	/**
	 * Background motion: crowd frames swap every 12 ticks, the mist drifts back and forth and the
	 * ball swings.
	 */
	public class Others{
		private byte toCPeople;
		private byte iPeople;
		private byte angle;
		private boolean incAngle;
		
		public Others(){
			toCPeople=12;
			iPeople=0;
			angle=0;
			incAngle=true;
			mMistSprite.setVelocityX(-10f);
		}
		
		public void draw(){
			if(--toCPeople==0){
				toCPeople=12;
				mScene.getLayer(0).removeEntity(mPeopleSprite[iPeople]);
				if(++iPeople==3) iPeople=0;
				mScene.getLayer(0).addEntity(mPeopleSprite[iPeople]);
			}
			// Reverses the drift at G.getX(-480) and at 0, so the mist moves between those
			// positions.
			if(mMistSprite.getX()<=G.getX(-480)){
				mMistSprite.setVelocityX(10);
			}else
			if(mMistSprite.getX()>0){
				mMistSprite.setVelocityX(-10);
			}
			// The angle moves one degree a tick between -70 and 70, 140 ticks each way, well
			// within byte range.
			if(incAngle){
				if(++angle==70){
					incAngle=false;
				}
			}else{
				if(--angle==-70){
					incAngle=true;
				}
			}
			mBallSprite.setRotation(angle);
		}
	}
	
	/**
	 * The computer opponent. draw checks in order: a start delay, the walk-in, guard with random
	 * punches, the fall, and the victory loop.
	 */
	public class Rival{
		public int index;
		public int oldIndex;
		public int toChange;
		public float x,y;
		/**
		 * Walk path from (x0, y0) to (x1, y1), interpolated by t.
		 */
		public float x0,y0,x1,y1;
		public float t;
		public float scale;
		public boolean opp;
		public boolean walkDone;
		public int toStart;
		public boolean startDone;
		public boolean guard;
		public boolean jump;
		public boolean falling;
		public int fallFrame;
		public boolean win;
		
		public Rival(){
			index=0;
			oldIndex=0;
			toChange=5;
			t=0;
			scale=0.5f;
			opp=false;	
			walkDone=false;
			guard=false;
			toStart=200;
			startDone=false;
			jump=false;
			x0=G.getX(398);		
			y0=G.getY(170);
			x1=x240;
			y1=y220;
			x=x0;
			y=y0;
			falling=false;
			fallFrame=0;
			win=false;
			update(index,x,y,scale,opp);
		}
		
		public void draw(){
			// toStart gives 200 ticks of delay before the walk-in.
			if(!startDone){
				if(--toStart==0){
					startDone=true;
				}
			}else
			if(!walkDone){
				if(--toChange==0){
					toChange=8;
					if(++index==4) index=0;
				}
				// t grows by 0.005 a tick, so the walk takes 200 ticks while scale grows from 0.5
				// by 0.0025 to reach 1 at the end.
				x=x0+((x1-x0)*t);
				y=y0+((y1-y0)*t);
				t+=0.005;
				scale+=0.0025f;
				// Arrival hands over to the player, whose upping rise starts the first Fight
				// banner.
				if(t>=1){
					walkDone=true;
					scale=1;
					me.upping=true;
				}
				update(index,x,y,scale,opp);
			}else if(guard){
				if(--toChange==0){
					toChange=8;
					jump=!jump;
					if(jump){
						y=G.getY(200);
					}else{
						y=y220;		
					}
					if(++index==4) index=0;
					update(index,x240,y,scale,opp);
				}
				// Punches only when the player is in guard, sidestep or crouch (index below 3),
				// not mid punch or hit. Only a guarding player, pose 0, is hit; pose 1 dodges and
				// pose 2 covers.
				if(Math.random()<punch && me.index<3){
					guard=false;
					me.guard=false;
					toGuard=10;
					update(9,x240,G.getY(240),1f,opp);
					if(me.index==0){
						me.update(6,x240,y320,!opp);
						life1-=hisPunch;
						mLife1Sprite.setWidth(life1);
						blood.set();
						mSounds[4].play();
					}else 
					if(me.index==1){
						mSounds[1].play();
					}else{
						mSounds[2].play();
					}
				}
			}else if(falling){
				if(--toChange==0){
					toChange=8;
					fallFrame++;
					if(fallFrame<5){
						update(10,x240,y240,1f,!opp);
					}else
					if(fallFrame<7){
						update(11,x240,y240,0.83f,!opp);
					}else
					if(fallFrame==7){
						update(12,x240,y240,0.66f,!opp);
					}else
					if(fallFrame==8){
						update(13,x240,y240,0.5f,opp);
					}else{
						if(++falls2==3){
							count.reset(false,10);
							falling=false;
							mSounds[5].play();
							mSounds[0].play();
						}else{
							count.reset(false,0);
							falling=false;
							mSounds[5].play();
						}
					}
				}
			}else if(win){
				if(--toChange==0){
					toChange=16;
					if(++index==17){
						index=14;
					}
					update(index,x240,y220,1f,opp);
				}
			}
		}	
	

		/**
		 * Like Me.update, but centres the sprite vertically on y as well, and applies scale for
		 * the walk-in and the fall.
		 */
		public void update(int index, float x,float y,float scale,boolean opp){
			this.index=index;
			this.x=x;
			this.y=y;
			this.scale=scale;
			this.opp=opp;
			x=x-mRivalSprite[index].getWidth()/2;
			y=y-mRivalSprite[index].getHeight()/2;
			mRivalSprite[index].setPosition(x, y);
			mScene.getLayer(1).removeEntity(mRivalSprite[oldIndex]);
			mScene.getLayer(1).addEntity(mRivalSprite[index]);
			mRivalSprite[index].setScale(scale);
			if(opp){
				mRivalSprite[index].getTextureRegion().setFlippedHorizontal(true);
			}else{
				mRivalSprite[index].getTextureRegion().setFlippedHorizontal(false);
			}
			oldIndex=index;
		}
	}

	@Override
	public void onLoadComplete() {
		
		// Repeats every 1/30 s with the scene's updates; every tick count in the game is in these
		// ticks.
		TimerHandler handle=new TimerHandler(1f/30, true,new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				gameLoop();			
			}
		});
		mScene.registerUpdateHandler(handle);
		
	}
	
	@Override
	public void onPause() {
		// Music follows the activity's pause and resume; mMusic stays null if creating it failed.
		super.onPause();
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
