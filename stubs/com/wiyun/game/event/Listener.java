// Stand-in for the WiGame social SDK (sign-in and leaderboard service, not rebuilt): receives the Dispatcher's events.
package com.wiyun.game.event;

public interface Listener {
	void onEvent(Event e);
}
