// Stand-in for the WiGame social SDK (sign-in and leaderboard service, not rebuilt): hands every event
// to every listener.
package com.wiyun.game.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Dispatcher {
	private static final Dispatcher sInstance = new Dispatcher();
	private List<Listener> mListeners = new CopyOnWriteArrayList<Listener>();

	public static Dispatcher getInstance() {
		return sInstance;
	}

	public void addListener(Listener l) {
		mListeners.add(l);
	}

	public void removeListener(Listener l) {
		mListeners.remove(l);
	}

	public void dispatch(Event e) {
		for (Listener l : mListeners) {
			l.onEvent(e);
		}
	}
}
