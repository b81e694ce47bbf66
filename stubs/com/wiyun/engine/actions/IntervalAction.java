// Stand-in for the WiEngine game engine: an action that lasts a given time.
package com.wiyun.engine.actions;

public class IntervalAction extends Action {
	protected IntervalAction(float duration) {
		mDuration = duration;
	}
}
