/*
 * Returns the device's current IP address to the page for the getIpAddress action, logging the
 * value first.
 */
package com.selvirix.cordova.plugin;

import android.text.TextUtils;

import com.selvirix.common.WiFiUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import com.dravaria.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向页面提供设备信息，目前为设备的IP地址.
 */
public class DeviceInfoPlugin extends CordovaPlugin {

    private static final String GET_IP_ADDRESS = "getIpAddress";    

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            if(GET_IP_ADDRESS.equalsIgnoreCase(action)){
            	String ip  = WiFiUtils.getStringIp();
            	Logger.writeLog("{DeviceInfoPlugin} [getIpAddress]  ip = "+ip);
            	JSONObject obj = new JSONObject();
        		if(!TextUtils.isEmpty(ip) && !"0.0.0.0".equals(ip)){
                    obj.put("result", "OK");
                    obj.put("ipAddress", ip);
                    callbackContext.success(obj);
        		}else{
        			obj.put("result", "ip is null or 0.0.0.0");
        			obj.put("ipAddress", ip);
        			callbackContext.error(obj);
        		}
            	return true;
            }
            return false;

        } catch (Exception e) {
            // Any exception during the lookup or JSON building goes to the error callback as text,
            // and true is returned so Cordova does not also report an unknown action.
            callbackContext.error(e.toString());
            return true;
        }
    }

}
