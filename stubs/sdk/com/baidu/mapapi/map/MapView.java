// Stand-in for the Baidu map SDK class MapView: a plain FrameLayout holding the map state of both SDK
// generations (getMap() for the newer, getController()/getOverlays() for the older); it draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MKMapViewListener mapViewListener;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public MapController getController() {
		return controller;
	}

	/** The live list of the older SDK's overlays. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mapViewListener = listener;
	}

	public void refresh() {
		invalidate();
	}

	// Nothing is rendered, so there is no rendering to pause or resume.
	public void onPause() {
	}

	public void onResume() {
		invalidate();
	}

	/** Newer SDK: releases the map. */
	public void onDestroy() {
		map.clear();
	}

	/** Older SDK: releases the overlays. */
	public void destroy() {
		overlays.clear();
		mapViewListener = null;
	}
}
