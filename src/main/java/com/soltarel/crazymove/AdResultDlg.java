/*
 * Reads the last run's scores from the process-wide settings and formats them into the two text
 * views. It shows the ad container only when that is enabled and sends both buttons to onClick.
 */
package com.soltarel.crazymove;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmerel.facade.CBaseActivity;
import com.obmerel.facade.CMainApp;

/**
 * Result of a run: its time (ms) and distance. OK closes it, and GameActivity.onActivityResult then
 * starts a new game.
 */
public class AdResultDlg extends CBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ad_result_dlg);
		
		// Both default to 0 when no run has stored them.
		int nSecScore = CMainApp.mSetting.getValueInt("K_CUR_SEC_SCORE", 0);
		int nDisScore = CMainApp.mSetting.getValueInt("K_CUR_DIS_SCORE", 0);
		
		TextView tvSec = (TextView) findViewById(R.id.tv_sec_score);
		// Splits milliseconds into minutes, seconds and milliseconds: 125500 gives 2, 5 and 500,
		// shown as " 02:05:500".
		tvSec.setText(getString(R.string.sec_score_title) + String.format(" %02d:%02d:%03d",
				nSecScore / 60000, nSecScore % 60000 / 1000, nSecScore % 1000));
		TextView tvDis = (TextView) findViewById(R.id.tv_dis_score);
		tvDis.setText(getString(R.string.dis_score_title) + " " + nDisScore + "m");
		
		// An absent key reads as false, so the container stays hidden unless the flag was set.
		boolean bShowAd = CMainApp.mSetting.getValueBool("enable_result_page_adview", false);
		findViewById(R.id.ad_container).setVisibility(bShowAd ? View.VISIBLE : View.GONE);
		
		findViewById(R.id.btn_leadboard).setOnClickListener(this);
		findViewById(R.id.btn_win_ok).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Plays before either button acts.
		MainActivity.gotoPlaySound("snd_clicked.ogg");
		
		if (v.getId() == R.id.btn_leadboard) {
			CMainActivity.gotoGameCenter(0);
		} else if (v.getId() == R.id.btn_win_ok) {
			finish();
		}
	}
}
