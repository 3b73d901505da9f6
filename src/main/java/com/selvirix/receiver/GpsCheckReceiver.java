/*
 * Decides whether to ask the maintenance service to start its policy check. It resolves the
 * current scene from its priority level, then loads the check policy tied to that scene's security
 * policy. If GPS checking is enabled, it compares the GPS state with the policy's abort flag: with
 * the flag set, the check starts when GPS is on; without it, the check starts when GPS is off. A
 * missing scene or policy, or disabled GPS checking, ends the method after the first log line.
 */
package com.selvirix.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.DeviceUtil;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.database.DBNewCheckPolicy;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.entity.NewCheckPolicy;
import com.selvirix.entity.SceneDbInfoEntity;

public class GpsCheckReceiver extends BroadcastReceiver {

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		SceneDbInfoEntity scene;

		Logger.writeLog("mdm", 4, "[GPS] Receiver started.");
		int sceneLevel = MdmPolicyUtils.getScenePriority(context);
		// The priority integer is turned into a string to look up the matching scene row.
		scene = DBSceneInfo.getSceneInfoEntityByScenePriority(String.valueOf(sceneLevel));

		String securePolicyId = null;
		if(scene != null) {
			securePolicyId = scene.getSecurityPolicyId();
 			NewCheckPolicy newCheckPolicy = DBNewCheckPolicy.getNewCheckPolicyBySecurityPolicyId(securePolicyId);
			if(newCheckPolicy != null && newCheckPolicy.getIfGpsCheck()){
 				boolean ifAbort = newCheckPolicy.getIfAbortGPS();
				// The abort flag reverses which GPS state triggers the check.
				if(ifAbort){
					//是否开启
					boolean gpsEnable = DeviceUtil.isGpsEnabled(context);
					if (gpsEnable) {
						Logger.writeLog("mdm", 4, "GPS on, check started.");
						Logger.writeLog("state",4,"gps on receiver——>startCheckPolicy");
						// Setting the package keeps the service intent within com.selvirix; the
						// startName extra selects the startCheckPolicy task.
						Intent check_intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
						check_intent.putExtra("startName", "startCheckPolicy");
						check_intent.setPackage("com.selvirix");
						MainApplicationLogic.getApplicationInstance().startService(check_intent);
					}else{
						Logger.writeLog("mdm",4 ,"GPS is off");
					}

				}else{
					boolean gpsEnable = DeviceUtil.isGpsEnabled(context);
					// GPS on without the abort flag only logs success and starts no check.
					if(gpsEnable){
						Logger.writeLog("mdm",4,"GPS enabled:succeed");
					}else{
						Logger.writeLog("mdm", 4, "GPS off, check started");
						Logger.writeLog("state",4,"gps off receiver——>startCheckPolicy");
						Intent check_intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
						check_intent.putExtra("startName", "startCheckPolicy");
						check_intent.setPackage("com.selvirix");
						MainApplicationLogic.getApplicationInstance().startService(check_intent);
					}
				}
 			}
		}

	}

}
