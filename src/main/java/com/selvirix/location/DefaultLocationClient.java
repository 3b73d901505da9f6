/*
 * Feeds location fixes from the Android LocationManager to a single OnLocationChangedListener.
 * init picks a provider and builds one LocationListener. start pushes the last known fix and then
 * subscribes that listener. stop unsubscribes the listener and drops both the manager and the
 * listener, but keeps the provider name, so init must run again before the next start. Each fix
 * reaches the callback as an INodeLoaction built from latitude and longitude.
 */
package com.selvirix.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvirix.common.Logger;

public class DefaultLocationClient implements ILocationClient {
	
	private LocationManager m_locationMgr;
	private LocationListener m_locationListener;
	private OnLocationChangedListener m_onLocationChangedListener;
	private String m_providerName;

	@Override
	public void init(Context appCtx) {

		m_locationMgr = (LocationManager) appCtx
				.getSystemService(Context.LOCATION_SERVICE);
		// When neither network nor gps is enabled, no provider or listener is set up, so a later
		// start does nothing.
		if (m_locationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				|| m_locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// A provider name chosen by an earlier init is kept and reused.
			if (TextUtils.isEmpty(m_providerName)) {
				Logger.writeLog("gps", 4, "m_providerName is null");
				m_providerName = getGpsProvider(appCtx);
			}
			Logger.writeLog("gps", 4, "mLocation provider: " + m_providerName);
			if (m_locationListener == null) {
				Logger.writeLog("gps", 4, "m_locationListener is null");
				m_locationListener = new LocationListener() {

					public void onStatusChanged(String provider, int status, Bundle extras) {
						
					}
					 
					public void onProviderEnabled(String provider) {
						
					}
					 
					public void onProviderDisabled(String provider) {

					}

					@Override
					public void onLocationChanged(Location loc) {
						// The target listener is read on every fix, so one set after start still
						// receives later fixes.
						if (loc == null || m_onLocationChangedListener == null) {
							return;
						}
						// GPS fixes come in WGS-84 and are converted to GCJ-02
						if (LocationManager.GPS_PROVIDER.equals(loc.getProvider())) {
							double[] coor = WgsToGcj.transform(loc.getLatitude(), loc.getLongitude());
							INodeLoaction inodeLoaction = new INodeLoaction(coor[0], coor[1]);
							m_onLocationChangedListener.onLocationChanged(inodeLoaction);
						} else {
							INodeLoaction inodeLoaction = new INodeLoaction(loc.getLatitude(), loc.getLongitude());
							m_onLocationChangedListener.onLocationChanged(inodeLoaction);
						}
					}
				};
			}

		} else {
			Logger.writeLog("gps", 4, "NETWORK_PROVIDER and GPS_PROVIDER are all disabled");
		}

	}

	@Override
	public void start() {
		try {
			if (!TextUtils.isEmpty(m_providerName)) {
				// Any cached fix is delivered at once, so the listener need not wait for the first
				// update.
				Location lastLocation = m_locationMgr.getLastKnownLocation(m_providerName);
				if (lastLocation != null && m_onLocationChangedListener != null) {
					
					INodeLoaction inodeLoaction = new INodeLoaction(lastLocation.getLatitude(),
							lastLocation.getLongitude());
					m_onLocationChangedListener.onLocationChanged(inodeLoaction);
				}
				// Requests updates no more often than every 10000 ms, and only after a move of at
				// least 15 metres.
				m_locationMgr.requestLocationUpdates(m_providerName, 10000, 15, m_locationListener);
			}
		} catch (Exception e) {
			// Reached, for example, when stop has cleared the manager without a new init, or when
			// location permission is missing.
			Logger.writeLog("gps", 1, "locationClient start exception ,you should init the client before start.");
		}
	}

	@Override
	public void stop() {
		if (m_locationMgr != null && m_locationListener != null) {
			m_locationMgr.removeUpdates(m_locationListener);
			// Clearing both makes a repeated stop a no-op and makes init necessary before the next
			// start.
			m_locationMgr = null;
			m_locationListener = null;
		}
	}

	@Override
	public void setOnLocationChangedListener(OnLocationChangedListener onLocationChangedListener) {
		this.m_onLocationChangedListener = onLocationChangedListener;
	}

	@Override
	public OnLocationChangedListener getOnLocationChangedListener() {
		return m_onLocationChangedListener;
	}
	
	private String getGpsProvider(Context appCtx) { 
		if (m_locationMgr == null) {
			m_locationMgr = (LocationManager) appCtx
					.getSystemService(Context.LOCATION_SERVICE);
		}
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setSpeedRequired(false);

		// Only enabled providers are considered, and the result can be null when none matches the
		// criteria.
		String providerName = m_locationMgr.getBestProvider(criteria, true); 

		// only network or gps are accepted, anything else falls back to network
		if (!LocationManager.NETWORK_PROVIDER.equals(providerName)
				&& !LocationManager.GPS_PROVIDER.equals(providerName)) {
			// For example, a null or passive result becomes network.
			providerName = LocationManager.NETWORK_PROVIDER;
		}
		return providerName;
	}
}
