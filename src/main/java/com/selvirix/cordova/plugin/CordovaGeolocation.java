/*
 * Answers a Cordova "getLocation" call with one latitude/longitude JSON object. execute checks
 * both location permissions or requests them, and the flow resumes in onRequestPermissionResult.
 * openGPSSettings then requires the GPS provider to be enabled, and getLocation reads the last
 * known fix from the best enabled system provider. Only if that fix is null does a Baidu
 * LocationClient start, and its listener sends the reply. Every path replies through the single
 * stored callback, so a newer call takes over any pending result.
 */
package com.selvirix.cordova.plugin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.Logger;
import com.selvirix.location.WgsToGcj;

import java.text.DecimalFormat;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前位置：优先使用系统定位，取不到时改用百度定位.
 */
public class CordovaGeolocation extends CordovaPlugin {
	String TAG = "GeolocationPlugin";
	String[] permissions = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Callback of the most recent execute call; the permission, system-fix and Baidu paths all
	 * reply through it.
	 */
	CallbackContext context;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Stored before branching because the permission request completes asynchronously and
		// onRequestPermissionResult replies through this field.
		context = callbackContext;

		if (action.equals("getLocation")) {
			if (hasPermisssion()) {
				// get location
				openGPSSettings();
			} else {
				// Uses request code 0; the answer arrives in onRequestPermissionResult, which
				// continues to openGPSSettings when nothing was denied.
				PermissionHelper.requestPermissions(this, 0, permissions);
			}

			return true;
		}
		// Returning false tells Cordova the action is unknown.
		return false;
	}

	public void getBdLocation() {
		// 声明百度定位客户端
		if (mLocationClient == null) {

			Logger.writeLog("gps", 5, "mLocationClient == null , getBdLocation start");
			mLocationClient = new LocationClient(MainApplicationLogic.getApplicationInstance());
			mLocationClient.registerLocationListener(myListener);
			initLocation();
		}
		mLocationClient.start();
	}

	/**
	 * 初始化定位参数，如定位模式、是否打开GPS等
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();

		// 设置定位模式，高精度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 打开GPS
		option.setOpenGps(true);

		option.setIgnoreKillProcess(false);
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
		// Permission results that arrive before any execute call has stored a callback are
		// ignored.
		if (context != null) {

			// One denied entry among the coarse and fine permissions fails the whole request.
			for (int r : grantResults) {
				if (r == PackageManager.PERMISSION_DENIED) {
					context.error("location permission denied");
					return;
				}
			}
			// get location
			openGPSSettings();

		}
	}

	@Override
	public boolean hasPermisssion() {
		boolean hasPermission = true;
		// Both coarse and fine location must be granted, and the loop stops at the first missing
		// one.
		for (String p : permissions) {
			if (!PermissionHelper.hasPermission(this, p)) {
				hasPermission = false;
				break;
			}

		}
		return hasPermission;
	}

	private void openGPSSettings() {
		LocationManager alm = (LocationManager) this.cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked, and when it is off the call fails without trying the
		// Baidu fallback.
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			getLocation();
		} else {
			context.error("请打开位置服务");
		}
	}

	private LocationManager locationManager;
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Logger.writeLog("gps", 5, "provider 状态改变时调用");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Logger.writeLog("gps", 5, "provider启用时调用");
		}

		@Override
		public void onProviderDisabled(String provider) {
			Logger.writeLog("gps", 5, "provider失效时调用");
		}

		@Override
		public void onLocationChanged(Location location) {
			Logger.writeLog("gps", 5, "locationListener onLocationChanged ");
			updateToNewLocation(location);
		}
	};

	private void getLocation() {
		locationManager = (LocationManager) MainApplicationLogic.getApplicationInstance().getSystemService(Context.LOCATION_SERVICE);
		// 查找到服务信息
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE); // 粗略精度
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
		criteria.setSpeedRequired(false);

		// With enabledOnly set to true, only enabled providers that match the coarse, low-power
		// criteria above are considered.
		String provider = locationManager.getBestProvider(criteria, true); // 获取最佳定位提供者
		Location location = locationManager.getLastKnownLocation(provider); // 获取最近一次的位置

		// A non-null last known fix is answered at once with no age check, and only a null fix
		// falls back to Baidu.
		if (!updateToNewLocation(location)) {
			Logger.writeLog("gps", 5, "system get gps is null.");
			getBdLocation();
		}
	}

	private void updateToBDLocation(BDLocation location) {
		if (location != null) {
			double latitude = location.getLatitude(); // 获取纬度信息
			double longitude = location.getLongitude(); // 获取经度信息
			Logger.writeLog("gps", 5, "updateToBDLocation ");
			JSONObject obj = new JSONObject();
			try {
				obj.put("latitude", latitude);
				obj.put("longitude", longitude);
			} catch (Exception e) {
				context.error("get location failed!");
			}
			context.success(obj);
		}
	}

	/**
	 * Returns true once a reply has been sent and false for a null fix, so getLocation can fall
	 * back.
	 */
	private boolean updateToNewLocation(Location location) {
		if (location != null) {
			Logger.writeLog("gps", 5, "updateToNewLocation  transform befor ");
			double[] coor = WgsToGcj.transform(location.getLatitude(), location.getLongitude());
			// For example, 39.123456 becomes "39.1235"; unlike the Baidu path, both values are
			// sent as strings.
			DecimalFormat df = new DecimalFormat("#.0000");// 保留四位小数点
			String latitude = df.format(coor[0]);
			String longitude = df.format(coor[1]);
			Logger.writeLog("gps", 5, "updateToNewLocation  transform  after ");
			JSONObject obj = new JSONObject();
			try {
				obj.put("latitude", latitude);
				obj.put("longitude", longitude);
			} catch (Exception e) {
				context.error("get location failed!");
			}
			context.success(obj);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void requestPermissions(int requestCode) {

		PermissionHelper.requestPermissions(this, requestCode, permissions);
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix with both coordinates at 0 is not reported, but a fix with only one zero
			// coordinate still passes.
			if (location.getLatitude() != 0 || location.getLongitude() != 0) {
				Logger.writeLog("gps", 5, "location not null");
				updateToBDLocation(location);
			}
		}

	}

}
