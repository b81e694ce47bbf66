// Stand-in for the Google Maps add-on (not served): moves and zooms its MapView.
package com.google.android.maps;

public class MapController {
	private MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setZoom(int zoomLevel) {
		mMapView.mZoom = zoomLevel;
		mMapView.invalidate();
	}

	/**
	 * Sets the centre at once, whereas the add-on's animateTo pans the map to it.
	 */
	public void animateTo(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}
}
