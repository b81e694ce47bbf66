// Stand-in for the WiEngine game engine: a method of a target, named as "name" or "name(float)", called with the frame's delta.
package com.wiyun.engine.utils;

import java.lang.reflect.Method;

public class TargetSelector {
	private final Object mTarget;
	private final Object[] mArgs;
	private Method mMethod;

	public TargetSelector(Object target, String selector, Object[] args) {
		mTarget = target;
		mArgs = args;
		String name = selector.indexOf('(') < 0 ? selector : selector.substring(0, selector.indexOf('('));
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				mMethod = m;
			}
		}
		mMethod.setAccessible(true);
	}

	public void invoke(float delta) {
		Object[] args = mArgs.clone();
		if (args.length > 0) {
			args[0] = delta;
		}
		try {
			mMethod.invoke(mTarget, args);
		} catch (Exception e) {
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
	}
}
