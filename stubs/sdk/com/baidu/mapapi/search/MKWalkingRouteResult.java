// Stand-in for the Baidu map SDK (older generation) class MKWalkingRouteResult: the answer to MKSearch.walkingSearch, which the
// stand-in does not offer, so it never makes one; it exists for MKSearchListener.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
