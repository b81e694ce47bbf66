// Stand-in for the WiEngine game engine: a node that takes touches, flings and double taps once they are enabled.
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

public class Layer extends Node {
	boolean mTouchEnabled, mGestureEnabled, mDoubleTapEnabled;

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setGestureEnabled(boolean enabled) {
		mGestureEnabled = enabled;
	}

	public void setDoubleTapEnabled(boolean enabled) {
		mDoubleTapEnabled = enabled;
	}

	public void setNoDraw(boolean noDraw) {
	}

	public boolean wyTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesPointerBegan(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesPointerEnded(MotionEvent event) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}
}
