/*
 * Loads asset sounds into one SoundPool and hands each back as a SoundFile that plays through the
 * same pool. Assets are opened through CPluginManager's main context, so that manager must be
 * created first.
 */
package com.obmerel.core.common;

import java.io.IOException;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Sound effects from the assets, played through one SoundPool.
 */
public class RokonAudio {

	public static final String LOG_TAG = "RokonAudio";

	/**
	 * Up to 8 streams at once, on the music stream type.
	 */
	private SoundPool mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

	/**
	 * Returns null when the asset can't be opened.
	 */
	public SoundFile createSoundFile(String fileName) {
		try {
			AssetFileDescriptor afd = CPluginManager.getInstance().getMainContext().getAssets().openFd(fileName);
			// Loaded at priority 1; the returned id is what SoundFile plays.
			int soundId = mSoundPool.load(afd, 1);
			afd.close();
			return new SoundFile(mSoundPool, soundId);
		} catch (IOException e) {
			MyLog.e(LOG_TAG, "no sound " + fileName + ": " + e);
			return null;
		}
	}

	public SoundPool getSoundPool() {
		return mSoundPool;
	}
}
