// Stand-in for the WiEngine game engine: runs an action a number of times.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Repeat extends IntervalAction {
	private final IntervalAction mAction;
	private final int mTimes;

	protected Repeat(IntervalAction action, int times) {
		super(action.mDuration * times);
		mAction = action;
		mTimes = times;
	}

	public static Repeat make(IntervalAction action, int times) {
		return new Repeat(action, times);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		mAction.start(target);
	}

	@Override
	protected void update(float t) {
		float n = t * mTimes;
		mAction.update(t >= 1 ? 1 : n - (int) n);
	}
}
