// Stand-in for the WiGame social SDK (sign-in and leaderboard service, not rebuilt): keeps the scores
// and unlocked achievements of the one player on this device, who stands at the device's last known
// location, and shows the scores in a plain dialog.
package com.wiyun.game;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class WiGame {
	static final String MY_ID = "me";
	static final String MY_NAME = "Me";

	public static boolean fullScreen;

	static Context sContext;
	static Map<String, List<Integer>> sScores = new TreeMap<String, List<Integer>>();
	private static Set<String> sAchievements = new HashSet<String>();

	public static void init(Context context, String appKey, String secretKey, String version, boolean landscape, boolean sandbox) {
		sContext = context;
	}

	public static void openLeaderboards() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<Integer>> e : sScores.entrySet()) {
			sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
		}
		new AlertDialog.Builder(sContext).setTitle("Leaderboards").setMessage(sb)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** Keeps every score of a board, best first. */
	public static void submitScore(String leaderboardId, int score, byte[] blob, boolean silent) {
		List<Integer> scores = sScores.get(leaderboardId);
		if (scores == null) {
			scores = new ArrayList<Integer>();
			sScores.put(leaderboardId, scores);
		}
		scores.add(score);
		Collections.sort(scores, Collections.reverseOrder());
	}

	/** Announces an achievement the first time it is unlocked. */
	public static void unlockAchievement(String achId) {
		if (sAchievements.add(achId)) {
			Toast.makeText(sContext, "Achievement unlocked: " + achId, Toast.LENGTH_SHORT).show();
		}
	}

	static Location getLocation() {
		LocationManager lm = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
		Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return loc != null ? loc : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public static double getLatitude() {
		Location loc = getLocation();
		return loc == null ? 0 : loc.getLatitude();
	}

	public static double getLongitude() {
		Location loc = getLocation();
		return loc == null ? 0 : loc.getLongitude();
	}
}
