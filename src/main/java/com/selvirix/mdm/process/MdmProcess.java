/*
 * Runs the device-management session for the client: login, enrolment, SDK profile fetch, logout
 * and repeal each run on a worker thread that reports back by posting to mdmHandler. MdmHandler
 * runs on a private HandlerThread and turns each result code into state in EmoSetting,
 * DBInodeParam and the app tables. It also starts maintenance service tasks and notifies whichever
 * listeners are registered. Anything meant for the screen (toasts, dialogs, notifications) is
 * forwarded from that thread to the static uiHandler given at construction. After a login whose
 * resource state is active, the app list is requested through a cached AppsProcessor and merged
 * into the local tables by onAppListMsg. Listeners should be set before the start methods are
 * called, because every callback is null-checked and silently skipped while its listener is unset.
 */
package com.selvirix.mdm.process;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravaria.IESException;
import com.selvirix.R;
import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalApp;
import com.selvirix.application.GlobalSetting;
import com.selvirix.auth.sslvpn.VpnConnectHandler;
import com.selvirix.auth.wlan.WlanConnectHandler;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ConnectState;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBAccessApp;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBEmoAppList;
import com.selvirix.database.DBHomePageDisApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.AccessedApp;
import com.selvirix.entity.AppAddressInfo;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.IllegalReportItem;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.entity.User;
import com.selvirix.mam.apps.AppsProcessor;
import com.selvirix.mam.apps.EmoApplistXmlHandler;
import com.selvirix.mdm.auth.xml.EmoEnrolMsg;
import com.selvirix.mdm.policy.xml.EmoSDKProfileXmlHandler;
import com.selvirix.provider.SslvpnProviderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class  MdmProcess{

	/**
	 * Receives toast and dialog requests; MdmHandler passes it to uiHandler as msg.obj, so those
	 * requests are dropped while it is null.
	 */
	private MDMProcessListener mdmProcessListener;
	/**
	 * Told the outcome of login and enrolment; when it is unset, the result is still stored but
	 * not reported.
	 */
	private EmoLoginListener loginListener;
	private EMOPwdErrorListener pwdErrorListener;
	private EmoLogoutListener logoutListener;
	private EmoRepealListener repealListener;
	/**
	 * Session id from the last handled login; enrolment success also passes it to emoLoginSuccess
	 * without setting it.
	 */
	private long emo_sessionId;
	/**
	 * Server addresses from the login response, kept here and persisted through DBInodeParam.
	 */
	private String innerAddress;
	private String outerAddress;
	/**
	 * Last value read from DBInodeParam.getFlag(); only the value 1 makes handleAccessLogProcess
	 * clear the stored access log.
	 */
	private int flag;
	private List<IllegalReportItem> illegalReportItemList;
	private AuthType m_loginType = AuthType.NONE;
	/**
	 * Built lazily by getProcessor from the stored user and server address, then reused until
	 * startLoginProcess resets it.
	 */
	private AppsProcessor m_appProcessor;
	private HandlerThread handlerThread = null;
	/**
	 * Bound to handlerThread's looper, so every result is handled off the caller's thread.
	 */
	private MdmHandler mdmHandler = null;	
	/**
	 * Static so the singleton holder can pass it to the constructor; each MdmProcess that is
	 * constructed overwrites it and mContext.
	 */
	private static Handler uiHandler = null;
	private static Context mContext = null;

	// Receives the app list requested after a successful login.
	private Handler appListHandler = new Handler() {
		// The Handler was built with the no-argument constructor, so this runs on the looper of
		// the thread that created the object. Only what == 1 is handled, and the list is ignored
		// once no auth type is online, so a reply arriving after logout does not refill the
		// tables.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!FuncUtils.getOnlineAuthType().equals(AuthType.NONE)) {
					onAppListMsg((EmoApplistXmlHandler.EmoApplistMsg) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Result codes for mdmHandler; the toast, dialog and notification codes are copied unchanged
	 * onto messages for uiHandler, which must read the same values.
	 */
	public static final int MSG_EXCEPTION_HAPPEN  	= 0;
	public static final int MSG_SHOW_TOAST     		= 1;
	public static final int MSG_SHOW_DIALOG     	= 2;
	public static final int MSG_HIDE_DIALOG     	= 3;
	public static final int MSG_LOGIN_DONE        = 4;
	public static final int MSG_ENROL_DONE        = 5;
	public static final int MSG_MDM_POLICY_DONE   = 6;
	public static final int MSG_CHANGABLE_INFO_DONE = 7;
	public static final int MSG_INSTALL_APP_DONE  = 8;
	public static final int MSG_SDK_DONE      		= 9;
	public static final int MSG_HEARTBEAT_DONE      		= 10;
	public static final int MSG_ACTION_RESULT_DONE 	= 11;
	public static final int MSG_APP_LIST_DONE 		= 12;
	public static final int MSG_APP_AUTHOR_DONE 	= 13;
	public static final int MSG_REMOTE_SERVER_DONE  					= 14;
	public static final int MSG_APP_RES_INFO_DONE 	= 15;
	public static final int MSG_LOGOUT_DONE 		= 16;
	public static final int MSG_REPEAL_DONE 		= 17;
	public static final int MSG_ILLEGAL_CONFIG_DONE = 19;
	public static final int MSG_ILLEGAL_LOG_DONE 	= 20;
	public static final int MSG_ACTION_REQUEST_DONE = 21;
	public static final int MSG_DOWNLOAD_APK_DONE 	= 22;
	public static final int MSG_NOTIFICATION      = 23;
	public static final int MSG_ACCESS_LOG_DONE   = 24;
	public static final int MSG_MESSAGE   = 25;
	public static final int MSG_NOTIFICATION_APPUPDATE = 26;

	/**
	 * Bundle key under which showToast stores the toast text.
	 */
	public static final String MSG_KEY_TOAST  = "MSG_KEY_TOAST";
	public static final String MSG_KEY_PROGRESS_DIALOG = "MSG_KEY_PROGRESS_DIALOG";

	public interface MDMProcessListener{
		public void showToast(String toastContent);
		public void showProgressDialog(short dialogType);
		public void hideProgressDialog();
	}

	public interface EmoLoginListener{
		public void emoDomainRequired();
		public void emoRegisterRequired();
		public void emoLoginSuccess(long session_id);
		public void emoLoginFail(Object reason);
	}

	public interface EMOPwdErrorListener{
		public void onEmoUserPwdError();
		public void onAdPwdError();
	}

	public interface EmoLogoutListener{
		public void emoLogoutSuccess();	
	}

	public interface EmoRepealListener{
		public void emoRepealSuccess();	 
		public void emoReqealFailed();	 
	}

	public interface ApplistListener{
		public void onApplistReceived(final List<AppDispData> dataList, final String checkTime);
		public void onAuthorizeFailed(final List<AppDispData> dataList); 
		public void onAppAdressInfoReceived(final AppAddressInfo appAddressInfo); 
	}

	/**
	 * Starts a dedicated HandlerThread so every later mdmHandler message runs there; context and
	 * handler go into static fields shared by all instances.
	 */
	public MdmProcess(Context context, Handler handler){
		handlerThread = new HandlerThread("MdmProcess");
		handlerThread.start();

		mdmHandler = new MdmHandler(handlerThread.getLooper());
		mContext = context;
		uiHandler = handler;
	}

	public void setMdmProcessListener(MDMProcessListener mdmProcessListener) {
		this.mdmProcessListener = mdmProcessListener;
	}

	public void setLoginListener(EmoLoginListener loginListener){
		this.loginListener = loginListener;
	}

	public void setAdPwdErrorListener(EMOPwdErrorListener adPwdErrorListener){
		this.pwdErrorListener = adPwdErrorListener;
	}

	public void setLogoutListener(EmoLogoutListener logoutListener){
		this.logoutListener = logoutListener;
	}
	public EmoLogoutListener getLogoutListener(){
		return logoutListener;
	}
	public void setRepealListener(EmoRepealListener repealListener){
		this.repealListener = repealListener;
	}  


	/**
	 * Returns the holder's instance, built on the first call with whatever mContext and uiHandler
	 * hold at that moment; later calls return the same object.
	 */
	public static MdmProcess instance(){
		return MdmProcessInstance.instance;
	}

	/**
	 * Initialization-on-demand holder: the JVM loads this class, and so runs the constructor, only
	 * when instance() first touches it.
	 */
	private static final class MdmProcessInstance {
		private static final MdmProcess instance = new MdmProcess(mContext,uiHandler );
	}  

	/**
	 * Only kicks off the access-log upload; login and enrolment are started separately.
	 */
	public void start(){
		checkAccessLogRequest();
	}

	/**
	 * Posts only when illegal-message display is enabled in EmoSetting and the text is non-empty;
	 * otherwise nothing is sent.
	 */
	private void sendNotification(String text) {
		if (EmoSetting.getIllegalMessageEnable()) {
			if (!TextUtils.isEmpty(text)) {
				Message msg = this.mdmHandler.obtainMessage(MSG_NOTIFICATION, text);
				this.mdmHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Unlike sendNotification, posts regardless of settings or empty text; MdmHandler relays it to
	 * uiHandler unchanged.
	 */
	public void sendUpdateAppNotification(String text) {
		Logger.writeLog("inode", 3, "mdmprocess:"+text);
				Message msg = this.mdmHandler.obtainMessage(MSG_NOTIFICATION_APPUPDATE, text);
				this.mdmHandler.sendMessage(msg);
	}

	/**
	 * Empty or null text is dropped; anything else reaches uiHandler as MSG_MESSAGE.
	 */
	public void sendMessage(String text) {

		if (!TextUtils.isEmpty(text)) {
			Message msg = this.mdmHandler.obtainMessage(MSG_MESSAGE, text);
			this.mdmHandler.sendMessage(msg);
		}

	}



	/**
	 * Called for MSG_EXCEPTION_HAPPEN; the object is cast to Exception to be saved to file, so
	 * posters must send an Exception. IESException and InodeException get their own handling;
	 * IOException and every other failure show the same network-error toast.
	 */
	private void handleException(Object e){

		Logger.writeLog("mdm", 4,"handleException in.....");
		Logger.writeLog("mdm", 4,"e instanceof InodeException is:"+(e instanceof InodeException));
		CommonUtils.saveExceptionToFile("mdm", (Exception) e);
		if(e instanceof IESException){
			handleIESException((IESException)e);
		}else if(e instanceof InodeException){
			Logger.writeLog("mdm", 4,"handle Inode Exception in .....");
			handleInodeException((InodeException)e);

		}else if(e instanceof IOException){
			showToast(GlobalApp.getInstance().getString(R.string.err_network));


		}else{
			showToast(GlobalApp.getInstance().getString(R.string.err_network));
		}
	}

	/**
	 * A null resInfo is a failure and reaches emoLoginFail with the exception, or with null.
	 * Otherwise the response flags and the enrol state from EmoSetting are checked in a fixed
	 * order, and only when none blocks the login are the session and settings saved.
	 */
	private void handleLoginProcess(InodeResouceInfo resInfo,Object objException){
		if (resInfo == null)
		{
			if (loginListener != null)
			{
				loginListener.emoLoginFail(objException);
			}
		}		
		else
		{
			// A domain request wins over every later check and an AD password request comes next;
			// neither changes stored state.
			if(resInfo.isNeedEmoDomain()){
				if (loginListener != null)
				{
					loginListener.emoDomainRequired();
				}
			}else if(resInfo.isNeedAdPwd()){
				if (pwdErrorListener != null)
				{
					pwdErrorListener.onAdPwdError();
				}
			}else  if("invalid".equals(EmoSetting.getDeviceEnrolState())){
				Toast.makeText(GlobalApp.getInstance(), R.string.registerinfo_invalid, Toast.LENGTH_LONG).show();
				DBInodeParam.saveDeviceStatus(EmoSetting.getDeviceEnrolState());
				if (loginListener != null)
				{
					Logger.writeLog("mdm", 5, "Loginlistener is notnull, " + loginListener);
					loginListener.emoLoginFail(GlobalApp.getInstance().getString(R.string.registerinfo_invalid));
				}
			}else if("lost".equals(EmoSetting.getDeviceEnrolState())){
				Toast.makeText(GlobalApp.getInstance(), R.string.registerinfo_forbid_use, Toast.LENGTH_LONG).show();
				DBInodeParam.saveDeviceStatus(EmoSetting.getDeviceEnrolState());
				if (loginListener != null)
				{
					Logger.writeLog("mdm", 5, "Loginlistener is notnull, " + loginListener);
					loginListener.emoLoginFail(GlobalApp.getInstance().getString(R.string.registerinfo_forbid_use));
				}
			}else if("forbidUse".equals(EmoSetting.getDeviceEnrolState())){
				Toast.makeText(GlobalApp.getInstance(), R.string.registerinfo_forbid_use, Toast.LENGTH_LONG).show();
				DBInodeParam.saveDeviceStatus(EmoSetting.getDeviceEnrolState());
				if (loginListener != null)
				{
					Logger.writeLog("mdm", 5, "Loginlistener is notnull, " + loginListener);
					loginListener.emoLoginFail(GlobalApp.getInstance().getString(R.string.registerinfo_forbid_use));
				}
			}else if("waitActivate".equals(EmoSetting.getDeviceEnrolState())){
				Toast.makeText(GlobalApp.getInstance(), R.string.registerinfo_wait_activate, Toast.LENGTH_LONG).show();
				DBInodeParam.saveDeviceBindUserName(EmoSetting.getEmoUserName());
				DBInodeParam.saveEMOuserName(EmoSetting.getEmoUserName());
				DBInodeParam.saveDeviceStatus(EmoSetting.getDeviceEnrolState());
				if (loginListener != null)
				{
					Logger.writeLog("mdm", 5, "Loginlistener is notnull, " + loginListener);
					loginListener.emoLoginFail(GlobalApp.getInstance().getString(R.string.registerinfo_wait_activate));
				}
			}else{

				// The session id is kept both in this object and in EmoSetting before the address
				// and key steps below.
				emo_sessionId = resInfo.getSessionId();
				EmoSetting.setEmoSessionId(emo_sessionId);

				innerAddress = resInfo.getispInnerAddress();
				outerAddress = resInfo.getispOuterAddress();

				DBInodeParam.saveInnerAddress(innerAddress);
				DBInodeParam.saveOuterAddress(outerAddress);
				DBInodeParam.saveIllegalThreshold(resInfo.getIllegalThreshold());
				// A positive threshold stores 1, otherwise 2; e.g. threshold 5 saves 1 and
				// threshold 0 saves 2.
				DBInodeParam.saveIllegalNumber(resInfo.getIllegalThreshold() > 0 ? 1 : 2);
				// A file key is created only while the stored key equals the empty string; when a
				// new key is saved, SDK data is wiped right after. If generation fails,
				// getStringkey returns empty and neither step happens.
				if("".equalsIgnoreCase(DBInodeParam.getFileKey())){
					String key = getStringkey();
					if (!TextUtils.isEmpty(key)) {
						DBInodeParam.saveFileKey(EncryptUtils.encryptDataWithOld(key));
						MdmPolicyUtils.wipeSDKData();
					}
				}

				EmoSetting.setCheckInterval(resInfo.getCheckInterval());

				EmoSetting.setIllegalMessageEnable(resInfo.getIllegalMessageEnable());
				DBInodeParam.setImsi(resInfo.getBindImsi());
				DBInodeParam.setSdcardId(resInfo.getBindSdcardID());
				// 'unenrol' and 'repeal' ask for registration instead of login success; the
				// session and settings saved above remain.
				if("unenrol".equals(EmoSetting.getDeviceEnrolState()) || "repeal".equals(EmoSetting.getDeviceEnrolState()))
				{
					Logger.writeLog("mdm", 4,"login response device state is repeal or unenrol");
					if (loginListener != null)
					{
						loginListener.emoRegisterRequired();
					}
				}else{
					// Stored and incoming user names are compared ignoring case; a different user
					// clears the previous user's data before the new state is saved.
					if (DBUserInfo.getUniqueUser() != null) {
						if (!DBUserInfo.getUniqueUser().getUserName().equalsIgnoreCase(EmoSetting.getEmoUserName())) {
							MdmPolicyUtils.clearUserDataForUserChange();
						}
					}


					// Online state and login time are set before emoLoginSuccess so the listener
					// already sees the session as online.
					EmoSetting.setEmoState(ConnectState.Online);
					EmoSetting.setEmoLoginTime(SystemClock.elapsedRealtime());
					DBInodeParam.saveDeviceBindUserName(EmoSetting.getEmoUserName());
					DBInodeParam.saveEMOuserName(EmoSetting.getEmoUserName());
					DBInodeParam.saveDeviceStatus("enrolled");


					if (loginListener != null)
					{
						loginListener.emoLoginSuccess(emo_sessionId);
					}


					// Background tasks start only when the response's resource state is 1; each is
					// a separate startService call that names its task in the 'startName' extra.
					if(resInfo.getResState() == 1){
						Intent intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");    
						intent.setPackage("com.selvirix");
						intent.putExtra("startName", "heartbeat");    
						GlobalApp.getInstance().startService(intent);

						Intent changeInfo_intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");    
						changeInfo_intent.setPackage("com.selvirix");
						changeInfo_intent.putExtra("startName", "startDeviceInfoReport");    
						GlobalApp.getInstance().startService(changeInfo_intent);

						Intent installApp_intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");    
						installApp_intent.setPackage("com.selvirix");
						installApp_intent.putExtra("startName", "startInstallAppReport");    
						GlobalApp.getInstance().startService(installApp_intent);




						Intent check_intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");    



						check_intent.setPackage("com.selvirix");
						check_intent.putExtra("startName", "startCheckPolicy");    
						GlobalApp.getInstance().startService(check_intent);





						// The list is requested only while an auth type is online and getProcessor
						// finds a stored user; the reply goes to appListHandler. Pads pass 2 as
						// the first argument, other devices 1.
						if(!FuncUtils.getOnlineAuthType().equals(AuthType.NONE) && getProcessor() != null){
							boolean isPad = CommonUtils.isDevicePad();
							if (isPad) {
								getProcessor().getApplist(2,20000,appListHandler);
							} else {
								getProcessor().getApplist(1,20000,appListHandler);
							}

						}


					}
				}

			}
		}
	}


	/** Asks the EMO server for a remote app's address (EMO_APP_ADDRESS_REQ_3015); the reply goes out over EventBus. */
	public void startAppAddressProcess(AppDispData appInfo){
		AppsProcessor processor = getProcessor();
		if (processor != null) {
			processor.getAppAddress(appInfo, 20000);
		}
	}

	/** Asks the EMO server for a light app's ticket (EMO_LAPP_TICKET_REQ_3029); the reply is saved for AuthPlugin. */
	public void startLappTicketProcess(String appId){
		AppsProcessor processor = getProcessor();
		if (processor != null) {
			processor.getTicket(appId, 20000);
		}
	}

	/**
	 * Returns the cached processor or builds one from the single stored user, set up with
	 * EmoSetting's name, domain and AD password. A blank AD password falls back to the user's
	 * password and a blank domain becomes empty. Protocol 0 uses the EMO server address from
	 * DBInodeParam; any other value uses GlobalSetting's online address. With no stored user it
	 * returns null and callers skip the request.
	 */
	private AppsProcessor getProcessor() {
		User mUser = DBUserInfo.getUniqueUser();
		if (m_appProcessor == null && mUser != null) {
			mUser.setUserName(EmoSetting.getEmoUserName());
			mUser.setDomainDescription(EmoSetting.getAdDomain());
			mUser.setAdPassword(EmoSetting.getAdPassword());
			if (TextUtils.isEmpty(mUser.getAdPassword())) {
				mUser.setAdPassword(mUser.getPassword());
			}
			if (TextUtils.isEmpty(mUser.getDomainDescription())) {
				mUser.setDomainDescription("");
			}
			byte fProtocol = EmoSetting.getEmoProtocol();
			String fServerIp;
			int fServerPort;
			if (fProtocol == 0) {
				fServerIp = DBInodeParam.getEmoServerIp();
				fServerPort = DBInodeParam.getEmoServerPort();
			} else {
				fServerIp = GlobalSetting.getIspServerAddrOnline();
				fServerPort = GlobalSetting.getIspServerPortOnline();
			}
			m_appProcessor = new AppsProcessor(mUser, fProtocol,
					fServerIp, fServerPort);
		}
		return m_appProcessor;
	}

	/**
	 * Device state is checked before the reply, so 'forbidUse' and 'waitActivate' end the session
	 * even when a reply or an exception arrived. A null reply is a failure: the bound user name is
	 * cleared, the listener gets the exception and logout starts.
	 */
	private void handleEnrolProcess(EmoEnrolMsg enrolMsg, Object objException){
		if("forbidUse".equals(EmoSetting.getDeviceEnrolState())){
			Toast.makeText(GlobalApp.getInstance(), R.string.registerinfo_forbid_use, Toast.LENGTH_LONG).show();
			DBInodeParam.saveDeviceStatus(EmoSetting.getDeviceEnrolState());
			startLogoutImmediateProcess();
			if (loginListener != null)
			{
				loginListener.emoLoginFail(GlobalApp.getInstance().getString(R.string.registerinfo_forbid_use));
			}
		}else if("waitActivate".equals(EmoSetting.getDeviceEnrolState())){
			Toast.makeText(GlobalApp.getInstance(), R.string.registerinfo_wait_activate, Toast.LENGTH_LONG).show();
			// Every access connection that is online (portal, WLAN, VPN) is dropped before the EMO
			// logout is started.
			if (GlobalSetting.getPortalState() == ConnectState.Online) {
				GlobalApp.getInstance().getPortalProcess().startLogoutProcess();
			}

			if (GlobalSetting.getWlanState() == ConnectState.Online) {
				WlanConnectHandler.wlanLogout(GlobalApp.getInstance(), GlobalSetting.getWlanSsid(), null);
			}

			if (GlobalSetting.getVpnState() == ConnectState.Online) {
				VpnConnectHandler.vpnLogout();
			}

			DBInodeParam.saveDeviceStatus(EmoSetting.getDeviceEnrolState());
			DBInodeParam.saveDeviceBindUserName(EmoSetting.getEmoUserName());
			DBInodeParam.saveEMOuserName(EmoSetting.getEmoUserName());
			DBInodeParam.setClientRegisted(true);
			startLogoutImmediateProcess();
		}else if(enrolMsg == null)
		{

			DBInodeParam.saveDeviceBindUserName("");
			if (loginListener != null){
				loginListener.emoLoginFail(objException);
			}
			startLogoutImmediateProcess();
		}
		else{

			// Same user-change check as login: a different user, compared ignoring case, clears
			// the previous user's data first.
			if (DBUserInfo.getUniqueUser() != null) {
				if (!DBUserInfo.getUniqueUser().getUserName().equalsIgnoreCase(EmoSetting.getEmoUserName())) {
					MdmPolicyUtils.clearUserDataForUserChange();
				}
			}

			EmoSetting.setEmoState(ConnectState.Online); 		  		
			DBInodeParam.saveDeviceBindUserName(EmoSetting.getEmoUserName());
			DBInodeParam.saveEMOuserName(EmoSetting.getEmoUserName());
			// Records the current Wi-Fi IP as the registration address.
			DBInodeParam.saveRegisterIP(WiFiUtils.getStringIp());
			DBInodeParam.setClientRegisted(true);
			DBInodeParam.saveDeviceStatus("enrolled");
			{
				Intent intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");    
				intent.setPackage("com.selvirix");
				intent.putExtra("startName", "heartbeat");    
				GlobalApp.getInstance().startService(intent);

			}


			// A fresh random file key is stored on every successful enrolment, replacing any
			// earlier one; an empty result from failed generation leaves the stored key as it is.
			String key = getStringkey();
			if (!TextUtils.isEmpty(key)) {
				DBInodeParam.saveFileKey(EncryptUtils.encryptDataWithOld(key));

			}
			if (loginListener != null)
			{
				loginListener.emoLoginSuccess(emo_sessionId);
			}

			// The SDK profile fetch starts after the success callback; mdmHandler receives its
			// result as MSG_SDK_DONE.
			startSDKProcess();

			Intent changeInfo_intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");    
			changeInfo_intent.setPackage("com.selvirix");
			changeInfo_intent.putExtra("startName", "startDeviceInfoReport");    
			GlobalApp.getInstance().startService(changeInfo_intent);

			Intent installApp_intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");    
			installApp_intent.setPackage("com.selvirix");
			installApp_intent.putExtra("startName", "startInstallAppReport");    
			GlobalApp.getInstance().startService(installApp_intent);
		}

	}



	private void handleInstalledAppProcess(){

	}

	private void handleSDKProcess(EmoSDKProfileXmlHandler.EmoSdkMsg sdkMsg){

	}

	/**
	 * Marks EMO offline before calling the listener, so the listener already sees the offline
	 * state.
	 */
	private void handleLogoutProcess(){    	
		EmoSetting.setEmoState(ConnectState.Offline);
		if (logoutListener != null){
			Logger.writeLog("mdm", 2, "handle logout,and listener is not null." + logoutListener);
			logoutListener.emoLogoutSuccess();
		}
	}

	/**
	 * A non-null argument means the repeal failed and only the failure callback runs. On success
	 * the order matters: queued actions are read from EmoSetting before EmoSetting.clear erases
	 * them, then device admin is removed, the session is left, provider data and settings are
	 * cleared, and user data goes last.
	 */
	public void handleRepealProcess(Object ob){
		if (ob != null) {
			if (repealListener != null) {
				repealListener.emoReqealFailed();
			}
		} else {

			// Each entry is parsed with Integer.valueOf, so it must be a decimal integer string; 1
			// wipes data, 100 wipes SDK data, 101 locks the screen, and other codes are ignored.
			if (EmoSetting.getActionList() != null) {
				for (String action : EmoSetting.getActionList()) {
					if (1 == Integer.valueOf(action)) {
						MdmPolicyUtils.wipeData();
					} else if (100 == Integer.valueOf(action)) {
						MdmPolicyUtils.wipeSDKData();
					} else if (101 == Integer.valueOf(action)) {
						MdmPolicyUtils.lockNow();
					}
				}
			}


			MdmPolicyUtils.removeActiveAdmin();
			// A logout listener takes care of leaving the session; without one, the connection for
			// the online auth type is closed here and its state set offline, with direct auth as
			// the fallback.
			if(logoutListener != null){
				logoutListener.emoLogoutSuccess();
			}else{
				AuthType onlineType = FuncUtils.getOnlineAuthType();
				if (onlineType == AuthType.SSLVPN) {
					VpnConnectHandler.vpnLogout();
					GlobalSetting.setVpnState(ConnectState.Offline);
				}else if(onlineType == AuthType.WLAN){
					WlanConnectHandler.wlanLogout(GlobalApp.getInstance(), GlobalSetting.getWlanSsid(), null);
					GlobalSetting.setWlanState(ConnectState.Offline);
				}else if(onlineType == AuthType.Portal){
					GlobalApp.getInstance().getPortalProcess().startLogoutProcess();
					GlobalSetting.setPortalState(ConnectState.Offline);
				}else{
					GlobalSetting.setDirectAuthState(ConnectState.Offline);
				}
			}

			SslvpnProviderUtils.clearOnlineUser(GlobalApp.getInstance());
			SslvpnProviderUtils.clearEmoCookie(GlobalApp.getInstance());

			EmoSetting.clear(GlobalApp.getInstance());

			

			// A failure while clearing user data is only written to file, so emoRepealSuccess
			// still reaches the listener.
			try{
				MdmPolicyUtils.clearUserDataForRepeal();
			}catch(Exception e){
				CommonUtils.saveExceptionToFile("error",e);
			}
			if (repealListener != null) {
				repealListener.emoRepealSuccess();
			} 
		}
	}




	/**
	 * Queues the policy-failure notification first, then starts logout; logout starts even when
	 * mdmHandler is null.
	 */
	private void showNotificationAndLogout(){

		if (mdmHandler != null) {
			Message msg = new Message();
			msg.what = MSG_NOTIFICATION;
			msg.obj = GlobalApp.getInstance().getString(R.string.policy_receive_fail);
			mdmHandler.sendMessage(msg);
		}
		startLogoutImmediateProcess();
	}

	/**
	 * The table is cleared and the flag reset to 0 only when the stored flag is 1; any other value
	 * leaves the access records in place.
	 */
	private void handleAccessLogProcess(){
		flag = DBInodeParam.getFlag();
		if(1 == flag){
			DBAccessApp.clear();
			DBInodeParam.saveFlag(0);
		}
	}

	/**
	 * An empty user name or password fails at once with a toast and emoLoginFail(null), and no
	 * thread starts. Otherwise both passwords are encrypted before the thread gets them, and the
	 * thread reports to mdmHandler.
	 */
	public void startLoginProcess(String userName, String password, String adPassword, String domain, AuthType authType, String vldCode, int errPwdCnt){
		if(TextUtils.isEmpty(userName)){
			showToast(GlobalApp.getInstance().getString(R.string.user_notnull));
			if (loginListener != null)
			{
				loginListener.emoLoginFail(null);
			}
		}
		else
		{
			if(TextUtils.isEmpty(password)){
				showToast(GlobalApp.getInstance().getString(R.string.pwd_notnull));
				if (loginListener != null)
				{
					loginListener.emoLoginFail(null);
				}
			}else{
				// A blank AD password falls back to the login password.
				if(TextUtils.isEmpty(adPassword)){
					adPassword = password;
				}
				// the app requests go out for the user signing in now, not for one signed in before
				m_appProcessor = null;
				EmoLoginThread loginThread = new EmoLoginThread(mdmHandler);
				loginThread.setUserName(userName);
				loginThread.setPassword(EncryptUtils.encryptDataWithOld(password));
				loginThread.setAdPassword(EncryptUtils.encryptDataWithOld(adPassword));
				loginThread.setDomain(domain);
				loginThread.setAuthType(authType);
				loginThread.setVldCode(vldCode);
				loginThread.setErrPwdCnt(errPwdCnt);
				loginThread.start();

			}
		}
	}

	public void startCodeRequest(String userName){
		ValidateCodeRequestThread codeThread = new ValidateCodeRequestThread(mdmHandler);
		codeThread.setUserName(userName);
		codeThread.start();
	}

	public void startEnrolProcess(){
		EmoEnrolThread enrolThread = new EmoEnrolThread(mdmHandler);
		enrolThread.start();
	}

	public void startSDKProcess(){
		EmoSDKProfileThread sdkProfileThread = new EmoSDKProfileThread(mdmHandler);
		sdkProfileThread.start();		
	}

	/**
	 * Logout runs only while a stored EMO user name is non-empty; with none, no thread starts and
	 * the logout listener is not called from here.
	 */
	public void startLogoutImmediateProcess(){    	

		if(!DBInodeParam.getEMOuserName().isEmpty()){
			EmoLogoutThread logoutThread = new EmoLogoutThread(mdmHandler);
			logoutThread.start();     		
		}   	

	}


	public void startRepealProcess(){    	
		EmoRepealThread repealThread = new EmoRepealThread(mdmHandler);
		repealThread.start();    	
	}    



	/**
	 * Uploads every stored access record; a null list starts nothing, but an empty list still
	 * starts the thread.
	 */
	private void startAccessLogProcess(){    
		List<AccessedApp> accessLogList  = DBAccessApp.getAccessApps();

		if(null != accessLogList){
			AccessLogThread accessLogThread = new AccessLogThread(accessLogList, mdmHandler);
			accessLogThread.start();
		}
	}


	public void startInodeResProcess(){

	}





	public Handler getHandler(){
		return mdmHandler;
	}

	/**
	 * Goes through mdmHandler even when called on its thread, so the toast is queued behind
	 * pending messages and then relayed to uiHandler with the listener.
	 */
	private void showToast(String toastContent){
		Message msg = new Message();
		msg.what = MSG_SHOW_TOAST;
		Bundle data = new Bundle();
		data.putString(MSG_KEY_TOAST, toastContent);
		msg.setData(data);
		mdmHandler.sendMessage(msg);
	}
	public void checkAccessLogRequest(){
		startAccessLogProcess();

	}    
	/**
	 * Starts a policy check only when both the bound and the current IMSI are known and differ; a
	 * missing SIM or an unbound device triggers nothing.
	 */
	public void  CheckSimCard(){
		String bindImsi = DBInodeParam.getImsi();

		String curImsi = FuncUtils.getImsi(GlobalApp.getInstance()); 		
		
		if(!TextUtils.isEmpty(bindImsi) && !TextUtils.isEmpty(curImsi) && !bindImsi.equals(curImsi) ){			
			Intent intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
			intent.setPackage("com.selvirix");
			intent.putExtra("methodName", "startCheckPolicy");
			Logger.writeLog("state", 3, "start maintain check policy for sim or sdcard not same!");
			GlobalApp.getInstance().startService(intent);
		}
	}

	protected String getString(int id){
		return GlobalApp.getInstance().getString(id);
	}

	/**
	 * Known error codes map to fixed toasts; the AD password error also calls onAdPwdError, and
	 * unknown codes show the error's own message.
	 */
	private void handleInodeException(InodeException e){
		Logger.writeLog("mdm", 5, e.getErrorCode() + "  " + e.getErrorMsg());
		int code = e.getErrorCode();
		switch(code){
		case ErrorCode.NETWORK_ERROR: 
			showToast(GlobalApp.getInstance().getString(R.string.network_error)); 
			break;  			
		case ErrorCode.CONNECT_TIMOUT: 
			showToast(GlobalApp.getInstance().getString(R.string.err_timeout)); 
			break;   	
		case ErrorCode.EMO_SERVERIP_NULL:
			showToast(GlobalApp.getInstance().getString(R.string.err_emoserver_null));
			break;
		case ErrorCode.EMO_SERVERPORT_NULL:
			showToast(GlobalApp.getInstance().getString(R.string.err_emoserverport_null));
			break;
		case ErrorCode.PKG_FORMAT_ERROR:
			showToast(GlobalApp.getInstance().getString(R.string.err_parsedata));
			break;			
		case ErrorCode.ERR_RESOURCE_NOTFOUND:
			showToast(GlobalApp.getInstance().getString(R.string.rdpserver_notfound));
			break;
		case ErrorCode.MDM_AD_PWD_ERROR:
			showToast(e.getErrorMsg());
			if(null!=pwdErrorListener)
				pwdErrorListener.onAdPwdError();
			break;				
		case ErrorCode.ERR_BACKUP_REPEAL:
			showToast(e.getMessage());
			break; 
		case ErrorCode.ERR_BACKUP_LOGIN:
			showToast(e.getMessage());
			break;
		default:
			Logger.writeLog("mdm", 4, "e.getErrorMsg()::"+e.getErrorMsg());
			showToast(e.getErrorMsg());
			break;
		}

		// Runs after the toast for every code; the logout listener is fetched through the
		// application's MdmProcess, not this object's field.
		if (FuncUtils.isSessionOffline(code)) {
			EmoLogoutListener listner = GlobalApp.getInstance().getMdmProcess().getLogoutListener();
			if (listner != null) {
				listner.emoLogoutSuccess();						
			}							
		}
	}

	/**
	 * The message text comes from FuncUtils, so the log and the toast read the same.
	 */
	private void handleIESException(IESException e){
		String msg = FuncUtils.getExceptionMsg(GlobalApp.getInstance(), e);
		Logger.writeLog("mdm", 1, msg);
		showToast(msg);
	}



	/**
	 * Downloads on a new thread into the apk folder on external storage, naming the file from the
	 * URL's last '/' onward. Success posts MSG_DOWNLOAD_APK_DONE with the file path in obj and
	 * failure posts it with a null obj, so the receiver tells them apart by obj.
	 */
	public void startLoadApk(String url) {
		final String apkUrl = url;

		final int idx = apkUrl.lastIndexOf("/");
		new Thread(new Runnable() {			
			@Override
			public void run() {

				HttpURLConnection conn = null;
				InputStream inputStream = null;
				OutputStream saveFileWriter = null;
				StringBuffer sb = new StringBuffer();
				sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
				// Adds a separator only when the storage path lacks a trailing one.
				sb.append(sb.toString().endsWith(File.separator)?"":File.separator);
				
				sb.append("iNode").append(File.separator).append("apk").append(File.separator);
				sb.append(apkUrl.substring(idx));

				try {

					File downFile = new File(sb.toString());
					URL url = new URL(apkUrl);
					conn = (HttpURLConnection) url.openConnection();
					inputStream = conn.getInputStream();
					saveFileWriter = new FileOutputStream(downFile);

					// Copies in 20 KB chunks until read returns -1, flushing after each chunk.
					byte[] b = new byte[20 * 1024];
					int len;
					while ((len = inputStream.read(b)) != -1) {
						saveFileWriter.write(b, 0, len);
						saveFileWriter.flush();
					}

					Message msg = new Message();
					msg.what = MSG_DOWNLOAD_APK_DONE;
					msg.obj = sb.toString();
					if (mdmHandler != null) {
						mdmHandler.sendMessage(msg);
					}
				} catch (Exception ex) {
					Message msg = new Message();
					msg.what = MSG_DOWNLOAD_APK_DONE;
					if (mdmHandler != null) {
						mdmHandler.sendMessage(msg);
					}
				} finally {
					// Closing the file and disconnecting run on both success and failure; a close
					// error is ignored.
					if (saveFileWriter != null) {
						try {
							saveFileWriter.close();
						} catch (IOException e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}

			}
		}).start();
	}

	/**
	 * Dispatches results on the worker looper; codes meant for the screen are copied to uiHandler
	 * so their work runs on its thread.
	 */
	@SuppressLint("HandlerLeak")
	private class MdmHandler extends Handler{

		MdmHandler(){
			super();
		}

		MdmHandler(Looper looper){
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EXCEPTION_HAPPEN:
				Logger.writeLog("mdm", 4,"MSG_EXCEPTION_HAPPEN 分支in....");
				uiHandler.obtainMessage();
				handleException(msg.obj);
				break;
			case MSG_SHOW_TOAST:
			case MSG_SHOW_DIALOG:
			case MSG_HIDE_DIALOG:
				// The listener rides along as obj so uiHandler can call it on its own thread; with
				// no listener the request is dropped.
				if (mdmProcessListener != null) {
					Message msg2 = uiHandler.obtainMessage();
					msg2.obj = mdmProcessListener;
					msg2.setData(msg.getData());
					msg2.what = msg.what;
					uiHandler.sendMessage(msg2);
				}
				break;
			case MSG_LOGIN_DONE:
				// An Exception or InodeException payload is a failure; any other non-null object
				// is cast to InodeResouceInfo, and null is a failure with no reason.
				if (msg.obj != null) {
					if (msg.obj instanceof Exception || msg.obj instanceof InodeException) {
						handleLoginProcess(null, msg.obj);
					} else {
						InodeResouceInfo resInfo = (InodeResouceInfo)msg.obj;
						handleLoginProcess(resInfo, null);
					}
				} else {
					handleLoginProcess(null, null);
				}
				break;
			case MSG_ENROL_DONE:
				// Same split as login, with EmoEnrolMsg as the success type.
				if (msg.obj != null) {
					if(msg.obj instanceof Exception || msg.obj instanceof InodeException)
						handleEnrolProcess(null, msg.obj);
					else
					{
						EmoEnrolMsg enrolMsg = (EmoEnrolMsg)msg.obj;
						handleEnrolProcess(enrolMsg, null);
					}
				} else {
					handleEnrolProcess(null, null);
				}
				break;

			case MSG_SDK_DONE:
				EmoSDKProfileXmlHandler.EmoSdkMsg sdkMsg = (EmoSDKProfileXmlHandler.EmoSdkMsg)msg.obj;
				handleSDKProcess(sdkMsg);


				break;

			case MSG_INSTALL_APP_DONE:
				handleInstalledAppProcess();
				break;

			case MSG_LOGOUT_DONE:
				handleLogoutProcess();
				break;
			case MSG_REPEAL_DONE:
				handleRepealProcess(msg.obj);
				break;            
			case MSG_NOTIFICATION:
			case MSG_MESSAGE:
			case MSG_NOTIFICATION_APPUPDATE:
				// These three are relayed unchanged, with their text in obj, for uiHandler to
				// show.
				Message msgMsg = uiHandler.obtainMessage();
				msgMsg.what = msg.what;
				msgMsg.obj = msg.obj;
				uiHandler.sendMessage(msgMsg);
				break;
			case MSG_ACCESS_LOG_DONE:
				handleAccessLogProcess();
				break;
			// MSG_APP_LIST_DONE and every code not listed are ignored.
			case MSG_APP_LIST_DONE:
			default:
				break;
			}
		}
	}

	/**
	 * Keeps the server's app list (TBL_EMO_APPLIST) and the home page list, adds its web and
	 * remote apps to the user's apps as the store adds them, marks its local apps installed on the
	 * device, then tells the home screen to reload its apps.
	 */
	private void onAppListMsg(EmoApplistXmlHandler.EmoApplistMsg serverMsg) {
		// Both tables take the full server list before any per-app step.
		List<AppDispData> listAppData = serverMsg.getAppInfo();
		DBEmoAppList.saveEmoApplist(listAppData);
		DBHomePageDisApp.saveHomePageDisAppList(listAppData);
		// Non-local apps not yet in the downloaded table are added as web apps and marked
		// installed; apps already recorded are left alone.
		for (AppDispData appInfo : listAppData) {
			if (!"local".equals(appInfo.getAppType())
					&& DBDownloadedApp.getDownLoadedAppByAppId(appInfo.getAppId()) == null) {
				MdmPolicyUtils.installWebApp(GlobalApp.getInstance(), null, appInfo);
				AppStateUtils.setAppState(appInfo.getAppId(), AppState.STATE_INSTALLED);
			}
		}
		if (!listAppData.isEmpty()) {
			for (AppDispData appInfo : listAppData) {
				// For each server app the installed system apps are listed and matched by app id;
				// a match marks the app installed.
				List<AppEntity> listAppInfo = FuncUtils.getSysInstalledApps();
				if (listAppInfo.isEmpty()) {
				} else {
					for (AppEntity entity : listAppInfo) {
						if (appInfo.getAppId().equals(entity.getAppId())) {
							AppStateUtils.setAppState(appInfo.getAppId(), AppState.STATE_INSTALLED);
							boolean isupdate = false;
							// Only authorized apps are checked: a differing short version counts
							// as an update when the server's is non-zero, otherwise a non-empty
							// server version string that differs counts. E.g. installed short
							// version 3 against server 4 is an update; server 0 with '2.1' against
							// installed '2.0' is one too.
							if (appInfo.getAuthorizeFlag()) {
								if (entity.getShortVersion() != appInfo
										.getShortVersion()
										&& appInfo.getShortVersion() != 0) {
									isupdate = true;
								} else if (!appInfo.getVersion().isEmpty()) {
									if (!entity.getVersion().equals(
											appInfo.getVersion())) {
										isupdate = true;
									}
								}
							}
							if (isupdate) {
								sendUpdateAppNotification(appInfo.getAppName()
										+ GlobalApp.getInstance()
												.getResources()
												.getString(
														R.string.notifycation_appupdate));
								entity.setInstallState(AppState.STATE_UPDATE);
								AppStateUtils.setAppState(appInfo.getAppId(), AppState.STATE_UPDATE);
							}
							// With no downloaded record the installed entity is saved as 'local';
							// otherwise the first record takes the installed versions. Both are
							// saved under the user id found for the stored EMO user name.
							List<AppEntity> listApp = DBDownloadedApp
									.getDownLoadedAppByAppId(appInfo.getAppId());
							if (listApp == null) {
								entity.setAppType("local");
								DBDownloadedApp.saveDownloadedApp(entity, DBUserInfo.getUserIdByADUserName(DBInodeParam.getEMOuserName()));
							} else {
								AppEntity downed = listApp.get(0);
								downed.setVersion(entity.getVersion());
								downed.setShortVersion(entity.getShortVersion());
								DBDownloadedApp.saveDownloadedApp(downed, DBUserInfo.getUserIdByADUserName(DBInodeParam.getEMOuserName()));
							}
	
						}
					}
				}
			}
		}
		// Sent once after all tables are updated, even for an empty list.
		GlobalApp.getInstance().sendBroadcast(new Intent(CommonConstant.REFRESH_APPFRAGMENT));
	}

	/**
	 * Returns a new random AES key as hex, or an empty string if generation throws; callers check
	 * for empty before saving.
	 */
	private String getStringkey(){
		String skeyTmp = "";
		try {
			byte[] rawBytes = getRawKey();
			skeyTmp = toHexString(rawBytes);
		} catch (Exception e) {
			skeyTmp = "";
		}
		return skeyTmp;
	}

	private byte[] getRawKey() throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = new SecureRandom();
		// A 128-bit key gives 16 bytes, which toHexString turns into 32 characters.
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	/**
	 * Two lowercase hex digits per byte: masking with 0xFF turns byte -1 into 255, giving 'ff',
	 * and a single digit such as 'a' for 10 is padded to '0a'.
	 */
	private String toHexString(byte[] b) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; ++i) {
			String s = Integer.toHexString(0xFF & b[i]);
			if (s.length() == 1) {
				buffer.append("0" + s);
			} else {
				buffer.append(s);
			}
		}
		return buffer.toString();
	}

	/**
	 * True only when the first read of up to 32 characters contains 'mdmagent success'; any
	 * exception, including the 10-second connect timeout, gives false and is logged.
	 */
	private boolean isUrlReachable(String strUrl) {
		boolean result = false;
		try {
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setConnectTimeout(10 * 1000);
			InputStream in = conn.getInputStream();
			InputStreamReader is = new InputStreamReader(in);
			char[] buffer = new char[32];
			int num = is.read(buffer);
			if (num > 0) {
				result = new String(buffer, 0, num).contains("mdmagent success");
			}
		} catch (Exception e) {
			Logger.writeLog("mdm", 4, "target unreachable: " + strUrl);
			Logger.writeLog("mdm", 4, e.toString());
		}
		return result;
	}

	/**
	 * Current time in the 'yyyy-MM-dd HH:mm:ss' pattern, using the default locale and time zone.
	 */
	private static String getTimeString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(System.currentTimeMillis());
	}



}
