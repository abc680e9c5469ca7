// Stand-in for the Baidu map SDK class RoutePlanSearch: transit route planning, answered on the main
// looper with one route running straight from the "from" point to the "to" point.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** false when there is no listener or a point is missing; else the answer is posted. */
	public boolean transitSearch(TransitRoutePlanOption option) {
		if (listener == null || option == null || option.from == null || option.to == null
				|| option.from.location == null || option.to.location == null) {
			return false;
		}
		final TransitRouteLine line = new TransitRouteLine(new RouteNode(option.from.location),
				new RouteNode(option.to.location));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(new TransitRouteResult(line));
				}
			}
		});
		return true;
	}

	/** Releases the listener; answers still pending are dropped. */
	public void destroy() {
		listener = null;
	}
}
