/*
 * Couples received store data with the search keyword sent in the request, so a receiver can match
 * a reply to its query. The constructor takes the keyword first, then the entity.
 */
package com.selvirix.eventbus;

import com.selvirix.mam.store.AppStoreReceiveEntity;

public class StoreAppReceiveEvent {
	
	//接收到的数据
	AppStoreReceiveEntity receiveEntity;
	
	//请求时发送的查询关键字
	String searchAppName;
	
	public StoreAppReceiveEvent(String searchAppname,AppStoreReceiveEntity receiveEntity){
		this.receiveEntity = receiveEntity;
		this.searchAppName = searchAppname;
	}

	public AppStoreReceiveEntity getReceiveEntity() {
		return receiveEntity;
	}

	public String getSearchAppName() {
		return searchAppName;
	}
	
	
}
