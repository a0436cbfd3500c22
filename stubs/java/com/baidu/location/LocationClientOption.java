// Stand-in for Baidu location's LocationClientOption (a device, not served by any registry): the settings of a client.
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	private boolean openGps;
	private String coorType;
	private int priority;
	private String addrType;
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
