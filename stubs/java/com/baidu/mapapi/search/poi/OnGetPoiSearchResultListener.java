// Stand-in for Baidu map search's OnGetPoiSearchResultListener (a server, not served by any registry).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
