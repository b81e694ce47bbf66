// Stand-in for the WiGame social SDK's server requests (sign-in and leaderboard service, not rebuilt):
// answers from what WiGame holds, through the Dispatcher, once the caller has the call id.
package com.wiyun.game;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.wiyun.game.event.Dispatcher;
import com.wiyun.game.event.Event;
import com.wiyun.game.model.nearby.NearbyScore;
import com.wiyun.game.model.nearby.NearbyUser;

import java.util.ArrayList;
import java.util.List;

public class RequestManager {
	private static long sLastCallId;
	private static Handler sHandler = new Handler(Looper.getMainLooper());

	public static long getUserLocation(String userId) {
		Location loc = WiGame.getLocation();
		return answer(19, loc != null && WiGame.MY_ID.equals(userId)
				? new NearbyUser(WiGame.MY_ID, WiGame.MY_NAME, loc.getLatitude(), loc.getLongitude()) : null,
				"No location for user " + userId);
	}

	public static long getNearbyUsers(double latitude, double longitude, int start, int count) {
		List<NearbyUser> users = new ArrayList<NearbyUser>();
		Location loc = WiGame.getLocation();
		if (loc != null) {
			users.add(new NearbyUser(WiGame.MY_ID, WiGame.MY_NAME, loc.getLatitude(), loc.getLongitude()));
		}
		return answer(26, page(users, start, count), "No users nearby");
	}

	public static long getNearbyScores(String appId, String leaderboardId, String timeSpan, double latitude, double longitude, int start, int count) {
		List<NearbyScore> scores = new ArrayList<NearbyScore>();
		Location loc = WiGame.getLocation();
		List<Integer> board = leaderboardId == null ? null : WiGame.sScores.get(leaderboardId);
		if (loc != null && board != null) {
			for (int i = 0; i < board.size(); i++) {
				scores.add(new NearbyScore(WiGame.MY_ID, WiGame.MY_NAME, loc.getLatitude(), loc.getLongitude(), i + 1));
			}
		}
		return answer(10, page(scores, start, count), "No scores nearby");
	}

	private static <T> List<T> page(List<T> all, int start, int count) {
		return start < all.size() ? new ArrayList<T>(all.subList(start, Math.min(start + count, all.size()))) : null;
	}

	/** A null result answers with a failed event carrying the message. */
	private static long answer(final int type, final Object result, final String message) {
		final long callId = ++sLastCallId;
		sHandler.post(new Runnable() {
			public void run() {
				Dispatcher.getInstance().dispatch(new Event(type, callId, result == null, result == null ? message : result));
			}
		});
		return callId;
	}
}
