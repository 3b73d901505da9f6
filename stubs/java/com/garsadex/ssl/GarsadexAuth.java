/*
 * Stand-in for the "com.garsadex.ssl" L3 VPN SDK (another vendor's SSL VPN engine with its own
 * gateway), which has no served package; the sign-in screen and the SDK's TwfIdAuth call it.
 * A plain stand-in: called members only; it reaches the gateway address but runs no VPN.
 */
package com.garsadex.ssl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * vpnInit checks that the gateway accepts a connection (result 1, or -2 with the reason); a
 * login cannot be run by this stand-in (result -1 with the reason); logout goes back to offline
 * (result 3). Status 5 would be a running L3 VPN, which this stand-in never reaches.
 */
public class GarsadexAuth {
    public static final int VPN_STATUS_OFFLINE = 0;
    public static final int VPN_STATUS_INIT_OK = 1;
    public static final int VPN_STATUS_ONLINE = 5;

    private static final int RESULT_INIT_SUCCESS = 1;
    private static final int RESULT_LOGOUT = 3;
    private static final int RESULT_AUTH_FAILED = -1;
    private static final int RESULT_INIT_FAILED = -2;
    private static final int AUTH_TYPE_NONE = 0;
    private static final int AUTH_TYPE_DONE = 17;

    private static GarsadexAuth instance;

    private final Map<String, String> loginParams = new HashMap<String, String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IVpnDelegate delegate;
    private volatile int status = VPN_STATUS_OFFLINE;
    private volatile String error = "";

    public static synchronized GarsadexAuth getInstance() {
        if (instance == null) {
            instance = new GarsadexAuth();
        }
        return instance;
    }

    public void init(Context context, IVpnDelegate delegate, int mode) throws SFException {
        if (context == null || delegate == null) {
            throw new SFException("context and delegate are required");
        }
        this.delegate = delegate;
    }

    public void setLoginParam(String key, String value) {
        loginParams.put(key, value);
    }

    public int vpnQueryStatus() {
        return status;
    }

    public String vpnGeterr() {
        return error;
    }

    public int getModuleUsed() {
        return 0;
    }

    public void onActivityResult(int requestCode, int resultCode) {
    }

    public boolean vpnInit(final long host, final int port) {
        if (delegate == null) {
            error = "not initialised";
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = ((host >> 24) & 0xff) + "." + ((host >> 16) & 0xff) + "." + ((host >> 8) & 0xff) + "."
                        + (host & 0xff);
                int timeout = 5;
                try {
                    timeout = Integer.parseInt(loginParams.get("Auth.Connect.timeout"));
                } catch (Exception e) {
                    // default timeout
                }
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(ip, port), timeout * 1000);
                    status = VPN_STATUS_INIT_OK;
                    post(RESULT_INIT_SUCCESS, AUTH_TYPE_NONE);
                } catch (Exception e) {
                    error = "cannot reach gateway " + ip + ":" + port + ": " + e.getMessage();
                    post(RESULT_INIT_FAILED, AUTH_TYPE_NONE);
                } finally {
                    try {
                        socket.close();
                    } catch (Exception e) {
                        // nothing to close
                    }
                }
            }
        }).start();
        return true;
    }

    public boolean vpnLogin(int authType) {
        error = "L3 VPN login is not available in this build";
        post(RESULT_AUTH_FAILED, authType);
        return false;
    }

    public boolean vpnLogout() {
        status = VPN_STATUS_OFFLINE;
        post(RESULT_LOGOUT, AUTH_TYPE_DONE);
        return true;
    }

    private void post(final int result, final int authType) {
        final IVpnDelegate target = delegate;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.vpnCallback(result, authType);
            }
        });
    }
}
