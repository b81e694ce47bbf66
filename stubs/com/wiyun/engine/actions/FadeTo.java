// Stand-in for the WiEngine game engine: changes its target's alpha.
package com.wiyun.engine.actions;

public class FadeTo extends IntervalAction {
	private final int mFrom, mTo;

	protected FadeTo(float duration, int from, int to) {
		super(duration);
		mFrom = from;
		mTo = to;
	}

	public static FadeTo make(float duration, int from, int to) {
		return new FadeTo(duration, from, to);
	}

	@Override
	protected void update(float t) {
		mTarget.setAlpha((int) (mFrom + (mTo - mFrom) * t));
	}
}
