package com.selvirix.common;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dravaria.GlobalConfig;
import com.dravaria.IESSDK;
import com.selvirix.activity.ActivityConstant;
import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.activity.store.AppStoreConstant;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.application.MdmPolicySetting;
import com.selvirix.cordova.plugin.showImageUtil.CocoWorkDirUtils;
import com.selvirix.database.DBAccessApp;
import com.selvirix.database.DBAdvertisementPolicy;
import com.selvirix.database.DBCallLog;
import com.selvirix.database.DBConfigPolicyFingerInScene;
import com.selvirix.database.DBConfigPolicyFingerTemp;
import com.selvirix.database.DBDayCycle;
import com.selvirix.database.DBDeviceType;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBEmoAppList;
import com.selvirix.database.DBEmoMessage;
import com.selvirix.database.DBEmoTicketList;
import com.selvirix.database.DBFingerprint;
import com.selvirix.database.DBFixdPeriod;
import com.selvirix.database.DBHistoryIllegalInfo;
import com.selvirix.database.DBHomePageDisApp;
import com.selvirix.database.DBIllegalMessageContent;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBLimitPolicy;
import com.selvirix.database.DBLocationInfo;
import com.selvirix.database.DBMailPolicyFingerInScene;
import com.selvirix.database.DBMailPolicyFingerTemp;
import com.selvirix.database.DBMessagePushlist;
import com.selvirix.database.DBModuleConfig;
import com.selvirix.database.DBMonthCycle;
import com.selvirix.database.DBNewBatteryPolicy;
import com.selvirix.database.DBNewCheckPolicy;
import com.selvirix.database.DBNewMailPolicy;
import com.selvirix.database.DBNewSoftRule;
import com.selvirix.database.DBNewSoftSub;
import com.selvirix.database.DBNewWifiPolicy;
import com.selvirix.database.DBPasswordPolicy;
import com.selvirix.database.DBRectangleAreaInScene;
import com.selvirix.database.DBRoundAreaInScene;
import com.selvirix.database.DBSMSLog;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.database.DBSecureDesktopPolicy;
import com.selvirix.database.DBSecureDesktopPolicyFingerInScene;
import com.selvirix.database.DBSecureDesktopPolicyFingerTemp;
import com.selvirix.database.DBSecurityPolicyFingerInScene;
import com.selvirix.database.DBSecurityPolicyFingerTemp;
import com.selvirix.database.DBSsidInfo;
import com.selvirix.database.DBStoreApp;
import com.selvirix.database.DBSubjectList;
import com.selvirix.database.DBUserInfo;
import com.selvirix.database.DBVpnAppResource;
import com.selvirix.database.DBVpnCert;
import com.selvirix.database.DBVpnGate;
import com.selvirix.database.DBWeekCycle;
import com.selvirix.database.DBYearCycle;
import com.selvirix.entity.InodeConfig;
import com.selvirix.entity.NewLimitPolicy;
import com.selvirix.entity.PackageInfoEntity;
import com.selvirix.provider.LauncherProviderUtils;
import com.selvirix.provider.SslvpnProviderUtils;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility methods that reset MDM state. They clear databases, launcher parameters, device policies
 * and files on disk when the user changes or the device is repealed.
 */
@SuppressLint("NewApi")
public class MdmPolicyUtils {
	
