// Stand-in for the WiEngine game engine: a texture or a rectangle of it, sized by it; its position is its centre.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class Sprite extends Node {
	private Texture2D mTexture;
	private WYRect mFrame;

	public static Sprite make(Texture2D tex) {
		return make(tex, WYRect.make(0, 0, tex.getWidth(), tex.getHeight()));
	}

	public static Sprite make(Texture2D tex, WYRect rect) {
		Sprite s = new Sprite();
		s.mTexture = tex;
		s.mFrame = rect;
		s.setContentSize(rect.width, rect.height);
		return s;
	}

	public Texture2D getTexture() {
		return mTexture;
	}

	public void setAutoFit(boolean autoFit) {
	}

	public void setDisplayFrame(SpriteFrame frame) {
		mFrame = frame.mRect;
	}
}
