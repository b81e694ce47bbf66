/*
 * Runs one round of a dodging game on a Box2D layer whose world origin sits at the screen centre.
 * Square weapon bodies are loaded at points around the screen border and then fired at the player,
 * who runs toward touched points. After a blinking "Ready, Go!" intro, a scheduled update advances
 * the timer and distance boards and scrolls the background. It also removes weapons that slowed,
 * hit the player or left the bounds, and every 60 steps fires the loaded batch, loads the next one
 * and may drop a pickup. Pickups and double taps change the player's blood, bomb and recovery
 * counts; PlayerListener mirrors each change into icon rows, and on death saves scores and counts
 * before switching to the result scene.
 */
package com.soltarel.crazymove;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.soltarel.item.CItem;
import com.soltarel.item.CItemManager;
import com.obmerel.core.common.MyLog;
import com.obmerel.facade.CMainApp;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.Blink;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.box2d.Box2DRender;
import com.wiyun.engine.box2d.collision.PolygonShape;
import com.wiyun.engine.box2d.dynamics.Body;
import com.wiyun.engine.box2d.dynamics.BodyDef;
import com.wiyun.engine.box2d.dynamics.Fixture;
import com.wiyun.engine.box2d.dynamics.FixtureDef;
import com.wiyun.engine.box2d.dynamics.World;
import com.wiyun.engine.box2d.dynamics.contacts.Contact;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteFrame;
import com.wiyun.engine.nodes.TiledSprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds the player, the boards and the three icon lists that MyLayer and PlayerListener both reach
 * through the outer instance.
 */
public class GameScene extends Scene  {
	public static final String TAG = "GameScene";
	
	/**
	 * Size of one frame cell in the player sprite sheet, in resolved dp. It is assigned in
	 * MyLayer's constructor before frameAt reads it, so frameAt gives valid rectangles only after
	 * that.
	 */
	static float ITEM_WIDTH;
	static float ITEM_HEIGHT;
	
	/**
	 * Eight cells of a 3-column grid of 160x106 tiles, filled by initButtonRect; being static,
	 * every new GameScene overwrites them.
	 */
	static WYRect mRectA = null;
	static WYRect mRectB = null;
	static WYRect mRectC = null;
	static WYRect mRectD = null;
	static WYRect mRectE = null;
	static WYRect mRectF = null;
	static WYRect mRectG = null;
	static WYRect mRectH = null;
	
	/**
	 * Box2D filter values for weapon fixtures: category bit 1, mask of all 16 bits and a positive
	 * group index of 1. Box2D always lets fixtures that share a positive group collide, though
	 * preSolve still disables every contact.
	 */
	private static int K_WEAPON_GROUP = 1;
	private static int K_WEAPON_CATEGORY = 0x01;
	private static int K_WEAPON_MASK = 0xFFFF;
	
	/**
	 * Used as the default stock when no saved count exists, and as the stored-count threshold at
	 * which a picked-up item of that kind is used instead of kept.
	 */
	private static final int MAX_BOMB_CNT = 3;
	private static final int MAX_RECOVERY_CNT = 3;
	
	/**
	 * Static so that the back key can clear it before the ready-go blink ends; that callback then
	 * does not enable touch or schedule update. Each new MyLayer sets it back to true.
	 */
	private static boolean mInScene = true;
	
	private static final int S_LAUNCH_POINT_OFFSET = 20;
	/**
	 * 32 border points in a 480x320 bottom-left coordinate frame: 9 along the bottom left to
	 * right, 7 up the right side, 9 along the top right to left and 7 down the left side.
	 * doWeaponLoading subtracts 240 and 160 to shift them to the centred world origin.
	 */
	private static final WYPoint[] S_LAUNCH_POINT = {
		WYPoint.make(20,20),
		WYPoint.make(60, 20),
		WYPoint.make(120, 20),
		WYPoint.make(180, 20),
		WYPoint.make(240, 20),
		WYPoint.make(300, 20),
		WYPoint.make(360, 20),
		WYPoint.make(420, 20),
		WYPoint.make(460, 20),
		
		WYPoint.make(460, 40),
		WYPoint.make(460, 80),
		WYPoint.make(460, 120),
		WYPoint.make(460, 160),
		WYPoint.make(460, 200),
		WYPoint.make(460, 240),
		WYPoint.make(460, 280),
		
		WYPoint.make(460, 300),
		WYPoint.make(420, 300),
		WYPoint.make(360, 300),
		WYPoint.make(300, 300),
		WYPoint.make(240, 300),
		WYPoint.make(180, 300),
		WYPoint.make(120, 300),
		WYPoint.make(60, 300),
		WYPoint.make(20, 300),
		
		WYPoint.make(20, 280),
		WYPoint.make(20, 240),
		WYPoint.make(20, 200),
		WYPoint.make(20, 160),
		WYPoint.make(20, 120),
		WYPoint.make(20, 80),
		WYPoint.make(20, 40),
	};
	
	/**
	 * Set by createLayer; the listener callbacks check it for null before touching sprites.
	 */
	private MyLayer mLayer = null;
	Box2DPlayer mPlayer;
	PlayerListener mPlayerListener = new PlayerListener();
	private TimeLabel mTimeBoard = null;
	private StepLabel mStepBoard = null;
	private Label mSpeedBoard = null;
	private Label mReadyBoard = null;
	/**
	 * One icon per point of maximum blood: index i shows a full icon when i < blood and an empty
	 * one otherwise. onUpdateBlood swaps entries in place, so the list size never changes.
	 */
	private ArrayList<Sprite> mBloodSprites = new ArrayList<Sprite>();
	/**
	 * The list sizes serve as the displayed stock: checkItemAndPlayer compares them with the
	 * maximums and onDead saves them.
	 */
	private ArrayList<Sprite> mBombSprites = new ArrayList<Sprite>();
	private ArrayList<Sprite> mRecoverySprites = new ArrayList<Sprite>();
	/**
	 * The single pickup currently on screen, or null; doLoadRandomItem adds a new one only while
	 * this is null.
	 */
	private ItemSprite mItemSprite = null;

