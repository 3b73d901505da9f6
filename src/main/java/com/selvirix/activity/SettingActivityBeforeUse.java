/*
 * A setup screen that, when the desktop config enables the secure desktop, walks the user through
 * granting accessibility, usage access, home launcher and notification listener access before it
 * opens BillsBeforeAuthActivity. onCreate measures the screen, stores the terminal type and
 * Bluetooth details, and then takes one of two paths: it forwards straight on, or it enables the
 * launcher activity through MdmPolicyUtils and binds the views. Each onResume, including each
 * return from a settings page, checks the grants in a fixed order and shows the panel for the
 * first missing one. Once the needed grants are in place, it starts the next activity and
 * finishes.
 */
package com.selvirix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.DeviceBasics;
import com.selvirix.entity.InodeConfig;
import com.selvirix.service.MyAccessibility;

import java.lang.reflect.Method;
import java.util.List;

public class SettingActivityBeforeUse extends Activity implements
		View.OnClickListener {

	private TextView titleText;

	/**
	 * Each description text is paired with the button below it, and the two are always shown or
	 * hidden together by the matching set...Visible method.
	 */
	private TextView text_des_Accessibility;
	private TextView text_des_AppUseAccess;
	private TextView text_des_DefaultLauncher;
	private TextView text_des_Notification;

	private Button btnAppUseAccess;
	private Button btnSetAccessibilityp;
	private Button btnDefaultLauncher;
	private Button btnNotifycation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 用户桌面重复进入问题解决
		Log.d("hei", "SettingActivityBeforeUse :" + this.getTaskId());
		// Android设备上如果直接点击应用图标时，会先查找一下是否存在相关的task，如果存在，则会直接将Task调到前台并且将其它的Activity暂停掉。
		if (!isTaskRoot()) {
			// Only a launcher-icon MAIN intent is dropped here, and any other intent reaching a
			// non-root instance goes through normal setup. Because of the return after finish, no
			// layout or setup runs, and Android then skips onResume as well.
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& Intent.ACTION_MAIN.equals(action)) {
				finish();
				return;
			}
		}

		// requestWindowFeature must come before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.activity_setting_before_use);
		// The orientation chosen here matches the width and height swap in getScreenSize: pads
		// keep width as the longer side, phones as the shorter.
		if(CommonUtils.isDevicePad()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// This must run before the terminal-type check, because it fills the GlobalSetting width,
		// height and densityDpi read below.
		getScreenSize();

		// 根据屏幕尺寸计算注册终端类型
		if (DBInodeParam.getTerminalType() == 0) {
			// Diagonal in pixels divided by density dpi gives roughly inches. For example,
			// 1080x1920 at 480 dpi gives sqrt(1080²+1920²) ≈ 2203, and 2203/480 ≈ 4.6 < 6.8, so
			// type 1 is saved. This happens only while the stored type is still 0.
			double screenIndex = Math.sqrt(Math.pow(
					GlobalSetting.getScreenWidth(), 2)
					+ Math.pow(GlobalSetting.getScreenHeight(), 2));
			if (screenIndex / GlobalSetting.getScreenDestinyDpi() < 6.8) {

				DBInodeParam.saveTerminalType(1);
			} else {
				DBInodeParam.saveTerminalType(2);
			}
		}

		// Measures again and overwrites the same GlobalSetting and DeviceBasics values.
		getScreenSize();

		// Returns at once, because the lookup runs on a background thread and may finish after
		// this activity has moved on.
		getBluetoothName();

		// 获取桌面配置启用信息
		boolean ifUseSecDesk = InodeConfig.getInodeConfig()
				.getDesktopConfigEntity().isIfUseSecDeskTop();
		// 是否启用安全桌面
		if (!ifUseSecDesk) {
			// 不启用
			Logger.writeLog("inode", 5,
					"[settingactivitybeforeuse]start billsbeforeactivity.");
			// In this branch initView is never called, and finishing inside onCreate stops
			// onResume from running, so the unbound view fields are never touched.
			Intent intent = new Intent();
			intent.setClass(this, BillsBeforeAuthActivity.class);
			this.startActivity(intent);
			this.finish();
		} else {
			// 默认将Inode配成桌面
			MdmPolicyUtils.setiNodeLauncherActivityEnabled(MainApplicationLogic.getApplicationInstance(), true);
			// The view fields are bound only on this path, which onResume's visibility setters
			// depend on.
			initView();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 判断是否打开了辅助功能
		boolean accessibilityIsOpen = isAccessibilitySettingsOn(this);
		// 判断是否把inode设置为默认桌面
		String homeLauncher = MdmPolicyUtils
				.getHomeLauncher(MainApplicationLogic.getApplicationInstance());
		// The launcher check compares the home package with the literal "com.selvirix". It is not
		// compared with getPackageName().
		boolean defaultLauncherIsInode = "com.selvirix"
				.equals(homeLauncher);

		// Accessibility comes first: no later panel is shown until the service is enabled.
		if (accessibilityIsOpen) {
			// 辅助功能打开
			setAccessbilityVisible(false);
			// 显示打开应用使用权限按纽
			if (ifHasAppUsageOption()
					&& !(ifHasAppUsageOption() && isAppUsageOn())) {
				// This branch runs only when a usage-access settings page exists and usage stats
				// come back empty. Devices without that page skip straight to the launcher step.
				if (ifHasAppUsageOption() && !isAppUsageOn()) {
					setAppUseAccessVisible(true);
					setDefaultLauncherVisible(false);
					setNotifycationVisible(false);
				}
			} else {
				// 应用使用权限已经打开,不需要显示使用权限界面
				// 隐藏打开使用权限界面
				setAppUseAccessVisible(false);
				// 打开默认桌面设置
				if (defaultLauncherIsInode) {
					// 是INODE默认桌面的情况下，需要判断系统版本是否不低于API 18
					// 不低于则需要求打开通知使用权
					// 低于则需要关闭设置影藏界面，开激活界面
					setDefaultLauncherVisible(false);
					// The notification listener step applies only on API 18 and later. Below that,
					// becoming the home app is the last requirement.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						if (notificationListenerEnable()) {
							Intent intent = new Intent();
							intent.setClass(this,
									BillsBeforeAuthActivity.class);
							this.startActivity(intent);
							this.finish();
						} else {
							setNotifycationVisible(true);
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(this, BillsBeforeAuthActivity.class);
						this.startActivity(intent);
						this.finish();
					}
				} else {
					// Not yet the home app, so only the launcher panel is shown.
					setDefaultLauncherVisible(true);
					setNotifycationVisible(false);
				}
			}
		} else {
			// 辅助功能没有打开的情况下
			// 1.显示辅助功能设置界面 2.隐藏应用使用权限设置 3.隐藏默认桌面设置
			setAccessbilityVisible(true);
			setAppUseAccessVisible(false);
			setDefaultLauncherVisible(false);
			setNotifycationVisible(false);
		}
	}

	/**
	 * 显示通知设置
	 */
	private void setNotifycationVisible(boolean ifVisible) {
		// GONE removes the views from layout instead of just hiding them, so the remaining panels
		// move up.
		if (ifVisible) {
			btnNotifycation.setVisibility(View.VISIBLE);
			text_des_Notification.setVisibility(View.VISIBLE);
		} else {
			btnNotifycation.setVisibility(View.GONE);
			text_des_Notification.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示默认桌面设置界面
	 */
	private void setDefaultLauncherVisible(boolean ifVisible) {
		if (ifVisible) {
			btnDefaultLauncher.setVisibility(View.VISIBLE);
			text_des_DefaultLauncher.setVisibility(View.VISIBLE);
		} else {
			btnDefaultLauncher.setVisibility(View.GONE);
			text_des_DefaultLauncher.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示或者不显示应用使用访问权限界面
	 */
	private void setAppUseAccessVisible(boolean ifVisible) {
		if (ifVisible) {
			btnAppUseAccess.setVisibility(View.VISIBLE);
			text_des_AppUseAccess.setVisibility(View.VISIBLE);
		} else {
			btnAppUseAccess.setVisibility(View.GONE);
			text_des_AppUseAccess.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示或者不辅助功能设置界面
	 */
	private void setAccessbilityVisible(boolean ifVisible) {
		if (ifVisible) {
			btnSetAccessibilityp.setVisibility(View.VISIBLE);
			text_des_Accessibility.setVisibility(View.VISIBLE);
		} else {
			btnSetAccessibilityp.setVisibility(View.GONE);
			text_des_Accessibility.setVisibility(View.GONE);
		}
	}

	/** 读取系统属性 */
	public String getProperty(String key, String defaultValue) {
		// Calls the hidden SystemProperties.get through reflection. get is static, so the receiver
		// passed to invoke is ignored. The fallback handed to it is "unknown", so defaultValue is
		// returned only when reflection throws.
		String value = defaultValue;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			value = (String) (get.invoke(c, key, "unknown"));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return value;
	}

	/**
	 * 检测辅助功能是否开启
	 */
	private boolean isAccessibilitySettingsOn(Context mContext) {
		int accessibilityEnabled = 0;
		// Builds the fully qualified component name, package plus "/" plus class, to match against
		// the enabled-services list.
		final String service = getPackageName() + "/"
				+ MyAccessibility.class.getCanonicalName();
		try {
			// If the setting is missing, the value stays 0 and the method returns false.
			accessibilityEnabled = Settings.Secure.getInt(mContext
					.getApplicationContext().getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
		}

		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');

		if (accessibilityEnabled == 1) {
			String settingValue = Settings.Secure.getString(mContext
					.getApplicationContext().getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				mStringColonSplitter.setString(settingValue);
				while (mStringColonSplitter.hasNext()) {
					String accessibilityService = mStringColonSplitter.next();
					// The secure setting is a colon-separated list of component names, and a match
					// is case-insensitive.
					if (accessibilityService.equalsIgnoreCase(service)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 判断当前机型是否提供了使用权限查找方式
	 */
	private boolean ifHasAppUsageOption() {
		final PackageManager packageManager = getApplicationContext()
				.getPackageManager();
		final Intent intent = new Intent(
				Settings.ACTION_USAGE_ACCESS_SETTINGS);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity can handle the usage-access settings intent.
		return list.size() > 0;
	}

	/**
	 * 判断当前inode是否有应用使用权限
	 */
	@SuppressLint("NewApi")
	private boolean isAppUsageOn() {
		long ts = System.currentTimeMillis();
		UsageStatsManager usm = (UsageStatsManager) getApplicationContext()
				.getSystemService(Context.USAGE_STATS_SERVICE);
		// Stats from epoch 0 to now. A non-empty result is taken as proof that usage access is
		// granted, since the list comes back empty without it.
		List<UsageStats> queryUsageStats = usm.queryUsageStats(
				UsageStatsManager.INTERVAL_BEST, 0, ts);
		return queryUsageStats != null && !queryUsageStats.isEmpty();
	}

	/**
	 * 清除默认桌面设置标志，激活Home应用，弹出选择界面 与installlauncher相关
	 */
	public void clearDefaultLauncher() {
		// 先注册一个虚假的home接收器，这样清空默认之后能启动它以获取新的HOME应用
		PackageManager pm = getPackageManager();
		String pn = getPackageName();
		String hn = MockHome.class.getName();
		// MockHome is this app's extra HOME-capable component.
		ComponentName mhCN = new ComponentName(pn, hn);
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 激活这个虚拟的home
		pm.setComponentEnabledSetting(mhCN,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
		startActivity(homeIntent);
		// 将虚假的HOME恢复为默认状态
		pm.setComponentEnabledSetting(mhCN, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
	}

	/**
	 * 通知使用权是否打开
	 */
	private boolean notificationListenerEnable() {
		boolean enable = false;
		String packageName = getPackageName();
		String flat = Settings.Secure.getString(this.getContentResolver(),
				"enabled_notification_listeners");
		if (flat != null) {
			// This is a substring test on the listener setting, a colon-separated list of
			// component names, so any entry containing this package name counts.
			enable = flat.contains(packageName);
		}
		return enable;

	}

	/**
	 * 获取屏幕尺寸以及分辨率，并计算inch
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void getScreenSize() {

		Point point = new Point();
		// getRealSize gives the display's real size. That size feeds the inch calculation and
		// DeviceBasics, while the resources' DisplayMetrics feed GlobalSetting.
		getWindowManager().getDefaultDisplay().getRealSize(point);

		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();

		// xdpi and ydpi are physical pixels per inch along each axis, which is what the inch
		// calculation needs.
		double x = (dm.xdpi); // 拿到的是精确的dpi
		double y = (dm.ydpi);
		// 分辨率
		GlobalSetting.setScreenWidth(dm.widthPixels);
		GlobalSetting.setScreenHeight(dm.heightPixels);

		int width = GlobalSetting.getScreenWidth();
		int height = GlobalSetting.getScreenHeight();

		if (CommonUtils.isDevicePad()) {
			Logger.writeLog("emo", 4, "billsbefore , is pad , wi:"
					+ dm.widthPixels + ",height:" + dm.heightPixels);
			Logger.writeLog("emo", 4, "bills ispad" + point.x + ",point.y:"
					+ point.y);
			// Normalises to landscape for pads by swapping, so width holds the longer side.
			if (width < height) {
				Logger.writeLog("emo", 4,
						"billsbefore ,width is smaller than height.");
				GlobalSetting.setScreenWidth(height);
				GlobalSetting.setScreenHeight(width);
			}
		} else {
			Logger.writeLog("emo", 4, "billsbefore , is phone , wi:"
					+ dm.widthPixels + ",height:" + dm.heightPixels);
			// For phones, width is made the shorter side.
			if (width > height) {
				GlobalSetting.setScreenWidth(height);
				GlobalSetting.setScreenHeight(width);
			}
		}

		// Example: 1080x1920 at 400 dpi on both axes gives 2.7 and 4.8 inches, sqrt(7.29+23.04) ≈
		// 5.51, which is then passed to FuncUtils.formatDouble with 1.
		Double mInch = FuncUtils.formatDouble(
				Math.sqrt(((point.x / x) * (point.x / x) + ((point.y / y) * (point.y / y)))),
				1);
		Logger.writeLog("emo", 4, "dm.mInch " + mInch);
		String screenIndexString = String.valueOf(mInch);
		GlobalSetting.setScreenIndex(screenIndexString);
		// 密度
		GlobalSetting.setScreenDestiny(dm.density);
		GlobalSetting.setScreenDestinyDpi(dm.densityDpi);

		// DeviceBasics gets the unswapped real sizes from point, not the normalised GlobalSetting
		// values.
		DeviceBasics devBasics = MainApplicationLogic.getInstance()
				.getDeviceBasics();
		devBasics.setScreenSize(screenIndexString);
		devBasics.setDisplayDensity(dm.density);
		devBasics.setDisplayHeight(point.y);
		devBasics.setDisplayWidth(point.x);
		devBasics.setDensityDpi(dm.densityDpi);
	}
	
	private void initView() {

		titleText = (TextView) findViewById(R.id.titleText);

		text_des_Accessibility = (TextView) findViewById(R.id.text_des_Accessibility);
		text_des_AppUseAccess = (TextView) findViewById(R.id.text_des_AppUseAccess);
		text_des_DefaultLauncher = (TextView) findViewById(R.id.text_des_DefaultLauncher);
		text_des_Notification = (TextView) findViewById(R.id.text_des_Notification);

		btnAppUseAccess = (Button) findViewById(R.id.btnAppUseAccess);
		btnSetAccessibilityp = (Button) findViewById(R.id.btnSetAccessibilityp);
		btnDefaultLauncher = (Button) findViewById(R.id.btnDefaultLauncher);
		btnNotifycation = (Button) findViewById(R.id.btnNotification);

		btnSetAccessibilityp.setOnClickListener(this);
		btnAppUseAccess.setOnClickListener(this);
		btnDefaultLauncher.setOnClickListener(this);
		btnNotifycation.setOnClickListener(this);

		String strText = this.getString(R.string.enter_setting_title);
		// Each text resource is a format string that takes the app name as its argument.
		strText = String.format(strText, this.getString(R.string.app_name));
		titleText.setText(strText);

		strText = this.getString(R.string.text_setAccessibility_des);
		strText = String.format(strText, this.getString(R.string.app_name));
		text_des_Accessibility.setText(strText);

		strText = this.getString(R.string.text_use_access_des);
		strText = String.format(strText, this.getString(R.string.app_name));
		text_des_AppUseAccess.setText(strText);

		strText = this.getString(R.string.text_set_Launcher_des);
		strText = String.format(strText, this.getString(R.string.app_name));
		text_des_DefaultLauncher.setText(strText);

		strText = this.getString(R.string.text_notifycation_access_des);
		strText = String.format(strText, this.getString(R.string.app_name));
		text_des_Notification.setText(strText);

	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		// The switch routes each of the four buttons to the settings page for its grant. onResume
		// re-checks the result when the user comes back.
		switch (v.getId()) {
		case R.id.btnSetAccessibilityp:
			startAccessbilitySetting();
			break;
		case R.id.btnAppUseAccess:
			startAppUseAccessSetting();
			break;
		case R.id.btnDefaultLauncher:
			startDefaultLauncherSetting();
			break;
		case R.id.btnNotification:
			startNotificationSetting();
			break;
		}
	}

	/**
	 * 打开辅助功能设置
	 */
	private void startAccessbilitySetting() {
		Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 打开应用使用权限设置
	 */
	private void startAppUseAccessSetting() {
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 启动桌面设置
	 */
	private void startDefaultLauncherSetting() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				// "android" is passed as a fallback, but on success the property value or
				// "unknown" comes back. Only a value containing "EmotionUI" takes the special
				// path.
				String version_emui = getProperty("ro.build.version.emui", "android");
				if (version_emui.contains("EmotionUI")) {
				    //EmotionUI_2.3
					int version = Integer.parseInt(version_emui.substring(10, 11));
					// Versions below 4 or 8 and above open the preferred-apps settings screen
					// directly instead of HOME_SETTINGS.
					if (version < 4 || version >= 8) {
						Intent settingsIntent = new Intent();
						settingsIntent.setComponent(
								new ComponentName("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity"));
						SettingActivityBeforeUse.this.startActivity(settingsIntent);
						return;
					}
				}
				Intent intent = new Intent("android.settings.HOME_SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SettingActivityBeforeUse.this.startActivity(intent);
			}catch (Exception e) {
				e.printStackTrace();
				clearDefaultLauncher();
				Intent resolverIntent = new Intent("android.intent.action.MAIN");
				resolverIntent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
				resolverIntent.addCategory("android.intent.category.DEFAULT");
				resolverIntent.addCategory("android.intent.category.HOME");
				resolverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(resolverIntent);
			}
		} else {
			// Before Lollipop there is no HOME_SETTINGS attempt. The system resolver for HOME is
			// opened directly.
			clearDefaultLauncher();
			// 直接通过选择界面查找HOME
			Intent resolverIntent = new Intent("android.intent.action.MAIN");
			resolverIntent.setComponent(new ComponentName("android",
					"com.android.internal.app.ResolverActivity"));
			resolverIntent.addCategory("android.intent.category.DEFAULT");
			resolverIntent.addCategory("android.intent.category.HOME");
			resolverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SettingActivityBeforeUse.this.startActivity(resolverIntent);
		}

	}

	/**
	 * 启动通知使用设置
	 */
	private void startNotificationSetting() {
		try {
			// First tries the public notification-listener settings action.
			Intent intent = new Intent(
					"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}catch(ActivityNotFoundException e){

			// Fallback for devices without that action: the Settings activity is named explicitly,
			// and a fragment extra selects the page. Any failure here is only logged.
			try {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ComponentName cn = new ComponentName(
						"com.android.settings",
						"com.android.settings.Settings$NotificationAccessSettingsActivity");
				intent.setComponent(cn);
				intent.putExtra(":settings:show_fragment",
						"NotificationAccessSettings");
				startActivity(intent);
			} catch (Exception eg) {
				Logger.writeLog("error", 4, eg.getMessage());
			}
		}
	}

	private void getBluetoothName(){

		// Runs off the main thread, and nothing happens when there is no adapter or Bluetooth is
		// off.
		new Thread(){
			@Override
			public void run() {

				BluetoothAdapter btAdapt = BluetoothAdapter
						.getDefaultAdapter();
				if (btAdapt != null) {
					if(btAdapt.isEnabled()){
						// 本机蓝牙名称
						String devName = btAdapt.getName();
						if (!TextUtils.isEmpty(devName)) {
							DBInodeParam.saveDeviceName(devName);
						}else {
							// When the Bluetooth name is empty, FuncUtils.getDeviceName supplies
							// the stored device name instead.
							String devName1 = FuncUtils.getDeviceName();
							if (!TextUtils.isEmpty(devName1)) {
								DBInodeParam.saveDeviceName(devName1);
							}
						}
						// 本机蓝牙地址
						String btMac = btAdapt.getAddress();
						if (!TextUtils.isEmpty(btMac)) {
							// The MAC is saved only when none is stored yet, so the first saved
							// value is kept.
							if (TextUtils.isEmpty(DBInodeParam.getBluetoothMac()))
								DBInodeParam.saveBluetoothMac(btMac);
						}
					}
				}
			}
		}.start();

	}

}
