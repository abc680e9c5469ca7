// Stand-in for the Baidu map SDK (older generation) class ItemizedOverlay: a set of pins sharing one marker
// drawable; subclasses handle taps by overriding onTap.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final MapView mapView;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	/** The live list of items. */
	public List<Item> getAllItem() {
		return items;
	}

	/** A tap on the map; the base overlay does not consume it. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	/** A tap on the item at index; the base overlay does not consume it. */
	protected boolean onTap(int index) {
		return false;
	}
}
