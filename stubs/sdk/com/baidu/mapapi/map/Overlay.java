// Stand-in for the Baidu map SDK class Overlay: base of everything laid over a map, in both SDK generations
// (markers of a BaiduMap, overlays in MapView.getOverlays()). Nothing is drawn, so it carries no state.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
