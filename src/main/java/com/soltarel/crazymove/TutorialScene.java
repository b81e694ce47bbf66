/*
 * Runs a tutorial round. The player sprite walks toward touch points while box-shaped weapon
 * bodies are loaded at the screen border and fired at it in waves every 60 steps. A scheduled
 * update scrolls the background, advances the distance label, and removes weapons that hit the
 * player, slow down or leave the area. Each cycle of 10 waves shows the next tip, and the sixth
 * tip marks the tutorial passed and returns to the game scene. PlayerListener turns blood, bomb
 * and recovery changes reported by Box2DPlayer into HUD icons added to or removed from the layer.
 */
package com.soltarel.crazymove;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obmerel.core.common.CPluginManager;
import com.obmerel.core.common.MyLog;
import com.obmerel.facade.CMainApp;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.Blink;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.Repeat;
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
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteFrame;
import com.wiyun.engine.nodes.TiledSprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

public class TutorialScene extends Scene {

	public static final String TAG = "StartScene";

	/**
	 * Size of one frame in the player sprite sheet, in resolved dp. Assigned in the MyLayer
	 * constructor before any frameAt call, since frameAt multiplies by these values.
	 */
	static float ITEM_WIDTH;
	static float ITEM_HEIGHT;

	/* 九宫格 */
	static WYRect mRectA;
	static WYRect mRectB;
	static WYRect mRectC;
	static WYRect mRectD;
	static WYRect mRectE;
	static WYRect mRectF;
	static WYRect mRectG;
	static WYRect mRectH;

	private static final int S_LAUNCH_POINT_OFFSET = 20;
	/**
	 * Thirty-two points on a 480x320 layout. They start at (20, 20), run along y = 20 to x = 460,
	 * go along x = 460 to y = 300, back along y = 300 to x = 20, and down x = 20 to y = 40.
	 */
	private static final WYPoint[] S_LAUNCH_POINT = { // 发射点
	WYPoint.make(20, 20),
			WYPoint.make(60, 20), WYPoint.make(120, 20), WYPoint.make(180, 20),
			WYPoint.make(240, 20), WYPoint.make(300, 20), WYPoint.make(360, 20),
			WYPoint.make(420, 20), WYPoint.make(460, 20),
			WYPoint.make(460, 40), WYPoint.make(460, 80), WYPoint.make(460,
					120), WYPoint.make(460, 160), WYPoint.make(460, 200),
			WYPoint.make(460, 240), WYPoint.make(460, 280),
			WYPoint.make(460, 300), WYPoint.make(420, 300), WYPoint.make(360,
					300), WYPoint.make(300, 300), WYPoint.make(240, 300),
			WYPoint.make(180, 300), WYPoint.make(120, 300), WYPoint.make(60,
					300), WYPoint.make(20, 300),
			WYPoint.make(20, 280), WYPoint.make(20, 240), WYPoint.make(20, 200),
			WYPoint.make(20, 160), WYPoint.make(20, 120), WYPoint.make(20, 80),
			WYPoint.make(20, 40)
	};

	/**
	 * All weapon fixtures share positive group 1, which in Box2D makes them collide with each
	 * other regardless of category and mask. preSolve then disables every contact, so no collision
	 * response takes place.
	 */
	private static int K_WEAPON_GROUP = 1;
	private static int K_WEAPON_CATEGORY = 1;
	private static int K_WEAPON_MASK = 0x0000ffff;

	Box2DPlayer mPlayer;
	/**
	 * Stays null while the MyLayer constructor runs, because the assignment in createLayer happens
	 * only after construction. The listener callbacks return early in that window.
	 */
	private MyLayer mLayer = null;
	/**
	 * Created by a field initializer, so it exists before the MyLayer constructor registers it
	 * with the player.
	 */
	PlayerListener mPlayerListener = new PlayerListener();

	private Label mModeBoard = null;
	private StepLabel mStepBoard = null;
	private Label mSpeedBoard = null;

	private Label mTipsBoard = null;
	private Sprite mTipsFinger = null;

	/**
	 * Blood icons are indexed by blood slot: full icons first, then empty ones up to the maximum.
	 * The listener swaps entries in place, so the list keeps that length.
	 */
	private ArrayList<Sprite> mBloodSprites = new ArrayList<Sprite>();
	private ArrayList<Sprite> mBombSprites = new ArrayList<Sprite>();
	private ArrayList<Sprite> mRecoverySprites = new ArrayList<Sprite>();

	/**
	 * Set to 3 in the MyLayer constructor and handed to the player. After that they move by the
	 * deltas the bomb and recovery callbacks report.
	 */
	int mBombCnt = 0;
	int mRecoveryCnt = 0;

	/**
	 * Keeps a reference to the layer so PlayerListener can add and remove HUD sprites on it.
	 */
	protected Layer createLayer() {
		mLayer = new MyLayer();
		return mLayer;
	}

	public TutorialScene() {
		addChild(createLayer());

		initButtonRect();
	}

	/**
	 * Back stops the music, switches to the game scene and consumes the key. Other keys go to the
	 * default handling.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			MainActivity.gotoStopMusic();
			GameActivity.gotoGameScene();
			return true;
		} else {
			return super.wyKeyDown(event);
		}
	}

	/**
	 * Resolves a dp value through ResolutionIndependent. Here it only feeds the log output in
	 * startMoving.
	 */
	private float DP(float dp) {
		return ResolutionIndependent.resolveDp(dp);
	}

