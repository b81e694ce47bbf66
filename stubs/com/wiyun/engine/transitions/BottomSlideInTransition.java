// Stand-in for the WiEngine game engine: the scene brought in slides up from the bottom.
package com.wiyun.engine.transitions;

import com.wiyun.engine.nodes.Scene;

public class BottomSlideInTransition extends TransitionScene {
	protected BottomSlideInTransition(float duration, Scene inScene) {
		super(duration, inScene);
	}

	public static BottomSlideInTransition make(float duration, Scene inScene) {
		return new BottomSlideInTransition(duration, inScene);
	}
}
