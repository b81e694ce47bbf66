/*
 * Robolectric tests of the launcher's social-platform paths. Each test stores "social_type" in
 * CMainApp.mStats, starts the launcher and then the home screen, calls gotoInitSocial and lets the
 * main looper run. The tests then read the effects through Robolectric's shadows: toasts raised by
 * achievement unlocks, dialogs opened by Game Center taps, and the first page-view log line.
 * Scores are read back from the same stats store the app writes, rather than from fixed numbers.
 */
package com.soltarel.crazymove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.obmerel.facade.CMainApp;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CMainActivityTest {
	/**
	 * Runs every message already due on the main looper without moving its clock, so posted work
	 * such as showing a dialog finishes before the assertions.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher with the given platform, then the home screen, and inits the platform. */
	private MainActivity launch(String socialType) {
		CMainApp.mStats.setValueStr("social_type", socialType);
		// Taking the launcher's started intent off its queue leaves it unused; the home screen is
		// then built directly, with no intent.
		shadowOf(Robolectric.buildActivity(CMainActivity.class).setup().get()).getNextStartedActivityForResult();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		CMainActivity.gotoInitSocial();
		idle();
		return home;
	}

	/** Taps Game Center on the home screen, then on the result dialog. */
	private void tapGameCenters(MainActivity home) {
		home.findViewById(R.id.gameCenter).performClick();
		idle();
		// The result activity is built on its own, without the intent the home tap started, and
		// its leaderboard button is clicked.
		Robolectric.buildActivity(AdResultDlg.class).setup().get().findViewById(R.id.btn_leadboard).performClick();
		idle();
	}

	private static String message(Dialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** Other tests' games may have added to the board before. */
	private static boolean holds(String scores, String board, int score) {
		// Matches the score at any place in that board's bracketed list. With board X and score
		// 50000, "X: [120, 50000]" and "X: [50000, 9]" match, but "X: [150000]" does not: the
		// optional group must end in ", " and the score must be followed by a comma or "]". (?s)
		// lets the pattern span line breaks.
		return scores.matches("(?s).*" + board + ": \\[([0-9, ]*, )?" + score + "[,\\]].*");
	}

	@Test
	public void wiyunDeathSubmitsBothBestScoresAndUnlocksWhatTheyReach() {
		CMainApp.mStats.setValueBool("K_TUTORIAL_PASSED", true);
		CMainApp.mStats.setValueInt("K_BEST_SEC_SCORE", 50000);
		CMainApp.mStats.setValueBool("K_SETTING_MUSIC", false);
		MainActivity home = launch("wiyun");
		home.findViewById(R.id.goPlay).performClick();
		GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
		// Gives the run at most 300 steps of 100 ms, 30 s of looper time, to start its next
		// activity.
		for (int i = 0; i < 300 && shadowOf(game).getNextStartedActivityForResult() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals("Achievement unlocked: aede4b92fe35561d", ShadowToast.getTextOfLatestToast());
		tapGameCenters(home);
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The second of the two shown dialogs carries the score lists that holds searches.
		assertEquals(2, shown.size());
		String scores = message(shown.get(1));
		// Both expected scores come from the stats after the run, because the run may have raised
		// the seeded best.
		assertTrue(scores, holds(scores, "e536bf14a69c014a", CMainApp.mStats.getValueInt("K_BEST_SEC_SCORE", 0))
				&& holds(scores, "783d8e18b175bd20", CMainApp.mStats.getValueInt("K_BEST_DIS_SCORE", 0)));
	}

	@Test
	public void muguaGameCenterShowsItsLeaderboard() {
		tapGameCenters(launch("mugua"));
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		assertEquals(2, shown.size());
		// With "mugua", the second dialog is an AlertDialog whose title is the board name.
		assertEquals("BUBBLEHISCORE", shadowOf((AlertDialog) shown.get(1)).getTitle().toString());
	}

	@Test
	public void otherPlatformShowsNoGameCenterAndUnlocksNothing() {
		MainActivity home = launch("none");
		CMainApp.mStats.setValueInt("K_BEST_DIS_SCORE", 9999);
		CMainActivity.tryUnlockAchievement(0);
		tapGameCenters(home);
		// The count covers every toast in this test; the latest is the Game Center refusal, and no
		// dialog opens at all.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("No \"GameCenter\" available", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void wiyunUnlocksTheAchievementsTheBestScoresReach() {
		launch("wiyun");
		CMainApp.mStats.setValueInt("K_BEST_DIS_SCORE", 3000);
		CMainApp.mStats.setValueInt("K_BEST_SEC_SCORE", 49999);
		CMainActivity.tryUnlockAchievement(0);
		idle();
		// Two toasts in all; the latest names the achievement that the raised best scores reach.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Achievement unlocked: 05f225b706060e01", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homePageViewIsTracked() {
		launch("wiyun");
		// The first entry under this tag must already be the home page view, logged during launch.
		assertEquals("YOUR_GA_TRACKING_ID pageview homepage_ver_12", ShadowLog.getLogsForTag("GoogleAnalyticsTracker").get(0).msg);
	}
}
