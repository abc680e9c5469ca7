// Stand-in for the Baidu map SDK (older generation) class MKSearch: transit route and reverse-geocode
// searches, answered on the main looper; a transit plan runs straight between the two given points.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** 0 when the search is sent, -1 without a listener or points. */
	public int transitSearch(String city, final MKPlanNode start, final MKPlanNode end) {
		if (listener == null || start == null || end == null || start.pt == null || end.pt == null) {
			return -1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(new MKTransitRouteResult(start, end), 0);
				}
			}
		});
		return 0;
	}

	/** The stand-in has no geocoder: any point is in the configured city (see BDLocation.fromSettings). */
	public int reverseGeocode(final GeoPoint point) {
		if (listener == null || point == null) {
			return -1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					BDLocation place = BDLocation.fromSettings();
					MKAddrInfo info = new MKAddrInfo();
					info.geoPt = point;
					info.addressComponents.province = place.getProvince();
					info.addressComponents.city = place.getCity();
					listener.onGetAddrResult(info, 0);
				}
			}
		});
		return 0;
	}

	/** (sic) the SDK's spelling. Drops the listener: answers still pending are not delivered. */
	public void destory() {
		listener = null;
	}
}
