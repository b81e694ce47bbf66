/*
 * Keeps typed values in one map of objects, and every typed setter and getter goes through that
 * map. A key must be read back with the getter of the type it was stored with, or the cast throws
 * ClassCastException.
 */
package com.obmerel.core.common;

import java.util.HashMap;

import com.obmerel.core.idl.ISetting;

/**
 * ISetting over a map: the values live as long as the process.
 */
public class CSetting implements ISetting {

	private HashMap<String, Object> mValues = new HashMap<String, Object>();

	public void setValueBool(String key, boolean value) {
		mValues.put(key, value);
	}

	public boolean getValueBool(String key, boolean defaultValue) {
		return (Boolean) getObject(key, defaultValue);
	}

	public void setValueInt(String key, int value) {
		mValues.put(key, value);
	}

	public int getValueInt(String key, int defaultValue) {
		return (Integer) getObject(key, defaultValue);
	}

	public void setValueStr(String key, String value) {
		mValues.put(key, value);
	}

	public String getValueStr(String key, String defaultValue) {
		return (String) getObject(key, defaultValue);
	}

	public void setObject(String key, Object value) {
		mValues.put(key, value);
	}

	public Object getObject(String key, Object defaultValue) {
		// Uses containsKey, not a null check: a key stored as null returns null, not defaultValue.
		return mValues.containsKey(key) ? mValues.get(key) : defaultValue;
	}
}
