/*
 * Reads launcher settings from a content provider and lists the installed home-screen apps.
 * getLauncherParameter looks up one row by parameter name and returns its value column.
 * getDefaultSysLauncher calls it with the fixed name defaultSysLauncher, while
 * getDefaultSysLauncherS asks the PackageManager instead. Failures are logged through the Logger
 * in this same package.
 */
package com.selvirix.badger.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class LauncherUtils {
    private static final String LAUNCHER_PARAMETERs_URL = "content://com.selvirix.provider.SslvpnProvider/launcher_parameters";
    private static final String LAUNCHER_PARAMETERs_NAME = "parameter_name"; 
    private static final String LAUNCHER_PARAMETERs_VALUE = "content_value";
    private static String LAUNCHER_PARAMETERs_DEFAULTSYSLAUNCHER = "defaultSysLauncher";
    
    
    /**
     * Returns content_value from the first matching row, or "" when the provider returns no
     * cursor, no rows or throws during the query.
     */
    public static String getLauncherParameter(Context context,String name){
    	Uri uri = Uri.parse(LAUNCHER_PARAMETERs_URL);
        ContentResolver resolver = context.getContentResolver(); 
        String where = LAUNCHER_PARAMETERs_NAME + " = ? ";
        // The name is bound as the argument for the ? placeholder rather than pasted into the
        // where text.
        String[] values = {name};
        Cursor c = null;
        String result = "";
        try {
            c = resolver.query(uri, null, where, values, null);
            if(c != null && c.moveToFirst()) {
            	int type_index = c.getColumnIndex(LAUNCHER_PARAMETERs_VALUE);
            	result = c.getString(type_index);
            }
        } catch(Exception e) {
        	Logger.saveExceptionToFile(e);
        } finally {
        	// Closing in finally releases the cursor on the success, empty and exception paths
        	// alike.
        	if(c != null)
        		c.close();
        }
        return result;
    }
    
    public static String getDefaultSysLauncher(Context context){
    	return getLauncherParameter(context,LAUNCHER_PARAMETERs_DEFAULTSYSLAUNCHER);
    }
    
    /**
     * Lists packages of all home-screen activities except com.selvirix itself; returns null, not an
     * empty list, when none remain.
     */
    public static List<String> getDefaultSysLauncherS(Context context){
    	List<String> packageNames = new ArrayList<String>();
    	Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only the activities that also declare CATEGORY_DEFAULT.
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
        	if(!"com.selvirix".equals(ri.activityInfo.packageName))
        		packageNames.add(ri.activityInfo.packageName);
        }
        if(packageNames == null || packageNames.size() == 0)
        	packageNames = null;
        return packageNames;
    }
    
    
}
