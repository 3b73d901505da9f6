/*
 * Switches the device's location mode between high accuracy and battery saving for
 * device-management policy. gpsOperation caches the DevicePolicyManager and admin component in
 * static fields, then calls gpsChangeState only if the current GPS state differs from the
 * requested one. That method writes LOCATION_MODE through the device-owner API on Android 5.0 and
 * later, or through a direct secure-settings write when the app runs under a system uid. Because
 * gpsChangeState reads the static fields, gpsOperation must run first.
 */
package com.selvirix.common;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.receiver.InodeDeviceAdminReceiver;

@SuppressLint("InlinedApi")
public class GpsCheckUtil {
    /**
     * Set on each gpsOperation call and read by gpsChangeState when it calls setSecureSetting.
     */
    private static ComponentName iNodeDeviceAdmin;
    private static DevicePolicyManager dpm;
    
    public static void gpsOperation(Context mContext,boolean gpsIsAbort){
        dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        iNodeDeviceAdmin = new ComponentName(mContext,InodeDeviceAdminReceiver.class);
            if (dpm == null) {
                dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
            }
            
            // A true value means GPS should be off; the state changes only when it differs from
            // the request, and otherwise only a log line is written.
            if(gpsIsAbort){
                if(DeviceUtil.isGpsEnabled(mContext)){
                    gpsChangeState(gpsIsAbort);
                }else{
                        Logger.writeLog("mdm", Log.INFO, "GpsCheckUtil: GPS has already closed");
                }
            }else{
                if(DeviceUtil.isGpsEnabled(mContext)){
                        Logger.writeLog("mdm", Log.INFO, "GpsCheckUtil: GPS has already opened");
                }else{
                    gpsChangeState(gpsIsAbort);
                } 
            }
    }
    
    @SuppressLint("NewApi")
    private static void gpsChangeState(boolean gpsIsAbort){
        // Before API 21 the device-owner path is skipped entirely, and only the system-uid write
        // is attempted.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            permissionGps(gpsIsAbort);
        }else{
            if(dpm.isDeviceOwnerApp(MainApplicationLogic.getApplicationInstance().getPackageName())){
                // true selects battery-saving mode, which leaves GPS off, and false selects high
                // accuracy.
                dpm.setSecureSetting(iNodeDeviceAdmin,Settings.Secure.LOCATION_MODE,
                        String.valueOf(gpsIsAbort ? Settings.Secure.LOCATION_MODE_BATTERY_SAVING : Settings.Secure.LOCATION_MODE_HIGH_ACCURACY));
                
              Logger.writeLog("mdm", Log.INFO, "[DeviceOwner]GPS operation succeeds");
            }else{
                permissionGps(gpsIsAbort);
            }
        }
    }
    
    private static void permissionGps(boolean gpsIsAbort){
        // If the app lacks a system uid, nothing changes and only a failure is logged.
        if(permissionJudge()){
            //gpsIsAbort: whether gps needs to be turned off
            Settings.Secure.putInt(MainApplicationLogic.getApplicationInstance().getContentResolver(),
                     Settings.Secure.LOCATION_MODE,
                     gpsIsAbort ? Settings.Secure.LOCATION_MODE_BATTERY_SAVING : Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
            Logger.writeLog("mdm", Log.INFO, "GPS opration succeeded with system permission");
        }else{
            Logger.writeLog("mdm", Log.INFO, "Failed to operate GPS, No DeviceOwner or system permission");
        }
    }
    
    /**
     * A uid below 10000 counts as a system uid, so uid 1000 returns true and uid 10123 returns
     * false.
     */
    public static boolean permissionJudge(){
        //uid<10000 system permission;
        //uid>=10000 business permission
        if((MainApplicationLogic.getApplicationInstance().getApplicationInfo().uid) < 10000)
            return true;
        else
            return false;
        
    }
}
