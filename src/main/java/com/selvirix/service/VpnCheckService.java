/*
 * Serves an AIDL binder that lets bound clients ask whether the SSL VPN service is alive and fetch
 * the SDK login token, content and extend values. Each getter reads its value from
 * SslvpnProviderUtils for the application instance. With reGet true, it first starts a worker
 * thread and joins it, so the read happens only after that thread ends.
 */
package com.selvirix.service;

import aidl.IvpnOnLine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dravaria.sslvpn.SslVpnOperate;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.maintain.SdkLoginExtendThread;
import com.selvirix.maintain.SdkLoginTokenThread;
import com.selvirix.provider.SslvpnProviderUtils;

/**
 * sslvpn 认证服务
 * 
 */
public class VpnCheckService extends Service
{
    /**
     * One binder per service instance, created in the constructor and returned to every client in
     * onBind.
     */
    private VpnBinder vpnBinder;
    
    public VpnCheckService() {
        vpnBinder = new VpnBinder();
    }
    
    @Override
    public IBinder onBind(Intent arg0)
    {
        return vpnBinder;
    }
    
    private class VpnBinder extends IvpnOnLine.Stub
    {
        @Override
        public boolean isVpnOnline() throws RemoteException
        {
            // Checked on each call; nothing is cached here.
            return SslVpnOperate.getCurrentOperate().isSvpnServiceAlive(
                    getApplicationContext());
        }

        @Override
        public String getSdkLoginToken(boolean reGet) throws RemoteException {
            Logger.writeLog("inode", 4, "reget:" + reGet);
            if (!reGet) {
                return SslvpnProviderUtils.getLoginToken(MainApplicationLogic.getApplicationInstance());
            } else {
                // On this path the calling binder thread blocks in join until the token thread
                // finishes, so a slow thread delays the client's call by the same time.
                SdkLoginTokenThread getToken = new SdkLoginTokenThread(null);
                getToken.start();
                try {
                    getToken.join();
                } catch (InterruptedException e) {
                    // On interrupt the exception is only saved to a file and the stored token is
                    // still returned, which may be the value from before the thread finished.
                    CommonUtils.saveExceptionToFile("error", e);
                }
                return SslvpnProviderUtils.getLoginToken(MainApplicationLogic.getApplicationInstance());
            }
        }

        @Override
        public String getSdkLoginContent(boolean reGet) throws RemoteException {
            if (!reGet) {
                return SslvpnProviderUtils.getSdkLoginContent(MainApplicationLogic.getApplicationInstance());
            } else {
                // Content is refreshed by the same token thread type as getSdkLoginToken, not by a
                // thread of its own.
                SdkLoginTokenThread getToken = new SdkLoginTokenThread(null);
                getToken.start();
                try {
                    getToken.join();
                } catch (InterruptedException e) {
                    CommonUtils.saveExceptionToFile("error", e);
                }
                return SslvpnProviderUtils.getSdkLoginContent(MainApplicationLogic.getApplicationInstance());
            }
        }

        @Override
        public String getSdkLoginExtend(boolean reGet) throws RemoteException {
            if (!reGet) {
                return SslvpnProviderUtils.getLoginExtend(MainApplicationLogic.getApplicationInstance());
            } else {
                // Extend uses its own thread type but the same start, join and re-read sequence.
                SdkLoginExtendThread getExtend = new SdkLoginExtendThread(null);
                getExtend.start();
                try {
                    getExtend.join();
                } catch (InterruptedException e) {
                    CommonUtils.saveExceptionToFile("error", e);
                }
                return SslvpnProviderUtils.getLoginExtend(MainApplicationLogic.getApplicationInstance());
            }
        }
    }

}
