// Stand-in for the WiEngine game engine: runs an action over and over until stopped.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class RepeatForever extends Action {
	private final IntervalAction mAction;

	protected RepeatForever(IntervalAction action) {
		mAction = action;
		mDuration = Float.POSITIVE_INFINITY;
	}

	public static RepeatForever make(IntervalAction action) {
		return new RepeatForever(action);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		mAction.start(target);
	}

	@Override
	protected void update(float t) {
		float d = mAction.mDuration;
		mAction.update(d > 0 ? mElapsed % d / d : 1);
	}
}
