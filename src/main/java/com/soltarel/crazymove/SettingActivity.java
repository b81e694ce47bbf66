/*
 * Settings screen with sound and music toggle buttons whose state is stored in CMainApp.mStats
 * under K_SOUND_ON and K_SETTING_MUSIC, both defaulting to on. A click plays a click sound, flips
 * the matching value, starts or stops music for the music button and refreshes both labels. Music
 * is started on resume when enabled and stopped on pause.
 */
package com.soltarel.crazymove;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obmerel.facade.CBaseActivity;
import com.obmerel.facade.CMainApp;

public class SettingActivity extends CBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting);
		
		mBtnSound = (Button) findViewById(R.id.btn_sound);
		mBtnMusic = (Button) findViewById(R.id.btn_music);
		
		//get the state of sound
		if ( CMainApp.mStats.getValueBool("K_SOUND_ON", true) ) {
			mBtnSound.setText(R.string.menu_sound_on);
		} else {
			mBtnSound.setText(R.string.menu_sound_off);
		}
		
		//get the state of music
		if ( CMainApp.mStats.getValueBool("K_SETTING_MUSIC", true) ) {
			mBtnMusic.setText(R.string.menu_music_on);
		} else {
			mBtnMusic.setText(R.string.menu_music_off);
		}
		
		//register the click listener
		mBtnSound.setOnClickListener(this);
		mBtnMusic.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		// The click sound is requested before the toggle, so it plays for both buttons whatever
		// the new state.
		MainActivity.gotoPlaySound("snd_clicked.ogg");
		
		if ( v.equals(mBtnSound) ) {
			boolean bSound = CMainApp.mStats.getValueBool("K_SOUND_ON", true);
			CMainApp.mStats.setValueBool("K_SOUND_ON", !bSound);
		} else if ( v.equals(mBtnMusic) ) {
			boolean bMusic = CMainApp.mStats.getValueBool("K_SETTING_MUSIC", true);
			CMainApp.mStats.setValueBool("K_SETTING_MUSIC", !bMusic);
			
			// bMusic is the value before the flip, so false here means music was just turned on
			// and must start.
			if ( !bMusic ) {
				MainActivity.gotoPlayMusic();
			} else {
				MainActivity.gotoStopMusic();
			}
		}
		
		//get the state of sound
		if ( CMainApp.mStats.getValueBool("K_SOUND_ON", true) ) {
			mBtnSound.setText(R.string.menu_sound_on);
		} else {
			mBtnSound.setText(R.string.menu_sound_off);
		}
		
		//get the state of music
		if ( CMainApp.mStats.getValueBool("K_SETTING_MUSIC", true) ) {
			mBtnMusic.setText(R.string.menu_music_on);
		} else {
			mBtnMusic.setText(R.string.menu_music_off);
		}
	}
	
	@Override
	protected void onResume() {
		
		// Music starts here only if enabled, matching the unconditional stop in onPause.
		boolean bMusic = CMainApp.mStats.getValueBool("K_SETTING_MUSIC", true);
		
		if ( bMusic ) {
			MainActivity.gotoPlayMusic();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		// Music stops whenever this screen leaves the foreground.
		MainActivity.gotoStopMusic();
		
		super.onPause();
	}
	
	private Button mBtnSound		= null;
	private Button mBtnMusic		= null;
}
