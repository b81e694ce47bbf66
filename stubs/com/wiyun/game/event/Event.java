// Stand-in for the WiGame social SDK (sign-in and leaderboard service, not rebuilt): the answer to a
// request; data holds the result, or the message when it failed.
package com.wiyun.game.event;

public class Event {
	public int type;
	public long callId;
	public boolean failed;
	public Object data;

	public Event(int type, long callId, boolean failed, Object data) {
		this.type = type;
		this.callId = callId;
		this.failed = failed;
		this.data = data;
	}
}
