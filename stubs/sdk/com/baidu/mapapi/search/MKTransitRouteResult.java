// Stand-in for the Baidu map SDK (older generation) class MKTransitRouteResult: the answer to
// MKSearch.transitSearch; the stand-in's holds one plan between the two searched points.
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRouteResult {
	private final MKPlanNode start;
	private final List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();

	MKTransitRouteResult(MKPlanNode start, MKPlanNode end) {
		this.start = start;
		plans.add(new MKTransitRoutePlan(start.pt, end.pt));
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
