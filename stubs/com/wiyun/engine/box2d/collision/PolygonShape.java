// Stand-in for the WiEngine game engine: a polygon shape, jbox2d's.
package com.wiyun.engine.box2d.collision;

public class PolygonShape extends org.jbox2d.collision.shapes.PolygonShape {
	public static PolygonShape make() {
		return new PolygonShape();
	}
}
