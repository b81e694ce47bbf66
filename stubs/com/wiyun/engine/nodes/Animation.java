// Stand-in for the WiEngine game engine: the frames of an animation.
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;

public class Animation extends BaseWYObject {
	private final ArrayList<SpriteFrame> mFrames = new ArrayList<SpriteFrame>();

	public Animation(int id) {
	}

	public void addFrame(float duration, WYRect... rects) {
		for (WYRect rect : rects) {
			mFrames.add(SpriteFrame.make(duration, rect));
		}
	}

	/** Called by Animate. */
	public float getDuration() {
		float d = 0;
		for (SpriteFrame frame : mFrames) {
			d += frame.mDuration;
		}
		return d;
	}

	/** The frame shown at t, 0 to 1. Called by Animate. */
	public SpriteFrame getFrame(float t) {
		return mFrames.get(Math.min(mFrames.size() - 1, (int) (t * mFrames.size())));
	}
}
