/*
 * Drives the game end to end under Robolectric. start taps Play on a home screen and builds
 * GameActivity from the intent that tap started; moving the main looper's clock then runs the
 * loading, tutorial and game scenes. Touches reach the GL view as MotionEvents placed by viewX and
 * viewY, and back presses go through dispatchKeyEvent. Results are read from the Director's
 * running scene, from the stats and settings stores, and from private fields by reflection.
 * tearDown empties CItemManager's item list so items set up by one test do not reach the next.
 */
package com.soltarel.crazymove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obmerel.facade.CMainApp;
import com.soltarel.item.CItemManager;
import com.soltarel.item.ITEM_NODE;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * The current test's game activity, set by start and used by every input helper.
	 */
	private GameActivity mGame;

	@Before
	public void setUp() {
		CMainApp.mStats.setValueBool("K_SETTING_MUSIC", false);
	}

	@After
	public void tearDown() {
		CItemManager.initItemNodes(new ArrayList<ITEM_NODE>(), 0);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Callers cast the result to the scene they expect, so a scene of the wrong kind fails with a
	 * ClassCastException.
	 */
	private static Scene scene() {
		return Director.getInstance().getRunningScene();
	}

	/**
	 * Looks only at fields declared by the object's own class, ignoring access; a field declared
	 * in a superclass makes getDeclaredField throw NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Taps Play on the home screen and starts the game the way the program does. */
	private void start(boolean tutorialPassed) {
		CMainApp.mStats.setValueBool("K_TUTORIAL_PASSED", tutorialPassed);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.goPlay).performClick();
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		mGame = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	/** Play, then the 2 s of loading. */
	private void play(boolean tutorialPassed) {
		start(tutorialPassed);
		// The extra 100 ms lets the scene change that ends the loading run before the caller
		// checks the scene.
		idle(2100);
	}

	/** A game that has passed its ready blink, so it takes input and fires volleys. */
	private GameScene playGame() {
		play(true);
		// A second 2100 ms passes the ready blink; before it, the scene takes no input.
		idle(2100);
		return (GameScene) scene();
	}

	/** A scene point's place on the view, which shows the 480x320 scene scaled to its size. */
	private float viewX(float x) {
		// Scales linearly: on a view 960 pixels wide, scene x 240 lands at 240*960/480 = 480.
		return x * mGame.mGLView.getWidth() / 480;
	}

	private float viewY(float y) {
		// Scene y grows upward and view y grows downward, so y is flipped: on a view 640 pixels
		// high, scene y 100 becomes (320-100)*640/320 = 440.
		return (320 - y) * mGame.mGLView.getHeight() / 320;
	}

	private void touch(long downTime, long time, int action, float x, float y) {
		// The shared downTime ties the events of one gesture together; metaState is 0.
		mGame.mGLView.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, x, y);
		// DOWN and UP carry the same time, so the tap takes no time at all.
		touch(t, t, MotionEvent.ACTION_UP, x, y);
	}

	/** A fast horizontal fling that starts at view x and moves dx every 10 ms. */
	private void fling(float x, float dx) {
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, x, 160);
		// For x 100 and dx 50, the pointer passes 100, 150 and 200 over 20 ms at view y 160; these
		// are view pixels, not scene points.
		touch(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, 160);
		touch(t, t + 20, MotionEvent.ACTION_UP, x + 2 * dx, 160);
	}

	private void doubleTap(float x, float y) {
		tap(x, y);
		// Two taps at the same point, 100 ms of looper time apart.
		idle(100);
		tap(x, y);
	}

	private void back() {
		mGame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mGame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// 10 ms of looper time lets the work posted by the key handling run before the caller
		// checks the scene.
		idle(10);
	}

	@Test
	public void playLoadsThenPlaysUntilDeathThenOkStartsANewGame() {
		play(true);
		GameScene game = (GameScene) scene();
		ShadowActivity.IntentForResult result = null;
		// Polls for up to 300 steps of 100 ms for the activity the game starts when the run ends.
		for (int i = 0; i < 300 && result == null; i++) {
			idle(100);
			result = shadowOf(mGame).getNextStartedActivityForResult();
		}
		assertTrue(game.mPlayer.isDead());
		assertEquals(AdResultDlg.class.getName(), result.intent.getComponent().getClassName());
		// Current scores are read from mSetting and the best from mStats; the run's section score
		// must pass 2000 and become the new best.
		int sec = CMainApp.mSetting.getValueInt("K_CUR_SEC_SCORE", 0);
		assertTrue(sec > 2000);
		assertTrue(CMainApp.mSetting.getValueInt("K_CUR_DIS_SCORE", 0) > 0);
		assertEquals(sec, CMainApp.mStats.getValueInt("K_BEST_SEC_SCORE", 0));
		assertEquals(3, CMainApp.mStats.getValueInt("K_BOMB_COUNT", 0));

		Activity dlg = Robolectric.buildActivity(AdResultDlg.class, result.intent).setup().get();
		dlg.findViewById(R.id.btn_win_ok).performClick();
		assertTrue(dlg.isFinishing());
		// Returning RESULT_OK for the dialog's intent starts the next game: a new GameScene whose
		// player has blood 3 and is alive.
		shadowOf(mGame).receiveResult(result.intent, Activity.RESULT_OK, null);
		idle(10);
		GameScene next = (GameScene) scene();
		assertNotSame(game, next);
		assertEquals(3, next.mPlayer.getBlood());
		assertFalse(next.mPlayer.isDead());
	}

	@Test
	public void tutorialShowsItsTipsThenStoresThePassAndGoesToTheGame() {
		play(false);
		TutorialScene tutorial = (TutorialScene) scene();
		fling(100, 50);
		fling(200, -50);
		// After 48 s the tutorial is still running and its pass is not stored; 2 s more stores the
		// pass, and 3 s after that the game scene runs.
		idle(48000);
		assertTrue(scene() == tutorial);
		assertFalse(CMainApp.mStats.getValueBool("K_TUTORIAL_PASSED", false));
		idle(2000);
		assertTrue(CMainApp.mStats.getValueBool("K_TUTORIAL_PASSED", false));
		idle(3000);
		assertTrue(scene() instanceof GameScene);
	}

	@Test
	public void backIsSwallowedWhileLoadingSkipsTheTutorialAndLeavesTheGame() {
		start(false);
		idle(500);
		// Back 500 ms into the 2 s of loading leaves the loading scene in place; 1600 ms more
		// (2100 ms in all) brings up the tutorial.
		back();
		assertTrue(scene() instanceof LoadingScene);
		idle(1600);
		assertTrue(scene() instanceof TutorialScene);
		back();
		// Back in the tutorial moves on to the game; only back in the game finishes the activity.
		assertTrue(scene() instanceof GameScene);
		assertFalse(mGame.isFinishing());
		back();
		assertTrue(mGame.isFinishing());
	}

	@Test
	public void skipButtonLeavesTheTutorialForTheGame() {
		play(false);
		// Scene point (430, 160), on the right of the 480-wide scene, is where the tutorial takes
		// its skip tap.
		tap(viewX(430), viewY(160));
		idle(10);
		assertTrue(scene() instanceof GameScene);
	}

	@Test
	public void bloodStaysInBoundsIgnoresHitsWhileInvulnerableAndDeathEndsTheRun() {
		play(true);
		Box2DPlayer player = ((GameScene) scene()).mPlayer;
		// Blood is capped at 3, so adding 1 to a full 3 gives 3. The second -1 straight after the
		// first still returns 2 because that hit lands while the player is invulnerable. After
		// 1000 ms, -5 stops at 0 rather than going below and kills the player.
		assertEquals(3, player.updateBlood(1));
		assertEquals(2, player.updateBlood(-1));
		assertEquals(2, player.updateBlood(-1));
		idle(1000);
		assertEquals(0, player.updateBlood(-5));
		assertTrue(player.isDead());
		idle(10);
		// 10 ms after the death the game has started AdResultDlg; revivePlayer then puts blood
		// back to 3.
		assertEquals(AdResultDlg.class.getName(), shadowOf(mGame).getNextStartedActivityForResult().intent.getComponent().getClassName());
		player.revivePlayer();
		assertEquals(3, player.getBlood());
		assertFalse(player.isDead());
	}

	@Test
	public void tutorialRevivesADeadPlayer() {
		play(false);
		Box2DPlayer player = ((TutorialScene) scene()).mPlayer;
		// One point of damage kills the tutorial's player, and within 50 ms of looper time the
		// tutorial brings it back with blood 1.
		player.updateBlood(-1);
		assertTrue(player.isDead());
		idle(50);
		assertFalse(player.isDead());
		assertEquals(1, player.getBlood());
	}

	@Test
	public void doubleTapUsesARecoveryOnTheLeftAndABombOnTheRight() {
		Box2DPlayer player = playGame().mPlayer;
		// A double tap on the left (scene x 100) at full blood leaves recovery at 3. After a lost
		// point, the same double tap restores blood to 3 and lowers recovery to 2. A double tap on
		// the right (scene x 400) lowers the bomb count to 2, and the hit right after it leaves
		// blood at 3.
		doubleTap(viewX(100), viewY(160));
		assertEquals(3, player.getRecovery());
		player.updateBlood(-1);
		doubleTap(viewX(100), viewY(160));
		assertEquals(3, player.getBlood());
		assertEquals(2, player.getRecovery());
		doubleTap(viewX(400), viewY(160));
		assertEquals(2, player.getBomb());
		assertEquals(3, player.updateBlood(-1));
	}

	@Test
	public void touchesMoveThePlayerAndFlingsChangeTheSpeed() throws Exception {
		GameScene game = playGame();
		Sprite sprite = game.mPlayer.getSprite();
		long t = SystemClock.uptimeMillis();
		// A held touch draws the player to that scene point: after 1 s it stands at (60, 100), and
		// after 1.5 s more at (420, 220), each within 0.01.
		touch(t, t, MotionEvent.ACTION_DOWN, viewX(60), viewY(100));
		idle(1000);
		assertEquals(60, sprite.getPositionX(), 0.01);
		assertEquals(100, sprite.getPositionY(), 0.01);
		t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, viewX(420), viewY(220));
		idle(1500);
		assertEquals(420, sprite.getPositionX(), 0.01);
		assertEquals(220, sprite.getPositionY(), 0.01);

		// The step board's length grows with the game's speed; its growth over 1 s before any
		// fling is the baseline slow.
		StepLabel steps = (StepLabel) field(game, "mStepBoard");
		float before = steps.getLength();
		idle(1000);
		float slow = steps.getLength() - before;
		fling(100, 50);
		before = steps.getLength();
		idle(1000);
		// After a rightward fling, the growth per second doubles, within a tenth of slow.
		assertEquals(2 * slow, steps.getLength() - before, slow / 10);
		// A second change shows the same speed label again.
		fling(200, -50);
		before = steps.getLength();
		idle(1000);
		// After the leftward fling, the growth falls back to slow.
		assertEquals(slow, steps.getLength() - before, slow / 10);
	}

	@Test
	public void anItemAppearsAndIsTakenWhenThePlayerReachesIt() throws Exception {
		ITEM_NODE node = new ITEM_NODE();
		node.id = "item_blood";
		node.ratio = 1;
		ArrayList<ITEM_NODE> nodes = new ArrayList<ITEM_NODE>();
		nodes.add(node);
		// item_blood is the only node CItemManager gets, so any item that appears is that one.
		CItemManager.initItemNodes(nodes, 1);
		GameScene game = playGame();
		game.mPlayer.setInvulnerable(60000);
		// An item that comes up on the player is taken at once: wait for one that stands apart.
		Object held = null;
		// Polls mItemSprite every 100 ms, for up to 10 s, while the player cannot be hurt.
		for (int i = 0; i < 100 && held == null; i++) {
			idle(100);
			held = field(game, "mItemSprite");
		}
		// Invulnerability is lifted for a single hit, so blood drops to 2 and the item has
		// something to restore; it is then set again for the walk to the item.
		game.mPlayer.setInvulnerable(0);
		game.mPlayer.updateBlood(-1);
		game.mPlayer.setInvulnerable(60000);
		Sprite item = (Sprite) field(held, "mSprite");
		long t = SystemClock.uptimeMillis();
		// Holding a touch on the item's scene point brings the player onto it. Blood back at 3,
		// and mItemSprite either null or holding another sprite, show the item was taken.
		touch(t, t, MotionEvent.ACTION_DOWN, viewX(item.getPositionX()), viewY(item.getPositionY()));
		idle(2000);
		assertEquals(3, game.mPlayer.getBlood());
		Object now = field(game, "mItemSprite");
		assertTrue(now == null || field(now, "mSprite") != item);
	}
}
