/*
 * Tracks the player's state and reports each change through its listeners. updateBlood clamps the
 * value, honours the invulnerability window and marks death at 0. Bombs and recoveries change
 * without bounds. Positions convert the sprite's pixel offset from the Box2D node into metres. All
 * four listeners are called without null checks, so each must be set before the matching update
 * runs.
 */
package com.soltarel.crazymove;

import android.os.SystemClock;

import com.wiyun.engine.box2d.Box2D;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

/**
 * The player: its sprite, blood (0 to the starting blood), bombs and recoveries. Positions are
 * given in the Box2D world's metres, relative to the Box2D node.
 */
public class Box2DPlayer {
	public interface IDeadListener {
		public void onDead();
	}
	
	public interface IBloodListener {
		public void onUpdateBlood(int oldBlood, int newBlood);
	}
	
	public interface IBombListener {
		public void onUpdateBomb(int count);
	}
	
	public interface IRecoveryListener {
		public void onUpdateRecovery(int count);
	}
	
	public Box2DPlayer(Sprite sprite, Box2D box2D, int nBlood, int nBomb, int nRecovery) {
		mSprite = sprite;
		mBox2D = box2D;
		mBlood = nBlood;
		// The starting blood is also the fixed maximum.
		mMaxBlood = nBlood;
		mBomb = nBomb;
		mRecovery = nRecovery;
	}
	
	public Sprite getSprite() {
		return mSprite;
	}
	
	public int getBlood() {
		return mBlood;
	}
	
	public int getMaxBlood() {
		return mMaxBlood;
	}
	
	public int getBomb() {
		return mBomb;
	}
	
	public int getRecovery() {
		return mRecovery;
	}
	
	public boolean isDead() {
		return mDead;
	}
	
	/**
	 * Adds n to the blood, kept within 0 and the maximum. A loss is ignored while invulnerable.
	 * Returns the new blood.
	 */
	public int updateBlood(int n) {
		// Only losses are blocked; gains still apply during invulnerability.
		if(n < 0 && SystemClock.uptimeMillis() < mInvulnerableUntil) {
			return mBlood;
		}
		int oldBlood = mBlood;
		// Example with a maximum of 100: blood 30 with n = -50 gives 0 and death, and blood 80
		// with n = 40 gives 100.
		mBlood = Math.max(0, Math.min(mMaxBlood, mBlood + n));
		// No listener is called when clamping leaves the blood unchanged, e.g. a gain at full
		// blood.
		if(mBlood != oldBlood) {
			mBloodListener.onUpdateBlood(oldBlood, mBlood);
			if(mBlood == 0) {
				mDead = true;
				mDeadListener.onDead();
			}
		}
		return mBlood;
	}
	
	public void updateBomb(int n) {
		mBomb += n;
		// The listener gets the change n, not the new total.
		mBombListener.onUpdateBomb(n);
	}
	
	public void updateRecovery(int n) {
		mRecovery += n;
		mRecoveryListener.onUpdateRecovery(n);
	}
	
	public void setInvulnerable(long ms) {
		// Replaces any earlier window, even a longer one; uptime does not advance during deep
		// sleep.
		mInvulnerableUntil = SystemClock.uptimeMillis() + ms;
	}
	
	/**
	 * Brings a dead player back with full blood.
	 */
	public void revivePlayer() {
		mDead = false;
		// Blood is 0 once dead, so this gain is never blocked and fires the blood listener. Called
		// on a living player, it only tops the blood up.
		updateBlood(mMaxBlood);
	}
	
	public WYPoint getBox2DPosition() {
		WYPoint pt = mSprite.getAbsolutePosition();
		WYPoint origin = mBox2D.getAbsolutePosition();
		// Uses the pixel offset from the Box2D node, so the node's own placement cancels out.
		return WYPoint.make(mBox2D.pixel2Meter(pt.x - origin.x), mBox2D.pixel2Meter(pt.y - origin.y));
	}
	
	public WYRect getBox2DRect() {
		WYPoint pt = getBox2DPosition();
		float w = mBox2D.pixel2Meter(mSprite.getWidth());
		float h = mBox2D.pixel2Meter(mSprite.getHeight());
		// Treats the position as the rectangle's centre.
		return WYRect.make(pt.x - w/2, pt.y - h/2, w, h);
	}
	
	public void setDeadListener(IDeadListener listener) {
		mDeadListener = listener;
	}
	
	public void setBloodListener(IBloodListener listener) {
		mBloodListener = listener;
	}
	
	public void setBombListener(IBombListener listener) {
		mBombListener = listener;
	}
	
	public void setRecoveryListener(IRecoveryListener listener) {
		mRecoveryListener = listener;
	}
	
	private Sprite mSprite = null;
	private Box2D mBox2D = null;
	private int mBlood = 0;
	private int mMaxBlood = 0;
	private int mBomb = 0;
	private int mRecovery = 0;
	private boolean mDead = false;
	/**
	 * 0 is never above the uptime, so no window is active until setInvulnerable runs.
	 */
	private long mInvulnerableUntil = 0;
	private IDeadListener mDeadListener = null;
	private IBloodListener mBloodListener = null;
	private IBombListener mBombListener = null;
	private IRecoveryListener mRecoveryListener = null;
}
