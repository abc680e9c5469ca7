// Stand-in for the Baidu map SDK (older generation) class MKDrivingRouteResult: the answer to MKSearch.drivingSearch, which the
// stand-in does not offer, so it never makes one; it exists for MKSearchListener.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
