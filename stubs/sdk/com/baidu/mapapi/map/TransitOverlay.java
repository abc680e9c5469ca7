// Stand-in for the Baidu map SDK (older generation) class TransitOverlay: shows one transit plan on a
// MapView; the stand-in keeps the plan and reports its span.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends Overlay {
	private final MapView mapView;
	private MKTransitRoutePlan plan;

	public TransitOverlay(Activity activity, MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(MKTransitRoutePlan plan) {
		this.plan = plan;
	}

	/** Latitude span of the plan, start to end, in microdegrees; 0 without a plan. */
	public int getLatSpanE6() {
		return plan == null ? 0 : Math.abs(plan.getEnd().getLatitudeE6() - plan.getStart().getLatitudeE6());
	}

	public int getLonSpanE6() {
		return plan == null ? 0 : Math.abs(plan.getEnd().getLongitudeE6() - plan.getStart().getLongitudeE6());
	}
}
