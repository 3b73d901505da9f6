/*
 * Handles intents that log in to or out of an SSL VPN gateway, or that start a policy check, and
 * reports each outcome as a broadcast. A login takes the username, password and gateway address
 * from the intent extras or from stored records, connects, submits the credentials and then waits.
 * svpnCallback receives the tunnel result; on success it saves the user and starts the MDM login,
 * whose listener methods store or clear the shared VPN data and broadcast the auth result. The
 * fields username, password, domain, vpnAddr and user carry one login's state across these steps,
 * and isStarting rejects a new login while one is being set up. A login that fails with a
 * package-content error is remembered with its date, so that non-direct callers skip the same
 * credentials for the rest of that day.
 */
package com.selvirix.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dravaria.IESException;
import com.dravaria.sslvpn.ISvpnDelegate;
import com.dravaria.sslvpn.SslVpnOperate;
import com.dravaria.sslvpn.VPNConfig;
import com.selvirix.R;
import com.selvirix.activity.ActivityConstant;
import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.auth.sslvpn.VpnConnectHandler;
import com.selvirix.auth.wlan.WlanConnectHandler;
import com.selvirix.common.AppDownSizeUtils;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ConnectState;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDeviceType;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBEmoAppList;
import com.selvirix.database.DBEmoMessage;
import com.selvirix.database.DBFingerprint;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBInodeState;
import com.selvirix.database.DBUserInfo;
import com.selvirix.database.DBVpnAppResource;
import com.selvirix.database.DBVpnGate;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.InodeConfig;
import com.selvirix.entity.User;
import com.selvirix.mdm.process.MdmProcess;
import com.selvirix.provider.SslvpnProviderUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Implements the MDM login and logout listener interfaces and the VPN delegate so that this
 * instance can be handed to those components and receive their results.
 */
public class InvokeIntentService extends MyIntentService implements MdmProcess.EmoLoginListener, MdmProcess.EmoLogoutListener, ISvpnDelegate {

	public InvokeIntentService() {
		super("InvokeIntentService");
	}
	
	public InvokeIntentService(String strName) {
		super(strName);
	}
	
	/**
	 * Name of the private preference file; the LAST_* keys below hold the credentials and calendar
	 * day of the last login that failed with a package-content error.
	 */
	public static String INVOKE_SHARED_PRE = "invoke_shared_preference";
	private static String LAST_YEAR = "last_year";
	private static String LAST_MONTH = "last_month";
	private static String LAST_DAY = "last_day";
	public static String LAST_USERNAME = "last_username";
	public static String LAST_PASSWORD = "last_password";
	private static String LAST_ERROR_MSG = "last_err_msg";
	
	/**
	 * Gateway used by the current login; set just before startVpnLogin and read later by
	 * svpnCallback and emoLoginSuccess.
	 */
	private String  vpnAddr;

	/**
	 * Extra keys read from the incoming intent.
	 */
	private static final String PARA_USERNAME = "username";
	private static final String PARA_PASSWORD = "password";
	private static final String PARA_DOMAIN = "domain";
	private static final String PARA_ADDRESS = "addr";
	private static final String PARA_ACTION = "action";
	/**
	 * Values of the action extra; onHandleIntent dispatches on them.
	 */
	private static final int VALUE_ACTION_VPN_LOGIN = 1;
	private static final int VALUE_ACTION_VPN_LOGOUT = 2;
	private static final int VALUE_ACTION_SAFE_CHECK = 3;
	
	/**
	 * Credentials of the current login. onHandleIntent sets them, svpnCallback later reads them on
	 * another thread, and getExceptionMsg records them when a login fails.
	 */
	private String username = null;
	private String password = null;
	private String domain = null;
	/**
	 * True while a login is being set up; onHandleIntent ignores a login request while it is set.
	 * startVpnLogin's finally block clears it, and so does the end of every svpnCallback run.
	 */
	private boolean isStarting;
	/**
	 * Opened lazily by each method that needs it, so every reader checks for null first.
	 */
	private SharedPreferences sharePre;
	
	/**
	 * Built by svpnCallback once the tunnel is up, then read and saved by emoLoginSuccess.
	 */
	private User user;
	
	private static final String CALL_FROM_WHO = "callFromWho";
	
	/**
	 * Zero means the caller asked for a direct login, which skips the same-day failure check; any
	 * other value enables that check.
	 */
	private int callFromWho = 0;
	
	/**
	 * Codes for messages posted to handler: the first starts ActivityForIntentService, the second
	 * stops the service.
	 */
	private static final int MSG_BEGIN_VPN_AUTH = 0x01;
	
