/*
 * Sends one logout request over a new connection on the local host address and logs any exception
 * instead of letting it escape.
 */
package com.dravaria.portal;

import com.dravaria.Logger;

/**
 * Portal下线线程
 */

class PortalLogoutThread extends CommonThread {
    @Override
    public void run() {
		try {		
	        String localIp = PortalConnectHandler.conHostIp();
	        PortalConnectHandler udpConnect = new PortalConnectHandler(localIp, (short)0);
	        udpConnect.sendLogoutReq(null, 0, false);
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
    }
}
