// Stand-in for the Baidu map SDK (older generation) class MapController: a MapView's centre and zoom
// level, kept without drawing.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;

	private GeoPoint center;
	private float zoom = 12f;

	MapController() {
	}

	public void setZoom(float level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
	}

	/** Nothing is drawn, so the map is centred at once. */
	public void animateTo(GeoPoint point) {
		center = point;
	}

	/** The highest level whose view (360 / 2^(level - 2) degrees across) holds the span. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		double span = Math.max(Math.abs(latSpanE6), Math.abs(lonSpanE6)) / 1E6;
		setZoom(span <= 0 ? MAX_ZOOM : (float) (2 + Math.floor(Math.log(360 / span) / Math.log(2))));
	}
}
