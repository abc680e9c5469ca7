// Stand-in for the Baidu map SDK class TransitRouteResult: the answer to RoutePlanSearch.transitSearch.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
	private final List<TransitRouteLine> routeLines = new ArrayList<TransitRouteLine>();

	TransitRouteResult(TransitRouteLine line) {
		routeLines.add(line);
	}

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
