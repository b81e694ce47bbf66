/*
 * Wraps a sound id in a shared SoundPool. Each play starts a new stream and overwrites the stored
 * one, so getAudioStream returns null before the first play and the latest stream after it.
 */
package com.obmerel.core.common;

import android.media.SoundPool;

/**
 * A sound loaded into a SoundPool; getAudioStream() is the stream of the last play.
 */
public class SoundFile {

	public static class AudioStream {
		private int mId;

		AudioStream(int id) {
			mId = id;
		}

		public int getId() {
			return mId;
		}
	}

	private SoundPool mSoundPool;
	private int mSoundId;
	private AudioStream mAudioStream = null;

	SoundFile(SoundPool soundPool, int soundId) {
		mSoundPool = soundPool;
		mSoundId = soundId;
	}

	public void play() {
		mAudioStream = new AudioStream(mSoundPool.play(mSoundId, 1f, 1f, 1, 0, 1f));
	}

	public AudioStream getAudioStream() {
		return mAudioStream;
	}
}
