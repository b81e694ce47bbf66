// Stand-in for the WiEngine game engine: a transition to a scene; nothing is drawn, so the director runs the scene it brings in at once.
package com.wiyun.engine.transitions;

import com.wiyun.engine.actions.ease.EaseAction;
import com.wiyun.engine.nodes.Scene;

public class TransitionScene extends Scene {
	private final float mDuration;
	private final Scene mInScene;
	private EaseAction mInEaseAction;

	protected TransitionScene(float duration, Scene inScene) {
		mDuration = duration;
		mInScene = inScene;
	}

	public void setInEaseAction(EaseAction action) {
		mInEaseAction = action;
	}

	/** Called by Director.replaceScene. */
	public Scene getInScene() {
		return mInScene;
	}
}
