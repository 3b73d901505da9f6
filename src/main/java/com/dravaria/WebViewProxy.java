package com.dravaria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.util.ArrayMap;
import android.webkit.WebView;

import java.lang.reflect.Field;

/**
 * Points a WebView's HTTP traffic at the SDK's local proxy (or takes it off again): the proxy is
 * set in the process's system properties and the WebView's proxy-change receivers, registered on
 * the application, are told of the change.
 */
class WebViewProxy {

    /**
     * cancel true clears all four properties and ignores host and port; otherwise both http and
     * https go to host:port. A false result means only the notification failed: the properties are
     * already changed by then.
     */
    static boolean setProxy(WebView webview, String host, int port, boolean cancel) {
        if (cancel) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        } else {
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("https.proxyHost", host);
            System.setProperty("https.proxyPort", String.valueOf(port));
        }
        try {
            Context appContext = webview.getContext().getApplicationContext();
            // Reads hidden framework fields by reflection; a missing field or a changed type lands
            // in the catch and gives false.
            Field loadedApkField = Class.forName("android.app.Application").getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(appContext);
            Field receiversField = Class.forName("android.app.LoadedApk").getDeclaredField("mReceivers");
            receiversField.setAccessible(true);
            ArrayMap<?, ?> receivers = (ArrayMap<?, ?>) receiversField.get(loadedApk);
            for (Object receiverMap : receivers.values()) {
                for (Object receiver : ((ArrayMap<?, ?>) receiverMap).keySet()) {
                    // Matched by class name, since the receiver's type isn't referenced here.
                    // Calling onReceive directly delivers the proxy-change intent without a system
                    // broadcast.
                    if (receiver.getClass().getName().contains("ProxyChangeListener")) {
                        ((BroadcastReceiver) receiver).onReceive(appContext, new Intent(Proxy.PROXY_CHANGE_ACTION));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
            return false;
        }
    }
}