	private static final int MSG_CLOSE_SERVICE_SELF = 0x02;
	
	
	/**
	 * Reads the action and the caller code from the extras and dispatches. A missing action extra
	 * reads as 0, so it falls to the default branch and is only logged.
	 */
	@Override
    protected void onHandleIntent(Intent intent) {

		Logger.writeLog("invoke", 3, "invoke service is on handle.");
		
		// While this flag is set, every request is dropped without a broadcast.
		if(GlobalSetting.getForgetGesturePwdForMail()) {
			Logger.writeLog("invoke", 3, "Has forgotten gesture password");
			return;
		}
		
		int action = intent.getExtras().getInt(PARA_ACTION);
		
		this.callFromWho = intent.getExtras().getInt(CALL_FROM_WHO);
		
		Logger.writeLog("invoke", 3, "invoke service handle action is:" + action);
		
		switch (action) {
		case VALUE_ACTION_VPN_LOGIN:
			// The flag is set when MSG_BEGIN_VPN_AUTH is handled and cleared in each svpnCallback
			// branch, so a login arriving between those points is dropped.
			if(DBInodeParam.getAuthInBck()){
				Logger.writeLog("invoke", 5, "[VPN AUTH]a vpn has auth in back.");
				break;
			}
			// Stored user record matching the last AD user name; it supplies credentials the
			// intent leaves empty.
			String strLastAdName = DBInodeParam.getEMOuserName();
			User dbUser = DBUserInfo.getUserByADUserName(strLastAdName);

			String addr = intent.getExtras().getString(PARA_ADDRESS);
			// Stored credentials are used only when no address was given or the address is in the
			// stored gate list, so they are not sent to an address outside that list.
			boolean knownGate = TextUtils.isEmpty(addr);
			if (!knownGate) {
				List<String> gates = DBVpnGate.getVpnGateAddress(1);
				knownGate = gates != null && gates.contains(addr);
			}

			username = intent.getExtras().getString(PARA_USERNAME);
			if (TextUtils.isEmpty(username) && dbUser != null && knownGate) {
				username = dbUser.getUserName();
			}

			password = intent.getExtras().getString(PARA_PASSWORD);
			if (TextUtils.isEmpty(password) && dbUser != null && knownGate) {
				password = dbUser.getPassword();
			}

			domain = intent.getExtras().getString(PARA_DOMAIN);
			// With no address given, the first stored gate is used; if none is stored, addr stays
			// empty and validation below fails.
			if(TextUtils.isEmpty(addr)){
				if(DBVpnGate.getVpnGateAddress(1) != null){
					if(DBVpnGate.getVpnGateAddress(1).size()>0){
						addr = DBVpnGate.getVpnGateAddress(1).get(0);
					}
				}
			}
			
			// Checked in order, so only the first empty value is reported, for example the missing
			// username even when the password is also missing.
			if (TextUtils.isEmpty(username)) {
				sendVpnLoginFailBroadcast(MainApplicationLogic.getApplicationInstance().getString(R.string.user_notnull));
				break;
			} else if (TextUtils.isEmpty(password)) {
				sendVpnLoginFailBroadcast(MainApplicationLogic.getApplicationInstance().getString(R.string.pwd_notnull));
				break;
			} else if (TextUtils.isEmpty(addr)) {
				sendVpnLoginFailBroadcast(MainApplicationLogic.getApplicationInstance().getString(R.string.server_notnull));
				break;
			}
			// When a login is already being set up, the request ends here with no broadcast.
			if (!isStarting){ //already sent pwd, now wait for sdk callback.
				isStarting = true;
				this.vpnAddr = addr;
				
				//called directly: log in without checking the last failed attempt
				if (this.callFromWho == 0) {
					startVpnLogin(addr, username, password, domain);
					return;
				}
				
				// The failure record read below is written by getExceptionMsg and cleared by
				// sendVpnLoginSuccessBroadcast.
				if (sharePre == null)
					sharePre = getSharedPreferences(INVOKE_SHARED_PRE, Context.MODE_PRIVATE);
				
				String lastUser = sharePre.getString(LAST_USERNAME, "");
				String lastPwd = null;
				boolean bAfterLastFailedDay = false;
						
				// With no stored username, lastPwd stays null and the login always goes ahead.
				if (!TextUtils.isEmpty(lastUser)) {
					lastPwd = EncryptUtils.decryptDataWithOld(sharePre.getString(LAST_PASSWORD, ""));
					
					// Month is stored 1-based, matching how getExceptionMsg writes it, so the two
					// compare directly.
					Calendar nowCal = Calendar.getInstance();
					int nowYear = nowCal.get(Calendar.YEAR);
					int nowMonth = nowCal.get(Calendar.MONTH) + 1;
					int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
					// Defaults make a record with no date count as earlier: year 0 is below any
					// current year.
					int lastYear = sharePre.getInt(LAST_YEAR, 0);
					int lastMonth = sharePre.getInt(LAST_MONTH, 1);
					int lastDay = sharePre.getInt(LAST_DAY, 1);
					
					// Only a strictly later year, month or day counts; a failure recorded today
					// gives false, and the same date on the next day gives true.
					if(nowYear > lastYear){
						bAfterLastFailedDay = true;
					} else if(nowYear == lastYear && nowMonth > lastMonth){
						bAfterLastFailedDay = true;
					} else if(nowYear == lastYear && nowMonth == lastMonth && nowDay > lastDay){
						bAfterLastFailedDay = true;
					}
				}
				
				// The login is skipped only when both username and password equal the recorded
				// failed pair and the failure was today.
				if(!TextUtils.isEmpty(lastUser) && !TextUtils.isEmpty(lastPwd) &&
						lastUser.equals(username) && lastPwd.equals(password) && 
						!bAfterLastFailedDay){
					Logger.writeLog("invoke", 3, "User & pwd not changed in one day from last failed. ");
				} else {
					//credentials changed or the last failure was on an earlier day, auth
					startVpnLogin(addr, username, password, domain);
				}
			}
			break;
		// Registers for the MDM logout result before starting, so that emoLogoutSuccess can
		// receive it.
		case VALUE_ACTION_VPN_LOGOUT:
			MainApplicationLogic.getInstance().getMdmProcess().setLogoutListener(this);
			startVpnLogout();
			break;
		case VALUE_ACTION_SAFE_CHECK:
			Logger.writeLog("scdl", 4, "scdl:start to check safe policy.");
			//检测安全策略，发起接口调用。
			Logger.writeLog("state", 4, "scdl invoke intent service ——startCheckPolicy");
			// Setting the package makes the intent explicit, limiting it to a service inside this
			// app that handles the maintain action.
			Intent serviceIntent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
			serviceIntent.putExtra("startName", "startCheckPolicy");
			serviceIntent.setPackage(MainApplicationLogic.getApplicationInstance().getPackageName());
			MainApplicationLogic.getApplicationInstance().startService(serviceIntent);
			break;
		// Any unknown action, including a missing one, is logged at level 2 and nothing else
		// happens.
		default:
				Logger.writeLog("invoke", 2,
						"action(" + action + ") not support");
		}
	}

