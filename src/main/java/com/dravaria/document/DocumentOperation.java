/*
 * Opens a local file in an installed office app. It first checks that the SDK is initialised, that
 * the file exists and that its extension is supported. It then picks the first installed package
 * from a fixed list and starts that package's activity with an ACTION_VIEW intent. The intent
 * carries the file Uri, an OpenMode value and a JSON grant naming the caller's package. Missing
 * files and failed launches return false; the other checks throw IESException.
 */
package com.dravaria.document;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;

import java.io.File;

/**
 * WPS文档操作类.
 */
public class DocumentOperation
{
    /**
     * 打开文件.
     */
    public static boolean openDocument(Activity activity,String action, String openMode,String filePath) throws IESException
    {
    	
    	if (!IESSDK.isIesInit())
    	{
    		// Refuses to run before IESSDK initialisation, ahead of any file check.
    		throw new IESException(51);
    	}
    	File fdoc = new File(filePath);
    	// A missing file returns false rather than throwing.
    	if(fdoc == null || !fdoc.exists()){
    		return false;
    	}
		
    	if(!IsWPSFile(fdoc))
    	{
	    	Logger.saveDetailInfo("WPS can't open this file");
    		throw new IESException(ErrorCode.WPS_CANNOT_OPEN_THIS_FILE);
    	}

    	String packageName;
    	Intent intent = new Intent();
    	Bundle bundle = new Bundle();
    	
    	bundle.putString("OpenMode", openMode);
    	
    	// The JSON grants full access to the calling app's own package, found through the SDK
    	// context.
    	packageName = IESSDK.getContext().getPackageName();
    	bundle.putString("JsonData",getJSON(action, packageName));
    	Logger.saveDetailInfo(getJSON(action, packageName));
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.setAction(Intent.ACTION_VIEW);

    	// Order sets preference: the first installed package wins, and all five share the same
    	// activity class name.
    	if (checkPackage("cn.wps.moffice_ent"))
    	{//企业版
    		intent.setClassName("cn.wps.moffice_ent","cn.wps.moffice.documentmanager.PreStartActivity2");
    	}
    	else if (checkPackage("cn.wps.moffice"))
    	{//标准版
    		intent.setClassName("cn.wps.moffice","cn.wps.moffice.documentmanager.PreStartActivity2");
    	}
    	else if (checkPackage("cn.wps.moffice_eng"))
    	{
    		intent.setClassName("cn.wps.moffice_eng","cn.wps.moffice.documentmanager.PreStartActivity2");
    	}
    	else if(checkPackage("com.kingsoft.moffice_ent"))
    	{//企业版
    		intent.setClassName("com.kingsoft.moffice_ent","cn.wps.moffice.documentmanager.PreStartActivity2");
    	}
    	else if (checkPackage("com.kingsoft.moffice_pro"))
    	{//专业版
    		intent.setClassName("com.kingsoft.moffice_pro","cn.wps.moffice.documentmanager.PreStartActivity2");
    	}
    	else
    	{
    		
    		
    		Logger.saveDetailInfo("Wps is not install");
    		throw new IESException(ErrorCode.WPS_IS_NOT_INSTALL);
    	}

    	Uri uri= Uri.fromFile(fdoc);
    	intent.setData(uri);
    	intent.putExtras(bundle);
    	try {
    		// An ActivityNotFoundException is logged and yields false.
    		activity.startActivity(intent);
    	} catch (ActivityNotFoundException e) {
    		Logger.saveExceptionToFile(e);
    		return false ;
    	}
    	
    	Logger.saveDetailInfo("Start activity successfully");
    	
    	return true ;
    }
    
    
  
    
    /**
     * Builds a one-element JSON array whose name is action, id is packagename, type is Package-ID,
     * Security-Level is Full-access and Authorization is empty; both values are concatenated as
     * given.
     */
    private static String getJSON(String action,String packagename) 
    {
    	String pakageName=packagename;
    	String id=action;
    	
     	return "[{ \"name\" : \"" + id + "\", " + 
     			"\"type\" : \"Package-ID\"," +
     			"\"id\" : \"" + pakageName + "\"," +
     			" \"Security-Level\" : \"Full-access\", " + 
     			"\"Authorization\"  : \"\" " + 
     			 "}," + "]";
    }
    
    private static boolean IsWPSFile(File file)
    {
    	
    	// Takes the text after the last dot, lowercased, so report.DOCX gives docx; a name with no
    	// dot yields the whole name, since lastIndexOf returns -1.
    	String filetype= file.getName().substring(file.getName().lastIndexOf(".") + 1,file.getName().length()).toLowerCase();
    	
    	 if (filetype.equals("doc") || filetype.equals("docx") || filetype.equals("wps") || filetype.equals("dot") || filetype.equals("wpt")
                 || filetype.equals("xls") || filetype.equals("xlsx") || filetype.equals("et")
                 || filetype.equals("ppt") || filetype.equals("pptx") || filetype.equals("dps") || filetype.equals("txt") || filetype.equals("pdf"))
    	 {
    		 return true;
    	 }
    	 else 
    	 {
    		 return false;
    	 }

    	
    	 
    	 
    }


    /**
  	 *Veryfy the package
  	 */
	private static boolean checkPackage(String packageName) {
  		// Null or empty names never count as installed.
  		if (packageName == null || "".equals(packageName)){
  			return false;
  		}

  		try {
  			// GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept; an
  			// unknown name throws NameNotFoundException, giving false.
  			IESSDK.getContext().getPackageManager().getApplicationInfo(
  					packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
  			return true;
  		} catch (PackageManager.NameNotFoundException e) {
  			return false;
  		}

  	}
  	 
   
   
}
