// Stand-in for the WiEngine game engine: a body of the world, jbox2d's, in metres.
package com.wiyun.engine.box2d.dynamics;

import com.wiyun.engine.types.WYPoint;

import org.jbox2d.common.Vec2;

public class Body {
	final org.jbox2d.dynamics.Body mBody;

	Body(org.jbox2d.dynamics.Body body) {
		mBody = body;
	}

	public Fixture createFixture(FixtureDef def) {
		return new Fixture(mBody.createFixture(def));
	}

	public WYPoint getPosition() {
		return WYPoint.make(mBody.getPosition().x, mBody.getPosition().y);
	}

	public WYPoint getLinearVelocity() {
		return WYPoint.make(mBody.getLinearVelocity().x, mBody.getLinearVelocity().y);
	}

	public void setLinearVelocity(WYPoint v) {
		mBody.setLinearVelocity(new Vec2(v.x, v.y));
	}
}
