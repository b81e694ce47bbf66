/*
 * Declares a typed key-value store for booleans, ints and strings, where each getter takes a
 * caller-supplied default.
 */
package com.obmerel.core.idl;

import java.util.UUID;

public interface IStats extends IUnknown {
	
	/**
	 * A fresh random UUID is made each time the interface is loaded, so IID differs between runs.
	 */
	final static UUID IID = UUID.randomUUID();
	
	void setValueBool( String key, boolean value );
	boolean getValueBool( String key, boolean defaultValue );
	void setValueInt( String key, int value );
	int getValueInt( String key, int defaultValue );
	void setValueStr( String key, String value );
	String getValueStr( String key, String defaultValue );
}