	/** 清除用户数据的通用接口，包括切换用户上下班时的清数据逻辑 */
	public static void clearUserDataForUserChange( ) {
		// Both the debug log and the file log record the start of the user-change cleanup.
		Log.d( "clearDataForUserChange" , "clearUserDataForUserChange" );
		Logger.writeLog( "emo", 5, "clearUserDataForUserChange" );
		//清除手势锁解锁密码 sdk代码
		IESSDK.clearGesturePasswordLock();
		//重置手势锁开关 sdk代码
		GlobalConfig.setEnableGesturePassword(false);
		//清除home键点击状态
		GlobalSetting.setClickHomeKey( false );
		// Off-screen and back-key state are reset together with the home-key state, so the new
		// user starts with all three false.
		GlobalSetting.setOffScreen( false );
		GlobalSetting.setBackKeyStatus( false );
		
		//设置恢复出厂设置launcher为默认
		String defaultSysLauncher = LauncherProviderUtils.getDefaultSysLauncher( MainApplicationLogic.getApplicationInstance() );
		// The default system launcher is read before clearLauncherParameter wipes it, and written
		// back right after. Keep this read, clear, restore order, or the value is lost.
		LauncherProviderUtils.clearLauncherParameter( MainApplicationLogic.getApplicationInstance() );
		LauncherProviderUtils.updateDefaultSysLauncher( MainApplicationLogic.getApplicationInstance(), defaultSysLauncher );
		
		// 清除应用原话
		DBStoreApp.clearStoreList( );
		
		// 清除上一次场景优先级
		DBInodeParam.saveLastTimeScenePriority( "" );
		
		// 清除是否新增了服务器列表
		DBInodeParam.saveIfNewServer( false );
		
		// 清除非法内容
		DBIllegalMessageContent.clear( );
		// App state and download sizes are reset together with the store list, so no old progress
		// survives.
		AppStateUtils.clearAppState( );
		AppDownSizeUtils.clearAppDownSize( );
		
		// 清除应用list
		DBEmoAppList.clearEmoApplist( );
		
		// 清除Emo的消息表数据
		DBEmoMessage.deleteAllMessge( );
		
		// 删除旧版本的消息主题
		DBSubjectList.deleteSubjectInfoBySubId( "emo.message.old" );
		
		// 清楚地理围栏数据表
		DBLocationInfo.clear( );
		
		// 打卡多模式指纹
		DBFingerprint.clear( );
		
		// 删除门禁和打卡指纹认证的表
		DBAccessApp.clear( );

		// 删除使用指纹解锁邮件的表
		DBMailPolicyFingerInScene.clear();

		// 删除使用指纹解锁安全桌面的表
		DBSecureDesktopPolicyFingerInScene.clear();

		// 删除使用指纹解锁应用商店的表
		DBSecurityPolicyFingerInScene.clear();

		// 删除使用指纹解锁配置的表
		DBConfigPolicyFingerInScene.clear();

		// 删除使用指纹解锁邮件暂开临时策略的表
		DBMailPolicyFingerTemp.clear();

		// 删除使用指纹解锁安全桌面暂开临时策略的表
		DBSecureDesktopPolicyFingerTemp.clear();

		// 删除使用指纹解锁应用商店暂开临时策略的表
		DBSecurityPolicyFingerTemp.clear();

		// 删除使用指纹解锁配置暂开临时策略的表
		DBConfigPolicyFingerTemp.clear();

		// 删除使用非时间继承属性的表
		DBFixdPeriod.clear();

		// 删除使用年继承的表
		DBYearCycle.clear();

		// 删除使用月继承的表
		DBMonthCycle.clear();

		// 删除使用周继承的表
		DBWeekCycle.clear();

		// 删除使用日继承的表
		DBDayCycle.clear();

		// 删除使用矩形的表
		DBRectangleAreaInScene.clear();

		// 删除使用圆形的表
		DBRoundAreaInScene.clear();

		// 删除场景主表
		DBSceneInfo.clear();

		// 删除电池策略的表
		DBNewBatteryPolicy.clear();

		// 删除检测策略的表
		DBNewCheckPolicy.clear();

		// 删除Wifi策略的表
		DBNewWifiPolicy.clear();

		// 删除应用商店总开关的表
		DBNewSoftRule.clear();

		// 删除应用商店应用权限的表
		DBNewSoftSub.clear();

		// 删除密码策略的表
		DBPasswordPolicy.clear();

		// 删除新限制策略的表
		DBLimitPolicy.clear();

		// 删除新邮箱策略的表
		DBNewMailPolicy.clear(); 

		// 删除短信记录的表
		DBSMSLog.clear(); 

		// 删除呼叫记录的表
		DBCallLog.clear();

		// 删除安全桌面策略的表
		DBSecureDesktopPolicy.clear();

		// 清除非法策略上报信息
		DBHistoryIllegalInfo.clearTable();
		
		// 清除密码策略
		setPwdQuality( DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED );
		
		// 清除相机策略
		setCameraDisabled( false );
		
		// 清除防误锁策略
		setKeyguardDisabledFeatures( false );
		
		// 清除蓝牙策略
		setBluetoothDisabled( MainApplicationLogic.getApplicationInstance( ) , NewLimitPolicy.AllowState.allow );
		// The stored Bluetooth flag is written together with the live policy so that both say
		// "allowed".
		DBInodeParam.saveBlueToothAllow( NewLimitPolicy.AllowState.allow );

		// 清除wifi策略
		DBInodeParam.saveWifiAllow( NewLimitPolicy.AllowState.allow );
		
		// 清除截图策略 ，usb调试策略，usb存储策略
		if ( isDeviceOwnerApp( ) ) {
			//deviceowner方法
			setScreenshotDisabled(false);
			setUsbStorageDisabled(false);
			setEnableDebugger(true);
		} else {
			//非deviceowner方法
			setScreenshotDisabled( MainApplicationLogic.getApplicationInstance( ) , false );
			setUsbStorageDisabled( MainApplicationLogic.getApplicationInstance( ) , false );
		}
		
		// The stored allow flags are reset in both branches above, so the database reads "allowed"
		// whichever path ran.
		DBInodeParam.saveScreenshotAllow( true );
		DBInodeParam.saveUSBAllow( true );
		DBInodeParam.saveUSBDebugger( true );
		
		// The apps hidden from the home page are cleared, so the next user's home page starts
		// unrestricted.
		DBHomePageDisApp.clearHomePageDisApp( );
		
		// The secure desktop is told to clear its own data only when it is in use. A
		// RemoteException is logged and saved to file, and the rest of the cleanup goes on.
		if ( InodeConfig.getInodeConfig( ).getDesktopConfigEntity( ).isIfUseSecDeskTop( ) ) {
			try {
				MainApplicationLogic.getInstance( ).getiDesktopService( ).clearDataForUserChange( );
			} catch ( RemoteException e ) {
				Logger.writeLog( "desktop" , 4 , "clearDataForUserChange error" + e.getMessage( ) );
				CommonUtils.saveExceptionToFile( "desktop" , e );
			}
		}
		
		//清除之前下载的应用
		File appFile = new File( AppStoreConstant.INSTALL_PKG_DIR );
		// The old install package path is removed only if it exists.
		if ( appFile.exists( ) ) {
			appFile.delete( );
		}
		
		//清除上次下载的邮件广告
		CommonUtils.deleteFile( ActivityConstant.MAIL_ADS_DIR );
	}
	
