// Stand-in for the WiEngine game engine: shows an animation's frames on its target sprite in turn.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Sprite;

public class Animate extends IntervalAction {
	private final Animation mAnimation;

	protected Animate(Animation animation) {
		super(animation.getDuration());
		mAnimation = animation;
	}

	public static Animate make(Animation animation, boolean restoreOriginalFrame) {
		return new Animate(animation);
	}

	@Override
	protected void update(float t) {
		((Sprite) mTarget).setDisplayFrame(mAnimation.getFrame(t));
	}
}
