/*
 * Lets the user pick a service address by searching points of interest in one city with the Baidu
 * search SDK, then hands the choice back to the caller. The caller passes the city name in the
 * intent. Each edit of the search box starts a city search, and the listener feeds the results
 * into the list adapter and keeps the latest list. A tap on a row reads that list by position,
 * stores the chosen point in GlobalUtils and returns its fields as a result. The search object
 * lives from onCreate to onDestroy.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.AddressActivityAdapter;

import java.util.List;

public class AddressActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView listview;
	private EditText search;
	private Context context = this;
	private AddressActivityAdapter mAdapter;
	/**
	 * Created in onCreate and destroyed in onDestroy; every search in this screen goes through it.
	 */
	private PoiSearch newInstance;
	/**
	 * Holds the most recent successful result list; onItemClick indexes it by row position, so it
	 * has to line up with what the adapter shows.
	 */
	private List<PoiInfo> poiInfo;
	private String cityname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		// The SDK is set up with the application context before the search object is created and
		// given its listener.
		SDKInitializer.initialize(getApplicationContext());
		newInstance = PoiSearch.newInstance();
		newInstance.setOnGetPoiSearchResultListener(poiListener);
		cityname = getIntent().getStringExtra("cityname");
		init();
	}
	
	private void init() {
		if(mAdapter == null) {
			mAdapter = new AddressActivityAdapter(this);
		}
		
		TextView tv = (TextView)findViewById(R.id.center_text);
		tv.setText(R.string.service_address);
		listview = (ListView)findViewById(R.id.listview);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
		search = (EditText)findViewById(R.id.search);
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Input made only of whitespace trims to empty and starts no search; otherwise
				// each edit asks for the first page (page 0) of up to 20 matches in the caller's
				// city.
				String address = s.toString().trim();
				if(address != null && !address.equals("")) {
					newInstance.searchInCity(new PoiCitySearchOption()
					.city(cityname)
					.keyword(address)
					.pageCapacity(20)
					.pageNum(0));
				}
			}
		});
	}

	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult poiResult) {
            // On an error the list keeps its previous content and the user only sees a short
            // toast.
            if (poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT).show();
                return;
            }
            poiInfo = poiResult.getAllPoi();
            mAdapter.addData(poiInfo);
            mAdapter.notifyDataSetChanged();
        }
        
        public void onGetPoiDetailResult(PoiDetailResult result) {
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(context, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		newInstance.destroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String city = "";
		String name = "";
		String address = ""; 
		double latitude = 0;
		double longitude = 0;
		// An empty city or name falls back to "" and missing coordinates fall back to 0, 0. An
		// empty address instead closes the screen without setting a result, so the caller receives
		// no data intent.
		PoiInfo info = poiInfo.get(position);
		if(info.city != null && !info.city.equals("")) {
			city = info.city;
		}
		if(info.name != null && !info.name.equals("")) {
			name = info.name;
		}
		if(info.address != null && !info.address.equals("")) {
			address = info.address;
		}else{
			Toast.makeText(context, "服务地址错误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		LatLng location = null;
		if(info.location != null) {
			location = info.location;
		}
		if(location != null) {
			latitude = location.latitude;
			longitude = location.longitude;
		}
		// The full point is also kept in the GlobalUtils singleton, while the caller gets only the
		// plain fields below.
		GlobalUtils.getInstance().setPoiInfo(info);
		Intent data = new Intent();
		data.putExtra("latitude", latitude);
		data.putExtra("longitude", longitude);
		data.putExtra("city", city);
		data.putExtra("name", name);
		data.putExtra("address", address);
		// ColumbusActivity checks only the request code and a non-null intent, not this 200 result
		// code.
		setResult(200, data);
		finish();
	}

}
