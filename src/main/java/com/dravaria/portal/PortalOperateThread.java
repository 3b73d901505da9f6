/*
 * Base for portal worker threads that report back through an optional Handler; with a null
 * handler, both send helpers do nothing.
 */
package com.dravaria.portal;

import android.os.Handler;
import android.os.Message;

class PortalOperateThread extends CommonThread {
    private Handler handler;
    protected static final int UDP_CONNECT_TIMEOUT = 5000;

    public PortalOperateThread(Handler handler) {
        this.handler = handler;
    }

    protected void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    protected void sendEmptyMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

}
