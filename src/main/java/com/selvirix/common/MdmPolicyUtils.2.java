package com.selvirix.common;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import com.selvirix.R;
import com.selvirix.activity.DialogForResetLockPwdAlert;
import com.selvirix.activity.DialogResetLockPwd;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.database.DBFingerprint;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.IllegalReportItem;
import com.selvirix.entity.LimitPolicy;
import com.selvirix.entity.NewLimitPolicy;
import com.selvirix.entity.NewLimitPolicy.AllowState;
import com.selvirix.entity.PasswordPolicy;
import com.selvirix.entity.PasswordPolicyResult;
import com.selvirix.entity.SoftwarePolicy;
import com.selvirix.entity.SoftwareRule;
import com.selvirix.entity.SoftwareSub;
import com.selvirix.entity.WifiPolicy;
import com.selvirix.eventbus.ToastDisplayEvent;
import com.selvirix.receiver.InodeDeviceAdminReceiver;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NewApi")
public class MdmPolicyUtils {
	private static ComponentName iNodeDeviceAdmin;

	private static DevicePolicyManager dpm;

	public static void setNewLimitPolicy(NewLimitPolicy lp) {
		if (lp == null)
			return;

		setCameraDisabled(!lp.getAllowCamera());
		setKeyguardDisabledFeatures(!lp.getAllowLockScreenWidgets());
		setBluetoothDisabled(MainApplicationLogic.getApplicationInstance(), lp.getAllowBlueTooth()); // 蓝牙
		// Device owner calls the policy-manager overloads; otherwise the Context overloads act
		// only when the app is a system app and return false otherwise, so USB debug and factory
		// reset are left unchanged for a plain admin.
		if (isDeviceOwnerApp()) {
			setFactoryResetDisabled(!lp.isAllowFactoryReset());
			setScreenshotDisabled(!lp.isAllowScreenshot());
			setUsbStorageDisabled(!lp.getAllowUsbMassStorage());
			setEnableDebugger(lp.getAllowUsbDebug());
		} else {
			setScreenshotDisabled(MainApplicationLogic.getApplicationInstance(), !lp.isAllowScreenshot());
			setUsbStorageDisabled(MainApplicationLogic.getApplicationInstance(), !lp.getAllowUsbMassStorage());

		}
		setWifiDisabled(MainApplicationLogic.getApplicationInstance(), lp.getAllowWifi());
		setStorageEncryption(lp.isEncryptedStorage());
		setAllowDial(lp.isAllowDial());
		setAutoTimeRequired(!lp.isAllowModifyTime());
		
		// Values are persisted after applying so setLimitByBoot can reapply the same state; they
		// are saved even when an individual apply had no effect.
		DBInodeParam.saveEncryptedStorage(lp.isEncryptedStorage());
		DBInodeParam.saveBlueToothAllow(lp.getAllowBlueTooth());
		DBInodeParam.saveUSBAllow(lp.getAllowUsbMassStorage());
		DBInodeParam.saveScreenshotAllow(lp.isAllowScreenshot());
		DBInodeParam.saveWifiAllow(lp.getAllowWifi());
		DBInodeParam.saveUSBDebugger(lp.getAllowUsbDebug());
		
		DBInodeParam.saveDialAllow(lp.isAllowDial());
		DBInodeParam.saveAllowModityTime(lp.isAllowModifyTime());
		
		DBInodeParam.saveAllowFactoryReset(lp.isAllowFactoryReset());
		
	}
    
