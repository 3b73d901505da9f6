/*
 * Records one software-policy violation: the policy type, a severity level, the package name or
 * file path, the app name and two download addresses. equals treats two records as the same when
 * their package names or their app names match, and toString prints only type, level, package and
 * app name.
 */
package com.selvirix.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class SoftwareIllegalInfo implements Serializable {
	
	private static final long serialVersionUID = -8468273485091954229L;
	
	/***
	 * 		软件策略类
	 *		1：黑名单：
	 *		2：白名单；
	 *		3：应用要求安装；
	*/
	private int softpolicyType;  
	
	/***
	 * 违规等级：
	 * 		1、表示轻微，软件安装类策略中存在包名或者软件名为policy，则为轻微违规；
	 * 		2、表示严重，软件卸载类策略中存在任意一层，或者安装类策略中不存在policy，则为严重违规；
	*/
	private int illegalLevel;  
	
	/**
	 * 应用包名或文件路径（统一）
	 */
	private String packageName = "";   
	
	/**
	 *	应用名称
	 */
	private String appName = "";
	
	/**
	 * 应用下载地址
	 */
	private String innerUrl = "";        
	
	/**
	 * 外部下载地址
	 */
	private String outterUrl = "";    

	public int getSoftpolicyType() {
		return softpolicyType;
	}

	public void setSoftpolicyType(int softpolicyType) {
		this.softpolicyType = softpolicyType;
	}

	public int getIllegalLevel() {
		return illegalLevel;
	}

	public void setIllegalLevel(int illegalLevel) {
		this.illegalLevel = illegalLevel;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getInnerUrl() {
		return innerUrl;
	}

	public void setInnerUrl(String innerUrl) {
		this.innerUrl = innerUrl;
	}

	public String getOutterUrl() {
		return outterUrl;
	}

	public void setOutterUrl(String outterUrl) {
		this.outterUrl = outterUrl;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("type ");
		sb.append(softpolicyType);
		sb.append(", level ");
		sb.append(illegalLevel);
		sb.append(", pkgname ");
		sb.append(packageName);
		sb.append(", appname ");
		sb.append(appName);
		return sb.toString();
	}
	
	/**
	 * Returns false when this record's packageName is empty or null, otherwise true if either the
	 * package names or the app names are equal. For example, records for packages a.b and c.d that
	 * share an appName are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof SoftwareIllegalInfo) {
			if(TextUtils.isEmpty(this.packageName))
				return false;
			
			if(packageName.equals(((SoftwareIllegalInfo)o).getPackageName())
			|| appName.equals(((SoftwareIllegalInfo)o).getAppName()))
				return true;
		} else {
			return false;
		}
		
		return false;
	}
	
	/**
	 * A constant keeps records that equals matches by app name alone in the same hash bucket; a
	 * hash of packageName would place them apart, so hash-based collections fall back on equals.
	 */
	@Override
	public int hashCode() {
		return 1;
	}
}
