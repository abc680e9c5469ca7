// Stand-in for the Baidu map SDK class BitmapDescriptor: an icon for the map; the stand-in keeps only
// the drawable resource id, as nothing is drawn.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
