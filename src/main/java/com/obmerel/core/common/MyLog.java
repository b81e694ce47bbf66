/*
 * Forwards to android.util.Log only while the static flag, on by default, is set; setPrintLog
 * silences every caller.
 */
package com.obmerel.core.common;

import android.util.Log;

public class MyLog {
	private static boolean sPrintLog = true;

	public static void setPrintLog(boolean b) {
		sPrintLog = b;
	}

	public static void i(String tag, String msg) {
		if (sPrintLog) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (sPrintLog) {
			Log.e(tag, msg);
		}
	}
}
