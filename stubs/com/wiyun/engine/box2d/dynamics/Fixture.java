// Stand-in for the WiEngine game engine: a fixture of a body, jbox2d's.
package com.wiyun.engine.box2d.dynamics;

public class Fixture {
	private final org.jbox2d.dynamics.Fixture mFixture;

	Fixture(org.jbox2d.dynamics.Fixture fixture) {
		mFixture = fixture;
	}
}
