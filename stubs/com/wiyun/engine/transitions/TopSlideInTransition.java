// Stand-in for the WiEngine game engine: the scene brought in slides down from the top.
package com.wiyun.engine.transitions;

import com.wiyun.engine.nodes.Scene;

public class TopSlideInTransition extends TransitionScene {
	protected TopSlideInTransition(float duration, Scene inScene) {
		super(duration, inScene);
	}

	public static TopSlideInTransition make(float duration, Scene inScene) {
		return new TopSlideInTransition(duration, inScene);
	}
}
