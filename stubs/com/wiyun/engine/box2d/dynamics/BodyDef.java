// Stand-in for the WiEngine game engine: a body definition, jbox2d's.
package com.wiyun.engine.box2d.dynamics;

import org.jbox2d.dynamics.BodyType;

public class BodyDef extends org.jbox2d.dynamics.BodyDef {
	public static BodyDef make() {
		return new BodyDef();
	}

	/** 0 static, 1 kinematic, 2 dynamic. */
	public void setType(int type) {
		this.type = BodyType.values()[type];
	}

	public void setPosition(float x, float y) {
		position.set(x, y);
	}

	public void setLinearVelocity(float x, float y) {
		linearVelocity.set(x, y);
	}

	public void destroy() {
	}
}
