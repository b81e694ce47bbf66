// Stand-in for the Google Maps add-on (not served): an overlay of items, each tapped where its marker
// stands.
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * No draw override, so unlike the Maps add-on's ItemizedOverlay it draws no markers itself; a
 * subclass has to draw them.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private Drawable mMarker;
	private ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mMarker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth();
		d.setBounds(-w / 2, -d.getIntrinsicHeight(), w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++) {
			mItems.add(createItem(i));
		}
	}

	public final Item getItem(int i) {
		return mItems.get(i);
	}

	protected boolean onTap(int i) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		if (e.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		Point pt = new Point();
		for (int i = mItems.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(mItems.get(i).getPoint(), pt);
			if (mMarker.getBounds().contains((int) e.getX() - pt.x, (int) e.getY() - pt.y)) {
				onTap(i);
				return true;
			}
		}
		return false;
	}
}
