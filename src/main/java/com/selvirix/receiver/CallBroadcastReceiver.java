/*
 * Ends outgoing calls when the stored policy does not allow dialing. Each broadcast saves its
 * context and registers the shared PhoneStateListener for call-state changes. The listener uses a
 * static flag to track whether the current call is incoming. On off-hook or idle with no incoming
 * call, when DBInodeParam.isAllowDial() is false, it invokes endCall on an ITelephony object
 * obtained by reflection. Errors are written to the "mdm" exception file instead of being thrown.
 */
package com.selvirix.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallBroadcastReceiver extends BroadcastReceiver {

	private Context context;
	
	private ContentResolver resolver;
	
	/**
	 * Static so that a ringing state seen by one callback is still known when off-hook follows. It
	 * is cleared on idle.
	 */
	private static boolean isIncoming = false;
	
	public CallBroadcastReceiver(ContentResolver resolver) {
		super();
		this.resolver = resolver;

	}

	public CallBroadcastReceiver() {
		super();
	}

	/**
	 * Reads the context field, so onReceive must have run before any callback arrives.
	 */
	PhoneStateListener listener = new PhoneStateListener() {	

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				ITelephony iTelephony = getTelephony(tm);


				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					isIncoming = true;
					break;

				// Falls through to the off-hook check after clearing the flag.
				case TelephonyManager.CALL_STATE_IDLE: //空闲状态  
					// 初始化状态变量，随后同样检查是否需要挂断
					isIncoming=false;
				case TelephonyManager.CALL_STATE_OFFHOOK://摘机状态，非来电且禁止拨号时中断电话
					// Since isIncoming stays true from ringing until idle, an answered incoming
					// call is never ended. An off-hook with no preceding ringing is treated as an
					// outgoing call.
					if (!isIncoming && !DBInodeParam.isAllowDial()) {
						try {
							Logger.writeLog("mdm", 5, "outgoing ,ready to encall");
							// endCall is looked up on the runtime class of the object and invoked
							// reflectively.
							iTelephony.getClass().getMethod("endCall").invoke(iTelephony);
						} catch (ReflectiveOperationException e) {
							CommonUtils.saveExceptionToFile("mdm", e);
						}catch (Exception e){
							CommonUtils.saveExceptionToFile("mdm", e);
						}

					}
					break;
				}
			} catch (Exception e){
				CommonUtils.saveExceptionToFile("mdm",e);
			}

		}

	};

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
        
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);                                                                                  
		// Every broadcast registers the same listener object again, and the listener keeps
		// receiving state changes after this broadcast.
		tm.listen(listener,PhoneStateListener.LISTEN_CALL_STATE);//设置监听

	}
	
	/** 
	 * 通过反射机制获取ITelephony实例对象，通过该对象可以控制手机的通信模块 
	 * @return ITelephony实例，获取失败时为null
	 */
	public ITelephony getTelephony(TelephonyManager telMgr) {
		// getITelephony is not a public TelephonyManager method, so it is found with
		// getDeclaredMethod and made accessible before being invoked.
		Class<TelephonyManager> telephonyClass = TelephonyManager.class;
		Method getITelephonyMethod = null;
		ITelephony iTelephony = null;
		try {
			getITelephonyMethod = telephonyClass
					.getDeclaredMethod("getITelephony",
							(Class[]) null);
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			CommonUtils.saveExceptionToFile("mdm",e);
		} catch (NoSuchMethodException e) {
			CommonUtils.saveExceptionToFile("mdm",e);
		}
		try {
			iTelephony = (ITelephony) getITelephonyMethod
					.invoke(telMgr, (Object[]) null);
		} catch (IllegalArgumentException e) {
			CommonUtils.saveExceptionToFile("mdm",e);
		} catch (IllegalAccessException e) {
			CommonUtils.saveExceptionToFile("mdm",e);
		} catch (InvocationTargetException e) {
			CommonUtils.saveExceptionToFile("mdm",e);
		} catch (Exception e){
			CommonUtils.saveExceptionToFile("mdm",e);
		}
		return iTelephony;
	}
}
