/*
 * Wraps a list of SoftwareSub entries; the constants 1, 2 and 3 are the blacklist, whitelist and
 * required-install type codes. equals ignores the order of the list.
 */
package com.selvirix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SoftwarePolicy implements Serializable {
	
	/**
	 * 默认添加黑名单
	 */
	public static final int TYPE_BLACK_SOFT = 1;
	
	/**
	 * 添加白名单
	 */
	public static final int TYPE_WHITE_SOFT = 2;
	
	/**
	 * 要求安装
	 */
	public static final int TYPE_REQUIRED_SOFT = 3;
	
	
	private static final long serialVersionUID = -261617786708936404L;
	
	/**
	 *  应用黑名单
	 */
	
	List<SoftwareSub> softwareSubList = new ArrayList<SoftwareSub>();
	
	public List<SoftwareSub> getSoftwareSubList() {
		return softwareSubList;
	}
	public void setSoftwareSubList(List<SoftwareSub> softwareSubList) {
		this.softwareSubList = softwareSubList;
	}
	
	/**
	 * Two lists are equal when both are null, or when they have the same size and each contains
	 * all of the other, judged by SoftwareSub.equals; [A, B] matches [B, A], and so do [A, A, B]
	 * and [A, B, B].
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SoftwarePolicy other = (SoftwarePolicy) obj;
		if(softwareSubList == null && other.softwareSubList != null)
			return false;
		else if(softwareSubList != null && other.softwareSubList == null)
			return false;
		else if(softwareSubList != null && other.softwareSubList != null){
			if(softwareSubList.size() != other.softwareSubList.size())
				return false;
			else if(!softwareSubList.containsAll(other.softwareSubList) || !other.softwareSubList.containsAll(softwareSubList))
				return false;
		}
		
		
		return true;
	}

}
