// Stand-in for Baidu location's BDLocationListener (a device, not served by any registry): receives a fix.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
