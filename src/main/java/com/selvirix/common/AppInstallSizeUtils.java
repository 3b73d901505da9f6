/*
 * Holds a static, process-wide map from app id to that app's install progress value. Calls store a
 * value, read it back, remove one entry or clear them all.
 */
package com.selvirix.common;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 存放每个安装包安装的进度值
 *
 */
public class AppInstallSizeUtils {

	private static Map<String,Long> mapInstallSize = new HashMap<String,Long>();
	
	public static void setInstallSize(String appId,long size){
		if(mapInstallSize ==null){
			mapInstallSize = new HashMap<String,Long>();
		}else{
			mapInstallSize.put(appId, size);
		}
	}
	
	/**
	 * 获取安装包进度
	 * @param appId
	 * @return
	 */
	public static long getInstallSize(String appId){
		// An app id with no stored progress reads as 0 instead of null, so the unboxing cannot
		// fail.
		return (mapInstallSize.get(appId) == null ? 0 : mapInstallSize.get(appId));
	}
	
	
	/**
	 * 删除当前应用
	 */
	public static void deleteInstallSize(String appId){
		if (mapInstallSize != null && mapInstallSize.isEmpty() == false)
		{
		   mapInstallSize.remove(appId);
		}
	}
	
	public static void clearAppInstallSize(){
		mapInstallSize.clear();
	}
}
