/*
 * On boot completion, initialises global settings and logs the domain user name read from the SSL
 * VPN content provider, plus a masked marker for the domain password. It then launches the app if
 * another package's activity is on top, and finally applies boot-time limits and checks the
 * password policy. The start-inode broadcast is only logged. Both private helpers query the same
 * URI and read one column from the first row, returning an empty string when there is no row or
 * the read throws.
 */
package com.selvirix.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;

public class BootReceiver extends BroadcastReceiver {

	private static final String action_boot = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.writeLog("inode",5,"in boot receiver");
		if (intent.getAction().equals(action_boot)) {
			// Global settings are initialised before any provider query or policy call on boot.
			GlobalSetting.init(context);
			String strUriDomain = "content://com.selvirix.provider.SslvpnProvider/domainInfo";
			Logger.writeLog("inode",4,"domaininfo-username:"+getdomainUser(context,strUriDomain));
			// 不记录密码明文
			Logger.writeLog("inode",4,"domaininfo-password:"+(TextUtils.isEmpty(getdomainpwd(context,strUriDomain)) ? "" : "******"));
			
			getdomainUser(context,strUriDomain);
			
			ActivityManager am = (ActivityManager) context.getSystemService("activity");
			// Takes the most recent task; its top activity decides whether the app needs
			// launching.
			ActivityManager.RunningTaskInfo ti = am.getRunningTasks(1).get(0);
			ComponentName cn = ti.topActivity;
			String currentPackageName = cn.getPackageName();
			// When the top activity already belongs to com.selvirix, no launch intent is sent.
			if(!"com.selvirix".equals(currentPackageName))
			{
				try {
					Intent it = context.getPackageManager().getLaunchIntentForPackage("com.selvirix");
					context.startActivity(it);
				} catch(Exception e) {
					CommonUtils.saveExceptionToFile("inode", e);
				}
			}
			// Boot limits are applied and then the password policy is checked, whether or not the
			// launch succeeded.
			MdmPolicyUtils.setLimitByBoot();
			MdmPolicyUtils.checkPwdPolicy(context);
		} else if("com.selvirix.startinode".equals(intent.getAction())){
			Logger.writeLog("inode",4,"start inode broadcast is receive.");
		}
	}
	private String getdomainUser(Context context,String domainuri) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(domainuri);
        Cursor cur = null;
        String strUserName = "";
        try {
            cur = resolver.query(uri, null, null, null, null);
            // If query returns null, moveToFirst throws; the catch logs the error and the empty
            // default is returned.
            if(cur.moveToFirst()){
                // An absent column yields index -1, and getString then throws into the catch, so
                // the empty default is kept.
                int index = cur.getColumnIndex("ad_domain_username");
                strUserName = cur.getString(index);
            }
        }catch (Exception e){
            Logger.writeLog("error" , 1 , e.getMessage());
        }finally {
            // The cursor is closed on every path once it has been opened.
            if(null != cur)
               cur.close();
        }
        return strUserName;
    }
	private String getdomainpwd(Context context,String domainuri) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(domainuri);
        Cursor cur = null;
        String pwd = "";
        try {
            cur = resolver.query(uri, null, null, null, null);
            // Same steps as getdomainUser, reading the password column instead.
            if(cur.moveToFirst()){
                int index = cur.getColumnIndex("ad_domain_password");
                pwd = cur.getString(index);
            }
        }catch (Exception e){
            Logger.writeLog("error" , 1 , e.getMessage());

        }finally {
            if(null != cur) {
                cur.close();
            }
        }

        return pwd;
    }
}
