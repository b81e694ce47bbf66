/*
 * Plays one background track at a time from the assets through a single static MediaPlayer. play
 * always stops and releases the current player first, then prepares the new one synchronously.
 * stop releases the player and clears the field, and does nothing when no track is playing.
 */
package com.obmerel.core.common;

import java.io.IOException;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Background music from the assets, one track at a time through a MediaPlayer.
 */
public class RokonMusic {

	public static final String LOG_TAG = "RokonMusic";

	private static MediaPlayer sPlayer = null;

	/**
	 * Stops the track that is playing, then plays the named asset.
	 */
	public static void play(String fileName, boolean loop) {
		stop();
		try {
			AssetFileDescriptor afd = CPluginManager.getInstance().getMainContext().getAssets().openFd(fileName);
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mp.setLooping(loop);
			mp.prepare();
			mp.start();
			// Set only after start, so on an IOException the field stays null and nothing plays.
			sPlayer = mp;
		} catch (IOException e) {
			MyLog.e(LOG_TAG, "no music " + fileName + ": " + e);
		}
	}

	public static void stop() {
		if (sPlayer != null) {
			sPlayer.stop();
			sPlayer.release();
			sPlayer = null;
		}
	}
}
