/*
 * Answers authorization requests on the OfficeAuthorization binder interface, keeping the
 * MOfficeClientService it was built with.
 */
package com.dravaria.document;

import android.os.RemoteException;

import cn.wps.moffice.client.OfficeAuthorization;

class OfficeAuthorizationImpl extends OfficeAuthorization.Stub {
	protected MOfficeClientService service = null;

	public OfficeAuthorizationImpl(MOfficeClientService s) {
		service = s;
	}
	
	/*
	 * 返回授权码  如果不需要授权,无需实现
	 */
	public int getAuthorization(String[] code) throws RemoteException {
		// The code array needs at least one element, or this line throws
		// ArrayIndexOutOfBoundsException.
		code[0] = "";
		return 0;
	}
}
