// Stand-in for the Google Maps add-on (not served): a titled point of an ItemizedOverlay.
package com.google.android.maps;

public class OverlayItem {
	private GeoPoint mPoint;
	private String mTitle;

	/**
	 * snippet is dropped, whereas the add-on's OverlayItem keeps it for getSnippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}
}
