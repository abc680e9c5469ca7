// Stand-in for the Baidu map SDK (older generation) class MyLocationOverlay: the user's-position overlay of
// a MapView; keeps the data it is given.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
	}
}