	/**
	 * Older policy form: unlike setNewLimitPolicy it does not touch factory reset, dialing or
	 * time, and does not persist those values.
	 */
	public static void setLimitPolicy(LimitPolicy lp) {
		if (lp == null)
			return;

		setCameraDisabled(!lp.getAllowCamera());
		setKeyguardDisabledFeatures(!lp.getAllowLockScreenWidgets());
		setBluetoothDisabled(MainApplicationLogic.getApplicationInstance(), lp.getAllowBlueTooth()); // 蓝牙
		if (isDeviceOwnerApp()) {
			setScreenshotDisabled(!lp.isAllowScreenshot());
			setUsbStorageDisabled(!lp.getAllowUsbMassStorage());
			setEnableDebugger(lp.getAllowUsbDebug());
		} else {
			setScreenshotDisabled(MainApplicationLogic.getApplicationInstance(), !lp.isAllowScreenshot());
			setUsbStorageDisabled(MainApplicationLogic.getApplicationInstance(), !lp.getAllowUsbMassStorage());

		}
		setWifiDisabled(MainApplicationLogic.getApplicationInstance(), lp.getAllowWifi());
		setStorageEncryption(lp.isEncryptedStorage());
		
		DBInodeParam.saveEncryptedStorage(lp.isEncryptedStorage());
		DBInodeParam.saveBlueToothAllow(lp.getAllowBlueTooth());
		
		DBInodeParam.saveUSBAllow(lp.getAllowUsbMassStorage());
		DBInodeParam.saveScreenshotAllow(lp.isAllowScreenshot());
		DBInodeParam.saveWifiAllow(lp.getAllowWifi());
		DBInodeParam.saveUSBDebugger(lp.getAllowUsbDebug());
		
	}
	
