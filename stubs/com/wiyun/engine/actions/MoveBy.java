// Stand-in for the WiEngine game engine: moves its target by an offset.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class MoveBy extends IntervalAction {
	private final float mDeltaX, mDeltaY;
	private float mStartX, mStartY;

	protected MoveBy(float duration, float x, float y) {
		super(duration);
		mDeltaX = x;
		mDeltaY = y;
	}

	public static MoveBy make(float duration, float x, float y) {
		return new MoveBy(duration, x, y);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		mStartX = target.getPositionX();
		mStartY = target.getPositionY();
	}

	@Override
	protected void update(float t) {
		mTarget.setPosition(mStartX + mDeltaX * t, mStartY + mDeltaY * t);
	}
}
