// Stand-in for Baidu map search's PoiSearch (a server, not served by any registry): searches the small place list
// below by city ("深圳" or "深圳市") and keyword (part of the name or address), answering on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub the search only runs over the fifteen places listed here and never contacts a
 * server, unlike the Baidu SDK's PoiSearch, which queries its online service. An empty or missing
 * city finds nothing.
 */
public class PoiSearch {
	// name, address, city, latitude, longitude
	private static final String[][] POIS = {
		{ "深圳北站", "龙华区民治街道致远中路", "深圳市", "22.6229", "114.0357" },
		{ "世界之窗", "南山区深南大道9037号", "深圳市", "22.5407", "113.9800" },
		{ "深圳市民中心", "福田区福中三路", "深圳市", "22.5490", "114.0660" },
		{ "华强北商业街", "福田区华强北路", "深圳市", "22.5480", "114.0940" },
		{ "深圳湾公园", "南山区滨海大道", "深圳市", "22.5140", "113.9560" },
		{ "北京西站", "丰台区莲花池东路118号", "北京市", "39.9010", "116.3280" },
		{ "天安门广场", "东城区东长安街", "北京市", "39.9100", "116.4040" },
		{ "北京大学", "海淀区颐和园路5号", "北京市", "39.9990", "116.3160" },
		{ "国家体育场", "朝阳区国家体育场南路1号", "北京市", "39.9990", "116.4030" },
		{ "王府井大街", "东城区王府井大街", "北京市", "39.9150", "116.4170" },
		{ "上海虹桥站", "闵行区申贵路1500号", "上海市", "31.2000", "121.3270" },
		{ "外滩", "黄浦区中山东一路", "上海市", "31.2450", "121.4970" },
		{ "东方明珠", "浦东新区世纪大道1号", "上海市", "31.2460", "121.5070" },
		{ "人民广场", "黄浦区人民大道", "上海市", "31.2370", "121.4800" },
		{ "上海火车站", "静安区秣陵路303号", "上海市", "31.2560", "121.4620" },
	};

	private OnGetPoiSearchResultListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		String city = option.mCity == null ? "" : option.mCity.replace("市", "");
		String keyword = option.mKeyword == null ? "" : option.mKeyword;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (String[] poi : POIS) {
			if (city.length() > 0 && poi[2].replace("市", "").equals(city)
					&& (poi[0].contains(keyword) || poi[1].contains(keyword))) {
				PoiInfo info = new PoiInfo();
				info.name = poi[0];
				info.address = poi[1];
				info.city = poi[2];
				info.location = new LatLng(Double.parseDouble(poi[3]), Double.parseDouble(poi[4]));
				found.add(info);
			}
		}
		int from = Math.min(found.size(), option.mPageNum * option.mPageCapacity);
		int to = Math.min(found.size(), from + option.mPageCapacity);
		final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to)));
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
