// Stand-in for the WiEngine game engine: the root of what the director runs; it gets the key events.
package com.wiyun.engine.nodes;

import android.view.KeyEvent;

public class Scene extends Node {
	public boolean wyKeyDown(KeyEvent event) {
		return false;
	}
}
