/*
 * Accumulates a distance as a float and shows its whole part followed by a suffix on a label.
 */
package com.soltarel.crazymove;

import com.wiyun.engine.nodes.Label;

public class StepLabel {

	public Label getLabel() {
		return mLabel;
	}
	
	public float getLength() {
		return mLength;
	}

	public void updateStep(float nStep) {
		mLength += nStep;
		// The int cast truncates, so a length of 12.9 with postfix "m" shows "12m".
		mLabel.setText( String.valueOf((int)mLength) + mPostfix );
	}
	
	public void setPostfix( String postfix ) {
		mPostfix = postfix;
	}
	
	public StepLabel( Label label ) {
		mLabel = label;
	}
	
	private Label mLabel 	 	= null;
	private float mLength 		= 0;
	private String mPostfix 	= "";
}
