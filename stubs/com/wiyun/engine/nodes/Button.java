// Stand-in for the WiEngine game engine: a node that calls its target's named method when touched.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.utils.TargetSelector;

public class Button extends Node {
	/**
	 * Selected, disabled and focused nodes are never shown here, unlike the engine's Button.
	 */
	private Node mNormal, mSelected, mDisabled, mFocused;
	private TargetSelector mSelector;

	public static Button make(Node normal, Node selected, Node disabled, Node focused, Object target, String selector) {
		Button b = new Button();
		b.mNormal = normal;
		b.mSelected = selected;
		b.mDisabled = disabled;
		b.mFocused = focused;
		b.mSelector = new TargetSelector(target, selector, new Object[0]);
		b.setContentSize(normal.getWidth(), normal.getHeight());
		return b;
	}

	boolean contains(WYPoint p) {
		WYPoint c = getAbsolutePosition();
		return Math.abs(p.x - c.x) <= getWidth() / 2 && Math.abs(p.y - c.y) <= getHeight() / 2;
	}

	void click() {
		mSelector.invoke(0);
	}
}
