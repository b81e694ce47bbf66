// Stand-in for the WiEngine game engine: fills a ProgressTimer from one percentage to another.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.ProgressTimer;

public class ProgressTo extends IntervalAction {
	private final float mFrom, mTo;

	protected ProgressTo(float duration, float from, float to) {
		super(duration);
		mFrom = from;
		mTo = to;
	}

	public static ProgressTo make(float duration, float from, float to) {
		return new ProgressTo(duration, from, to);
	}

	@Override
	protected void update(float t) {
		((ProgressTimer) mTarget).setPercentage(mFrom + (mTo - mFrom) * t);
	}
}
