// Stand-in for the WiEngine game engine: the node that holds a Box2D world (org.jbox2d), at 32 pixels a metre.
package com.wiyun.engine.box2d;

import com.wiyun.engine.box2d.dynamics.World;
import com.wiyun.engine.nodes.Node;

public class Box2D extends Node {
	private static final float PIXELS_PER_METER = 32;

	private final World mWorld = new World();
	private boolean mDebugDraw;
	private Box2DRender mRender;

	public static Box2D make() {
		return new Box2D();
	}

	public World getWorld() {
		return mWorld;
	}

	/**
	 * Only stored in this stub; WiEngine outlines the world's bodies when it is on.
	 */
	public void setDebugDraw(boolean debugDraw) {
		mDebugDraw = debugDraw;
	}

	public void setBox2DRender(Box2DRender render) {
		mRender = render;
	}

	public float pixel2Meter(float pixels) {
		return pixels / PIXELS_PER_METER;
	}
}
