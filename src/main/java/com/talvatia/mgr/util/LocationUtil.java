/*
 * Keeps one shared location client that asks for a high-accuracy position with an address every
 * thirty minutes, and stores each fix as string fields on a single shared instance. The first
 * requestLocation call builds and configures the client. Later calls restart it and ask for a new
 * fix. Each fix arrives in onReceiveLocation, which fills the fields and writes the city code,
 * city name, province and a JSON copy of the object to preferences. It then notifies the stored
 * IRequestLocation and the OnLocationListener, and the getters for city code, city name, province
 * and location info read those preferences rather than the fields.
 */
package com.talvatia.mgr.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.model.AbsJsModel;
import com.google.gson.Gson;

public class LocationUtil extends AbsJsModel implements BDLocationListener {
	private static LocationUtil instance;
	/**
	 * Static, so every caller shares one client; it stays null until init runs, and
	 * requestLocation uses that to decide whether to build it.
	 */
	private static LocationClient mLoctionClient;
	private String detailAddr = "";
	private String locationPoint = "";
	private String provName = "";
	private String cityName = "";
	private String countyName = "";
	private String locationStreetInfo = "";
	/**
	 * lnt and lat stay null until the first fix; their getters turn null into "".
	 */
	private String lnt;
	private String lat;
	private String locationCityCode = "";
	/**
	 * Callback for a request; success is true only when a fix arrived with a non-empty detailed
	 * address.
	 */
	public interface IRequestLocation {
		public void onRequestComplete(boolean success);
	}

	/**
	 * Lazy singleton, synchronized so two threads cannot each create an instance.
	 */
	public static synchronized LocationUtil getInstance() {
		if (instance == null) {
			instance = new LocationUtil();
		}
		return instance;
	}