	/**
	 * Builds the one MyLayer and keeps it in mLayer so the listener callbacks can add and remove
	 * icons on it.
	 */
	protected Layer createLayer() {
		mLayer = new MyLayer();
		return mLayer;
	}

	/**
	 * The layer's constructor does all game setup, including starting the ready-go blink, before
	 * the button rectangles are filled.
	 */
	public GameScene() {
		addChild(createLayer());
		initButtonRect();
	}
	
	/**
	 * The back key clears mInScene before finishing the activity, which is looked up under the
	 * K_CUR_ACTIVITY setting. The pending ready-go callback then skips scheduling update, and
	 * every other key goes to the base class.
	 */
	public boolean wyKeyDown(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //finish the current activity when key back is pressed
			mInScene = false;
			MainActivity.gotoStopMusic();
			Activity act = (Activity) CMainApp.mSetting.getObject("K_CUR_ACTIVITY", null);
			if(act != null) {
				act.finish();
			}
			return true;
		}
		return super.wyKeyDown(event);
	}
	
	/**
	 * Converts a dp value to pixels; here it only feeds the log output in startMoving.
	 */
	private float DP(float dp) {
		return ResolutionIndependent.resolveDp(dp);
	}
	
	/**
	 * Column x is 0, 160 or 320 and row y is 0, 106 or 212. For example, mRectD starts at (160,
	 * 212) and mRectG at (320, 106), and the middle cell (160, 106) gets no rectangle.
	 */
	private void initButtonRect() {
		float TILE_WIDTH = 160;
		float TILE_HEIGHT = 106;
		
		mRectC = WYRect.make(0, 0, TILE_WIDTH, TILE_HEIGHT);
		mRectB = WYRect.make(0, TILE_HEIGHT, TILE_WIDTH, TILE_HEIGHT);
		mRectA = WYRect.make(0, TILE_HEIGHT*2, TILE_WIDTH, TILE_HEIGHT);
		mRectE = WYRect.make(TILE_WIDTH, 0, TILE_WIDTH, TILE_HEIGHT);
		mRectD = WYRect.make(TILE_WIDTH, TILE_HEIGHT*2, TILE_WIDTH, TILE_HEIGHT);
		mRectH = WYRect.make(TILE_WIDTH*2, 0, TILE_WIDTH, TILE_HEIGHT);
		mRectG = WYRect.make(TILE_WIDTH*2, TILE_HEIGHT, TILE_WIDTH, TILE_HEIGHT);
		mRectF = WYRect.make(TILE_WIDTH*2, TILE_HEIGHT*2, TILE_WIDTH, TILE_HEIGHT);
	}
	
	/**
	 * Acts as its own Action.Callback so onStop learns when a move ends, as its own node callbacks
	 * for jOnExit, and as the world's contact listener so preSolve can switch off every contact.
	 */
	class MyLayer extends Box2DLayer implements Action.Callback, INodeVirtualMethods, World.IContactListener {
		/**
		 * Only NONE, LEFT and RIGHT are ever assigned to mLastDirection; a touch picks left or
		 * right from the horizontal offset alone.
		 */
		static final int NONE = 0;
		static final int LEFT = 1;
		static final int RIGHT = 2;
		static final int UP = 3;
		static final int DOWN = 4;
		
		int mLastDirection = NONE;
		
		private Box2DRender mRender = null;
		private Texture2D mTexWeapon = null;
		
		/**
		 * The speed level runs from 1 to 2 and scales all three speeds. Level 2 gives the player
		 * 600 px/s, weapons 20 and the background 2 px per frame.
		 */
		private final int MAX_SPEED_LEVEL = 2;
		private final int MIN_SPEED_LEVEL = 1;
		private final float NORMAL_PLAYER_SPEED = 300F;
		private final float NORMAL_WEAPON_SPEED = 10F;
		private final int NORMAL_BG_SPEED = 1;
		
		private int mSpeedLevel = MIN_SPEED_LEVEL;
		private float mPlayerSpeed = NORMAL_PLAYER_SPEED * mSpeedLevel;
		private float mWeaponSpeed = NORMAL_WEAPON_SPEED * mSpeedLevel;
		private int mBgSpeed = NORMAL_BG_SPEED * mSpeedLevel;
		
		/**
		 * mSize is half the 14 dp weapon side in pixels and mMeterSize the same in meters.
		 * mMeterWidth and mMeterHeight are the window size in meters, which update uses as the
		 * weapon bounds around the centred origin.
		 */
		private float mMeterSize = 0;
		private float mMeterWidth = 0;
		private float mMeterHeight = 0;
		private float mSize = 0;
		
		/**
		 * mWeapons holds the bodies in flight, which update checks every frame; mRecycledWeapons
		 * is the pool that requestWeaponBody pops from.
		 */
		private ArrayList<Body> mWeapons = new ArrayList<Body>();
		private ArrayList<Body> mRecycledWeapons = new ArrayList<Body>();
		
		private TiledSprite mSkyBg = null;
		
		/**
		 * Bodies created at launch points with zero velocity; they stay still until the next
		 * doWeaponLaunch aims them.
		 */
		private ArrayList<Body> mLoadingWeapons = new ArrayList<Body>();
		
		/**
		 * S_BULLET_COUNTS sets the batch pattern and S_MAX_CIRCLE the number of rounds. Launch
		 * points advance by a stride of 5, which shares no factor with 32, so every point is used
		 * before any repeats (0, 5, ... 30, then 35 % 32 = 3).
		 */
		private final int S_MAX_CIRCLE = 8;
		private final int[] S_BULLET_COUNTS = {1, 1, 2, 1, 1, 4, 1, 2, 1, 4};
		private final int S_LAUNCH_INDEX_SEED = 5;
		private int mLaunchIndex = 0;
		private int mLaunchCount = 0;
		
    	/**
    	 * Putting the Box2D node at the window centre puts the world origin there, which is why
    	 * launch points and weapon bounds are measured from the centre.
    	 */
    	public MyLayer() {
    		mInScene = true;
    		setGestureEnabled(true);
	        setNoDraw(true);
	        setJavaVirtualMethods(this);
	        
	        //create world
	        WYSize s = Director.getInstance().getWindowSize();
	        mBox2D.setPosition(s.width/2, s.height/2);
	        mBox2D.setDebugDraw(false);//set true to see physical shape
	        mRender = Box2DRender.make();
	        mBox2D.setBox2DRender(mRender);
	        
	        mMeterWidth = mBox2D.pixel2Meter(s.width);
	        mMeterHeight = mBox2D.pixel2Meter(s.height);
	        
	        //create sky bg
	        Texture2D skyTex = Texture2D.makePNG(R.drawable.bg);
	        skyTex.setAntiAlias(false);
	        mSkyBg = TiledSprite.make(skyTex);
	        mSkyBg.setPosition(240, 160);
	        mSkyBg.setTileDirection(true, false);
	        addChild(mSkyBg, -1);
	        
	        // Bomb and recovery stock carry over between rounds through the stats store,
	        // defaulting to the maximum of 3 each.
	        int nBombCnt = CMainApp.mStats.getValueInt("K_BOMB_COUNT", MAX_BOMB_CNT);
	        int nRecoveryCnt = CMainApp.mStats.getValueInt("K_RECOVERY_COUNT", MAX_RECOVERY_CNT);
	        ITEM_WIDTH = ResolutionIndependent.resolveDp(32);
	        ITEM_HEIGHT = ResolutionIndependent.resolveDp(32);
	        
	        //create player
	        ITEM_WIDTH = ResolutionIndependent.resolveDp(53);
	        ITEM_HEIGHT = ResolutionIndependent.resolveDp(32);
	        Texture2D tex = Texture2D.makePNG(R.drawable.runningman);
	        mPlayer = new Box2DPlayer(Sprite.make(tex,
	        		WYRect.make(0, 0, ITEM_WIDTH, ITEM_HEIGHT))
	        		, mBox2D
	        		, 3
	        		, nBombCnt
	        		, nRecoveryCnt);
	        mPlayer.getSprite().setPosition(240, 160);
	        mPlayer.setDeadListener(mPlayerListener);
	        addChild(mPlayer.getSprite());
	        
	        // Up, down and right all use cells 0 and 1 and left uses cells 2 and 3, each frame
	        // shown for 0.2 s.
	        mAnimUp = new Animation(0);
	        mAnimUp.addFrame(0.2f, frameAt(0,0), frameAt(1,0));
	        mAnimDown = new Animation(1);
	        mAnimDown.addFrame(0.2f, frameAt(0,0), frameAt(1,0));
	        mAnimLeft = new Animation(2);
	        mAnimLeft.addFrame(0.2f, frameAt(2,0), frameAt(3,0));
	        mAnimRight = new Animation(3);
	        mAnimRight.addFrame(0.2f, frameAt(0,0), frameAt(1,0));
	        
	        mFaceUp = SpriteFrame.make(0, frameAt(1,0));
	        mFaceDown = SpriteFrame.make(0, frameAt(1,0));
	        mFaceRight = SpriteFrame.make(0, frameAt(0,0));
	        mFaceLeft = SpriteFrame.make(0, frameAt(2,0));
	        mPlayer.getSprite().setDisplayFrame(mFaceUp); //init direction: up
	        
	        mTexWeapon = Texture2D.makePNG(R.drawable.weapon);
	        
	        // Halved because setAsBox takes half-extents, which makes each weapon a 14 dp square.
	        mSize = ResolutionIndependent.resolveDp(14) / 2;
	        mMeterSize = mBox2D.pixel2Meter(mSize);
	        
	        mWeapons.clear();
	        
	        //game board
	        mTimeBoard = new TimeLabel(Label.make("00:00:00:000", 36, "DroidSans", 1, 0));
	        mTimeBoard.getLabel().setPosition(240, 300);
	        mTimeBoard.timeBegin();
	        addChild(mTimeBoard.getLabel());
	        
	        mStepBoard = new StepLabel(Label.make("", 36, "DroidSans", 1, 0));
	        mStepBoard.setPostfix(" m");
	        // The distance label sits 35 dp up from the bottom edge and 35 dp to the right of x =
	        // 120.
	        float sbMargin = ResolutionIndependent.resolveDp(35);
	        float sbPosX = 120 + sbMargin;
	        float sbPosY = sbMargin;
	        mStepBoard.getLabel().setPosition(sbPosX, sbPosY);
	        addChild(mStepBoard.getLabel());
	        
	        // Both labels are centred on screen; the speed label is added only when a fling
	        // changes the level.
	        mSpeedBoard = Label.make("X " + mSpeedLevel, 48, "DroidSans", 1, 0);
	        mSpeedBoard.setPosition(240, 160);
	        
	        mReadyBoard = Label.make("Ready, Go!", 48, "DroidSans", 1, 0);
	        mReadyBoard.setPosition(240, 160);
	        
	        mPlayer.setBloodListener(mPlayerListener);
	        mPlayer.setBombListener(mPlayerListener);
	        mPlayer.setRecoveryListener(mPlayerListener);

	        //update blood
	        float w = ResolutionIndependent.resolveDp(35);
	        float posX = 480 - w;
	        float posY = w;
	        tex = Texture2D.makePNG(R.drawable.blood);
	        for(int i = 0; i < mPlayer.getBlood(); i++) {
	        	Sprite icon = Sprite.make(tex);
	        	icon.autoRelease();
	        	icon.setPosition(posX - (i+1)*w, posY);
		        mBloodSprites.add(icon);
		        addChild(icon);
	        }
	        tex = Texture2D.makePNG(R.drawable.blood_empty);
	        for(int i = mPlayer.getBlood(); i < mPlayer.getMaxBlood(); i++) {
	        	Sprite icon = Sprite.make(tex);
	        	icon.autoRelease();
	        	icon.setPosition(posX - (i+1)*w, posY);
		        mBloodSprites.add(icon);
		        addChild(icon);
	        }
	        
	        //update bomb
	        posX = mTimeBoard.getLabel().getPositionX() + mTimeBoard.getLabel().getWidth()/2;
	        posY = mTimeBoard.getLabel().getPositionY();
	        w = ResolutionIndependent.resolveDp(35);
	        tex = Texture2D.makePNG(R.drawable.bomb);
	        for(int i = 0; i < mPlayer.getBomb(); i++) {
	        	Sprite icon = Sprite.make(tex);
	        	icon.autoRelease();
	        	icon.setPosition(posX + (i+1)*w, posY);
		        mBombSprites.add(icon);
		        addChild(icon);
	        }
	        
	        //update recovery
	        posX = mTimeBoard.getLabel().getPositionX() - mTimeBoard.getLabel().getWidth()/2;
	        posY = mTimeBoard.getLabel().getPositionY();
	        w = ResolutionIndependent.resolveDp(35);
	        tex = Texture2D.makePNG(R.drawable.recovery);
	        for(int i = 0; i < mPlayer.getRecovery(); i++) {
	        	Sprite icon = Sprite.make(tex);
	        	icon.setPosition(posX - (i+1)*w, posY);
		        mRecoverySprites.add(icon);
		        addChild(icon);
	        }
	        
	        doReadyGo();
	    }
	    
    	/**
    	 * The blink lasts 2 s with 3 flashes. Until it stops, touch is off, no contact listener is
    	 * set and update is not scheduled, so no weapons move and the boards do not advance.
    	 */
    	private void doReadyGo() {
    		MainActivity.gotoStopMusic(); //stop bg music
	        IntervalAction a = (IntervalAction) Blink.make(2.0f, 3).autoRelease();
	        a.setCallback(new Action.Callback() {
				public void onUpdate(int tag, float elapsedSeconds) {}
				public void onStop(int tag) {
					if(mInScene) {
						mReadyBoard.runAction(FadeTo.make(1.0f, 200, 0));
						MyLayer.this.setDoubleTapEnabled(true);
						MyLayer.this.setTouchEnabled(true);
						MyLayer.this.mWorld.setContactListener(MyLayer.this); //world setContactListener
						MyLayer.this.schedule(new TargetSelector(MyLayer.this, "update(float)", new Object[] {
				                0.0f /* delta */
				        }));
						MainActivity.gotoPlayMusic(); //play bg music(start)
						MainActivity.gotoPlaySound("snd_ready.ogg");
					}
				}
				public void onStart(int tag) {}
			});
	        mReadyBoard.runAction(a);
	        addChild(mReadyBoard);
    	}
	    
		/**
		 * A horizontal fling faster than 1000 px/s raises the level when moving right and lowers
		 * it when moving left, within 1 to 2. For example, a right fling at level 1 sets level 2
		 * and the player speed to 600. The speed label is then faded from 255 to 0 over 3 s.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean bSpeedChanged = false;
			if(velocityX > 1000 && mSpeedLevel < MAX_SPEED_LEVEL) {
				mSpeedLevel++;
				bSpeedChanged = true;
			}
			if(velocityX < -1000 && mSpeedLevel > MIN_SPEED_LEVEL) {
				mSpeedLevel--;
				bSpeedChanged = true;
			}
			
			if(bSpeedChanged) {
				mPlayerSpeed = NORMAL_PLAYER_SPEED * mSpeedLevel;
				mWeaponSpeed = NORMAL_WEAPON_SPEED * mSpeedLevel;
				mBgSpeed = NORMAL_BG_SPEED * mSpeedLevel;
				
				mSpeedBoard.setText(" X " + mSpeedLevel);
		        removeChild(mSpeedBoard, true); //an earlier change may have shown it: take it off, stopping its fade
		        addChild(mSpeedBoard);

		        IntervalAction a = (IntervalAction) FadeTo.make(3.0f, 255, 0).autoRelease();
		        mSpeedBoard.runAction(a);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		/**
		 * When a second finger goes down, the player heads for that new pointer, given by the
		 * action index.
		 */
		public boolean wyTouchesPointerBegan(MotionEvent event) {
			if(event.getPointerCount() == 2) {
				int i = event.getActionIndex();
				startMoving(event.getX(i), event.getY(i));
				return true;
			}
			return super.wyTouchesPointerBegan(event);
		}
		/**
		 * When one of two fingers lifts, the player turns toward the one still down; with two
		 * pointers the other index is 1 when the lifting one is 0, and 0 otherwise.
		 */
		public boolean wyTouchesPointerEnded(MotionEvent event) {
			if(event.getPointerCount() == 2) {
				int i = event.getActionIndex() == 0 ? 1 : 0;
				startMoving(event.getX(i), event.getY(i));
				return true;
			}
			return super.wyTouchesPointerEnded(event);
		}
		
		@Override
		public boolean wyTouchesBegan(MotionEvent event) {
			startMoving(event.getX(), event.getY());
			return true;
		}

		@Override
		public boolean wyTouchesEnded(MotionEvent event) {
			stopMoving();
			return super.wyTouchesEnded(event);
		}
		
		@Override
        public void update(float delta) {
        	super.update(delta);
        	if(!mPlayer.isDead()) {
        		mTimeBoard.timeUpdate();
        		mStepBoard.updateStep(mBgSpeed * 100 / 1000.0f); //convert frame-pixel-offset into step-meter-offset
        		mSkyBg.offsetBy(-1 * mBgSpeed, 0);
        		
        		WYRect playerRect = mPlayer.getBox2DRect();
        		for(int i = mWeapons.size() - 1; i >= 0; i--) { //backwards, so a removal skips no weapon
        			float x = mWeapons.get(i).getPosition().x;
        			float y = mWeapons.get(i).getPosition().y;
        			
        			//destroy slow weapon
        			if(mWeaponSpeed / 2 > WYPoint.length(mWeapons.get(i).getLinearVelocity())) {
        				mWorld.destroyBody(mWeapons.get(i));
            			mWeapons.remove(i);
        			} else if(playerRect.containsPoint(WYPoint.make(x, y))) {
        				mPlayer.updateBlood(-1);
            			mWorld.destroyBody(mWeapons.get(i));
            			mWeapons.remove(i);
        			} else if(mWeapons.get(i).getPosition().x > mMeterWidth
        					|| mWeapons.get(i).getPosition().x < -1 * mMeterWidth
        					|| mWeapons.get(i).getPosition().y > mMeterHeight
        					|| mWeapons.get(i).getPosition().y < -1 * mMeterHeight) {
        				mWorld.destroyBody(mWeapons.get(i));
            			mWeapons.remove(i);
        			}
        		}
        		
        		checkItemAndPlayer();
        		
        		if(mStepCount % 60 == 0) { //every 60 steps, launch and load weapons
        			// Firing comes before loading, so each batch waits one full cycle at its
        			// launch points before flying. On the first cycle the loading list is still
        			// empty and nothing fires.
        			doWeaponLaunch();
        			doWeaponLoading();
        			doLoadRandomItem();
        			MainActivity.gotoPlaySound("snd_shoot.ogg");
        		}
        	}
        }
		
		/**
		 * A pickup happens when the centres of player and item are closer than the player sprite's
		 * width. What follows depends on the item id, compared without regard to case.
		 */
		private void checkItemAndPlayer() {
			if(mItemSprite != null) {
				WYPoint ptPlayer = mPlayer.getSprite().getAbsolutePosition();
				WYPoint ptItem = mItemSprite.getSprite().getAbsolutePosition();
				float dis = WYPoint.distance(ptPlayer, ptItem);
				if(dis < mPlayer.getSprite().getWidth()) {
					Sprite s = mItemSprite.getSprite();
					CItem item = mItemSprite.getItem();
					if(item.getId().equalsIgnoreCase(CItem.ITEM_RECOVERY)) {
						
						// When the stored recovery row is already full, the pickup is spent at
						// once: a full-blood player gets a blood point, and otherwise a stored
						// recovery is used to heal.
						if(mRecoverySprites.size() >= MAX_RECOVERY_CNT) {
							if(mPlayer.getBlood() >= mPlayer.getMaxBlood()) {
								mItemSprite.getSprite().stopAllActions();
								giveRecoveryBonus();
								return;
							} else {
								applyItemRecovery();
							}
						}
						
						//eat: animation
						Sprite sNew = Sprite.make(s.getTexture());
						sNew.autoRelease();
						// Cleared before the animation starts so the next frame cannot pick up the
						// same item again.
						mItemSprite = null;
						s.stopAllActions();
						WYPoint target = null;
						// The next slot is one icon width past the last icon; with an empty row it
						// is the time label's left edge.
						if(mRecoverySprites.size() > 0) {
							target = WYPoint.make(mRecoverySprites.get(mRecoverySprites.size()-1).getPositionX() - mRecoverySprites.get(0).getWidth()
					        		, mRecoverySprites.get(0).getPositionY());
						} else {
							target = WYPoint.make(mTimeBoard.getLabel().getPositionX() - mTimeBoard.getLabel().getWidth()/2
				            		, mTimeBoard.getLabel().getPositionY());
						}
						Action a = MoveTo.make(1.0f, s.getPositionX(), s.getPositionY(), target.x, target.y);
						a.setCallback(new Action.Callback() {
							@Override
							public void onUpdate(int tag, float elapsedSeconds) {
							}
							@Override
							public void onStop(int tag) {
								mPlayer.updateRecovery(1);
								removeChild(sNew, true);
							}
							@Override
							public void onStart(int tag) {
							}
						});
						sNew.runAction(a);
						addChild(sNew);
					} else if(item.getId().equalsIgnoreCase(CItem.ITEM_BOMB)) {
						
						// With the bomb row full, the pickup fires a bomb right away before the
						// fly-in adds one back.
						if(mBombSprites.size() >= MAX_BOMB_CNT) {
							applyItemBomb();
						}
						
						//eat: animation
						Sprite sNew = Sprite.make(s.getTexture());
						mItemSprite = null;
						s.stopAllActions();
						WYPoint target = null;
						// Mirrors the recovery target on the right side: one icon past the last
						// bomb, or the time label's right edge when there are none.
						if(mBombSprites.size() > 0) {
							target = WYPoint.make(mBombSprites.get(mBombSprites.size()-1).getPositionX() + mBombSprites.get(0).getWidth()
					        		, mBombSprites.get(0).getPositionY());
						} else {
							target = WYPoint.make(mTimeBoard.getLabel().getPositionX() + mTimeBoard.getLabel().getWidth()/2
					        		, mTimeBoard.getLabel().getPositionY());
						}
						Action a = MoveTo.make(1.0f, s.getPositionX(), s.getPositionY(), target.x, target.y);
						a.setCallback(new Action.Callback() {
							@Override
							public void onUpdate(int tag, float elapsedSeconds) {
							}
							@Override
							public void onStop(int tag) {
								mPlayer.updateBomb(1);
								removeChild(sNew, true);
							}
							@Override
							public void onStart(int tag) {
							}
						});
						sNew.runAction(a);
						addChild(sNew);
					} else if(item.getId().equalsIgnoreCase(CItem.ITEM_BLOOD)) {
						// Blood pickups heal one point, and the full-blood case still calls
						// updateBlood(1).
						if(mPlayer.getBlood() >= mPlayer.getMaxBlood()) {
							giveBloodBonus();
						} else {
							applyItemBlood();
						}
						mItemSprite.getSprite().stopAllActions();
					} else if(item.getId().equalsIgnoreCase(CItem.ITEM_INVULNERABLE)) {
						applyItemInvulnerable();
						mItemSprite.getSprite().stopAllActions();
					}
				}
			}
		}
		
		private void giveBloodBonus() {
			mPlayer.updateBlood(1);
		}
		
		private void giveRecoveryBonus() {
			mPlayer.updateBlood(1);
		}
		
		/**
		 * Only one item exists at a time, and requestRandomItem may return null to skip this
		 * cycle.
		 */
		private void doLoadRandomItem() {
			if(mItemSprite == null) {
				CItem item = CItemManager.requestRandomItem();
	        	if(item != null) {
	        		Texture2D t2d = null;
	        		if(item.getId().equalsIgnoreCase(CItem.ITEM_RECOVERY)) {
	        			t2d = Texture2D.makePNG(R.drawable.item_recovery);
			        } else if(item.getId().equalsIgnoreCase(CItem.ITEM_BOMB)) {
			        	t2d = Texture2D.makePNG(R.drawable.item_bomb);
			        } else if(item.getId().equalsIgnoreCase(CItem.ITEM_BLOOD)) {
			        	t2d = Texture2D.makePNG(R.drawable.item_blood);
			        } else if(item.getId().equalsIgnoreCase(CItem.ITEM_INVULNERABLE)) {
			        	t2d = Texture2D.makePNG(R.drawable.item_invulnerable);
			        }
	        		
	        		Sprite s = Sprite.make(t2d);
		        	s.autoRelease();
		        	Random r = new Random();
		        	// x falls in 20..459 and y in 20..299, keeping the item at least 20 px inside
		        	// the 480x320 frame.
		        	WYPoint itemPos = WYPoint.make(r.nextInt(440) + 20, r.nextInt(280) + 20);
		        	MyLog.e(TAG, itemPos.toString());
		        	s.setPosition(itemPos);
		        	// The item fades from 255 to 0 over 5 s. When the fade ends, the reference is
		        	// cleared and the sprite is found through the action's tag, so the slot opens
		        	// for a new item.
		        	Action a = (Action) FadeTo.make(5.0f, 255, 0).autoRelease();
					a.setCallback(new Action.Callback() {
						public void onUpdate(int tag, float elapsedSeconds) {}
						public void onStop(int tag) {
							if(mItemSprite != null) {
								mItemSprite = null; //clear this item
							}
							removeChild(Action.from(tag).getTarget(), true); //clear item sprite
						}
						public void onStart(int tag) {}
					});
					addChild(s);
					s.runAction(a);
					mItemSprite = new ItemSprite(s, item);
					MainActivity.gotoPlaySound("snd_item.ogg");
	        	}
			}
		}
		
		private void doWeaponLoading() 
		{
			mLoadingWeapons.clear();
			int nIndex = mLaunchIndex % S_BULLET_COUNTS.length;
			// Batch size is the pattern entry times a round number that cycles 1 to 8, moving up
			// once per 10 loads. For example, mLaunchIndex 0 gives 1 * 1 = 1 body, and mLaunchIndex
			// 15 gives entry 5 (value 4) times round 2 = 8 bodies. At mLaunchIndex 80 the round
			// falls back to 1.
			int nCount = ((mLaunchIndex / S_BULLET_COUNTS.length % S_MAX_CIRCLE) + 1) * S_BULLET_COUNTS[nIndex];
			for(int i = 0; i < nCount; i++)
			{
				BodyDef bd = BodyDef.make();
		        bd.setType(2); // dynamic body
				// The border point is shifted by (-240, -160) to the centred origin; point (20,
				// 20), for example, becomes (-220, -140) px before conversion to meters.
				float launchX = mBox2D.pixel2Meter(S_LAUNCH_POINT[mLaunchCount % S_LAUNCH_POINT.length].x - 240);
				float launchY = mBox2D.pixel2Meter(S_LAUNCH_POINT[mLaunchCount % S_LAUNCH_POINT.length].y - 160);
		        bd.setPosition(launchX, launchY);
		        bd.setLinearVelocity(0, 0);
		        
		        Body wBody = mWorld.createBody(bd);
		        bd.destroy();
		        
		        PolygonShape box = PolygonShape.make();
				box.setAsBox(mMeterSize, mMeterSize);
				// Define the dynamic body fixture.
				FixtureDef fd = FixtureDef.make();
				fd.setShape(box);
				// Full restitution and no friction keep the bodies' speed when they meet
				// something.
				fd.setRestitution(1.0f);
				fd.setFriction(0);
	            fd.setDensity(1);
	            fd.setFilter(K_WEAPON_CATEGORY, K_WEAPON_MASK, K_WEAPON_GROUP);// <-- Filter
	            fd.setFilterGroupIndex(K_WEAPON_GROUP);
				Fixture f = wBody.createFixture(fd);
				fd.destroy();
				
				mRender.bindTexture(f, mTexWeapon);
				mLoadingWeapons.add(wBody);
		        
		        // Each body in the batch takes the next launch point, 5 along the border from the
		        // last.
		        mLaunchCount = mLaunchCount + S_LAUNCH_INDEX_SEED;
			}
	        mLaunchIndex++;
		}
		
		/**
		 * Aims each loaded body at the player's position at this moment; the bodies do not steer
		 * afterward. The loading list is left filled here and cleared by the doWeaponLoading call
		 * that follows.
		 */
		private void doWeaponLaunch()
		{
			WYPoint playerPt = mPlayer.getBox2DPosition();
			// This is integer division, so the bonus rises by 1 only after each full 80 loads (10
			// pattern entries times 8 rounds). mLaunchIndex 79 adds 0 and 80 adds 1.
			float weaponSpeed = mWeaponSpeed + mLaunchIndex / (S_BULLET_COUNTS.length * S_MAX_CIRCLE);
			
			for(int i = 0; i < mLoadingWeapons.size(); i++)
			{
				WYPoint launchPt = mLoadingWeapons.get(i).getPosition();
				float dis = WYPoint.distance(playerPt, launchPt);
				// The velocity is the unit vector toward the player scaled by weaponSpeed. With
				// the player at (0,0), a body at (3,4) and speed 10, dis is 5 and the velocity is
				// (-6,-8).
				mLoadingWeapons.get(i).setLinearVelocity(WYPoint.make((playerPt.x-launchPt.x)*weaponSpeed/(dis),(playerPt.y - launchPt.y)*weaponSpeed/(dis)));
				mWeapons.add(mLoadingWeapons.get(i));
			}
		}
		
		/**
		 * Returns the cell at column x and row y of the player sheet; frameAt(1,0), for example,
		 * starts at 53 dp.
		 */
		private WYRect frameAt(int x, int y) {
			return WYRect.make(x * ITEM_WIDTH, y * ITEM_HEIGHT, ITEM_WIDTH, ITEM_HEIGHT);
		}
		
		/**
		 * Left empty; the node callback interface requires it.
		 */
		public void jDraw() {
			
		}

		public void jOnEnter() {

		}

		public void jOnEnterTransitionDidFinish() {

		}

		Animation mAnimUp;
		Animation mAnimDown;
		Animation mAnimLeft;
		Animation mAnimRight;
		SpriteFrame mFaceUp;
		SpriteFrame mFaceDown;
		SpriteFrame mFaceRight;
		SpriteFrame mFaceLeft;
		/**
		 * Releases the animations and frames built in the constructor when the layer leaves the
		 * stage.
		 */
		public void jOnExit() {
			mAnimUp.autoRelease();
			mAnimDown.autoRelease();
			mAnimLeft.autoRelease();
			mAnimRight.autoRelease();
			
			mFaceUp.autoRelease();
			mFaceDown.autoRelease();
			mFaceLeft.autoRelease();
			mFaceRight.autoRelease();
		}

		public void onStart(int tag) {

		}

		/**
		 * Set as the callback of the MoveBy in startMoving, so it runs when a move ends and
		 * switches the player to running in place.
		 */
		public void onStop(int tag) {
			stopMoving();
		}

		public void onUpdate(int tag, float elapsedSeconds) {

		}
		
		/**
		 * Converts the touch from screen to GL coordinates and moves the player by the offset at
		 * constant speed. Duration is distance over speed, so 300 px at level 1 takes 1 s. An
		 * offset of exactly zero counts as right.
		 */
		private void startMoving(float x, float y) {
			MyLog.i(TAG, "startMoving, x, y: " + x + "," + y);
			MyLog.i(TAG, "startMoving, DP(x, y): " + DP(x) + "," + DP(y));
			mPlayer.getSprite().stopAllActions();
	        mLastDirection = NONE;
	        WYPoint loc = Director.getInstance().convertToGL(x, y);
	        MyLog.i(TAG, "startMoving, loc: " + loc.toString());
	        float deltaX = loc.x - mPlayer.getSprite().getPositionX();
	        float deltaY = loc.y - mPlayer.getSprite().getPositionY();
	        float dis = WYPoint.distance(loc, WYPoint.make(mPlayer.getSprite().getPositionX(), mPlayer.getSprite().getPositionY()));
	        float duration = dis / mPlayerSpeed;
	        
	        int direction = RIGHT;
	        Animation animation = mAnimRight;
			if(deltaX < 0) {
				direction = LEFT;
				animation = mAnimLeft;
			}
	        
	        if(direction != mLastDirection) {
	        	mLastDirection = direction;
	        	mPlayer.getSprite().stopAllActions();
		        IntervalAction move = (IntervalAction) MoveBy.make(duration, deltaX, deltaY).autoRelease();
		        IntervalAction anim = (IntervalAction) Animate.make(animation, true).autoRelease();
		        mPlayer.getSprite().runAction(move);
		        mPlayer.getSprite().runAction((Action) RepeatForever.make(anim).autoRelease());
		        move.setCallback(this);
	        }
		}
		
		/**
		 * Any last direction other than RIGHT, including NONE, falls back to the left animation.
		 */
		private void stopMoving() {
			mPlayer.getSprite().stopAllActions();
			Animation animation = null;
			if(mLastDirection == RIGHT) {
				animation = mAnimRight;
			} else {
				animation = mAnimLeft;
			}
			IntervalAction anim = (IntervalAction) Animate.make(animation, true).autoRelease();
			mPlayer.getSprite().runAction((Action) RepeatForever.make(anim).autoRelease());
		}

		@Override
		public void beginContact(int contact) {
		}

		@Override
		public void endContact(int contact) {
		}

		@Override
		public void postSolve(int contact, int impulse) {
		}

		/**
		 * Disabling every contact before the solver runs lets bodies overlap without bouncing;
		 * hits on the player are found by position in update instead.
		 */
		@Override
		public void preSolve(int contact, int oldManifold) {
			Contact.from(contact).setEnabled(false);
		}
		
		void recycleWeaponBody(Body wBody) {
		}
		
		/**
		 * Pops the most recently pooled body, or returns null when the pool is empty.
		 */
		Body requestWeaponBody() {
			Body wBody = null;
			if(mRecycledWeapons.size() > 0) {
				wBody = mRecycledWeapons.get(mRecycledWeapons.size() - 1);
				mRecycledWeapons.remove(mRecycledWeapons.size() - 1);
			}
			return wBody;
		}
		
		/**
		 * The raw screen x picks the action: the left half spends a recovery and the right half a
		 * bomb.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			WYSize s = Director.getInstance().getWindowSize();
			if(e.getRawX() < s.width/2) {
				applyItemRecovery();
			} else {
				applyItemBomb();
			}
			return true;
		}
		
		private void applyItemBlood() {
			mPlayer.updateBlood(1);
		}
		
		public void applyItemInvulnerable() {
			mPlayer.setInvulnerable(5 * 1000);//5 seconds
		}
		
		/**
		 * Needs a stored recovery and blood below the maximum, and spends the recovery only if
		 * updateBlood reports a value different from the old blood.
		 */
		private void applyItemRecovery() {
			if(mPlayer.getRecovery() > 0 && mPlayer.getBlood() != mPlayer.getMaxBlood()) {
				int nBlood = mPlayer.getBlood();
				if(nBlood != mPlayer.updateBlood(1)) {
					mPlayer.updateRecovery(-1);
				}
			}
		}
		
		/**
		 * Does nothing without a bomb. Otherwise it destroys every flying and loading weapon,
		 * empties both lists and grants 3 s of invulnerability.
		 */
		private void applyItemBomb() {
			if(mPlayer.getBomb() > 0) {
				//set invulnerable
				mPlayer.setInvulnerable(3 * 1000); //3 seconds
				
				for(int i = 0; i < mWeapons.size(); i++) {
					mWorld.destroyBody(mWeapons.get(i));
				}
				mWeapons.clear();
				
				for(int i = 0; i < mLoadingWeapons.size(); i++) {
					mWorld.destroyBody(mLoadingWeapons.get(i));
				}
				mLoadingWeapons.clear();
				mPlayer.updateBomb(-1);
			}
		}
    }
	
	/**
	 * Pairs the on-screen pickup sprite with its item, so checkItemAndPlayer can read the item id;
	 * the apply hooks do nothing.
	 */
	private class ItemSprite implements CItem.IItemEvent {
		private Sprite mSprite = null;
		private CItem mItem = null;
		ItemSprite(Sprite s, CItem item) {
			mSprite = s;
			mItem = item;
		}
		
		public Sprite getSprite() {
			return mSprite;
		}
		
		public CItem getItem() {
			return mItem;
		}

		@Override
		public void doApply(CItem item) {
		}

		@Override
		public void beforeApply(CItem item) {
		}

		@Override
		public void afterApply(CItem item) {
		}
	}
	
	/**
	 * Receives the player's count changes and death, keeping the icon rows and the saved stats in
	 * step with them.
	 */
	private class PlayerListener implements 
		Box2DPlayer.IDeadListener,
		Box2DPlayer.IBloodListener,
		Box2DPlayer.IBombListener,
		Box2DPlayer.IRecoveryListener {
		
		/**
		 * The time score is the time board's tick count and the distance score is the step board's
		 * length. Current scores go to the setting store, and a best score in the stats store
		 * changes only when beaten.
		 */
		@Override
		public void onDead() {
			mPlayer.getSprite().setAlpha(128);
			mTimeBoard.timeEnd();
			
			int nSecScore = (int) mTimeBoard.getCostTick();
			int nDisScore = (int) mStepBoard.getLength();
			int nSecHiscore = CMainApp.mStats.getValueInt("K_BEST_SEC_SCORE", 0);
			int nDisHiscore = CMainApp.mStats.getValueInt("K_BEST_DIS_SCORE", 0);
			
			//Update cur score stats
			CMainApp.mSetting.setValueInt("K_CUR_SEC_SCORE", nSecScore);
			CMainApp.mSetting.setValueInt("K_CUR_DIS_SCORE", nDisScore);
			
			//Update best score stats
			if(nSecScore > nSecHiscore) {
				CMainApp.mStats.setValueInt("K_BEST_SEC_SCORE", nSecScore);
			}
			if(nDisScore > nDisHiscore) {
				CMainApp.mStats.setValueInt("K_BEST_DIS_SCORE", nDisScore);
			}
			
			//save bomb and recovery stats
			CMainApp.mStats.setValueInt("K_BOMB_COUNT", mBombSprites.size() > 0 ? mBombSprites.size() : 1);
			CMainApp.mStats.setValueInt("K_RECOVERY_COUNT", mRecoverySprites.size() > 0 ? mRecoverySprites.size() : 1);
			
			MainActivity.gotoStopMusic(); //stop bg music
			MainActivity.gotoPlaySound("snd_dead.ogg"); //play dead sound
			CMainActivity.gotoSubmitScore(0); //submit score
			CMainActivity.tryUnlockAchievement(0); //unlock the achievements the best scores reach
			GameActivity.gotoResultScene(); //goto result scene
		}
		@Override
		public void onUpdateBlood(int oldBlood, int newBlood) {
			int count = newBlood - oldBlood;
			if(count != 0 && mLayer != null) {
				if(count > 0) {
					Texture2D tex = Texture2D.makePNG(R.drawable.blood);
					for(int i = 0; i < count; i++) {
						Sprite sEmpty = mBloodSprites.get(oldBlood+i); //get empty sprite
						Sprite s = Sprite.make(tex); //make blood sprite
						s.setPosition(sEmpty.getAbsolutePosition()); //change position
			            mBloodSprites.set(oldBlood + i, s);
			            mLayer.removeChild(sEmpty, true);
			            mLayer.addChild(s);
					}
					MainActivity.gotoPlaySound("snd_recovery.ogg");
				} else {
					Texture2D tex = Texture2D.makePNG(R.drawable.blood_empty);
					for(int i = 1; count < 0 && oldBlood > 0; i++, count++) {
						Sprite s = mBloodSprites.get(oldBlood - i); //get blood sprite
						Sprite sEmpty = Sprite.make(tex); //make empty sprite
						sEmpty.setPosition(s.getAbsolutePosition()); //change position
			            mBloodSprites.set(oldBlood - i, sEmpty);
			            mLayer.removeChild(s, true);
			            mLayer.addChild(sEmpty);
					}
					//set invulnerable
					if(mPlayer.getBlood() > 0) {
						mPlayer.setInvulnerable(1 * 1000); // 1second
						MainActivity.gotoPlaySound("snd_hurt.ogg");
					}
				}
			}
		}
		
		@Override
		public void onUpdateBomb(int count) {
			if(count != 0 && mLayer != null) {
				if(count > 0) {
					float w = ResolutionIndependent.resolveDp(35);
			        float posX = mTimeBoard.getLabel().getPositionX() + mTimeBoard.getLabel().getWidth()/2;
			        posX = posX + mBombSprites.size()*w;
			        float posY = mTimeBoard.getLabel().getPositionY();
			        Texture2D tex = Texture2D.makePNG(R.drawable.bomb);
					for(int i = 0; i < count; i++) {
						Sprite s = Sprite.make(tex);
			        	s.setPosition(posX + (i+1)*w, posY);
				        mBombSprites.add(s);
				        mLayer.addChild(s);
					}
				} else {
					for(; count < 0 && !mBombSprites.isEmpty(); count++) {
						mLayer.removeChild(mBombSprites.get(mBombSprites.size()-1), true); //clear the last sprite
						mBombSprites.remove(mBombSprites.size()-1);
					}
					
					MainActivity.gotoPlaySound("snd_bomb.ogg");
				}
			}
		}
		
		@Override
		public void onUpdateRecovery(int count) {
			if(count != 0 && mLayer != null && mTimeBoard != null && mRecoverySprites != null) {
				if(count > 0) {
					float w = ResolutionIndependent.resolveDp(35);
			        float posX = mTimeBoard.getLabel().getPositionX() - mTimeBoard.getLabel().getWidth()/2;
			        posX = posX - mRecoverySprites.size()*w;
			        float posY = mTimeBoard.getLabel().getPositionY();
			        Texture2D tex = Texture2D.makePNG(R.drawable.recovery);
					for(int i = 0; i < count; i++) {
						Sprite s = Sprite.make(tex);
			        	s.setPosition(posX - (i+1)*w, posY);
				        mRecoverySprites.add(s);
				        mLayer.addChild(s);
					}
				} else {
					for(; count < 0 && !mRecoverySprites.isEmpty(); count++) {
						mLayer.removeChild(mRecoverySprites.get(mRecoverySprites.size()-1), true); //clear the last sprite
						mRecoverySprites.remove(mRecoverySprites.size()-1);
					}
				}
			}
		}
	}
}