	/**
	 * Connects to the gateway and submits the credentials; the tunnel result arrives later in
	 * svpnCallback. Any exception becomes a failure broadcast, and isStarting is cleared however
	 * the method ends.
	 */
	private void startVpnLogin(String addr, String username, String password, String domain) {

        try {
        	//直接用vpn认证，发往SVPN认证模块认证数据。
        	if (FuncUtils.isAuthTypeUserOnline(AuthType.SSLVPN)) {
        		// If the VPN user is online and the VPN service is still running, the caller is
        		// told of success without reconnecting; if the user is online but the service is
        		// not running, the old session is logged out first.
        		if (SslVpnOperate.getCurrentOperate().isSvpnServiceAlive(MainApplicationLogic.getApplicationInstance())) {
        			//用户已经登录成功，不再走登录流程
        			sendVpnLoginSuccessBroadcast();
        			return;
        		}
        		startVpnLogout();
        	}
        	//make sure a device type is selected before connecting
			String devType = DBDeviceType.getSelectedTypeValue();
			Logger.writeLog("invoke", 4, "DeviceType from datebase: "  + devType);
			// Selecting a device type is always done, and "private" is used when none is stored.
			if(TextUtils.isEmpty(devType)){
				DBDeviceType.setDeviceTypeSelected("private");
			}else{
				DBDeviceType.setDeviceTypeSelected(devType);
			}
			//需要控制哪些应用走VPN。
			List<AppDispData> listEmo = DBEmoAppList.getEmoApplist();
			// 控制VPN的路由规则。
			if(!listEmo.isEmpty() && InodeConfig.getInodeConfig() != null && !InodeConfig.getInodeConfig().getIfVpnBaseOnRoute()){
				List<AppEntity> appEntity = FuncUtils.getSysInstalledApps();
				//inode自身走VPN
				Logger.writeLog("invoke", 5, "inode package name is:"+getPackageName());
				SslVpnOperate.getCurrentOperate().setAllowOrDisallowApp(true, getPackageName());
				for (AppDispData appData : listEmo) {
					if ("local".equalsIgnoreCase(appData.getAppType()) && FuncUtils.ifAppExist(appData.getAppId(),appEntity)) {
						SslVpnOperate.getCurrentOperate().setAllowOrDisallowApp(true, appData.getAppId());
					}
				}
			}
			
			// The connect call is always made twice. For example, if the first call returns three
			// domains and no domain was given, the second call uses the first of them; in every
			// other case the same domain is passed again.
			List<String> domains = SslVpnOperate.getCurrentOperate().vpnConnect(addr, domain);
			
			if(domains != null)
				Logger.writeLog("invoke", 4, "domains.size()" + domains.size());
			if (domains != null && domains.size() > 1 && domain == null) {
				//默认取domain列表中的第一个域组中的第一个域如果对SVPN网关进行认证。
				domains = SslVpnOperate.getCurrentOperate().vpnConnect(addr, domains.get(0));
			} else {
				domains = SslVpnOperate.getCurrentOperate().vpnConnect(addr, domain);				
			}
			
			// Two or more domains after the second call means the gateway still needs a choice, so
			// the login fails with a prompt instead of sending credentials.
			if(domains!= null && domains.size()>=2){
				sendVpnLoginFailBroadcast(MainApplicationLogic.getApplicationInstance().getString(R.string.one_more_domain_prompt));
				return ;
			}
			
			if(domains != null)
				Logger.writeLog("invoke", 4, "domain is:" + domains.get(0));				
			
			// After the credentials are sent, the handler starts ActivityForIntentService.
			SslVpnOperate.getCurrentOperate().loginForV7(username, password, null, null);
			//告诉SVPN认证完毕，回调结束后启动mdm。
			handler.sendEmptyMessage(MSG_BEGIN_VPN_AUTH);
			//keep the service running until the VPN callback arrives
			stopSelf = false;
        } catch (Exception e) {
        	// getExceptionMsg may also record the failed credentials, which blocks repeats of them
        	// on the same day.
        	CommonUtils.saveExceptionToFile("invoke", e);
        	String strErrMsg = getExceptionMsg(e);
    		sendVpnLoginFailBroadcast(strErrMsg);
        } finally {
        	// Cleared even on success, so the isStarting guard covers only this synchronous part
        	// of the login.
        	isStarting = false;
        }
	}
	
	
	/**
	 * If the VPN user is not online, logout success is reported at once. Otherwise the method ends
	 * whichever session is online.
	 */
	private void startVpnLogout() {
		if(!FuncUtils.isAuthTypeUserOnline(AuthType.SSLVPN)) {
			sendVpnLogoutResultBroadcast(true, "");
			return;
		}
		
		EmoSetting.clear(this);
		
		AuthType onlineAuthType = FuncUtils.getOnlineAuthType();
		// Tunnel, WLAN and portal sessions each end through their own component. With none of them
		// online, listeners are removed and all stored state is set offline right here.
		if (onlineAuthType == AuthType.SSLVPN) {
			SslVpnOperate.getCurrentOperate().closeSvpnTunel(this);
		} else if (onlineAuthType == AuthType.WLAN) {
			WlanConnectHandler.wlanLogout(this,GlobalSetting.getWlanSsid(),null);
		} else if (onlineAuthType == AuthType.Portal) {
			MainApplicationLogic.getInstance().getPortalProcess().startLogoutProcess();
		} else {
			unregisterListeners();
			SslvpnProviderUtils.clearOnlineUser(getApplicationContext());
			SslvpnProviderUtils.clearEmoCookie(getApplicationContext());
			EmoSetting.clear(this);
			GlobalSetting.setWlanState(ConnectState.Offline);
			GlobalSetting.setPortalState(ConnectState.Offline);
			GlobalSetting.setVpnState(ConnectState.Offline);
			GlobalSetting.setDirectAuthState(ConnectState.Offline);
		}
	}
	
