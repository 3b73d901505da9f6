/*
 * Holds one software policy: a security policy id and a list of NewSoftwareSub entries, with three
 * int constants naming entry types. equals ignores the id and compares only the lists. Two lists
 * count as equal when their sizes match and each contains every element of the other.
 */
package com.selvirix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewSoftwarePolicy implements Serializable {

	public static final int TYPE_BLACK_SOFT = 1;
	public static final int TYPE_WHITE_SOFT = 2;
	public static final int TYPE_REQUIRED_SOFT = 3;
	
	private static final long serialVersionUID = -261617786708936404L;
	
	/**
	 * security_policy_id=VARCHAR=32 安全策略ID
	 */
	private String securityPolicyId;
	public String getSecurityPolicyId() {
		return securityPolicyId;
	}
	public void setSecurityPolicyId(String securityPolicyId) {
		this.securityPolicyId = securityPolicyId;
	}
	
	/**一个securityPolicy中3种类型的包名对象集合*/
	List<NewSoftwareSub> softwareSubList = new ArrayList<NewSoftwareSub>();
	
	public List<NewSoftwareSub> getSoftwareSubList() {
		return softwareSubList;
	}
	public void setSoftwareSubList(List<NewSoftwareSub> softwareSubList) {
		this.softwareSubList = softwareSubList;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		if(this == obj)
			return true;
		// instanceof lets subclasses match. containsAll ignores order and does not compare
		// duplicate counts: [a, a, b] and [a, b, b] both have size 3 and each contains the other's
		// elements, so they are equal.
		if(obj instanceof NewSoftwarePolicy)
		{
			if((this.softwareSubList != null) && ((NewSoftwarePolicy)obj).softwareSubList != null){
				boolean flag;
				if(softwareSubList.size() != ((NewSoftwarePolicy)obj).softwareSubList.size())
					return false;
				flag = softwareSubList.containsAll(((NewSoftwarePolicy)obj).softwareSubList);
				flag = flag && ((NewSoftwarePolicy)obj).softwareSubList.containsAll(softwareSubList);
				return flag;
			}
			else{
				// When either list is null, the two policies match only if both lists are null.
				return (softwareSubList == null) && (((NewSoftwarePolicy)obj).softwareSubList == null);
			}
		}
		else
			return false;
	}
	
	
}
