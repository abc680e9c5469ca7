// Stand-in for the Baidu map SDK (older generation) interface MKMapViewListener: map view events. The
// stand-in draws nothing and raises no such events, so it declares none.
package com.baidu.mapapi.map;

public interface MKMapViewListener {
}
