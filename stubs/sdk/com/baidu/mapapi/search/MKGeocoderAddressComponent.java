// Stand-in for the Baidu map SDK (older generation) class MKGeocoderAddressComponent: the parts of an
// address found by reverse geocoding.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String province;
	public String city;
}
