// Stand-in for the WiEngine game engine: an easing curve for a transition.
package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.IntervalAction;

public class EaseAction extends IntervalAction {
	protected EaseAction() {
		super(0);
	}
}
