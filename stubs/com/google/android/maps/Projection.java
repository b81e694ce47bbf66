// Stand-in for the Google Maps add-on (not served): places points on its MapView, centre in the middle,
// 256 pixels for the world at zoom 0, doubling with each zoom level.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		// Latitude is scaled linearly here, whereas the add-on uses the Mercator projection.
		double scale = 256.0 * (1 << mMapView.mZoom) / 360E6;
		out.x = mMapView.getWidth() / 2 + (int) ((in.getLongitudeE6() - mMapView.mCenter.getLongitudeE6()) * scale);
		out.y = mMapView.getHeight() / 2 - (int) ((in.getLatitudeE6() - mMapView.mCenter.getLatitudeE6()) * scale);
		return out;
	}
}