	/** 清除用户数据的通用接口 */
	public static void clearUserDataForRepeal( ) {
		
		Logger.writeLog( "mdm" , 5 , "clearUserDataForRepeal" );

		// 在清除数据的时候，清除手势锁密码
		IESSDK.clearGesturePasswordLock( );
		// The gesture lock switch is turned off after its password is cleared, so no lock is asked
		// for without a password.
		GlobalConfig.setEnableGesturePassword( false );
		
		// 清除home键点击状态
		GlobalSetting.setClickHomeKey( false );
		GlobalSetting.setOffScreen( false );
		GlobalSetting.setBackKeyStatus( false );
		
		// 清除SSLVPN状态
		SslvpnProviderUtils.clearOnlineUser( MainApplicationLogic.getApplicationInstance( ) );
		
		// 清除EMO COOKIE
		SslvpnProviderUtils.clearEmoCookie( MainApplicationLogic.getApplicationInstance( ) );
		
		// 记录是否使用默认策略
		boolean ifUseDefaultPolicy = LauncherProviderUtils.getIfUseLauncherDefaultPolicy( MainApplicationLogic.getApplicationInstance( ) );
		
		//设置恢复出厂设置launcher为默认
		String defaultSysLauncher = LauncherProviderUtils.getDefaultSysLauncher( MainApplicationLogic.getApplicationInstance( ) );
		
		// 记录是否执行默认策略
		boolean ifNeedToExcuteDefault = ifUseDefaultPolicy;
		
		//if_can_refresh 是否可以再次刷新
		//else_can_not_refresh 不可以在此刷新
		boolean ifCanRefresh = LauncherProviderUtils.getIfCanRefresh( MainApplicationLogic.getApplicationInstance( ) );
		
		// ifUseDefaultPolicy, defaultSysLauncher, ifNeedToExcuteDefault and ifCanRefresh were all
		// read above, before this clear. The four updates below write them back. Any launcher
		// value that must survive a repeal has to be read before this line and restored after it.
		LauncherProviderUtils.clearLauncherParameter( MainApplicationLogic.getApplicationInstance( ) );
		
		// 恢复是否可以再次刷新
		LauncherProviderUtils.updateIfCanRefresh( MainApplicationLogic.getApplicationInstance( ) , ifCanRefresh );
		
		// 恢复是否执行默认策略
		LauncherProviderUtils.updateIfNeedToExcuteDefaultPolicy( MainApplicationLogic.getApplicationInstance( ) , ifNeedToExcuteDefault );
		
		// 恢复是否使用默认策略
		LauncherProviderUtils.updateIfUseLauncherDefaultPolicy( MainApplicationLogic.getApplicationInstance( ) , ifUseDefaultPolicy );
		
		//恢复出厂设置launcher为默认
		LauncherProviderUtils.updateDefaultSysLauncher( MainApplicationLogic.getApplicationInstance( ) , defaultSysLauncher );
		
		// 清除Emo参数
		EmoSetting.clear( MainApplicationLogic.getApplicationInstance( ) );
		
		// 清除非法内容
		DBIllegalMessageContent.clear( );
		
		// 清除应用原话
		DBStoreApp.clearStoreList( );
		
		// 清除服务器选择
		DBDeviceType.clearSelectType( );
		
		AppStateUtils.clearAppState( );
		AppDownSizeUtils.clearAppDownSize( );
		
		// 清除Emo的消息表数据
		DBEmoMessage.deleteAllMessge( );
		
		//退服的时候删除消息主题表数据
		DBSubjectList.deleteSubjectInfoByUser( );
		
		//退服的时候删除消息通知表数据
		DBMessagePushlist.deleteMessagePushByUser( );
		
		// 清空广告位数据表
		DBAdvertisementPolicy.clear( );

		// 删除使用指纹解锁邮件的表
		DBMailPolicyFingerInScene.clear();

		// 删除使用指纹解锁安全桌面的表
		DBSecureDesktopPolicyFingerInScene.clear();

		// 删除使用指纹解锁应用商店的表
		DBSecurityPolicyFingerInScene.clear();

		// 删除使用指纹解锁配置的表
		DBConfigPolicyFingerInScene.clear();

		// 删除使用指纹解锁邮件暂开临时策略的表
		DBMailPolicyFingerTemp.clear();

		// 删除使用指纹解锁安全桌面暂开临时策略的表
		DBSecureDesktopPolicyFingerTemp.clear();

		// 删除使用指纹解锁应用商店暂开临时策略的表
		DBSecurityPolicyFingerTemp.clear();

		// 删除使用指纹解锁配置暂开临时策略的表
		DBConfigPolicyFingerTemp.clear();

		// 删除使用非时间继承属性的表
		DBFixdPeriod.clear();

		// 删除使用年继承的表
		DBYearCycle.clear();

		// 删除使用月继承的表
		DBMonthCycle.clear();

		// 删除使用周继承的表
		DBWeekCycle.clear();

		// 删除使用日继承的表
		DBDayCycle.clear();

		// 删除使用矩形的表
		DBRectangleAreaInScene.clear();

		// 删除使用圆形的表
		DBRoundAreaInScene.clear();

		// 删除场景主表
		DBSceneInfo.clear();

		// 删除电池策略的表
		DBNewBatteryPolicy.clear();

		// 删除检测策略的表
		DBNewCheckPolicy.clear();

		// 删除Wifi策略的表
		DBNewWifiPolicy.clear();

		// 删除应用商店总开关的表
		DBNewSoftRule.clear();

		// 删除应用商店应用权限的表
		DBNewSoftSub.clear();

		// 删除密码策略的表
		DBPasswordPolicy.clear();

		// 删除新限制策略的表
		DBLimitPolicy.clear();

		// 删除新邮箱策略的表
		DBNewMailPolicy.clear(); 

		// 删除短信记录的表
		DBSMSLog.clear(); 

		// 删除呼叫记录的表
		DBCallLog.clear();

		// 删除安全桌面策略的表
		DBSecureDesktopPolicy.clear();

		// 清除非法策略上报信息
		DBHistoryIllegalInfo.clearTable();
		
		// 清除用户应用
		DBDownloadedApp.clearAllDownedApps( );
		
		DBHomePageDisApp.clearHomePageDisApp( );
		
		// 清除应用list
		DBEmoAppList.clearEmoApplist( );
		
		// User info is cleared here. The device parameters kept below come from the locals and the
		// config, not from this table.
		DBUserInfo.clearUserInfo( );
		
		// 先保存ip地址
		String innerIP = DBInodeParam.getInnerAddress( );
		String outerIP = DBInodeParam.getOuterAddress( );
		
		// 读取配置
		InodeConfig config = InodeConfig.getInodeConfig( );
		
		// 获取终端类型
		int terminalType = DBInodeParam.getTerminalType( );
		String deviceName = DBInodeParam.getDeviceName( );
		// Inner and outer addresses, terminal type and device name were read into locals before
		// this clear. They are written back after it, together with server values from
		// InodeConfig. Anything else kept in DBInodeParam is gone after this line.
		DBInodeParam.clearInodeParam( );
		DBInodeParam.saveInnerAddress( innerIP );
		DBInodeParam.saveOuterAddress( outerIP );
		DBInodeParam.saveEmoServerPort( config.getEmoPort( ) );
		DBInodeParam.saveEmoServerIp( config.getEmoAddr( ) );
		
		// When the VPN template is in use, the SSLVPN address is the first entry of
		// getVpnTemplateAddrList. This happens only if the template is non-null and non-empty.
		// With an empty template, no SSLVPN address is saved, so it stays cleared.
		if ( config.isVpnTemplateIfuse( ) ) {
			if ( config.getVpnTemplate( ) == null || config.getVpnTemplate( ).isEmpty( ) ) {
				
			} else {
				DBInodeParam.saveSslvpnAddr( config.getVpnTemplateAddrList( ).get( 0 ) );
			}
		} else {
			DBInodeParam.saveSslvpnAddr( config.getVpnAddr( ) );
		}
		
		DBInodeParam.saveSslvpnDomain( config.getVpnDomain( ) );
		DBInodeParam.savePortalServerIp( config.getPortalAddr( ) );
		DBInodeParam.savePortalDomainDescription( config.getPortalSertype( ) );
		DBInodeParam.savePortalDomainId( config.getPortalSertype( ) );
		// The WLAN port is stored as a string in the config and parsed here. A non-numeric value
		// makes Integer.valueOf throw NumberFormatException, which ends this method before the
		// later steps run.
		DBInodeParam.saveWlanServer( config.getWlanAddr( ) , Integer.valueOf( config.getWlanPort( ) ) );
		
		DBInodeParam.saveTerminalType( terminalType );
		DBInodeParam.isSPCUse( config.getSPCIfuse( ) );
		
		// 保存死服状态
		DBInodeParam.saveDeviceStatus( "repeal" );
		DBInodeParam.saveDeviceName( deviceName );
		
		// 清除模块配置
		DBModuleConfig.clearModuleConfig( );
		
		// 清除地理围栏数据表
		DBLocationInfo.clear( );
		
		// 清除Wifi信息数据表
		DBSsidInfo.clearSsidInfo( );
		
		// 清除VPN资源
		DBVpnAppResource.clearVpnApplist( );
		// The VPN gate is cleared together with the VPN app list, so neither keeps entries from
		// the repealed session.
		DBVpnGate.clearVpnGate( );
		
		// 清除Emo参数
		EmoSetting.clear( MainApplicationLogic.getApplicationInstance( ) );
		
		// 清除Mdm参数
		MdmPolicySetting.clear( MainApplicationLogic.getApplicationInstance( ) );
		
		// 清除指纹策略
		DBFingerprint.clear( );
		
		// 清除cert
		DBVpnCert.clear( );
		
		// 清除门禁和考勤app
		DBAccessApp.clear( );
		
		// 清除密码策略
		setPwdQuality( DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED );
		
		// 清除相机策略
		setCameraDisabled( false );
		
		// 清除防误锁策略
		setKeyguardDisabledFeatures( false );
		
		// 清除蓝牙策略
		setBluetoothDisabled( MainApplicationLogic.getApplicationInstance( ) , NewLimitPolicy.AllowState.allow );
		DBInodeParam.saveBlueToothAllow( NewLimitPolicy.AllowState.allow );
		
		// 清除wifi策略
		DBInodeParam.saveWifiAllow( NewLimitPolicy.AllowState.allow );
		
		DBInodeParam.saveScreenshotAllow( true );
		DBInodeParam.saveUSBAllow( true );
		DBInodeParam.saveUSBDebugger( true );
		
		// 清除云办公组件扫码接受表
		DBEmoTicketList.clearLappTicketlist( );
		
		// 告诉桌面清除数据
		if ( InodeConfig.getInodeConfig( ).getDesktopConfigEntity( ).isIfUseSecDeskTop( ) ) {
			// As in the user-change path, a failure to reach the desktop service is logged and
			// does not stop the repeal cleanup.
			try {
				MainApplicationLogic.getInstance( ).getiDesktopService( ).clearDataForRepeal( );
			} catch ( RemoteException e ) {
				Logger.writeLog( "desktop" , 4 , "clearDataForRepeal error" + e.getMessage( ) );
				CommonUtils.saveExceptionToFile( "desktop" , e );
			}
		}
		
		// 停止维护服务
		Intent intent = new Intent( "com.selvirix.maintain.action.MAINTAIN_SERVICE" );
		// Restricting the intent to the com.selvirix package makes stopService target this app's
		// maintain service only.
		intent.setPackage( "com.selvirix" );
		intent.putExtra( "MAINTAIN_SERVICE_STOPFLAG" , "stop" );
		MainApplicationLogic.getApplicationInstance( ).stopService( intent );
		
		//删除本地锁屏图片
		File imageFile = new File( ActivityConstant.USER_IMAGE_DIR , "user_image.png" );
		File imageModifyFile = new File( ActivityConstant.USER_IMAGE_DIR , "user_image_modify.png" );
		// Each image is deleted only if it exists. A missing file is not an error.
		if ( imageFile.exists( ) ) {
			imageFile.delete( );
		}
		if ( imageModifyFile.exists( ) ) {
			imageModifyFile.delete( );
		}
		
		//删除水印图片
		File waterMarkFile = new File( ActivityConstant.USER_IMAGE_DIR , "watermark.png" );
		if ( waterMarkFile.exists( ) ) {
			waterMarkFile.delete( );
		}
		
		//清除邮件广告
		CommonUtils.deleteFile( ActivityConstant.MAIL_ADS_DIR );
		
		//清除主题图片
		CommonUtils.deleteFile( ActivityConstant.THEME_BACKGROUND_DIR );
		
		//清除下载消息推送
		CommonUtils.deleteFile( MessageConstant.DOWNLOAD_MSG_DIR );
		
		//清除下载的下载包
		CommonUtils.deleteFile( AppStoreConstant.LAPP_FILE_PATH );
		
		// The saved image directory is cleared along with the other downloaded content.
		CommonUtils.deleteFile( CocoWorkDirUtils.IMGAE_SAVE_DIR );
		
		//清除log日志
		CommonUtils.deleteFile( Logger.VERSION_DIR );
		
		//清除启动服队缓存
		CommonUtils.deleteFile( HttpUtil.START_RES );
		
		//清除deviceowner
		clearDeviceOwner( );
		
		removeActiveAdmin( );
		
	}
	