	/**
	 * Handled as a login failure with no object, so the failure broadcast carries an empty hint.
	 */
	@Override
	public void emoDomainRequired() {
		Logger.writeLog("invoke", 5, "InvokeIntentService: emo domain required");
		emoLoginFail(null);
	}

	/**
	 * When the client was registered, every piece of per-registration local data is wiped and the
	 * flag is reset. Enrollment starts whether or not that happened.
	 */
	@Override
	public void emoRegisterRequired() {
		if (DBInodeParam.isClientRegisted()) {
			//清空下载信息
			DBDownloadedApp.clearDownloadedAppList();
			//清空本地保存的App状态
			AppStateUtils.clearAppState();
			//清空App已下载尺寸
			AppDownSizeUtils.clearAppDownSize();
			//清空EMO服务中心所发送过来的消息
			DBEmoMessage.deleteAllMessge();
			//清空指纹参数
			DBFingerprint.clear();

			//清空头像图片
			File delFile = new File(ActivityConstant.USER_IMAGE_DIR, ".user_image.png");
			// The image file is removed only if it exists; the result of delete is not checked.
			if (delFile.exists())
				delFile.delete();

			//清空注册状态
			DBInodeParam.setClientRegisted(false);
		}

		MainApplicationLogic.getInstance().getMdmProcess().startEnrolProcess();
	}

