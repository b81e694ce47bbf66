// Stand-in for the WiEngine game engine: the engine's view; it draws nothing and hands touches, flings, double taps and keys to the director.
package com.wiyun.engine.opengl;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.nodes.Director;

public class WYGLSurfaceView extends View {
	private final GestureDetector mGestures;

	public WYGLSurfaceView(Context context) {
		super(context);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return Director.getInstance().dispatchFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return Director.getInstance().dispatchDoubleTap(e);
			}
		});
		Director.getInstance().setView(this, false);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Director.getInstance().setView(this, true);
	}

	@Override
	protected void onDetachedFromWindow() {
		Director.getInstance().setView(this, false);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestures.onTouchEvent(event);
		return Director.getInstance().dispatchTouch(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return Director.getInstance().dispatchKey(event);
	}
}
