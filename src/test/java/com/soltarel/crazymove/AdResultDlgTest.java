/*
 * Checks the result dialog's text for one stored run, and its hidden ad container.
 */
package com.soltarel.crazymove;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.obmerel.facade.CMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdResultDlgTest {

	@Test
	public void showsTheRunsTimeAndDistanceAndNoAdWhileResultAdsAreOff() {
		// 83042 ms is 1 min, 23 s and 42 ms, hence "01:23:042".
		CMainApp.mSetting.setValueInt("K_CUR_SEC_SCORE", 83042);
		CMainApp.mSetting.setValueInt("K_CUR_DIS_SCORE", 417);
		AdResultDlg dlg = Robolectric.buildActivity(AdResultDlg.class).setup().get();
		assertEquals("Time: 01:23:042", ((TextView) dlg.findViewById(R.id.tv_sec_score)).getText().toString());
		assertEquals("Distance: 417m", ((TextView) dlg.findViewById(R.id.tv_dis_score)).getText().toString());
		// This test never sets enable_result_page_adview, and the false default hides the
		// container.
		assertEquals(View.GONE, dlg.findViewById(R.id.ad_container).getVisibility());
	}
}
