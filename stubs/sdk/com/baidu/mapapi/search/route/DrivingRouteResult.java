// Stand-in for the Baidu map SDK class DrivingRouteResult: the answer to RoutePlanSearch.drivingSearch, which the
// stand-in does not offer, so it never makes one; it exists for OnGetRoutePlanResultListener.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