	/**
	 * Stores the session: the user record, the online time, the VPN parameters, resources and URL
	 * map in the provider, the session id, the online user, and state 2. The finally block sends a
	 * success broadcast even if one of these steps throws.
	 */
	@Override
	public void emoLoginSuccess(long sessionId) {
		Logger.writeLog("invoke", 5, "mdm success");
		try {
			if (user != null) {
				user.setPlatUserName(EmoSetting.getPlatUserName());
				String adusername = DBInodeParam.getEMOuserName();
				user.setADUserName(adusername);
				DBUserInfo.saveUser(user);
			}

			DBInodeParam.saveOnlineTime(System.currentTimeMillis());
			
			String vpnuid = VPNConfig.getVpnUid();
			
			// Stays true if the version cannot be read; only a readable version other than 3 makes
			// it false.
			boolean isv3 = true;
			try {
				int version = VPNConfig.getVpnVersion();
				if(version == 3){
					isv3 = true;
				}else {
					isv3 = false;
				}
			} catch (Exception e) {
			}
			// The check-online URL is the https scheme, then the gateway address, then the
			// configured path.
			String checkonlineurl = "https://"+VPNConfig.getVpnAddr()+VPNConfig.getCheckOnlineUrl();
			SslvpnProviderUtils.addSslvpnParam(this, user.getUserName(), user.getPassword(), user.getDomainDescription(), isv3,vpnuid,vpnAddr,checkonlineurl);

			// The password is masked in this log line; the other values are written as they are.
			Log.d("provider", "name="+user.getUserName()+" password=***"+" domain="+user.getDomainDescription()+" isv3="+isv3+" vpnuid="+vpnuid+" vpnAddr="+vpnAddr+" checkonlineurl="+checkonlineurl);
			
			Map<String, String> resourceMap = VPNConfig.getResInfo();
			SslvpnProviderUtils.addSslvpnResource(this, resourceMap);
			
			Map<String, String> urlmap = VPNConfig.getWebResInfo();
			SslvpnProviderUtils.addUrlmap(this, urlmap);
			
			DBVpnAppResource.saveVpnApplist(resourceMap);

			EmoSetting.setEmoSessionId(sessionId);

			// The online user is stored in normalized form, with a mail-style name split into user
			// and domain.
			SslvpnProviderUtils.saveOnlineUser(getApplicationContext(), normalizeUser(user));

			DBInodeState.saveInodeState(2);

		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("invoke", e);
		} finally {
			sendVpnLoginSuccessBroadcast();
		}
	}

	//处理存在@符号邮箱的情况
	private User normalizeUser(User user) {
		User normalUser = user;
		String username = user.getUserName();
		if(TextUtils.isEmpty(username)){
			return normalUser;
		}
		int pos = username.indexOf('@');
		if (pos == -1) {
			return normalUser;
		}

		try{
			String emoUsername = username.substring(0, pos);
			String emoDomain = username.substring(pos + 1);
			normalUser = new User();
			normalUser.setUserName(emoUsername);
			normalUser.setAuthType(user.getAuthType());
			normalUser.setDomainDescription(emoDomain);
			normalUser.setPassword(user.getPassword());
			normalUser.setAdPassword(user.getAdPassword());
		}catch(Exception e){
			//ignore
		}
		return normalUser==null?user:normalUser;
	}

