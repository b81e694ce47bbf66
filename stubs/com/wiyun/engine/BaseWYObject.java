// Stand-in for the WiEngine game engine: the common base of its objects; nothing is native, so release does nothing.
package com.wiyun.engine;

public class BaseWYObject {
	public BaseWYObject autoRelease() {
		return this;
	}

	public void autoRelease(boolean release) {
	}
}
