/*
 * On each resume, every subclass replaces the stored current activity in the process-wide
 * CMainApp.mSetting with itself.
 */
package com.obmerel.facade;

import android.app.Activity;

/**
 * Base of the app's activities: keeps the activity in front under K_CUR_ACTIVITY, where
 * GameScene's back key and the ad layouts find it.
 */
public class CBaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		CMainApp.mSetting.setObject(CONFIG_DATA.K_CUR_ACTIVITY, this);
	}
}
