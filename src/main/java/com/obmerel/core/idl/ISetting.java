/*
 * Typed key-value contract in which every getter returns defaultValue for an absent key.
 */
package com.obmerel.core.idl;

import java.util.UUID;

/**
 * Values and objects kept for the running process only.
 */
public interface ISetting extends IUnknown {

	/**
	 * A new random UUID at each process start, so it works only as an in-process lookup key.
	 */
	final static UUID IID = UUID.randomUUID();

	void setValueBool( String key, boolean value );
	boolean getValueBool( String key, boolean defaultValue );
	void setValueInt( String key, int value );
	int getValueInt( String key, int defaultValue );
	void setValueStr( String key, String value );
	String getValueStr( String key, String defaultValue );
	void setObject( String key, Object value );
	Object getObject( String key, Object defaultValue );
}
