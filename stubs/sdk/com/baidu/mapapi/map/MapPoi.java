// Stand-in for the Baidu map SDK class MapPoi: a point of interest clicked on the map. Nothing is drawn,
// so the stand-in never makes one; it exists for BaiduMap.OnMapClickListener.
package com.baidu.mapapi.map;

public class MapPoi {
}