	/**
	 * Ends the session: the session id is zeroed, the VPN data and tunnel are cleared, the
	 * provider entries are removed and every state is set offline. A failure to close the tunnel
	 * is logged on its own, so the cleanup after it still runs.
	 */
	@Override
	public void emoLoginFail(Object obj) {
		Logger.writeLog("invoke", 5, "mdm login fail");
		try {
			EmoSetting.setEmoSessionId(0L);
			clearVpnData();
			Logger.writeLog("invoke", 5, "vpn log out");
			try {
				SslVpnOperate.getCurrentOperate().closeSvpnTunel(this);
			} catch (Exception e) {
				CommonUtils.saveExceptionToFile("invoke", e);
			}

			SslvpnProviderUtils.clearOnlineUser(getApplicationContext());
			SslvpnProviderUtils.clearEmoCookie(getApplicationContext());
			EmoSetting.clear(this);
			GlobalSetting.setWlanState(ConnectState.Offline);
			GlobalSetting.setPortalState(ConnectState.Offline);
			GlobalSetting.setVpnState(ConnectState.Offline);
			GlobalSetting.setDirectAuthState(ConnectState.Offline);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("invoke", e);
		} finally {
			// A String is used as the hint directly, any other object is mapped by
			// getExceptionMsg, and null gives an empty hint.
			String strErrMsg = "";
			if(obj != null && obj instanceof String){
				strErrMsg = (String) obj;
			}else if (obj != null) {
				strErrMsg = getExceptionMsg(obj);
			}
			//显示用户mdm认证失败的信息
			sendVpnLoginFailBroadcast(strErrMsg);
		}
	}

	/**
	 * Removes what svpnCallback and emoLoginSuccess stored: the online state, app list, gateway,
	 * uid, provider entries and the protocol value, which returns to 0.
	 */
	private void clearVpnData() {
		FuncUtils.setState(AuthType.SSLVPN, ConnectState.Offline);
		DBVpnAppResource.clearVpnApplist();
		GlobalSetting.setVpnGateway("");
		GlobalSetting.setVpnUid("");
		SslvpnProviderUtils.removeSslvpnParam(MainApplicationLogic.getApplicationInstance().getApplicationContext());
		SslvpnProviderUtils.removeSslvpnResource(MainApplicationLogic.getApplicationInstance().getApplicationContext());
		SslvpnProviderUtils.removeUrlmap(MainApplicationLogic.getApplicationInstance().getApplicationContext());
		EmoSetting.setEmoProtocol(0);
	}

	/**
	 * Clearing the recorded failed pair means a later login with those same credentials is no
	 * longer skipped that day.
	 */
	private void sendVpnLoginSuccessBroadcast() {
		if (sharePre == null)
			sharePre = getSharedPreferences(INVOKE_SHARED_PRE, Context.MODE_PRIVATE);

		sharePre.edit().putString(LAST_USERNAME,"").commit();
		sharePre.edit().putString(LAST_PASSWORD,"").commit();
		
		Intent intent = new Intent("com.intent.inode.broadcast.action.AUTH_RESULT");
		intent.putExtra("authSuccess", true);
		intent.putExtra("authType", AuthType.SSLVPN.ordinal());
		intent.putExtra("authMethod", 1);
		
		// The virtual IP, mask, gateway and DNS from the VPN config go into the broadcast so
		// receivers get the tunnel's network settings.
		intent.putExtra("vpnVirtualIp", VPNConfig.getVpnVirtualIp());
		
		intent.putExtra("vpnVirtualMask", VPNConfig.getVpnVirtualMask());
		
		intent.putExtra("vpnVirtualGateway", VPNConfig.getVpnVirtualGateway());
		
		intent.putExtra("vpnVirtualDNS", VPNConfig.getVpnVirtualDns());
		
		sendBroadcast(intent);
	}
	
	/**
	 * A null message becomes an empty hint; the error code is always 0.
	 */
	private void sendVpnLoginFailBroadcast(String strFailedMessage) {
		
		Intent intent = new Intent("com.intent.inode.broadcast.action.AUTH_RESULT");
		intent.putExtra("authSuccess", false);
		intent.putExtra("authType", AuthType.SSLVPN.ordinal());
		intent.putExtra("authMethod", 1);
		intent.putExtra("failedHint", (strFailedMessage == null) ? "" : strFailedMessage);
		intent.putExtra("errorCode", 0);
		sendBroadcast(intent);
	}
	
	/**
	 * The reason extra is added only when the logout failed.
	 */
	private void sendVpnLogoutResultBroadcast(boolean bSuccess, String strHint) {
		
		Intent intent = new Intent("com.selvirix.broadcast.action.LOGOUT_RESULT");
		intent.putExtra("logoutSuccess", bSuccess);
		intent.putExtra("authType", AuthType.SSLVPN.ordinal());
		intent.putExtra("authMethod", 1);
		if(!bSuccess)
		    intent.putExtra("reason", strHint);
		sendBroadcast(intent);
	}
	
	

