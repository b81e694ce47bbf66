// Stand-in for the WiEngine game engine: the bounce-in easing curve.
package com.wiyun.engine.actions.ease;

public class EaseBounceIn extends EaseAction {
	public static EaseBounceIn make() {
		return new EaseBounceIn();
	}
}
