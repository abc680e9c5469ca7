// Stand-in for the Baidu map SDK (older generation) class LocationData: the user's position as shown by a
// MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
	public int satellitesNum;
}