	/**
	 * Lays eight cells of a 3 by 3 grid over a 480x320 layout. The left column holds C, B, A from
	 * y = 0 upward and the right column holds H, G, F likewise. The centre column gets E at the
	 * bottom and D at the top, and the centre cell gets no rect. With h at 106, the top row ends
	 * at y = 318. The rects are static, so each new scene reassigns them.
	 */
	private void initButtonRect() {
		float w = 160, h = 106; // w 480/3, h 320/3
		mRectC = WYRect.make(0, 0, w, h);
		mRectB = WYRect.make(0, h, w, h);
		mRectA = WYRect.make(0, 2 * h, w, h);

		mRectE = WYRect.make(w, 0, w, h);
		mRectD = WYRect.make(w, 2 * h, w, h);

		mRectH = WYRect.make(2 * w, 0, w, h);
		mRectG = WYRect.make(2 * w, h, w, h);
		mRectF = WYRect.make(2 * w, 2 * h, w, h);
	}

	@Override
	protected void doNativeInit() {
		super.doNativeInit();
		MainActivity.gotoPlayMusic();
	}

	/**
	 * Game layer that owns the player sprite, the weapon bodies and the HUD. It uses mBox2D,
	 * mWorld and mStepCount inherited from Box2DLayer. It also acts as the move-action callback,
	 * the engine's virtual-method target and the world's contact listener.
	 */
	class MyLayer extends Box2DLayer implements Action.Callback,
			INodeVirtualMethods, World.IContactListener {

		static final int NONE = 0x00;
		static final int LEFT = 0x01;
		static final int RIGHT = 0x02;
		static final int UP = 0x03;
		static final int DOWN = 0x04;

		/**
		 * Updated by startMoving. stopMoving picks the right-walk animation only when this is
		 * RIGHT, and the left one otherwise.
		 */
		int mLastDirection = NONE;

		/**
		 * Up, down and right all cycle sheet frames 0 and 1, while left cycles frames 2 and 3.
		 */
		Animation mAnimUp;
		Animation mAnimDown;
		Animation mAnimLeft;
		Animation mAnimRight;

		SpriteFrame mFaceUp;
		SpriteFrame mFaceDown;
		SpriteFrame mFaceRight;
		SpriteFrame mFaceLeft;

		private Box2DRender mRender = null;

		private Texture2D mTexWeapon = null;

		/**
		 * Speed level ranges from 1 to 2, and each speed is its base value times the level. At
		 * level 2 the player moves at 600 px/s, weapons at 20 world units and the background 2 px
		 * per update.
		 */
		private final int MAX_SPEED_LEVEL = 2;
		private final int MIN_SPEED_LEVEL = 1;

		private final float NORMAL_PLAYER_SPEED = 1f * 300f;
		private final float NORMAL_WEAPON_SPEED = 1f * 10f;
		private final int NORMAL_BG_SPEED = 1 * 1;

		private int mSpeedLevel = MIN_SPEED_LEVEL;
		private float mPlayerSpeed = NORMAL_PLAYER_SPEED * mSpeedLevel;
		private float mWeaponSpeed = NORMAL_WEAPON_SPEED * mSpeedLevel;
		private int mBgSpeed = NORMAL_BG_SPEED * mSpeedLevel;

		/**
		 * mSize is half the 14 dp weapon side, because setAsBox takes half-extents. mMeterWidth
		 * and mMeterHeight are the full window size in metres. With the world origin at the window
		 * centre, culling at ±full size lets weapons travel half a window past each edge.
		 */
		private float mMeterSize = 0f;
		private float mMeterWidth = 0f;
		private float mMeterHeight = 0f;
		private float mSize = 0f;

		/**
		 * Bodies already fired; update tests each one every frame.
		 */
		private ArrayList<Body> mWeapons = new ArrayList<Body>();

		private TiledSprite mSkyBg = null;

		/**
		 * Bodies created at rest on the border in the latest wave. The next doWeaponLaunch gives
		 * them velocity and moves them into mWeapons.
		 */
		private ArrayList<Body> mLoadingWeapons = new ArrayList<Body>();

		/**
		 * With this at 1, (n % 1 + 1) is always 1, so a wave's size is just its S_BULLET_COUNTS
		 * entry. The ten entries add up to 18 bodies per cycle.
		 */
		private final int S_MAX_CIRCLE = 1;
		private final int S_BULLET_COUNTS[] = { 1, 1, 2, 1, 1, 4, 1, 2, 1, 4 };

		private final int S_LAUNCH_INDEX_SEED = 1;

		/**
		 * mLaunchIndex counts waves and drives tips, wave size and the speed bonus. mLaunchCount
		 * counts single bodies and picks the next launch point.
		 */
		private int mLaunchIndex = 0;
		private int mLaunchCount = 0;

		public MyLayer() {
			// Gestures feed onFling and onDoubleTap. setJavaVirtualMethods routes jOnExit and the
			// other j-methods to this layer.
			setGestureEnabled(true);

			setNoDraw(true);
			setJavaVirtualMethods(this);

			WYSize s = Director.getInstance().getWindowSize();

			// The Box2D node sits at the window centre, so world coordinates are measured from
			// there. This is why launch points are shifted by (240, 160).
			mBox2D.setPosition(s.width / 2, s.height / 2);
			mBox2D.setDebugDraw(false);

			mRender = Box2DRender.make();
			mBox2D.setBox2DRender(mRender);
			mMeterWidth = mBox2D.pixel2Meter(s.width);
			mMeterHeight = mBox2D.pixel2Meter(s.height);

			Texture2D skyTex = Texture2D.makePNG(R.drawable.bg);
			skyTex.setAntiAlias(false);
			// Tiled horizontally so that offsetBy in update scrolls it without a gap.
			mSkyBg = TiledSprite.make(skyTex);
			mSkyBg.setPosition(240, 160);
			mSkyBg.setTileDirection(true, false);
			addChild(mSkyBg, -1);

			mBombCnt = 3;
			mRecoveryCnt = 3;
			ITEM_WIDTH = ResolutionIndependent.resolveDp(32f);
			ITEM_HEIGHT = ResolutionIndependent.resolveDp(32f);

			// These assignments replace the previous pair, so each frame is 53 by 32 dp.
			ITEM_WIDTH = ResolutionIndependent.resolveDp(53f);
			ITEM_HEIGHT = ResolutionIndependent.resolveDp(32f);
			Texture2D tex = Texture2D.makePNG(R.drawable.runningman);

			mPlayer = new Box2DPlayer(Sprite.make(tex, WYRect.make(0f, 0f,
					ITEM_WIDTH, ITEM_HEIGHT)), mBox2D, 1, mBombCnt, mRecoveryCnt);
			mPlayer.getSprite().setPosition(240, 160);

			mPlayer.setDeadListener(mPlayerListener);

			addChild(mPlayer.getSprite());

			// Each animation shows a frame for 0.2 s.
			mAnimUp = new Animation(0);
			mAnimUp.addFrame(0.2f, frameAt(0, 0), frameAt(1, 0));

			mAnimDown = new Animation(1);
			mAnimDown.addFrame(0.2f, frameAt(0, 0), frameAt(1, 0));

			mAnimLeft = new Animation(2);
			mAnimLeft.addFrame(0.2f, frameAt(2, 0), frameAt(3, 0));

			mAnimRight = new Animation(3);
			mAnimRight.addFrame(0.2f, frameAt(0, 0), frameAt(1, 0));

			mFaceUp = SpriteFrame.make(0f, frameAt(1, 0));
			mFaceDown = SpriteFrame.make(0f, frameAt(1, 0));
			mFaceRight = SpriteFrame.make(0f, frameAt(0, 0));
			mFaceLeft = SpriteFrame.make(0f, frameAt(2, 0));
			mPlayer.getSprite().setDisplayFrame(mFaceUp);

			mTexWeapon = Texture2D.makePNG(R.drawable.weapon);
			mSize = ResolutionIndependent.resolveDp(14f) / 2f;
			mMeterSize = mBox2D.pixel2Meter(mSize);
			mWeapons.clear();

			// Created first because the bomb and recovery icons, both here and in the listener,
			// are laid out from its position and width.
			mModeBoard = Label.make(CPluginManager.getInstance().getMainContext().getResources().getString(R.string.tutorial_title), 36,
					0, "BRADHITC.TTF");
			mModeBoard.setPosition(240, 290);
			addChild(mModeBoard);

			mStepBoard = new StepLabel(Label.make("0 m", 36, "DroidSans",
					Typeface.BOLD, 0));
			mStepBoard.setPostfix(" m");
			float w = ResolutionIndependent.resolveDp(35f);
			float posX = 120 + w;
			float posY = w;
			mStepBoard.getLabel().setPosition(posX, posY);
			addChild(mStepBoard.getLabel());

			// Created but not added here; onFling adds it when the speed level changes.
			mSpeedBoard = Label.make("X " + mSpeedLevel, 48, "DroidSans",
					Typeface.BOLD, 0);
			mSpeedBoard.setPosition(240, 160);

			// Added only by showTips.
			mTipsBoard = Label.make("", 24, 480, "BRADHITC.TTF");

			mTipsFinger = Sprite.make(Texture2D.makePNG(R.drawable.finger));

			mPlayer.setBloodListener(mPlayerListener);
			mPlayer.setBombListener(mPlayerListener);
			mPlayer.setRecoveryListener(mPlayerListener);

			// Blood icons run right to left from 480 - w. Slot i sits at x = 480 - w - (i + 1) *
			// w, so at w = 35 slot 0 is at 410 and slot 1 at 375.
			w = ResolutionIndependent.resolveDp(35f);
			posX = 480 - w;
			posY = w;
			tex = Texture2D.makePNG(R.drawable.blood);
			for (int i = 0; i < mPlayer.getBlood(); i++) {
				Sprite icon = Sprite.make(tex);
				icon.setPosition(posX - (i + 1) * w, posY);
				mBloodSprites.add(icon);
				addChild(icon);
			}
			tex = Texture2D.makePNG(R.drawable.blood_empty);
			for (int i = mPlayer.getBlood(); i < mPlayer.getMaxBlood(); i++) {
				Sprite icon = Sprite.make(tex);
				icon.setPosition(posX - (i + 1) * w, posY);
				mBloodSprites.add(icon);
				addChild(icon);
			}

			// Bomb icons go to the right of the title's right edge, one w apart. Recovery icons
			// mirror them to the left.
			posX = mModeBoard.getPositionX() + mModeBoard.getWidth() / 2;
			posY = mModeBoard.getPositionY();
			w = ResolutionIndependent.resolveDp(35f);
			tex = Texture2D.makePNG(R.drawable.bomb);
			for (int i = 0; i < mPlayer.getBomb(); i++) {
				Sprite icon = Sprite.make(tex);
				icon.setPosition(posX + (i + 1) * w, posY);
				mBombSprites.add(icon);
				addChild(icon);
			}

			posX = mModeBoard.getPositionX() - mModeBoard.getWidth() / 2;
			posY = mModeBoard.getPositionY();
			w = ResolutionIndependent.resolveDp(35f);
			tex = Texture2D.makePNG(R.drawable.recovery);
			for (int i = 0; i < mPlayer.getRecovery(); i++) {
				Sprite icon = Sprite.make(tex);
				icon.setPosition(posX - (i + 1) * w, posY);
				mRecoverySprites.add(icon);
				addChild(icon);
			}

			Texture2D t2dSkip = Texture2D.makePNG(R.drawable.skip);
			Sprite spSkipN = Sprite.make(t2dSkip);
			spSkipN.setAutoFit(true);
			spSkipN.setContentSize(65, 30);
			// Button calls onSkip by name; the blink shows it twice every 3 s, forever.
			Button btnSkip = Button.make(spSkipN, spSkipN, null, null, this,
					"onSkip");
			btnSkip.setPosition(430, 160);
			IntervalAction a = (IntervalAction) Blink.make(3f, 2).autoRelease();
			Action repeat = (Action) RepeatForever.make(a).autoRelease();
			btnSkip.runAction(repeat);
			addChild(btnSkip, 1);

			setDoubleTapEnabled(true);
			setTouchEnabled(true);
			// Contacts reach preSolve, which disables them.
			mWorld.setContactListener(this);

			// Calls update(float) each frame.
			schedule(new TargetSelector(this, "update(float)",
					new Object[] { Float.valueOf(0) }));

		}
		
		/**
		 * Leaves without setting the tutorial-passed flag, which only tip 6 sets.
		 */
		public void onSkip() {
			MyLog.i(TAG, "onSkip");
			GameActivity.gotoGameScene();
		}

		/**
		 * doWeaponLoading passes mLaunchIndex / 10 + 1, so tip 1 comes at wave 0, tip 2 at wave 10
		 * and tip 6 at wave 50. Each tip removes and re-adds the board, which stops any fade still
		 * running, then fades the text from alpha 128 to 0 over 5 s. Tips 2 and 3 blink the finger
		 * right or left, and tips 4 and 5 slide it across. Indices above 6 do nothing.
		 */
		private void showTips(final int tipsIndex) {
			if (tipsIndex == 1) {
				removeChild(mTipsBoard, true);
				mTipsBoard.setText(CPluginManager.getInstance().getMainContext().getResources().getString(R.string.tutorial_tips_step1));
				mTipsBoard.setColor(WYColor3B.make(0, 0, 0));
				mTipsBoard.setPosition(240, 160);
				addChild(mTipsBoard);
				mTipsBoard.runAction((Action) FadeTo.make(5f, 128, 0)
						.autoRelease());
			} else if (tipsIndex == 2) {
				removeChild(mTipsBoard, true);
				mTipsBoard.setText(CPluginManager.getInstance().getMainContext().getResources().getString(R.string.tutorial_tips_step2));
				mTipsBoard.setColor(WYColor3B.make(0, 0, 0));
				mTipsBoard.setPosition(240, 160);
				addChild(mTipsBoard);
				mTipsBoard.runAction((Action) FadeTo.make(5f, 128, 0)
						.autoRelease());

				removeChild(mTipsFinger, true);
				mTipsFinger.setPosition(360, 160);
				addChild(mTipsFinger);
				Action repeat = (Action) Repeat.make(
						(IntervalAction) Blink.make(2f, 2).autoRelease(), 3)
						.autoRelease();
				mTipsFinger.runAction(repeat);
				// Takes the finger off once its three repeats end.
				repeat.setCallback(new Action.Callback() {

					@Override
					public void onStart(int tag) {
					}

					@Override
					public void onStop(int tag) {
						MyLayer.this.removeChild(mTipsFinger, true);
					}

					@Override
					public void onUpdate(int tag, float elapsedSeconds) {
					}

				});
			} else if (tipsIndex == 3) {
				removeChild(mTipsBoard, true);
				mTipsBoard.setText(CPluginManager.getInstance().getMainContext().getResources().getString(R.string.tutorial_tips_step3));
				mTipsBoard.setColor(WYColor3B.make(0, 0, 0));
				mTipsBoard.setPosition(240, 160);
				addChild(mTipsBoard);
				mTipsBoard.runAction((Action) FadeTo.make(5f, 128, 0)
						.autoRelease());

				removeChild(mTipsFinger, true);
				mTipsFinger.setPosition(120, 160);
				addChild(mTipsFinger);
				Action repeat = (Action) Repeat.make(
						(IntervalAction) Blink.make(2f, 2).autoRelease(), 3)
						.autoRelease();
				mTipsFinger.runAction(repeat);
				repeat.setCallback(new Action.Callback() {

					@Override
					public void onStart(int tag) {
					}

					@Override
					public void onStop(int tag) {
						MyLayer.this.removeChild(mTipsFinger, true);
					}

					@Override
					public void onUpdate(int tag, float elapsedSeconds) {
					}

				});
			} else if (tipsIndex == 4) {
				removeChild(mTipsBoard, true);
				mTipsBoard.setText(CPluginManager.getInstance().getMainContext().getResources().getString(R.string.tutorial_tips_step4));
				mTipsBoard.setColor(WYColor3B.make(0, 0, 0));
				mTipsBoard.setPosition(240, 160);
				addChild(mTipsBoard);
				mTipsBoard.runAction((Action) FadeTo.make(5f, 128, 0)
						.autoRelease());

				removeChild(mTipsFinger, true);
				mTipsFinger.setPosition(120, 160);
				addChild(mTipsFinger);
				Action repeat = (Action) Repeat.make(
						(IntervalAction) MoveTo.make(1f, 120, 160, 360, 160)
								.autoRelease(), 3).autoRelease();
				mTipsFinger.runAction(repeat);
				repeat.setCallback(new Action.Callback() {

					@Override
					public void onStart(int tag) {
					}

					@Override
					public void onStop(int tag) {
						MyLayer.this.removeChild(mTipsFinger, true);
					}

					@Override
					public void onUpdate(int tag, float elapsedSeconds) {
					}

				});
			} else if (tipsIndex == 5) {
				removeChild(mTipsBoard, true);
				mTipsBoard.setText(CPluginManager.getInstance().getMainContext().getResources().getString(R.string.tutorial_tips_step5));
				mTipsBoard.setColor(WYColor3B.make(0, 0, 0));
				mTipsBoard.setPosition(240, 160);
				addChild(mTipsBoard);
				mTipsBoard.runAction((Action) FadeTo.make(5f, 128, 0)
						.autoRelease());

				removeChild(mTipsFinger, true);
				mTipsFinger.setPosition(360, 160);
				addChild(mTipsFinger);
				Action repeat = (Action) Repeat.make(
						(IntervalAction) MoveTo.make(1f, 360, 160, 120, 160)
								.autoRelease(), 3).autoRelease();
				mTipsFinger.runAction(repeat);
				repeat.setCallback(new Action.Callback() {

					@Override
					public void onStart(int tag) {
					}

					@Override
					public void onStop(int tag) {
						MyLayer.this.removeChild(mTipsFinger, true);
					}

					@Override
					public void onUpdate(int tag, float elapsedSeconds) {
					}

				});
			} else if (tipsIndex == 6) {
				// Stored before the text is shown, so the flag is set even if the player leaves
				// during the fade.
				CMainApp.mStats.setValueBool("K_TUTORIAL_PASSED", true);
				removeChild(mTipsBoard, true);
				mTipsBoard.setText(CPluginManager.getInstance().getMainContext().getResources().getString(R.string.tutorial_tips_step6));
				mTipsBoard.setColor(WYColor3B.make(0, 0, 0));
				mTipsBoard.setPosition(240, 160);
				addChild(mTipsBoard);
				Action a = (Action) FadeTo.make(3f, 128, 0).autoRelease();
				mTipsBoard.runAction(a);
				a.setCallback(new Action.Callback() {

					@Override
					public void onStart(int tag) {
						
					}

					// Runs after the 3 s fade: unlocks the achievement and leaves the tutorial.
					@Override
					public void onStop(int tag) {
						CMainActivity.tryUnlockAchievementEx("AID_TUTORIAL");
						GameActivity.gotoGameScene();
					}

					@Override
					public void onUpdate(int tag, float elapsedSeconds) {
						
					}
					
				});
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling right faster than 1000 px/s raises the level and a fling left faster than
			// that lowers it, within 1 to 2. At a limit nothing changes and the board stays
			// hidden. At level 1 a right fling gives level 2: player 600, weapon 20, background 2.
			boolean bSpeedChanged = false;
			if (velocityX > 1000) {
				if (mSpeedLevel < MAX_SPEED_LEVEL) {
					mSpeedLevel++;
					bSpeedChanged = true;
				}
			}

			if (velocityX < -1000) {
				if (mSpeedLevel > MIN_SPEED_LEVEL) {
					mSpeedLevel--;
					bSpeedChanged = true;
				}
			}

			if (bSpeedChanged) {
				mPlayerSpeed = NORMAL_PLAYER_SPEED * mSpeedLevel;
				mWeaponSpeed = NORMAL_WEAPON_SPEED * mSpeedLevel;
				mBgSpeed = NORMAL_BG_SPEED * mSpeedLevel;

				// The label shows briefly, fading from alpha 255 to 0 over 3 s. If an earlier change
				// showed it, it is taken off first, which stops its fade.
				mSpeedBoard.setText(" X " + mSpeedLevel);
				removeChild(mSpeedBoard, true);
				addChild(mSpeedBoard);

				IntervalAction a = (IntervalAction) FadeTo.make(3f, 255, 0)
						.autoRelease();
				mSpeedBoard.runAction(a);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean wyTouchesPointerBegan(MotionEvent event) {
			// When a second finger comes down, the player heads for that finger.
			if (event.getPointerCount() == 2) {
				int i = event.getActionIndex();
				startMoving(event.getX(i), event.getY(i));
				return true;
			}
			return super.wyTouchesPointerBegan(event);
		}

		@Override
		public boolean wyTouchesPointerEnded(MotionEvent event) {
			if (event.getPointerCount() == 2) {
				// With two pointers, the action index is the finger lifting, so the other index (1
				// - i) is the one still down. The player then heads back to that finger.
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
			// Stops travel but keeps the walk cycle running in place.
			stopMoving();
			return super.wyTouchesEnded(event);
		}

		@Override
		public void update(float delta) {
			super.update(delta);

			// Once dead, the player is revived in the next frame, so the tutorial does not end by
			// death.
			if (!mPlayer.isDead()) {
				// Distance rises by 0.1 * mBgSpeed per frame while the sky scrolls left by
				// mBgSpeed pixels.
				mStepBoard.updateStep(0.1f * mBgSpeed);
				mSkyBg.offsetBy(-1 * mBgSpeed, 0);

				// Compared with each weapon's centre in Box2D coordinates.
				WYRect playerRect = mPlayer.getBox2DRect();
				MyLog.i(TAG, playerRect.toString());
				// Walks the list backwards, so a removal skips no weapon.
				for (int i = mWeapons.size() - 1; i >= 0; i--) {
					float x = mWeapons.get(i).getPosition().x;
					float y = mWeapons.get(i).getPosition().y;

					// Bodies below half the current weapon speed are dropped; at level 1 that is
					// below 5. Bodies still waiting in mLoadingWeapons are at rest but not in this
					// list, so they are kept.
					if (mWeaponSpeed / 2 > WYPoint.length(mWeapons.get(i)
							.getLinearVelocity())) {
						mWorld.destroyBody(mWeapons.get(i));
						mWeapons.remove(i);
					} else {
						// A hit costs one blood, and the weapon is removed so it cannot hit again.
						if (playerRect.containsPoint(WYPoint.make(x, y))) {
							mPlayer.updateBlood(-1);
							mWorld.destroyBody(mWeapons.get(i));
							mWeapons.remove(i);
						} else {
							if (mWeapons.get(i).getPosition().x > mMeterWidth
									|| mWeapons.get(i).getPosition().x < -mMeterWidth
									|| mWeapons.get(i).getPosition().y > mMeterHeight
									|| mWeapons.get(i).getPosition().y < -mMeterHeight) {
								mWorld.destroyBody(mWeapons.get(i));
								mWeapons.remove(i);
							}
						}
					}
				}

				// Launch runs before loading, so the wave loaded now waits one interval on the
				// border before it is fired.
				if (mStepCount % 60 == 0) {
					doWeaponLaunch();
					doWeaponLoading();
					MainActivity.gotoPlaySound("snd_shoot.ogg");
				}
			} else {
				mPlayer.revivePlayer();
			}
		}

		/**
		 * Builds the next wave of resting bodies and advances mLaunchIndex by one.
		 */
		private void doWeaponLoading() {

			if (mLaunchIndex % S_BULLET_COUNTS.length == 0) {
				showTips(mLaunchIndex / S_BULLET_COUNTS.length + 1);
			}

			// Drops only the references. The previous wave was already copied into mWeapons by
			// doWeaponLaunch in this tick.
			mLoadingWeapons.clear();

			// For example, mLaunchIndex 5 gives nIndex 5 and nCount (0 % 1 + 1) * 4 = 4.
			int nIndex = mLaunchIndex % S_BULLET_COUNTS.length;
			int nCount = (mLaunchIndex / S_BULLET_COUNTS.length % S_MAX_CIRCLE + 1)
					* S_BULLET_COUNTS[nIndex];
			for (int i = 0; i < nCount; i++) {
				BodyDef bd = BodyDef.make();
				// dynamic body
				bd.setType(2);

				// Launch points are in a 480x320 layout and are shifted by (240, 160) because the
				// Box2D node sits at the window centre. The point (20, 20) becomes
				// pixel2Meter(-220), pixel2Meter(-140). mLaunchCount advances per bullet, so
				// successive bullets walk round all 32 border points.
				float launchX = mBox2D.pixel2Meter(S_LAUNCH_POINT[mLaunchCount
						% S_LAUNCH_POINT.length].x - 240);
				float launchY = mBox2D.pixel2Meter(S_LAUNCH_POINT[mLaunchCount
						% S_LAUNCH_POINT.length].y - 160);
				bd.setPosition(launchX, launchY);
				// Bodies wait at rest until doWeaponLaunch aims them.
				bd.setLinearVelocity(0, 0);

				Body body = mWorld.createBody(bd);
				// The definition is only needed during createBody, so it is freed right after.
				bd.destroy();

				PolygonShape box = PolygonShape.make();
				// Half-extents of mMeterSize make a square 14 dp on a side.
				box.setAsBox(mMeterSize, mMeterSize);
				FixtureDef fd = FixtureDef.make();
				fd.setShape(box);
				fd.setRestitution(1);
				fd.setFriction(0);
				fd.setDensity(1);
				fd.setFilter(K_WEAPON_CATEGORY, K_WEAPON_MASK, K_WEAPON_GROUP);
				fd.setFilterGroupIndex(K_WEAPON_GROUP);

				Fixture f = body.createFixture(fd);
				fd.destroy();

				// Makes the render draw this fixture with the weapon image.
				mRender.bindTexture(f, mTexWeapon);
				mLoadingWeapons.add(body);

				mLaunchCount++;
			}

			mLaunchIndex++;
		}

		/**
		 * Aims each waiting body at the player's current world position. Its velocity is the unit
		 * direction times weaponSpeed. The integer bonus mLaunchIndex / 80 adds 1 every 80 waves,
		 * so at wave 80 on level 1 the speed is 11. Loading follows in the same tick and clears
		 * the list, so no body stays in both lists. This lets the bomb destroy both lists without
		 * meeting a body twice.
		 */
		private void doWeaponLaunch() {
			WYPoint playerPt = mPlayer.getBox2DPosition();
			float weaponSpeed = mWeaponSpeed
					+ mLaunchIndex / (S_BULLET_COUNTS.length * 8);
			for (int i = 0; i < mLoadingWeapons.size(); i++) {
				WYPoint launchPt = mLoadingWeapons.get(i).getPosition();
				float dis = WYPoint.distance(playerPt, launchPt);

				mLoadingWeapons.get(i).setLinearVelocity(
						WYPoint.make(
								(playerPt.x - launchPt.x) * weaponSpeed / dis,
								(playerPt.y - launchPt.y) * weaponSpeed / dis));
				mWeapons.add(mLoadingWeapons.get(i));
			}
		}

		/**
		 * Rect of the sheet frame at column x and row y. At density 1, frameAt(2, 0) is (106, 0,
		 * 53, 32).
		 */
		private WYRect frameAt(int x, int y) {
			return WYRect.make(x * ITEM_WIDTH, y * ITEM_HEIGHT, ITEM_WIDTH,
					ITEM_HEIGHT);
		}

		@Override
		public void jDraw() {
		}

		@Override
		public void jOnEnter() {
		}

		@Override
		public void jOnEnterTransitionDidFinish() {
		}

		/**
		 * Hands the animations and facing frames to autorelease when the layer leaves the stage.
		 */
		@Override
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

		@Override
		public void onStart(int tag) {
		}

		/**
		 * Called when the MoveBy started in startMoving finishes, so the sprite keeps walking in
		 * place at its target.
		 */
		@Override
		public void onStop(int tag) {
			stopMoving();// plays animation;
		}

		@Override
		public void onUpdate(int tag, float elapsedSeconds) {
		}

		/**
		 * Converts the touch to GL coordinates and moves the sprite by the offset in dis /
		 * mPlayerSpeed seconds, with a looping walk animation. From (240, 160) to (390, 160) at
		 * level 1, dis is 150 and the move takes 0.5 s using the right animation. mLastDirection
		 * is reset to NONE just before the comparison, so every call starts a new move.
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
			float dis = WYPoint.distance(loc,
					WYPoint.make(mPlayer.getSprite().getPositionX(), mPlayer
							.getSprite().getPositionY()));
			float duration = dis / mPlayerSpeed;
			Animation animation = mAnimRight;
			int direction = RIGHT;

			if (deltaX < 0) {
				animation = mAnimLeft;
				direction = LEFT;
			}

			if (direction != mLastDirection) {
				mLastDirection = direction;

				mPlayer.getSprite().stopAllActions();
				IntervalAction move = (IntervalAction) MoveBy.make(duration,
						deltaX, deltaY).autoRelease();
				IntervalAction anim = (IntervalAction) Animate.make(animation,
						true).autoRelease();
				mPlayer.getSprite().runAction(move);
				mPlayer.getSprite().runAction(
						(Action) RepeatForever.make(anim).autoRelease());
				move.setCallback(this);
			}
		}

		/**
		 * Stopping all actions ends any MoveBy. Only the looping animation restarts, so the sprite
		 * stays where it is.
		 */
		private void stopMoving() {
			mPlayer.getSprite().stopAllActions();
			Animation animation = (mLastDirection == RIGHT) ? mAnimRight
					: mAnimLeft;
			IntervalAction anim = (IntervalAction) Animate.make(animation,
					true).autoRelease();
			mPlayer.getSprite().runAction(
					(Action) RepeatForever.make(anim).autoRelease());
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
		 * Disables each contact before solving, so bodies overlap freely. Hits are found by the
		 * rect test in update instead.
		 */
		@Override
		public void preSolve(int contact, int oldManifold) {
			Contact.from(contact).setEnabled(false);
		}

		/**
		 * A double tap on the left half spends one recovery, but only when blood is below the
		 * maximum and updateBlood actually changed it. On the right half, if a bomb is left, it
		 * gives 3 s of invulnerability, destroys every flying and waiting weapon and spends the
		 * bomb. Every path returns true.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			WYSize s = Director.getInstance().getWindowSize();

			if (e.getRawX() < s.width / 2) {
				if (mPlayer.getRecovery() > 0
						&& mPlayer.getBlood() != mPlayer.getMaxBlood()) {
					int nBlood = mPlayer.getBlood();
					if (nBlood != mPlayer.updateBlood(+1))
						mPlayer.updateRecovery(-1);
				}
			} else {
				if (mPlayer.getBomb() > 0) {
					mPlayer.setInvulnerable(3000L);
					for (int i = 0; i < mWeapons.size(); i++) {
						mWorld.destroyBody(mWeapons.get(i));
					}
					mWeapons.clear();
					for (int i = 0; i < mLoadingWeapons.size(); i++) {
						mWorld.destroyBody(mLoadingWeapons.get(i));
					}
					mLoadingWeapons.clear();
					mPlayer.updateBomb(-1);
					return true;
				}
			}

			return true;
		}
	}

	/**
	 * Mirrors player counter changes in the HUD sprite lists. Each callback returns early while
	 * mLayer is still null.
	 */
	private class PlayerListener implements Box2DPlayer.IDeadListener,
			Box2DPlayer.IBloodListener, Box2DPlayer.IBombListener,
			Box2DPlayer.IRecoveryListener {

		@Override
		public void onUpdateBomb(int count) {
			// count is a delta, as the final addition to mBombCnt shows. A positive delta appends
			// icons after the existing ones: with 3 shown and +1, the new icon sits at the title
			// edge + 4w. A negative delta removes icons from the end, stops when none are left,
			// and plays the bomb sound.
			if (count == 0 || mLayer == null)
				return;

			if (count > 0) {
				float w = ResolutionIndependent.resolveDp(35f);
				float posX = mModeBoard.getPositionX() + mModeBoard.getWidth()
						/ 2;
				posX += mBombSprites.size() * w;
				float posY = mModeBoard.getPositionY();
				Texture2D tex = Texture2D.makePNG(R.drawable.bomb);
				for (int i = 0; i < count; i++) {
					Sprite s = Sprite.make(tex);
					s.setPosition(posX + (i + 1) * w, posY);
					mBombSprites.add(s);
					mLayer.addChild(s);
				}
			} else {
				for (int i = count; i < 0 && !mBombSprites.isEmpty(); i++) {
					mLayer.removeChild(
							mBombSprites.get(mBombSprites.size() - 1), true);
					mBombSprites.remove(mBombSprites.size() - 1);
				}
				MainActivity.gotoPlaySound("snd_bomb.ogg");
			}
			mBombCnt += count;
		}

		@Override
		public void onUpdateBlood(int oldBlood, int newBlood) {
			// For a gain, empty icons from slot oldBlood upward are swapped for full ones at the
			// same place; from 2 to 3, slot 2 fills. For a loss, slots from oldBlood - 1 downward
			// become empty; from 3 to 2, slot 2 empties. The loop guard checks oldBlood, which the
			// loop does not change.
			int count = newBlood - oldBlood;
			if (count == 0 || mLayer == null)
				return;

			if (count > 0) {
				Texture2D tex = Texture2D.makePNG(R.drawable.blood);
				for (int i = 0; i < count; i++) {
					Sprite sEmpty = mBloodSprites.get(oldBlood + i);
					Sprite s = Sprite.make(tex);
					s.setPosition(sEmpty.getAbsolutePosition());
					mBloodSprites.set(oldBlood + i, s);
					mLayer.removeChild(sEmpty, true);
					mLayer.addChild(s);
				}
				MainActivity.gotoPlaySound("snd_recovery.ogg");
			} else {
				int nIndex = 1;
				Texture2D tex = Texture2D.makePNG(R.drawable.blood_empty);
				while (count++ < 0 && oldBlood > 0) {
					Sprite s = mBloodSprites.get(oldBlood - nIndex);
					Sprite sEmpty = Sprite.make(tex);
					sEmpty.setPosition(s.getAbsolutePosition());
					mBloodSprites.set(oldBlood - nIndex, sEmpty);
					mLayer.removeChild(s, true);
					mLayer.addChild(sEmpty);
					nIndex++;
				}
				// Reads the player's current blood. A loss that leaves the player alive grants 1 s
				// of invulnerability and plays the hurt sound.
				if (mPlayer.getBlood() > 0) {
					mPlayer.setInvulnerable(1000L);
					MainActivity.gotoPlaySound("snd_hurt.ogg");
				}
			}
		}

		/**
		 * Death is handled in update, which revives the player.
		 */
		@Override
		public void onDead() {
		}

		@Override
		public void onUpdateRecovery(int count) {
			// Mirrors onUpdateBomb on the left of the title, but plays no sound when icons are
			// removed.
			if (count == 0 || mLayer == null)
				return;

			if (count > 0) {
				float w = ResolutionIndependent.resolveDp(35f);
				float posX = mModeBoard.getPositionX() - mModeBoard.getWidth()
						/ 2;
				posX -= mRecoverySprites.size() * w;
				float posY = mModeBoard.getPositionY();
				Texture2D tex = Texture2D.makePNG(R.drawable.recovery);
				for (int i = 0; i < count; i++) {
					Sprite s = Sprite.make(tex);
					s.setPosition(posX - (i + 1) * w, posY);
					mRecoverySprites.add(s);
					mLayer.addChild(s);
				}
			} else {
				for (int i = count; i < 0 && !mRecoverySprites.isEmpty(); i++) {
					mLayer.removeChild(
							mRecoverySprites.get(mRecoverySprites.size() - 1),
							true);
					mRecoverySprites.remove(mRecoverySprites.size() - 1);
				}
			}
			mRecoveryCnt += count;
		}
	}
}
