/*
 * Robolectric tests of MainActivity's sound and music calls, checked through the shadows of the
 * shared SoundPool and of each MediaPlayer.
 */
package com.obmerel.core.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.media.MediaPlayer;

import com.obmerel.facade.CMainApp;
import com.soltarel.crazymove.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	@Test
	public void soundPlaysOnlyWhileSoundIsOn() {
		ShadowSoundPool pool = shadowOf(MainActivity.mAudio.getSoundPool());
		pool.clearPlayed();
		// The shadow's internal list, read by reflection; the test keeps this reference and reads
		// later plays through it.
		List<?> played = ReflectionHelpers.getField(pool, "playedSounds");

		// The sound switch is read from the persisted stats.
		CMainApp.mStats.setValueBool("K_SOUND_ON", false);
		MainActivity.gotoPlaySound("snd_clicked.ogg");
		assertTrue(played.isEmpty());

		CMainApp.mStats.setValueBool("K_SOUND_ON", true);
		MainActivity.gotoPlaySound("snd_clicked.ogg");
		assertEquals(1, played.size());

		// A missing asset gives no sound file and plays nothing.
		MainActivity.gotoPlaySound("missing.ogg");
		assertNull(MainActivity.mSounds.get("missing.ogg"));
		assertEquals(1, played.size());
	}

	@Test
	public void musicPlaysOneLoopingTrackUntilStopped() {
		// Every data source reports a 100 ms length and no preparation delay, so prepare succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		final MediaPlayer[] mp = new MediaPlayer[1];
		// Keeps the newest player, so mp[0] follows each replacement.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mp[0] = player);

		MainActivity.gotoPlayMusic();
		MediaPlayer first = mp[0];
		assertTrue(first.isPlaying());
		assertTrue(first.isLooping());

		// A second start, as the tutorial makes after GameActivity.onResume, replaces the track.
		MainActivity.gotoPlayMusic();
		// The replaced player has been released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

		MainActivity.gotoStopMusic();
		// Stopping releases the current player too.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp[0]).getState());
	}
}
