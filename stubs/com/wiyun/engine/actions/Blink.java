// Stand-in for the WiEngine game engine: hides and shows its target a number of times, leaving it shown.
package com.wiyun.engine.actions;

public class Blink extends IntervalAction {
	private final int mTimes;

	protected Blink(float duration, int times) {
		super(duration);
		mTimes = times;
	}

	public static Blink make(float duration, int times) {
		return new Blink(duration, times);
	}

	@Override
	protected void update(float t) {
		mTarget.setVisible(t >= 1 || t * mTimes % 1 >= 0.5f);
	}
}
