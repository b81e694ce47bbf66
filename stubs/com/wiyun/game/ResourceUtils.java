// Stand-in for the WiGame social SDK's resource lookup (sign-in and leaderboard service, not rebuilt):
// finds the app's resources by name.
package com.wiyun.game;

public class ResourceUtils {
	public static int getId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getLayout(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getDrawable(String name) {
		return getIdentifier(name, "drawable");
	}

	public static String getString(String name) {
		return WiGame.sContext.getString(getIdentifier(name, "string"));
	}

	private static int getIdentifier(String name, String type) {
		return WiGame.sContext.getResources().getIdentifier(name, type, WiGame.sContext.getPackageName());
	}
}
