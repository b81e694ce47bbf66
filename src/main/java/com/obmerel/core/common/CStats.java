/*
 * Stores each value in the private "stats" preferences file with one edit and a synchronous commit
 * per setter, so the value is on disk when the setter returns. Getters read the same file and
 * return defaultValue for absent keys.
 */
package com.obmerel.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmerel.core.idl.IStats;

/**
 * IStats over SharedPreferences: the values are kept across launches.
 */
public class CStats implements IStats {

	private SharedPreferences mPrefs;

	public CStats(Context context) {
		// Every instance opened under this name, from any context of the app, uses the same file.
		mPrefs = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
	}

	public void setValueBool(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

	public boolean getValueBool(String key, boolean defaultValue) {
		return mPrefs.getBoolean(key, defaultValue);
	}

	public void setValueInt(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	public int getValueInt(String key, int defaultValue) {
		return mPrefs.getInt(key, defaultValue);
	}

	public void setValueStr(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	public String getValueStr(String key, String defaultValue) {
		return mPrefs.getString(key, defaultValue);
	}
}
