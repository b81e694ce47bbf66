// Stand-in for the WiEngine game engine: a drawable of the app, kept by its id with its size.
package com.wiyun.engine.opengl;

import android.graphics.drawable.Drawable;

import com.wiyun.engine.nodes.Director;

public class Texture2D {
	private final int mResId;
	private final float mWidth, mHeight;
	private boolean mAntiAlias = true;

	private Texture2D(int resId) {
		mResId = resId;
		Drawable d = Director.getInstance().getContext().getResources().getDrawable(resId, null);
		mWidth = d.getIntrinsicWidth();
		mHeight = d.getIntrinsicHeight();
	}

	public static Texture2D makePNG(int resId) {
		return new Texture2D(resId);
	}

	public static Texture2D makeJPG(int resId) {
		return new Texture2D(resId);
	}

	public void setAntiAlias(boolean antiAlias) {
		mAntiAlias = antiAlias;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
}
