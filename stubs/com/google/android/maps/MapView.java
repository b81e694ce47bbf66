// Stand-in for the Google Maps add-on (not served): a plain map with no tiles that keeps its zoom,
// centre and overlays, draws the overlays and hands them taps, redrawing as it handles a touch.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	int mZoom = 1;
	GeoPoint mCenter = new GeoPoint(0, 0);
	private List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapController mController = new MapController(this);
	private Projection mProjection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(170, 200, 160));
	}

	/**
	 * Does nothing, whereas the add-on's MapView shows zoom buttons when on is true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return mController;
	}

	public int getMaxZoomLevel() {
		return 20;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay o : mOverlays) {
			o.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		invalidate();
		for (int i = mOverlays.size() - 1; i >= 0; i--) {
			if (mOverlays.get(i).onTouchEvent(e, this)) {
				return true;
			}
		}
		return true;
	}
}