	/**
	 * Only mustEnable and mustDisable act; any other AllowState leaves the Wi-Fi radio as the user
	 * set it.
	 */
	public static void setWifiDisabled(Context context, AllowState wifiAllowState) {
		WifiManager wifiManger = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiAllowState == AllowState.mustEnable) {
		    if (!wifiManger.isWifiEnabled()) {
				wifiManger.setWifiEnabled(true);
			}
		} else if (wifiAllowState == AllowState.mustDisable) {
			if (wifiManger.isWifiEnabled()) {
				wifiManger.setWifiEnabled(false);
			}
		}
		
	}
	
	/**
	 * A missing adapter (null, device without Bluetooth) is a no-op; a SecurityException is logged
	 * and shows a permission toast only when the message names BLUETOOTH_ADMIN.
	 */
	public static void setBluetoothDisabled(Context context, AllowState allowState) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (allowState == AllowState.mustDisable) {
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				try {
					mBluetoothAdapter.disable();
					EventBus.getDefault().post(new ToastDisplayEvent(MainApplicationLogic.getApplicationInstance().getString(R.string.set_bluetooth_disable)));
				} catch (SecurityException e) {
					String errorInfo =  e.getMessage();
					if (errorInfo != null && errorInfo.contains("android.permission.BLUETOOTH_ADMIN")) {
						EventBus.getDefault().post(new ToastDisplayEvent(MainApplicationLogic.getApplicationInstance().getString(R.string.nopermission_bluetooth)));
					}
					CommonUtils.saveExceptionToFile("error", e);	
				}

			}
		} else if (allowState == AllowState.mustEnable) {
			if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
				try {
					mBluetoothAdapter.enable();
					EventBus.getDefault().post(new ToastDisplayEvent(MainApplicationLogic.getApplicationInstance().getString(R.string.set_bluetooth_enable)));
				} catch (SecurityException e) {
					String errorInfo =  e.getMessage();
					if (errorInfo != null && errorInfo.contains("android.permission.BLUETOOTH_ADMIN")) {
						EventBus.getDefault().post(new ToastDisplayEvent(MainApplicationLogic.getApplicationInstance().getString(R.string.nopermission_bluetooth)));
					}
					CommonUtils.saveExceptionToFile("error", e);	
				}

			}
		}
	}
	

	/**
	 * Reapplies the persisted limits at boot from stored values; camera, keyguard, encryption and
	 * dialing are not reapplied here.
	 */
	public static void setLimitByBoot() {
		setWifiDisabled(MainApplicationLogic.getApplicationInstance(), DBInodeParam.getWifiAllowState());
		setBluetoothDisabled(MainApplicationLogic.getApplicationInstance(), DBInodeParam.getBlueToothAllowState());
		setAutoTimeRequired(!DBInodeParam.isAllowModityTime());
		if (isDeviceOwnerApp()) {
			setFactoryResetDisabled(!DBInodeParam.isAllowFactoryReset());
			setScreenshotDisabled(!DBInodeParam.isScreenshotAllow());
			setUsbStorageDisabled(!DBInodeParam.isUSBAllow());
			setEnableDebugger(DBInodeParam.isUSBDebugger());
		} else {
			setScreenshotDisabled(MainApplicationLogic.getApplicationInstance(), !DBInodeParam.isScreenshotAllow());
			setUsbStorageDisabled(MainApplicationLogic.getApplicationInstance(), !DBInodeParam.isUSBAllow());

		}
	}
	
	@SuppressLint({ "NewApi", "SdCardPath" })
	public static final boolean setScreenshotDisabled(Context context, boolean disable) {
		Logger.writeLog("mdm", 5,
				"setScreenshotDisabled is disable" + disable);
		// Hiding the bar is the only effect and needs system-app status; a non-system app gets
		// false and nothing changes.
		if (FuncUtils.isiNodeSystemApp(context, context.getPackageName())) {
			hideBar(disable);
		} else {
			return false;
		}

		return true;

	}

	// 是否允许USB存储(USB OTG功能)
	@SuppressLint("NewApi")
	public static final boolean setUsbStorageDisabled(Context context, boolean disable) {
		Logger.writeLog("mdm", 5,
				"setUsbStorageDisabled is disable" + disable);

		if (FuncUtils.isiNodeSystemApp(context, context.getPackageName())) 
		{
           // USB_MASS_STORAGE_ENABLED takes 0 to block and 1 to allow, so disable=true writes 0.
           Settings.Global.putInt(MainApplicationLogic.getApplicationInstance().getContentResolver(), Settings.Global.USB_MASS_STORAGE_ENABLED, disable ? 0 : 1);        // 允许

		} else {
			return false;
		}

		return true;
	}

	@SuppressWarnings("deprecation")
	public static void setWiFiDisabled(Context context, boolean disabled) {
		WifiManager wifiManger = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (disabled) {
			if (wifiManger.isWifiEnabled()) {
				wifiManger.setWifiEnabled(false);

			}
		}

	}
	
	// 处理密码策略
	public static PasswordPolicyResult setPwdPolicy(PasswordPolicy pp) {
		PasswordPolicyResult pp_result = new PasswordPolicyResult();

		// 最大密码尝试次数
		pp_result.setMaxFailedPasswordsForWipe(MdmPolicyUtils
				.setMaximumFailedPasswordsForWipe(pp
						.getMaxFailedPasswordsForWipe()));
		// 最小密码长度
		pp_result.setMinPasswordLength(MdmPolicyUtils.setMinPwdLength(pp
				.getMinPasswordLength()));
		// 最小字母个数
		pp_result.setMinPasswordLetter(MdmPolicyUtils.setMinPwdLetter(pp
				.getMinPasswordLetter()));
		// 最小小写字母个数
		pp_result.setMinPasswordLower(MdmPolicyUtils.setMinPwdLower(pp
				.getMinPasswordLower()));
		// 最小非字母个数
		pp_result.setMinPasswordNonLetter(MdmPolicyUtils
				.setMinPwdNonLetter(pp.getMinPasswordNonLetter()));
		// 最小数字个数
		pp_result.setMinPasswordNumeric(MdmPolicyUtils.setMinPwdNumeric(pp
				.getMinPasswordNumeric()));
		// 最小符号个数
		pp_result.setMinPasswordSymbol(MdmPolicyUtils.setMinPwdSymbol(pp
				.getMinPasswordSymbol()));
		// 最小大写字母个数
		pp_result.setMinPasswordUpper(MdmPolicyUtils.setMinPwdUpper(pp
				.getMinPasswordUpper()));
		// 密码有效时间
		pp_result.setPasswordExpirationTimeout(MdmPolicyUtils
				.setPwdExpirationTimeout(pp.getPasswordExpirationTimeout()));
		// 密码记录数
		pp_result.setPasswordHistoryLength(MdmPolicyUtils
				.setPwdHistoryLength(pp.getPasswordHistoryLength()));
		// 密码复杂度
		pp_result.setPasswordQuality(MdmPolicyUtils.setPwdQuality(MdmPolicyUtils.getPwdQuality(pp.getPasswordQuality())));
		// 锁屏时间，如果为0，则不设置
		if (pp.getTimeToLock() != 0) {
			pp_result.setTimeToLock(MdmPolicyUtils.setMaximumTimeToLock(pp.getTimeToLock()));
		
		}

		return pp_result;
	}
	
 	// 销毁数据(同时清除外部存储)
	public static boolean wipeData() {
		if (!isAdminActive()) {
			return false;
		}
		// wipeData(1) passes DevicePolicyManager.WIPE_EXTERNAL_STORAGE, so the factory reset also
		// erases external storage; returns true as soon as the call is issued, not once the wipe
		// completes.
		if (Build.VERSION.SDK_INT >= 8) {
			dpm.wipeData(1);
			return true;
		} else {
			return false;
		}

	}

 	// 递归删除文件或目录
	@SuppressLint("SdCardPath")
	public static void wipeData(File dir) {
		// Children are deleted depth-first so each directory is empty by the time delete() runs on
		// it; a null listFiles() result (unreadable directory) skips the children and the delete
		// then fails silently.
		if (dir.isDirectory()) {
			File[] list = dir.listFiles();
			if (list != null && list.length > 0) {
				for (File f : list) {
					wipeData(f);
				}
			}
			dir.delete();
		}
		// Re-checked after the directory branch; a path that is neither a directory nor a file
		// (missing) is left alone without error.
		if (dir.isFile()) {
			dir.delete();
		}
	}

	// 删除SD卡上iES/file目录的数据
	public static void wipeSDKData() {
		// 删除目录下所有的文件
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		// Example: a storage root of /storage/emulated/0 becomes /storage/emulated/0/iES/file; the
		// separator check above keeps a root that already ends in a slash from getting a double
		// separator.
		path += "iES" + File.separator + "file";
		File dir = new File(path);
		wipeData(dir);
	}

	// 锁定手机
	@SuppressLint("NewApi")
	public static boolean lockNow() {
		if (!isAdminActive()) {
			Logger.writeLog("wlan", 4, "isAdminActive  ,false...");
			return false;
		}
		if (Build.VERSION.SDK_INT >= 8) {
			dpm.lockNow();
			Logger.writeLog("wlan", 4,"dpm.lockNow()  ,success...");
			return true;
		} else {
			return false;
		}

	}

	@SuppressLint("NewApi")
	public static boolean resetPassword(String pwd) {
		if (!isAdminActive()) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= 8) {
			return dpm.resetPassword(pwd, 0);
		} else {
			return false;
		}

	}

	
	// 清除锁屏密码
	@SuppressLint("NewApi")
	public static boolean clearLockPwd() 
	{
		boolean bRet = false;
		if (!isAdminActive()) 
		{
			bRet = false;
		}
		else
		{
			// Quality is dropped to unspecified and length, expiration and history zeroed before
			// resetPassword(""), since an empty password would fail a stricter active policy and
			// resetPassword would return false.
			dpm.setPasswordQuality(iNodeDeviceAdmin,DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);			
			MdmPolicyUtils.setMinPwdLength(0);
			setPwdExpirationTimeout(0);
			setPwdHistoryLength(0);
			// The stored policy fingerprint is blanked only when the clear was not forced, so a
			// forced clear leaves the fingerprint in place.
			if (!DBInodeParam.isForceClearScreenPassword()) {
				DBFingerprint.setPwdPolicyFp("");
			}
			// Result depends only on resetPassword; when admin is inactive nothing is changed and
			// false is returned.
			bRet = resetPassword("");
		}

		return bRet;
	}
	
   
    @SuppressWarnings("deprecation")
	public static boolean isPhoneHasLock(Context context) {
        boolean isPhoneLocked = false;
        // From API 16 KeyguardManager.isKeyguardSecure reports a PIN, pattern or password; older
        // versions fall back to reflection.
        if (Build.VERSION.SDK_INT >= 16) {
	        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
	        isPhoneLocked = km.isKeyguardSecure();
        } else {
        	isPhoneLocked = isSecured(context);
        }
        return isPhoneLocked;
    }
    
    @SuppressWarnings("rawtypes")
    private static boolean isSecured(Context context){
        //使用反射来得到LockPatternUtils的实例
        boolean isSecured = false;
        Class lockPatternClass;
        String strClass = "com.android.internal.widget.LockPatternUtils";
        try {
            lockPatternClass = Class.forName(strClass);
            Object lockPatternObject = lockPatternClass.getConstructor(Context.class).newInstance(context);
            //得到isSecure方法并执行
            Method method = lockPatternClass.getMethod("isSecure");
            isSecured = (Boolean) method.invoke(lockPatternObject);
        } catch (Exception e) {
        	isSecured = false;
        	Logger.writeLog("error", 4, "MdmPolicyUtils isPhoneHasLock Exception " + e.toString());
        }

        return isSecured;
    }
    
	/**
	 * Returns null when the admin is inactive; otherwise always returns an item, level 0 when the
	 * password meets policy and level 5 when it does not.
	 */
	public static IllegalReportItem checkPwdPolicy(Context ctx) {
		IllegalReportItem illegalitem = null;
		DevicePolicyManager dpm = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName cmp = new ComponentName(ctx, InodeDeviceAdminReceiver.class);
		if (dpm.isAdminActive(cmp)) {
			illegalitem = new  IllegalReportItem();
			illegalitem.setPolicyType(String.valueOf(1));
			illegalitem.setIllegalTime(System.currentTimeMillis());
			illegalitem.setIllegalEvent(String.valueOf(301));
			if (dpm.isActivePasswordSufficient()) {
				illegalitem.setLevel(0);
			} else {
				illegalitem.setLevel(5);
				Logger.writeLog("inode", 4, "Password is not Sufficient,dialog to modify password");
				// From API 24 a device admin can no longer reset an existing password, so only an
				// alert is shown; earlier versions open the reset dialog.
				if (Build.VERSION.SDK_INT >= 24) {
					Intent intent = new Intent(ctx, DialogForResetLockPwdAlert.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("dialog_info", ctx.getString(R.string.pwd_reset_fail));
					ctx.startActivity(intent);
				} else {
					Intent intent2 = new Intent(ctx, DialogResetLockPwd.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent2);
				}
				
			}
		}
		return illegalitem;
	}

	public static List<IllegalReportItem> checkSoftwarePolicy(
			final Context context, final SoftwarePolicy softpolicy) {	
		Map<String, String> map = getAllApps(context);
		return checkSoftwarePolicy(context, softpolicy, map);
	}

	public static List<IllegalReportItem> checkSoftwarePolicy(Context context,
			SoftwarePolicy softpolicy, Map<String, String> map) {
		List<IllegalReportItem> illegalList = new ArrayList<IllegalReportItem>();
		// A null policy yields an empty list; null entries in the sub-policy list are skipped, and
		// a sub-policy type other than 1, 2 or 3 adds nothing.
		if (softpolicy != null) {
			// 应用策略列表
			List<SoftwareSub> swpflist = softpolicy.getSoftwareSubList();
			for (int i = 0; i < swpflist.size(); i++) {
				// 应用规则列表
				if (swpflist.get(i) != null) {
					List<SoftwareRule> softRules = swpflist.get(i).getSoftwareRuleList();
					if (swpflist.get(i).getType() == 1) // 黑名单
					{
						illegalList.addAll(MdmPolicyUtils.checkBlackSoft(softRules,map, swpflist.get(i).getIllegalAction(),swpflist.get(i).isIfAlarm()));
					}
					if (swpflist.get(i).getType() == 2) // 白名单
					{
						illegalList.addAll(MdmPolicyUtils.checkWhiteSoft(softRules,map, swpflist.get(i).getIllegalAction(),swpflist.get(i).isIfAlarm()));
					}
					if (swpflist.get(i).getType() == 3) // 应用必备
					{
						illegalList.addAll(MdmPolicyUtils.checkRequiredSoft(context,softRules, map, swpflist.get(i).getIllegalAction(),swpflist.get(i).isIfAlarm()));
					}
				}
			}

		}
		return illegalList;
	}

	/**
	 * 用于探测wifi是否违规，违规返回IllegalReportItem
	 */
	public static IllegalReportItem checkWifiPolicy(Context context, WifiPolicy wifipolicy) {
		IllegalReportItem illegalitem = null;
		if (wifipolicy != null) {
			// A null SSID list means no check at all and null is returned, while an empty list
			// still runs the check.
			if (wifipolicy.getSsidList() == null) {
				return illegalitem;
			}
			
			List<String> wifidlist = WiFiUtils.getConfiguredSsid(context);
			List<String> illegallist = null;
			if (wifipolicy.isWhiteSsid()) {
				illegallist = MdmPolicyUtils.getWhiteIllegalSsid(wifidlist,wifipolicy.getSsidList());
			} else {
				illegallist = MdmPolicyUtils.getBlackIllegalSsid(wifidlist,wifipolicy.getSsidList());
			}
			if (illegallist != null && !illegallist.isEmpty()) {
				Logger.writeLog("mdm", 4, "WIFI违规");
				illegalitem = new IllegalReportItem();
				illegalitem.setPolicyType(String.valueOf(5)); 
				illegalitem.setIllegalTime(System.currentTimeMillis());
				illegalitem.setIfAlarm(wifipolicy.isIfAlarm());
				illegalitem.setIllegalEvent(
						wifipolicy.isWhiteSsid() ? String.valueOf(401)
								: String.valueOf(402));
				illegalitem.setLevel(5);
				// Offending SSIDs are joined with commas, e.g. "a,b", and that string is passed
				// along with the illegal actions.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < illegallist.size(); i++) {
					if (i != 0) {
						sb.append(',');
					}
					sb.append(illegallist.get(i));
				}
				illegalitem.setIllegalContent(sb.toString());

				illegalitem
						.setIllegalActionList(getIllegalActions(wifipolicy.getIllegalActions(), sb.toString()));
				Logger.writeLog("mdm", 4,"wp.getIllegalActions()" + wifipolicy.getIllegalActions());
			}
		}
		return illegalitem;
	}
  
	// 存在并且不在白名单内方案
	public static List<String> getWhiteIllegalSsid(List<String> wifidlist,List<String> ssidlist) 
	{
		// Null configured networks yield null rather than an empty list; callers must check both.
		List<String> illegallist = null;
		if (wifidlist == null) {
			return illegallist;
		}
		illegallist = new ArrayList<String>();

		for (String wifis : wifidlist) {
			if (!WiFiUtils.isSsidInList(wifis, ssidlist)) {
				illegallist.add(wifis);
			}
		}
		return illegallist;
	}

	// 存在并且在黑名单内方案
	public static List<String> getBlackIllegalSsid(List<String> wifidlist,List<String> ssidlist) {
		List<String> illegallist = null;
		if (wifidlist == null) {
			return illegallist;
		}
		illegallist = new ArrayList<String>();
		for (String wifis : wifidlist) {
			if (WiFiUtils.isSsidInList(wifis, ssidlist)) {
				illegallist.add(wifis);
			}
		}
		return illegallist;
	}

}
