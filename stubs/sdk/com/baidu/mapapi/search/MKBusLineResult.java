// Stand-in for the Baidu map SDK (older generation) class MKBusLineResult: the answer to a bus line search, which the
// stand-in does not offer, so it never makes one; it exists for MKSearchListener.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
