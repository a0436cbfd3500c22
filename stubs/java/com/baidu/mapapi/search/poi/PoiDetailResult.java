// Stand-in for Baidu map search's PoiDetailResult (a server, not served by any registry): one place in detail.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	private String mName;
	private String mAddress;

	public String getName() {
		return mName;
	}

	public String getAddress() {
		return mAddress;
	}
}
