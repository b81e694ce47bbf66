// Stand-in for the Papaya social SDK (sign-in and leaderboard service, not rebuilt): keeps the scores
// set on each board and shows a board's scores in a plain dialog.
package com.papaya.social;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PPYSocial {
	public interface Config {
		String getApiKey();

		String getPreferredLanguage();
	}

	private static Map<String, List<Integer>> sScores = new HashMap<String, List<Integer>>();

	public static void initWithConfig(Context context, Config config) {
	}

	/** Keeps every score of a board, best first. */
	public static void setScore(int score, String board) {
		List<Integer> scores = sScores.get(board);
		if (scores == null) {
			scores = new ArrayList<Integer>();
			sScores.put(board, scores);
		}
		scores.add(score);
		Collections.sort(scores, Collections.reverseOrder());
	}

	public static void showLeaderboard(Context context, String board, boolean online) {
		new AlertDialog.Builder(context).setTitle(board).setMessage(String.valueOf(sScores.get(board)))
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
