// Stand-in for the old AdMob SDK (com.google.ads): a banner size.
package com.google.ads;

public class AdSize {

	public static final AdSize IAB_BANNER = new AdSize(468, 60);

	public final int mWidth;
	public final int mHeight;

	public AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
}