    /**
     * Unregisters itself and then ends the online session the same way startVpnLogout does.
     */
    @Override
    public void emoLogoutSuccess() {
    	Logger.writeLog("invoke", 2, "emo logout success.");
    	MainApplicationLogic.getInstance().getMdmProcess().setLogoutListener(null);
		
		EmoSetting.clear(this);
		
		AuthType onlineAuthType = FuncUtils.getOnlineAuthType();
		if (onlineAuthType == AuthType.SSLVPN) {
			SslVpnOperate.getCurrentOperate().closeSvpnTunel(this);
		} else if (onlineAuthType == AuthType.WLAN) {
			WlanConnectHandler.wlanLogout(this, GlobalSetting.getWlanSsid(), null);
		} else if (onlineAuthType == AuthType.Portal) {
			MainApplicationLogic.getInstance().getPortalProcess().startLogoutProcess();
		} else {
			unregisterListeners();
			SslvpnProviderUtils.clearOnlineUser(getApplicationContext());
			SslvpnProviderUtils.clearEmoCookie(getApplicationContext());
			EmoSetting.clear(this);
			GlobalSetting.setWlanState(ConnectState.Offline);
			GlobalSetting.setPortalState(ConnectState.Offline);
			GlobalSetting.setVpnState(ConnectState.Offline);
			GlobalSetting.setDirectAuthState(ConnectState.Offline);
		}
    }
    
    /**
     * Clears the MDM, portal, WLAN and VPN logout listeners together, so no stale listener fires
     * after a local teardown.
     */
    private void unregisterListeners() {
    	MainApplicationLogic.getInstance().getMdmProcess().setLogoutListener(null);
    	MainApplicationLogic.getInstance().getPortalProcess().setLogoutListener(null);
    	WlanConnectHandler.setWlanLogoutListener(null);
    	VpnConnectHandler.setVpnLogoutListener(null);
    }
    
    /**
     * Turns a failure into display text. IES and app exceptions use their own mappers, and
     * anything else, including a non-exception object, becomes the network error string.
     */
    private String getExceptionMsg(Object e) {
    	String strErrMsg;
		if (e instanceof IESException) {
			strErrMsg = FuncUtils.getIESExceptionMsg(this, (IESException)e);
			//remember the failed credentials and date so the same login is not retried that day
			if (((IESException)e).getErrorCode() == com.dravaria.ErrorCode.PKG_CONTENT_ERROR) {
				Calendar nowCal = Calendar.getInstance();
				if (sharePre == null)
					sharePre = getSharedPreferences(INVOKE_SHARED_PRE, Context.MODE_PRIVATE);
				sharePre.edit().putInt(LAST_YEAR, nowCal.get(Calendar.YEAR)).commit();
				sharePre.edit().putInt(LAST_MONTH, nowCal.get(Calendar.MONTH) + 1).commit();
				sharePre.edit().putInt(LAST_DAY, nowCal.get(Calendar.DAY_OF_MONTH)).commit();
				sharePre.edit().putString(LAST_USERNAME, username).commit();
				// The password is encrypted before it is stored, and onHandleIntent decrypts it
				// with the matching call.
				sharePre.edit().putString(LAST_PASSWORD, EncryptUtils.encryptDataWithOld(password,true)).commit();
				sharePre.edit().putString(LAST_ERROR_MSG, strErrMsg).commit();
			}
		}else if (e instanceof InodeException) {
			strErrMsg = FuncUtils.getInodeExceptionMsg(this, (InodeException)e);
		} else {
			strErrMsg = MainApplicationLogic.getApplicationInstance().getString(R.string.err_network);
		}

		return strErrMsg;
    }

