/*
 * Result of a portal service query: two lists of service IDs and descriptions plus a default ID,
 * whose setters are package-private so only this package fills them.
 */
package com.dravaria.portal;

import java.io.Serializable;
import java.util.List;

/**
 * 服务信息实体类
 *
 */
public class PortalServiceInfo implements Serializable {
	private static final long serialVersionUID = 435122480575525309L;

	private List<String> serviceIdList;
	private List<String> serviceDescList;
	/**
	 * Starts as empty text, while both lists remain null until set.
	 */
	private String defaultServiceId = "";

	public List<String> getServiceIdList() {
		return serviceIdList;
	}

	void setServiceIdList(List<String> serviceIdList) {
		this.serviceIdList = serviceIdList;
	}

	public List<String> getServiceDescList() {
		return serviceDescList;
	}

	void setServiceDescList(List<String> serviceDescList) {
		this.serviceDescList = serviceDescList;
	}

	public String getDefaultServiceId() {
		return defaultServiceId;
	}

	void setDefaultServiceId(String defaultServiceId) {
		this.defaultServiceId = defaultServiceId;
	}
}
