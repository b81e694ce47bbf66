// Stand-in for the WiEngine game engine: a rectangle of a texture shown for a time.
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.types.WYRect;

public class SpriteFrame extends BaseWYObject {
	final float mDuration;
	final WYRect mRect;

	private SpriteFrame(float duration, WYRect rect) {
		mDuration = duration;
		mRect = rect;
	}

	public static SpriteFrame make(float duration, WYRect rect) {
		return new SpriteFrame(duration, rect);
	}
}
