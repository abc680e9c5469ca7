// Stand-in for the Baidu location SDK interface BDLocationListener: receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	/** Older SDK callback for POI results; the stand-in never sends any. */
	default void onReceivePoi(BDLocation poiLocation) {
	}
}
