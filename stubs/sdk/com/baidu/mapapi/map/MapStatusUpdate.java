// Stand-in for the Baidu map SDK class MapStatusUpdate: a change of a BaiduMap's centre and/or zoom level,
// made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target; // null: keep the centre
	final float zoom; // NaN: keep the level
	final float zoomBy;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}
}
