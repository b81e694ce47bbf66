// Stand-in for the WiEngine game engine: a node of the scene graph; it keeps its state and runs its actions and schedules, drawing nothing.
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

public class Node extends BaseWYObject {
	final ArrayList<Node> mChildren = new ArrayList<Node>();
	private final ArrayList<TargetSelector> mSelectors = new ArrayList<TargetSelector>();
	private ArrayList<Action> mActions = new ArrayList<Action>();
	private INodeVirtualMethods mVirtualMethods;
	private Node mParent;
	private int mZOrder;
	private float mX, mY, mWidth, mHeight;
	private int mAlpha = 255;
	private boolean mVisible = true;
	private boolean mRunning;

	protected Node() {
		doNativeInit();
	}

	/**
	 * No native node is made here, while the engine's doNativeInit creates the native object a
	 * Node wraps.
	 */
	protected void doNativeInit() {
	}

	public void addChild(Node child) {
		addChild(child, 0);
	}

	public void addChild(Node child, int z) {
		if (child.mParent != null) {
			throw new IllegalStateException("child already added");
		}
		child.mParent = this;
		child.mZOrder = z;
		int i = 0;
		while (i < mChildren.size() && mChildren.get(i).mZOrder <= z) {
			i++;
		}
		mChildren.add(i, child);
		if (mRunning) {
			child.onEnter();
		}
	}

	public void removeChild(Node child, boolean cleanup) {
		if (child == null || !mChildren.remove(child)) {
			return;
		}
		child.mParent = null;
		if (mRunning) {
			child.onExit();
		}
		// Cleanup stops only the child's actions and leaves its scheduled selectors, whereas the
		// engine's cleanup unschedules those too.
		if (cleanup) {
			child.stopAllActions();
		}
	}

	public void setJavaVirtualMethods(INodeVirtualMethods methods) {
		mVirtualMethods = methods;
	}

	void onEnter() {
		mRunning = true;
		if (mVirtualMethods != null) mVirtualMethods.jOnEnter();
		for (Node child : new ArrayList<Node>(mChildren)) {
			child.onEnter();
		}
	}

	void onExit() {
		mRunning = false;
		if (mVirtualMethods != null) mVirtualMethods.jOnExit();
		for (Node child : new ArrayList<Node>(mChildren)) {
			child.onExit();
		}
	}

	/** One frame of the director: scheduled selectors, then actions, then the children. */
	void tick(float dt) {
		for (TargetSelector selector : new ArrayList<TargetSelector>(mSelectors)) {
			selector.invoke(dt);
		}
		for (Action action : new ArrayList<Action>(mActions)) {
			if (mActions.contains(action) && action.step(dt) && mActions.remove(action)) {
				action.stop();
			}
		}
		for (Node child : new ArrayList<Node>(mChildren)) {
			if (child.mParent == this) {
				child.tick(dt);
			}
		}
	}

	public void schedule(TargetSelector selector) {
		mSelectors.add(selector);
	}

	public void runAction(Action action) {
		mActions.add(action);
		action.start(this);
	}

	public void stopAllActions() {
		ArrayList<Action> actions = mActions;
		mActions = new ArrayList<Action>();
		for (Action action : actions) {
			action.stop();
		}
	}

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
	}

	public void setPosition(WYPoint p) {
		setPosition(p.x, p.y);
	}

	public float getPositionX() {
		return mX;
	}

	public float getPositionY() {
		return mY;
	}

	/**
	 * Only parent positions are summed here; the engine's absolute position also applies each
	 * parent's scale, rotation and anchor.
	 */
	public WYPoint getAbsolutePosition() {
		WYPoint p = WYPoint.make(mX, mY);
		for (Node n = mParent; n != null; n = n.mParent) {
			p.x += n.mX;
			p.y += n.mY;
		}
		return p;
	}

	public void setContentSize(float width, float height) {
		mWidth = width;
		mHeight = height;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setAlpha(int alpha) {
		mAlpha = alpha;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}
}
