/*
 * Process-wide holder, reached through getInstance, for the signed-in customer's profile and
 * token, device identifiers, the latest location fix and chosen place, and the current, default
 * and open-city data. Most members are plain getters and setters with no checks. The derived ones
 * resolve a city id to a name through the open-city list, compare that name with the located city,
 * and turn Location.distanceBetween into kilometres.
 */
package com.vellanex.columbus.Utils;

import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.vellanex.columbus.bean.response.OpenCityList;
import com.vellanex.columbus.bean.response.ServiceResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据：登录用户、设备、定位和城市
 */
public class GlobalUtils {
	/**
	 * Created lazily on the first getInstance call; only that method is synchronized, and the
	 * getters and setters take no lock.
	 */
	private static GlobalUtils mInstance;

	private Integer customerid;
	private String name;
	private String headUrl;
	private String token;
	private String username;
	private String level;
	private int integral;
	private int renZheng;
	private int bangding;
	private int darenxiu;
	private String invitecode;
	private long time;
	private String uuid;
	private String devicetoken;

	private BDLocation currentLocation;
	private PoiInfo poiInfo;
	private String strCurrentCity;
	private int nCurrentCityId;
	private Integer defaultCityId;
	/**
	 * Starts empty rather than null, so lookups made before setCityList find nothing; setCityList
	 * replaces the list reference.
	 */
	private List<OpenCityList.OpenCityList1> cityList = new ArrayList<OpenCityList.OpenCityList1>();
	private ServiceResult serviceData;

	public static synchronized GlobalUtils getInstance() {
		if (mInstance == null) {
			mInstance = new GlobalUtils();
		}
		return mInstance;
	}

	public Integer getCustomerid() {
		return customerid;
	}

	public void setCustomerid(Integer customerid) {
		this.customerid = customerid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getRenZheng() {
		return renZheng;
	}

	public void setRenZheng(int renZheng) {
		this.renZheng = renZheng;
	}

	public int getBangding() {
		return bangding;
	}

	public void setBangding(int bangding) {
		this.bangding = bangding;
	}

	public int getDarenxiu() {
		return darenxiu;
	}

	public void setDarenxiu(int darenxiu) {
		this.darenxiu = darenxiu;
	}

	public String getInvitecode() {
		return invitecode;
	}

	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDevicetoken() {
		return devicetoken;
	}

	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}

	public BDLocation getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(BDLocation currentLocation) {
		this.currentLocation = currentLocation;
	}

	public PoiInfo getPoiInfo() {
		return poiInfo;
	}

	public void setPoiInfo(PoiInfo poiInfo) {
		this.poiInfo = poiInfo;
	}

	public String getStrCurrentCity() {
		return strCurrentCity;
	}

	public void setStrCurrentCity(String strCurrentCity) {
		this.strCurrentCity = strCurrentCity;
	}

	/** 定位所在城市 */
	public String getStrGpsCity() {
		// Stays null until a location fix has been stored with setCurrentLocation.
		return currentLocation == null ? null : currentLocation.getCity();
	}

	public int getnCurrentCityId() {
		return nCurrentCityId;
	}

	public void setnCurrentCityId(int nCurrentCityId) {
		this.nCurrentCityId = nCurrentCityId;
	}

	public List getCityList() {
		return cityList;
	}

	public void setCityList(List<OpenCityList.OpenCityList1> cityList) {
		this.cityList = cityList;
	}

	/**
	 * Searches the open-city list first and skips entries with a null id. If the id is not found
	 * but equals the current city id, it returns the current city name; otherwise it returns null.
	 */
	public String getCityNameWithCityid(int cityid) {
		for (OpenCityList.OpenCityList1 city : cityList) {
			if (city.id != null && city.id == cityid) {
				return city.name;
			}
		}
		return cityid == nCurrentCityId ? strCurrentCity : null;
	}

	/** 定位是否在该城市 */
	public boolean isCurrentCity(int cityid) {
		String gpsCity = getStrGpsCity();
		String name = getCityNameWithCityid(cityid);
		// Matches by prefix in either direction, so "AB" and "ABC" match whichever side is longer;
		// a missing located city or a missing name gives false.
		return gpsCity != null && name != null && (gpsCity.startsWith(name) || name.startsWith(gpsCity));
	}

	/** 当前城市是否为默认城市（定位城市未开通） */
	public boolean isDefaultCity() {
		// defaultCityId is unboxed only after the null check, so this is false until
		// setDefaultCity gets a non-null id.
		return defaultCityId != null && defaultCityId == nCurrentCityId;
	}

	public void setDefaultCity(Integer cityid) {
		this.defaultCityId = cityid;
	}

	public ServiceResult getServiceData() {
		return serviceData;
	}

	public void setService(ServiceResult serviceData) {
		this.serviceData = serviceData;
	}

	/** 两点间距离，单位公里 */
	public float getDistance(Double lat, Double lon, Double lat2, Double lon2) {
		float[] results = new float[1];
		// distanceBetween writes metres into results[0], and dividing by 1000 gives kilometres, so
		// 2500 m becomes 2.5. The Double arguments are unboxed, so a null coordinate throws.
		Location.distanceBetween(lat, lon, lat2, lon2, results);
		return results[0] / 1000;
	}
}
