// Stand-in for the WiEngine game engine: a fixture definition, jbox2d's.
package com.wiyun.engine.box2d.dynamics;

import com.wiyun.engine.box2d.collision.PolygonShape;

public class FixtureDef extends org.jbox2d.dynamics.FixtureDef {
	public static FixtureDef make() {
		return new FixtureDef();
	}

	public void setShape(PolygonShape shape) {
		this.shape = shape;
	}

	public void setRestitution(float restitution) {
		this.restitution = restitution;
	}

	public void setFriction(float friction) {
		this.friction = friction;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setFilter(int category, int mask, int group) {
		filter.categoryBits = category;
		filter.maskBits = mask;
		filter.groupIndex = group;
	}

	public void setFilterGroupIndex(int group) {
		filter.groupIndex = group;
	}

	/**
	 * Empty: the engine's destroy frees native memory; this jbox2d object needs none.
	 */
	public void destroy() {
	}
}
