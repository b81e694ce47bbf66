/*
 * Checks the game screen's ad banner. start writes the settings GameActivity reads (ad switch, tip
 * text, hide tick, music off) into CMainApp's stores and only then sets the activity up, so each
 * setting is in place when the screen reads it. The tests cover the banner's visibility with the
 * switch on and off, its hiding for the configured tick after a pause, and refreshPublicAdview
 * taking the shared ad view out of the layout.
 */
package com.soltarel.crazymove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adwo.adsdk.AdwoAdView;
import com.obmerel.facade.AD_NODE;
import com.obmerel.facade.AdLayout;
import com.obmerel.facade.CBaseActivity;
import com.obmerel.facade.CMainApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityAdTest {

	private ActivityController<GameActivity> start(boolean enableAd) {
		CMainApp.mStats.setValueBool("K_SETTING_MUSIC", false);
		CMainApp.mSetting.setValueBool("enable_game_page_adview", enableAd);
		CMainApp.mSetting.setValueStr("adview_tips", "Tap the banner");
		CMainApp.mSetting.setValueInt("adview_hide_tick", 2000);
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	@Test
	public void gamePageAdShowsWithItsTipsOnlyWhileEnabled() {
		// A single node with weight 1 leaves adwo as the only entry in AdLayout's config, so the
		// banner's first child must be an AdwoAdView.
		AD_NODE node = new AD_NODE();
		node.ad_type = "adwo";
		node.ad_id = "7";
		node.ad_weight = 1;
		AdLayout.resetConfig(new ArrayList<AD_NODE>(Arrays.asList(node)));
		Robolectric.buildActivity(CBaseActivity.class).setup();
		GameActivity act = start(true).get();
		assertTrue(((ViewGroup) act.findViewById(R.id.adview)).getChildAt(0) instanceof AdwoAdView);
		assertEquals(View.VISIBLE, act.findViewById(R.id.game_page_adview_container).getVisibility());
		assertEquals("Tap the banner", ((TextView) act.findViewById(R.id.game_page_adview_tips)).getText().toString());
		// A second activity is built with the switch off; its container is INVISIBLE, not GONE.
		act = start(false).get();
		assertEquals(View.INVISIBLE, act.findViewById(R.id.game_page_adview_container).getVisibility());
	}

	@Test
	public void adHidesForTheHideTickAfterAPause() {
		ActivityController<GameActivity> c = start(true);
		View container = c.get().findViewById(R.id.game_page_adview_container);
		c.pause().resume();
		assertEquals(View.INVISIBLE, container.getVisibility());
		// With a hide tick of 2000 ms, the banner is still hidden at 1999 ms and shows after 1 ms
		// more, so it returns exactly at the tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertEquals(View.INVISIBLE, container.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(View.VISIBLE, container.getVisibility());
	}

	@Test
	public void refreshPublicAdviewDetachesTheSharedAdView() {
		GameActivity act = start(true).get();
		View adview = act.findViewById(R.id.adview);
		GameActivity.refreshPublicAdview();
		// Once refreshed, the view has no parent and the activity no longer finds R.id.adview, so
		// the shared view is detached from this screen.
		assertNull(adview.getParent());
		assertNull(act.findViewById(R.id.adview));
	}
}
