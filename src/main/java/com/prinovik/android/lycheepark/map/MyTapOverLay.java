/*
 * Baidu map marker overlay that first offers each tap, whether on a map point or on an item index,
 * to an optional listener, and falls back to the base overlay's handling when no listener is set
 * or the listener returns false.
 */
package com.prinovik.android.lycheepark.map;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyTapOverLay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Stays null until setListener is called, and taps then go straight to the base class.
	 */
	private OnJobTapListener listener;
	
	public MyTapOverLay(Drawable marker, MapView mapView) {
		super(marker, mapView);
	}

	public void setListener(OnJobTapListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		if(listener!=null){
			// A true result ends handling here, so the base class never sees this tap.
			if(listener.onTap(point, mapView))
				return true;
			else
				return super.onTap(point, mapView);
		}
		return super.onTap(point, mapView);
		
	}

	@Override
	protected boolean onTap(final int index) {
		
		if(listener!=null){
			if(listener.onTap(index))
				return true;
			else
				return super.onTap(index);
		}
		return super.onTap(index);
	}
	
}
