/*
 * Enforces a stored Bluetooth policy whenever the adapter state changes. When the radio turns on
 * under a must-disable policy it is switched off again, and when it turns off under a must-enable
 * policy it is switched back on. When it turns on without a must-disable policy, the adapter name,
 * or a fallback device name, is saved, and the adapter MAC is stored only if none is recorded yet.
 * A SecurityException that mentions BLUETOOTH_ADMIN shows a toast and is saved to file; any other
 * SecurityException is ignored.
 */
package com.selvirix.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.NewLimitPolicy;

public class BlueToothReceiver extends BroadcastReceiver {

	private static final String BT_ACTION = BluetoothAdapter.ACTION_STATE_CHANGED;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(BT_ACTION)) {
			// A missing state extra defaults to STATE_OFF, which sends the intent into the
			// must-enable branch.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF); 

			//更新蓝牙名称
			if(state == BluetoothAdapter.STATE_ON) {
				BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();
				NewLimitPolicy.AllowState allowState = DBInodeParam.getBlueToothAllowState();
				// Re-checking isEnabled skips disable when the adapter has already left the on
				// state.
				if(allowState == NewLimitPolicy.AllowState.mustDisable && null != btAdapt && btAdapt.isEnabled()){
					
					try {
						
						btAdapt.disable();						
					} catch (SecurityException e) {
						String msg = e.getMessage();
						if(null != msg && msg.contains("android.permission.BLUETOOTH_ADMIN")){
							Toast.makeText(MainApplicationLogic.getApplicationInstance(), MainApplicationLogic.getApplicationInstance().getString(R.string.nopermission_bluetooth), Toast.LENGTH_LONG).show();
							CommonUtils.saveExceptionToFile("error", e);
						}
						
					}				
				}
				else {
					//need save deviceName;
					if(null != btAdapt && btAdapt.isEnabled()){
						
						String dName = btAdapt.getName();
						
						// An empty adapter name falls back to FuncUtils.getDeviceName; if both are
						// empty, nothing is saved.
						if(!TextUtils.isEmpty(dName)){
							DBInodeParam.saveDeviceName(dName);
						}
						else{
							
							dName = FuncUtils.getDeviceName();
							if(!TextUtils.isEmpty(dName)){
								DBInodeParam.saveDeviceName(dName);
							}
						
						}
						
						String mac = btAdapt.getAddress();
						if(!TextUtils.isEmpty(mac)){
							String oldMac = DBInodeParam.getBluetoothMac();
							// Only the first MAC is kept: a saved address is never overwritten by
							// a later, different one.
							if(TextUtils.isEmpty(oldMac)){
								DBInodeParam.saveBluetoothMac(mac);
							}
						}
						
					}
					
				}
				
			}
			else if(state == BluetoothAdapter.STATE_OFF){
				
				BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
				NewLimitPolicy.AllowState allowState = DBInodeParam.getBlueToothAllowState();
				// Any other policy value leaves an adapter that has just turned off as it is.
				if(allowState == NewLimitPolicy.AllowState.mustEnable)
				{
					try {
						btAdapter.enable();
					} catch (SecurityException e) {
						String msg = e.getMessage();
						if(null != msg && msg.contains("android.permission.BLUETOOTH_ADMIN")){
							Toast.makeText(MainApplicationLogic.getApplicationInstance(), MainApplicationLogic.getApplicationInstance().getString(R.string.nopermission_bluetooth), Toast.LENGTH_LONG).show();
							CommonUtils.saveExceptionToFile("error", e);
						}					
					}	
				}


			}

		}
	}


}
