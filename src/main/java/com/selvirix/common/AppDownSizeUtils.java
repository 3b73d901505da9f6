/*
 * Keeps one static, process-wide map from app id to the number of bytes of that app's package
 * downloaded so far. Callers store the latest count, read it back, drop one app's entry or clear
 * every entry.
 */
package com.selvirix.common;

import java.util.HashMap;
import java.util.Map;

/**
* @Description: 此工具类是存放每个apk正在下载的大小
*
*/
public class AppDownSizeUtils {
	
	private static Map<String,Long> mapDownSize = new HashMap<String,Long>();
	
	public static void setDownSize(String appId,long apkSize){
		if(mapDownSize ==null){
			mapDownSize = new HashMap<String,Long>();
		}else{
			mapDownSize.put(appId, apkSize);
		}
	}
	
	/**
	 * 获取当前应用已经下载的大小
	 * @param appId
	 * @return
	 */
	public static long getDownSize(String appId){
		// An app id with no entry reads as 0, so the unboxing to long never meets null.
		return (mapDownSize.get(appId) == null ? 0 : mapDownSize.get(appId));
	}
	
	/**
	 * 删除当前应用下载的数据大小
	 */
	public static void deleteDownSize(String appId){
		if (mapDownSize != null && mapDownSize.isEmpty() == false)
		{
		   mapDownSize.remove(appId);
		}
	}
	
	/**
	 * 删除所有已经下载的数据大小
	 */
	public static void clearAppDownSize(){
		mapDownSize.clear();
	}
}
