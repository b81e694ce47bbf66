// Stand-in for the WiEngine game engine: runs one scene in a 480x320 base space, ticking it about 60 times a second on the main thread while its view is attached and it is not paused, and hands input to it.
package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.transitions.TransitionScene;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;

public class Director {
	private static final long FRAME_MS = 16;
	private static Director sInstance;

	private final WYSize mSize = WYSize.make(480, 320);
	private Scene mScene;
	private WYGLSurfaceView mView;
	private boolean mAttached, mPaused;
	private Handler mHandler;
	private long mLastTick;
	private Button mPressed;

	private final Runnable mTick = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			if (mScene != null) {
				mScene.tick((now - mLastTick) / 1000f);
			}
			mLastTick = now;
			mHandler.postDelayed(this, FRAME_MS);
		}
	};

	public static Director getInstance() {
		if (sInstance == null) {
			sInstance = new Director();
		}
		return sInstance;
	}

	/**
	 * Empty in this stub, so no frame rate is ever shown, unlike WiEngine, which shows one when
	 * this is true.
	 */
	public void setDisplayFPS(boolean show) {
	}

	/**
	 * Ignored in this stub; the base size only scales touches in convertToGL.
	 */
	public void setScaleMode(int mode) {
	}

	public void setBaseSize(int width, int height) {
		mSize.width = width;
		mSize.height = height;
	}

	public WYSize getWindowSize() {
		return WYSize.make(mSize.width, mSize.height);
	}

	/** Scales a touch from the view's pixels to the base space; a touch's y runs down the view, the scenes' y runs up. */
	public WYPoint convertToGL(float x, float y) {
		return WYPoint.make(x * mSize.width / mView.getWidth(), mSize.height - y * mSize.height / mView.getHeight());
	}

	public Scene getRunningScene() {
		return mScene;
	}

	/** A transition stands for the scene it brings in. */
	public void replaceScene(Scene scene) {
		if (scene instanceof TransitionScene) {
			scene = ((TransitionScene) scene).getInScene();
		}
		if (mScene != null) {
			mScene.onExit();
		}
		mScene = scene;
		scene.onEnter();
	}

	public void pause() {
		mPaused = true;
		loop();
	}

	public void resume() {
		mPaused = false;
		loop();
	}

	public void end() {
		if (mScene != null) {
			mScene.onExit();
		}
		mScene = null;
		mView = null;
		loop();
	}

	/** Called by WYGLSurfaceView when it is made, attached and detached. */
	public void setView(WYGLSurfaceView view, boolean attached) {
		mView = view;
		mAttached = attached;
		loop();
	}

	public Context getContext() {
		return mView.getContext();
	}

	private void loop() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mTick);
		}
		if (mView != null && mAttached && !mPaused) {
			mHandler = new Handler(Looper.getMainLooper());
			mLastTick = SystemClock.uptimeMillis();
			mHandler.postDelayed(mTick, FRAME_MS);
		}
	}

	/** The running scene's nodes, the topmost first. */
	private ArrayList<Node> nodes() {
		ArrayList<Node> nodes = new ArrayList<Node>();
		if (mScene != null) {
			collect(mScene, nodes);
		}
		return nodes;
	}

	private void collect(Node node, ArrayList<Node> nodes) {
		nodes.add(0, node);
		for (Node child : node.mChildren) {
			collect(child, nodes);
		}
	}

	/** A button takes the touch that begins on it and is clicked when it ends; other touches go to the touch-enabled layers, the topmost first. */
	public boolean dispatchTouch(MotionEvent e) {
		int action = e.getActionMasked();
		ArrayList<Node> nodes = nodes();
		if (action == MotionEvent.ACTION_DOWN) {
			WYPoint p = convertToGL(e.getX(), e.getY());
			mPressed = null;
			for (Node node : nodes) {
				if (mPressed == null && node instanceof Button && ((Button) node).contains(p)) {
					mPressed = (Button) node;
				}
			}
		}
		if (mPressed != null) {
			if (action == MotionEvent.ACTION_UP) {
				mPressed.click();
			}
			return true;
		}
		for (Node node : nodes) {
			if (node instanceof Layer && ((Layer) node).mTouchEnabled) {
				Layer layer = (Layer) node;
				boolean handled = action == MotionEvent.ACTION_DOWN ? layer.wyTouchesBegan(e)
						: action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? layer.wyTouchesEnded(e)
						: action == MotionEvent.ACTION_POINTER_DOWN ? layer.wyTouchesPointerBegan(e)
						: action == MotionEvent.ACTION_POINTER_UP && layer.wyTouchesPointerEnded(e);
				if (handled) {
					break;
				}
			}
		}
		return true;
	}

	public boolean dispatchFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		for (Node node : nodes()) {
			if (node instanceof Layer && ((Layer) node).mGestureEnabled && ((Layer) node).onFling(e1, e2, velocityX, velocityY)) {
				return true;
			}
		}
		return false;
	}

	public boolean dispatchDoubleTap(MotionEvent e) {
		for (Node node : nodes()) {
			if (node instanceof Layer && ((Layer) node).mDoubleTapEnabled && ((Layer) node).onDoubleTap(e)) {
				return true;
			}
		}
		return false;
	}

	public boolean dispatchKey(KeyEvent event) {
		return event.getAction() == KeyEvent.ACTION_DOWN && mScene != null && mScene.wyKeyDown(event);
	}
}
