// Stand-in for the WiEngine game engine: a bar filled to a percentage.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class ProgressTimer extends Node {
	private Texture2D mTexture;
	private int mStyle;
	private float mPercentage;

	public static ProgressTimer make(int resId) {
		ProgressTimer p = new ProgressTimer();
		p.mTexture = Texture2D.makePNG(resId);
		p.setContentSize(p.mTexture.getWidth(), p.mTexture.getHeight());
		return p;
	}

	public void setStyle(int style) {
		mStyle = style;
	}

	public void setPercentage(float percentage) {
		mPercentage = percentage;
	}
}
