// Stand-in for the Baidu map SDK (older generation) class MKShareUrlResult: the answer to a share-URL request, which the
// stand-in does not offer, so it never makes one; it exists for MKSearchListener.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
