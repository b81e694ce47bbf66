/*
 * Stopwatch that adds wall-clock time between timeUpdate calls to a running total and shows it as
 * hours, minutes, seconds and milliseconds.
 */
package com.soltarel.crazymove;

import com.wiyun.engine.nodes.Label;

public class TimeLabel {

	public Label getLabel() {
		return mLabel;
	}
	
	public long getCostTick() {
		return mCostTick;
	}

	public void timeBegin() {
		mCostTick = 0;
		mBeginTick = System.currentTimeMillis();
		mStopFlag = false;
	}
	
	/**
	 * Resumes from a saved total such as a getCostTick result instead of zero.
	 */
	public void timeBegin(long baseTick) {
		mCostTick = baseTick;
		mBeginTick = System.currentTimeMillis();
		mStopFlag = false;
	}
	
	public void timeUpdate() {
		if ( mLabel != null && mStopFlag == false ) {
			long curTick = System.currentTimeMillis();
			long deltaCost = curTick - mBeginTick;
			// Gaps over 2000 ms, such as a paused game, are not counted, but mBeginTick still
			// moves so the next interval starts from now.
			if ( deltaCost <= MAX_INTERVAL_COST ) {
				mCostTick += deltaCost;
			
				// 3723456 ms splits into 1 h, 2 min, 3 s and 456 ms, shown as 01:02:03:456.
				long h = mCostTick / 3600000;
				long m = mCostTick % 3600000 / 60000;
				long s = mCostTick % 60000 / 1000;
				long ms = mCostTick % 1000;
		
				String sTime = String.format("%02d:%02d:%02d:%03d", h, m, s, ms);
					
				mLabel.setText(sTime);
			}
			
			mBeginTick = curTick;
		}
	}
	
	public void timeEnd() {
		timeUpdate();
		mStopFlag = true;
	}
	
	public TimeLabel( Label label ) {
		mLabel = label;
	}
	
	private Label mLabel = null;
	private long mBeginTick = 0;
	private long mCostTick = 0;
	private boolean mStopFlag = false;
	
	private static final int MAX_INTERVAL_COST = 2000;
}
