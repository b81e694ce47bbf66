// Stand-in for the WiEngine game engine: an action changes its target as the director's frames pass; its callback hears of it by tag.
package com.wiyun.engine.actions;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.nodes.Node;

import java.util.HashMap;

public class Action extends BaseWYObject {
	public interface Callback {
		public void onStart(int tag);
		public void onUpdate(int tag, float elapsedSeconds);
		public void onStop(int tag);
	}

	private static final HashMap<Integer, Action> sRunning = new HashMap<Integer, Action>();
	private static int sNextTag = 0;

	private final int mTag = ++sNextTag;
	private Callback mCallback;
	private boolean mStarted;
	protected Node mTarget;
	protected float mDuration;
	protected float mElapsed;

	public static Action from(int tag) {
		return sRunning.get(tag);
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public Node getTarget() {
		return mTarget;
	}

	/** Called by Node.runAction. */
	public void start(Node target) {
		mTarget = target;
		mElapsed = 0;
		sRunning.put(mTag, this);
	}

	/** Advances by one frame of dt seconds; true once done. */
	public boolean step(float dt) {
		if (!mStarted) {
			mStarted = true;
			if (mCallback != null) mCallback.onStart(mTag);
		}
		mElapsed += dt;
		update(mDuration > 0 ? Math.min(1, mElapsed / mDuration) : 1);
		if (mCallback != null) mCallback.onUpdate(mTag, mElapsed);
		return mElapsed >= mDuration;
	}

	/** Called when the action is done or stopped. */
	public void stop() {
		if (mCallback != null) mCallback.onStop(mTag);
		sRunning.remove(mTag);
	}

	/** Sets the target to its state at t, 0 to 1. */
	protected void update(float t) {
	}
}