	/** 
	 * 隐藏或者显示系统栏
	 */
	public static void hideBar( boolean isHide ) {
		// Runs "pm disable" or "pm enable" on com.android.systemui to hide or show the system bar.
		Logger.writeLog( "mdm" , 5 , "hidebar is disable" + isHide );
		String[] params = new String[3];
		params[0] = "pm";
		params[1] = isHide ? "disable" : "enable";
		params[2] = "com.android.systemui";
		
		ProcessBuilder prb = new ProcessBuilder( params );
		
		ByteArrayOutputStream baos = null;
		InputStream inIs = null;
		Process process = null;
		InputStream errIs = null;
		try {
			baos = new ByteArrayOutputStream( );
			// Any failure to start or read the process is swallowed, so the caller gets no signal
			// whether the bar actually changed.
			process = prb.start( );
			int i;
			// The error stream is read fully first, then a newline, then standard output. Both end
			// up in one buffer.
			errIs = process.getErrorStream( );
			while ( ( i = errIs.read( ) ) != -1 ) {
				baos.write( i );
			}
			baos.write( '\n' );
			
			inIs = process.getInputStream( );
			while ( ( i = inIs.read( ) ) != -1 ) {
				baos.write( i );
			}
			byte[] ret = baos.toByteArray( );
			// The combined output is built into a string but never used.
			@SuppressWarnings( "unused" )
			String str = new String( ret );
		} catch ( Exception e ) {
			// 执行失败时忽略
		} finally {
			// Streams are closed and the process destroyed even on failure. Errors while closing
			// are ignored.
			try {
				if ( errIs != null ) {
					errIs.close( );
				}
				if ( inIs != null ) {
					inIs.close( );
				}
			} catch ( Exception e2 ) {
				// 关闭流失败时忽略
			}
			// The process is destroyed after its streams have been read to the end, or after a
			// failure.
			if ( process != null ) {
				process.destroy( );
			}
		}
	}
	
