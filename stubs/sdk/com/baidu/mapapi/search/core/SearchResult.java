// Stand-in for the Baidu map SDK class SearchResult: base of the newer SDK's search answers, with their
// error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
