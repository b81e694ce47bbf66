/*
 * Drives the settings screen under Robolectric the way a user reaches it: first the launcher
 * activity, then the home screen from the intent the launcher started, then a click on its config
 * button, and finally SettingActivity from the intent that click started. Every MediaPlayer the
 * app creates is recorded through Robolectric's ShadowMediaPlayer create listener, and whether
 * music plays is judged by the state of the newest one. The tests check that the sound and music
 * buttons flip their labels, the K_SOUND_ON and K_SETTING_MUSIC flags in CMainApp.mStats, and
 * playback. They also check that flags stored as off before opening give "Off" labels and create
 * no player at all.
 */
package com.soltarel.crazymove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.TextView;

import com.obmerel.facade.CMainApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Filled by the create listener in watchMusic in creation order, so the last entry is always
	 * the newest player.
	 */
	private final List<MediaPlayer> mPlayers = new ArrayList<>();
	private SettingActivity mSetting;

	@Before
	public void watchMusic() {
		// ShadowMediaPlayer needs a MediaInfo for each data source it is given; this provider
		// answers every source with a duration of 1000 ms and a preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
	}

	/** Starts the app as its launcher does and opens Settings from the home screen. */
	private void open() {
		CMainActivity launcher = Robolectric.buildActivity(CMainActivity.class).setup().get();
		MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.config).performClick();
		mSetting = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private String label(int id) {
		return ((TextView) mSetting.findViewById(id)).getText().toString();
	}

	private boolean musicPlaying() {
		// An empty list means no player was ever made. Otherwise only the newest player counts, so
		// an older stopped player cannot hide a newer started one.
		return !mPlayers.isEmpty() && shadowOf(mPlayers.get(mPlayers.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED;
	}

	@Test
	public void buttonsFlipSoundAndMusicAndTheirLabels() {
		open();
		assertEquals("Sound: On", label(R.id.btn_sound));
		assertTrue(musicPlaying());

		mSetting.findViewById(R.id.btn_music).performClick();
		assertEquals("Music: Off", label(R.id.btn_music));
		assertFalse(CMainApp.mStats.getValueBool("K_SETTING_MUSIC", true));
		assertFalse(musicPlaying());

		mSetting.findViewById(R.id.btn_sound).performClick();
		assertEquals("Sound: Off", label(R.id.btn_sound));
		assertFalse(CMainApp.mStats.getValueBool("K_SOUND_ON", true));

		mSetting.findViewById(R.id.btn_music).performClick();
		assertEquals("Music: On", label(R.id.btn_music));
		assertTrue(musicPlaying());
	}

	@Test
	public void labelsFollowTheStoredStateAndStoredOffKeepsMusicOff() {
		// Both flags are stored before open, so the activities read them as they start.
		CMainApp.mStats.setValueBool("K_SOUND_ON", false);
		CMainApp.mStats.setValueBool("K_SETTING_MUSIC", false);
		open();
		assertEquals("Sound: Off", label(R.id.btn_sound));
		assertEquals("Music: Off", label(R.id.btn_music));
		// Music stored as off must leave no player created at all, not merely a stopped one.
		assertTrue(mPlayers.isEmpty());
	}
}
