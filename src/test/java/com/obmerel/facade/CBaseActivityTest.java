/*
 * Checks that resuming a CBaseActivity subclass stores it as the current activity.
 */
package com.obmerel.facade;

import static org.junit.Assert.assertSame;

import com.soltarel.crazymove.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CBaseActivityTest {

	@Test
	public void resumedActivityIsStoredAsCurrent() {
		// Gives every media source a 100 ms length, so any media prepared during startup succeeds
		// under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// setup runs onCreate, onStart and onResume.
		SettingActivity act = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertSame(act, CMainApp.mSetting.getObject("K_CUR_ACTIVITY", null));
	}
}