	/**
	 * Returns the parameter types of the last public method on cls named mName, or null if none
	 * matches. When the name is overloaded, later matches overwrite earlier ones. Every
	 * non-matching name is logged.
	 */
	private static Class<?>[] getParamTypes( Class<?> cls , String mName ) {
		Class<?>[] cs = null;
		Method[] mtd = cls.getMethods( );
		for ( int i = 0; i < mtd.length; i++ ) {
			if ( !mtd[i].getName( ).equals( mName ) ) {
				Logger.writeLog( "emo" , 5 , "mtd[i].getName() is " + mtd[i].getName( ) );
				continue;
			}
			cs = mtd[i].getParameterTypes( );
		}
		return cs;
	}

    /**
	 * 获取设备上所有已安装的package，对于需要隐藏的package特殊处理，一并写入设备列表中
	 * @param context  调用方的context
	 * @return 包名到应用名的映射
	 */
	public static Map<String, String> getDeviceAllApps( Context context ){
		Map<String, String> allApp = new HashMap<>();
		List<PackageInfoEntity> packageInfoEntityList = MdmPolicyUtils.getNonSysPackageList(MainApplicationLogic.getApplicationInstance(),
				8192, false, true);
		for(PackageInfoEntity packageInfoEntity : packageInfoEntityList){
			String pkgname = packageInfoEntity.getPkgname();
			String appname = packageInfoEntity.getAppname();
			Intent intent = packageInfoEntity.getIntent();
			// Packages that ifHideApplication accepts are added whatever their intent category.
			if (MdmPolicyUtils.ifHideApplication(pkgname)) {
				allApp.put(pkgname, appname);
			}
			// 排除桌面分类为桌面的应用
			if (null != intent) {
				Set<String> catrgory = intent.getCategories();
				if (null != catrgory
						&& (catrgory.contains(Intent.CATEGORY_LAUNCHER)
						|| catrgory.contains(Intent.CATEGORY_INFO))) {

					if (!TextUtils.isEmpty(pkgname)) {
						// Known launcher, system UI and system manager packages, and this app
						// itself, are left out. Names are compared ignoring case, so any casing of
						// a listed name is excluded. An empty package name is skipped.
						if (
								!pkgname.equalsIgnoreCase("com.selvirix")
								&& !pkgname
										.equalsIgnoreCase("com.meizu.flyme.launcher")
								&& !pkgname
										.equalsIgnoreCase("com.android.systemui")
								&& !pkgname
										.equalsIgnoreCase("com.huawei.android.launcher")
								&& !pkgname
										.equalsIgnoreCase("com.huawei.systemmanager")//「华为手机桌面默认为Systemmanger」
								&& !pkgname
										.equalsIgnoreCase("com.miui.home")//「小米手机桌面默认为miui.home」
								&& !pkgname//为了兼容htc桌面
										.equalsIgnoreCase("com.htc.launcher")
								&& !pkgname//为了兼容三星系列桌面
										.equalsIgnoreCase("com.sec.android.app.launcher")
								&& !pkgname//「OPPO系列手机桌面」
										.equalsIgnoreCase("com.oppo.launcher")
								&& !pkgname
										.equalsIgnoreCase("com.bbk.launcher2")//「步步高vivo系列手机桌面为leunchar2」
								&& !pkgname
										.equalsIgnoreCase("com.lenove.launcher")//「联想系列」
								&& !pkgname
										.equalsIgnoreCase("com.motorola.motolauncher")//「摩托罗拉系列」
								&& !pkgname
										.equalsIgnoreCase("com.oneplus.hydrogen.launcher")//「一加手机的系列」
								&& !pkgname
										.equalsIgnoreCase("com.android.launcher1")
								&& !pkgname
										.equalsIgnoreCase("com.android.launcher2")
								&& !pkgname
										.equalsIgnoreCase("com.android.launcher3")
								&& !pkgname
										.equalsIgnoreCase("com.smartisanos.launcher")
								&& !pkgname
										.equalsIgnoreCase("com.yulong.android.launcher3")
								) {
							// A package can be put twice, by the hidden-app rule and by this rule.
							// It maps to the same name both times, so the map has one entry per
							// package.
							allApp.put(pkgname, appname);
						}
					}
				}
			}
		}
		// Keys are package names and values are app names. The map is empty if no package
		// qualifies.
		return allApp;
	}
	
}
