// Stand-in for the WiEngine game engine: a texture repeated across the screen and scrolled by an offset.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class TiledSprite extends Node {
	private Texture2D mTexture;
	private boolean mTileX, mTileY;
	private float mOffsetX, mOffsetY;

	public static TiledSprite make(Texture2D tex) {
		TiledSprite s = new TiledSprite();
		s.mTexture = tex;
		s.setContentSize(tex.getWidth(), tex.getHeight());
		return s;
	}

	public void setTileDirection(boolean x, boolean y) {
		mTileX = x;
		mTileY = y;
	}

	public void offsetBy(float x, float y) {
		mOffsetX += x;
		mOffsetY += y;
	}
}
