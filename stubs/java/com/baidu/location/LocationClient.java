// Stand-in for Baidu location's LocationClient (a device, not served by any registry). After start() it delivers one
// network fix (locType 161) on the main looper, taken from the System properties baidu.location.latitude,
// baidu.location.longitude and baidu.location.city (all three needed) and baidu.location.province,
// baidu.location.district, baidu.location.street (optional); unless the three are set it delivers a failure
// (locType 167, no city).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private Context mContext;
	private LocationClientOption mOption;
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mStarted = false;

	private Runnable mDeliver = new Runnable() {
		public void run() {
			BDLocation location = readLocation();
			for (BDLocationListener listener : mListeners.toArray(new BDLocationListener[0])) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mDeliver);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mDeliver);
	}

	public boolean isStarted() {
		return mStarted;
	}

	// The fix asked for is the one start() already posted.
	public void requestLocation() {
	}

	private static BDLocation readLocation() {
		BDLocation location = new BDLocation();
		String latitude = System.getProperty("baidu.location.latitude");
		String longitude = System.getProperty("baidu.location.longitude");
		String city = System.getProperty("baidu.location.city");
		if (latitude == null || longitude == null || city == null) {
			location.setLocType(BDLocation.TypeServerError);
			return location;
		}
		location.setLocType(BDLocation.TypeNetWorkLocation);
		location.setLatitude(Double.parseDouble(latitude));
		location.setLongitude(Double.parseDouble(longitude));
		location.setAddress(System.getProperty("baidu.location.province", ""), city,
				System.getProperty("baidu.location.district", ""), System.getProperty("baidu.location.street", ""));
		return location;
	}
}