	/**
	 * Runs on a new thread for each result. Every branch clears the auth-in-back flag, and
	 * isStarting is reset after any result. Establish and failure branches stop the service
	 * through the handler; the logout branch only clears state and broadcasts.
	 */
	@Override
	public void svpnCallback(final int result) {
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				String errormsg = "";
				switch(result){
				//vpn seccessful, auth AD and BAE.
				case VPN_RESULT_ESTABLISH_SUCCESS:
					DBInodeParam.saveAuthInBack(false);
					
					FuncUtils.setState(AuthType.SSLVPN, ConnectState.Online);
					GlobalSetting.setVpnGateway(vpnAddr);
					DBVpnGate.saveVpnGateAddr(vpnAddr);
					GlobalSetting.setVpnUid(VPNConfig.getVpnUid());

					// The login password also serves as the AD password, and the domain as both
					// its description and its id.
					user = new User();
					user.setUserName(username);
					user.setPassword(password);
					user.setDomainDescription(domain);
					user.setDomainId(domain);
					user.setAuthType(AuthType.SSLVPN);
					user.setAdPassword(password);

					// Integer.parseInt throws on a missing or non-numeric port. The login then
					// fails through emoLoginFail and the service is closed.
					int emoPort;
					try {
						emoPort = Integer.parseInt(VPNConfig.getEmoPort());
					} catch (NumberFormatException e) {
						CommonUtils.saveExceptionToFile("invoke", e);
						emoLoginFail(e);
						handler.sendEmptyMessage(MSG_CLOSE_SERVICE_SELF);
						// Leaves the switch, so the MDM login never starts and the run goes on to
						// reset isStarting.
						break;
					}
					String emoServerIp = VPNConfig.getEmoServerIp();
					DBInodeParam.saveEmoTcpAddress(emoServerIp);
					DBInodeParam.saveEmoTcpPort(emoPort);

					//保存用户信息
					DBUserInfo.saveUser(user);

					DBInodeParam.saveLastAuthType(AuthType.SSLVPN);
					EmoSetting.setEmoProtocol(1);

					// 提交登陆请求
					MainApplicationLogic.getInstance().getMdmProcess().setLoginListener(InvokeIntentService.this);
					// The stored password error count is passed unchanged into the MDM login.
					int pwdErrCnt = DBInodeParam.getPwdErrCnt();
					MainApplicationLogic.getInstance().getMdmProcess()
							.startLoginProcess(username, password, password, domain, AuthType.SSLVPN, "", pwdErrCnt);

					// The service stops right after the MDM login starts; its result arrives
					// through the listener methods registered above.
					handler.sendEmptyMessage(MSG_CLOSE_SERVICE_SELF);
					break;
				case VPN_RESULT_ESTABLISH_FAILED:
					//Tunnel failed
					DBInodeParam.saveAuthInBack(false);
					errormsg = getResources().getString(R.string.ipvpn_tunnelfailed);
					sendVpnLoginFailBroadcast(errormsg);
					handler.sendEmptyMessage(MSG_CLOSE_SERVICE_SELF);
					break;
				case VPN_RESULT_USER_CANCELED_PREPARE:
					//user cancel
					DBInodeParam.saveAuthInBack(false);
					// Fixed message sent as the failure hint when the user declines the VPN
					// permission.
					errormsg = "用户取消了信任VPN服务。";
					sendVpnLoginFailBroadcast(errormsg);
					handler.sendEmptyMessage(MSG_CLOSE_SERVICE_SELF);
					break;
				case VPN_RESULT_TIME_OUT:
					//handshake timeout
					DBInodeParam.saveAuthInBack(false);
					errormsg = getResources().getString(R.string.ipvpn_handshaketimeout);
					sendVpnLoginFailBroadcast(errormsg);
					handler.sendEmptyMessage(MSG_CLOSE_SERVICE_SELF);
					break;
				case VPN_RESULT_VPN_LOGOUT_SUCCESS:
					//callback logout
					DBInodeParam.saveAuthInBack(false);
					
					SslvpnProviderUtils.clearOnlineUser(getApplicationContext());
					SslvpnProviderUtils.clearEmoCookie(getApplicationContext());
					EmoSetting.clear(InvokeIntentService.this);
					GlobalSetting.setWlanState(ConnectState.Offline);
					GlobalSetting.setPortalState(ConnectState.Offline);
					GlobalSetting.setVpnState(ConnectState.Offline);
					GlobalSetting.setDirectAuthState(ConnectState.Offline);
					
					
					sendVpnLogoutResultBroadcast(true,"");
					break;
				default:
					break;
				}
				isStarting = false;
			}
			
		}).start();

	}
	/**
	 * A Handler created this way posts to the looper of the thread that builds the service, so the
	 * activity start and stopSelf run there rather than on the callback thread.
	 */
	private Handler handler = new Handler(){
			
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				//start vpn tcp tunnel handshake ...
				case MSG_BEGIN_VPN_AUTH:
					// The flag makes onHandleIntent reject further logins until svpnCallback
					// clears it.
					DBInodeParam.saveAuthInBack(true);
					// The instance is stored before the activity starts so the activity can reach
					// this service. The new-task flag is needed because the start comes from a
					// service context.
					ActivityForIntentService.setInstance(InvokeIntentService.this);
					Intent intent = new Intent(InvokeIntentService.this,ActivityForIntentService.class);	
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					break;
				//close invoke intent service
				case MSG_CLOSE_SERVICE_SELF:
					// Stops the service after a tunnel result has been handled.
					stopSelf();
					break;
			
			}
		}
		
	};

}
