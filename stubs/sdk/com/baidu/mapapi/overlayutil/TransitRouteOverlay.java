// Stand-in for the Baidu map SDK utility class TransitRouteOverlay: shows a TransitRouteLine on a BaiduMap
// as markers at its start and end.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteOverlay extends OverlayManager {
	private TransitRouteLine route;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine route) {
		this.route = route;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (route != null) {
			if (route.getStarting() != null) {
				options.add(new MarkerOptions().position(route.getStarting().getLocation()));
			}
			if (route.getTerminal() != null) {
				options.add(new MarkerOptions().position(route.getTerminal().getLocation()));
			}
		}
		return options;
	}

	/** A click on one of this route's markers is handled here. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return mOverlayList.contains(marker);
	}
}
