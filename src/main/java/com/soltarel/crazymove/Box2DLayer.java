/*
 * Creates a Box2D node and its zero-gravity world, adds the node as a child, and advances the
 * world once per update call.
 */
package com.soltarel.crazymove;

import com.wiyun.engine.box2d.Box2D;
import com.wiyun.engine.box2d.dynamics.World;
import com.wiyun.engine.nodes.Layer;

/**
 * Base layer of the scenes: a Box2D node centred by its owner, and its world with no gravity, so
 * a volley flies straight at one speed. update steps the world and counts the steps.
 */
public class Box2DLayer extends Layer {
	private static final int VELOCITY_ITERATIONS = 8;
	private static final int POSITION_ITERATIONS = 3;
	
	protected Box2D mBox2D = null;
	protected World mWorld = null;
	protected int mStepCount = 0;
	
	public Box2DLayer() {
		mBox2D = Box2D.make();
		mWorld = mBox2D.getWorld();
		mWorld.setGravity(0, 0);
		addChild(mBox2D);
	}
	
	/**
	 * mStepCount counts calls, whatever delta each had, so it does not measure elapsed time.
	 */
	public void update(float delta) {
		mWorld.step(delta, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
		mStepCount++;
	}
}