	public String getDetailAddr() {
		return detailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getCountyName() {
		return countyName;
	}

	public String getLnt() {
		return lnt == null ? "" : lnt;
	}

	public void setLnt(String lnt) {
		this.lnt = lnt;
	}

	public String getLat() {
		return lat == null ? "" : lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLocationPoint(String locationPoint) {
		this.locationPoint = locationPoint;
	}

	public void setLocationStreetInfo(String locationStreetInfo) {
		this.locationStreetInfo = locationStreetInfo;
	}

	public void setLocationCityCode(String locationCityCode) {
		this.locationCityCode = locationCityCode;
	}

	public String getLocationPoint() {
		return locationPoint == null ? "" : locationPoint;
	}

	public String getLocationStreetInfo() {
		return locationStreetInfo;
	}

	/**
	 * Reads the value written by saveCityCode instead of the locationCityCode field, so it returns
	 * the last non-empty code kept in preferences even after a fix without one.
	 */
	public String getLocationCityCode() {
		return PreferenceUtils.getData(FyApplication.getInstance(), "key_city_code");
	}
	
	public String getLocationCityName(){
		return PreferenceUtils.getData(FyApplication.getInstance(), "key_city_name");
	}
	
	public String getLocationProvinceName(){
		return PreferenceUtils.getData(FyApplication.getInstance(), "key_province_name");
	}

	public String getLocationInfo() {
		return PreferenceUtils.getData(FyApplication.getInstance(), "key_location_info");
	}

	public synchronized void init(Context context) {
		initLocation(context);
	}

	/**
	 * Must run before the private requestLocation(), which dereferences mLoctionClient; the
	 * application context keeps the client from holding the caller's context.
	 */
	private void initLocation(Context context) {
		mLoctionClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(1000 * 60 * 30);// 设置发起定位请求的间隔时间为30分钟
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(false); // 返回的定位结果不包含手机机头的方向
		// With GPS off, fixes come from network sources only.
		option.setOpenGps(false);
		mLoctionClient.setLocOption(option);
		requestLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix counts as failure; fields and saved preferences keep their previous values
		// and onLocationListener is not called.
		if (location == null) {
			if (requestLocation != null) {
				requestLocation.onRequestComplete(false);
			}
			return;
		}
		detailAddr = location.getAddrStr();
		provName = location.getProvince();
		cityName = location.getCity();
		countyName = location.getDistrict();
		locationStreetInfo = location.getStreet() + location.getStreetNumber();
		// Set before the save calls because all three check it, so a fix with an empty city code
		// leaves the stored code, city and province unchanged.
		locationCityCode = location.getCityCode();
		saveCityCode();
		saveCityNm();
		saveProvinceNm();
		
		lat = String.valueOf(location.getLatitude());
		lnt = String.valueOf(location.getLongitude());
		// Latitude comes first, e.g. 39.9 and 116.4 give "39.9,116.4".
		locationPoint = location.getLatitude() + "," + location.getLongitude();
		LogUtil.e("check",detailAddr+" \n" + provName+" \n" + cityName+" \n" + countyName+" \n" + locationStreetInfo+" \n" + locationPoint+" \n" + locationCityCode);
		try {
			// Gson serializes this instance's fields, so the stored JSON is a snapshot of the
			// values set above; a serialization error is only printed and the callbacks still run.
			saveLocationInfo(new Gson().toJson(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (requestLocation != null) {
			// A fix without an address is reported as failure even though its coordinates were
			// stored.
			if (TextUtils.isEmpty(getDetailAddr())) {
				requestLocation.onRequestComplete(false);
			} else {
				requestLocation.onRequestComplete(true);
			}
		}

		if (onLocationListener != null) {
			onLocationListener.onLocation();
		}
	}

	/**
	 * Static, so the latest caller's callback replaces any earlier one for all later fixes.
	 */
	private static IRequestLocation requestLocation;
	/**
	 * The first call configures and starts the client through init; after that it only restarts
	 * the existing client with the same options and asks again.
	 */
	public void requestLocation(Context context, IRequestLocation requestLocation) {
		this.requestLocation = requestLocation;
		if (mLoctionClient == null) {
			init(context);
		} else {
			requestLocation();
		}
	}

	/**
	 * Unregisters and stops but keeps the client, so a later requestLocation skips init and calls
	 * start again.
	 */
	public void stopLocation() {
		LogUtil.e("check", "stopLocation");
		if (mLoctionClient != null) {
			LogUtil.e("check", "stopLocation!=null");
			mLoctionClient.cancleError();
			mLoctionClient.unRegisterLocationListener(this);
			mLoctionClient.stop();
		}
	}

	private void requestLocation() {
		LogUtil.e("check", "requestLocation");
		// The listener is registered before start so the first fix reaches onReceiveLocation.
		mLoctionClient.registerLocationListener(this); // 注册监听函数
		mLoctionClient.start();
		mLoctionClient.requestLocation();
	}
	
	private void saveCityNm(){
		if(!TextUtils.isEmpty(locationCityCode)){
			PreferenceUtils.setData(FyApplication.getInstance(), "key_city_name",cityName);
		}
	}
	
	private void saveProvinceNm(){
		if(!TextUtils.isEmpty(locationCityCode)){
			PreferenceUtils.setData(FyApplication.getInstance(), "key_province_name",provName);
		}
	}
	private void saveCityCode() {
		if(!TextUtils.isEmpty(locationCityCode)){
			PreferenceUtils.setData(FyApplication.getInstance(), "key_city_code", locationCityCode);
		}
	}

	/**
	 * Empty JSON is not saved, leaving the previous stored value in place.
	 */
	private void saveLocationInfo(String locationInfo) {
		if (!TextUtils.isEmpty(locationInfo)) {
			PreferenceUtils.setData(FyApplication.getInstance(), "key_location_info", locationInfo);
		}
	}

	/**
	 * Called after every non-null fix, whatever the address result.
	 */
	private OnLocationListener onLocationListener;

	public void setOnLocationListener(OnLocationListener onLocationListener) {
		this.onLocationListener = onLocationListener;
	}

	public interface OnLocationListener {
		void onLocation();

	}

}
