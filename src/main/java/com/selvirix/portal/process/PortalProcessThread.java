/*
 * Base for the portal worker threads. Each helper wraps a UI request in a Message with the
 * matching PortalProcess ID and Bundle key and posts it to the handler given at construction, so
 * subclasses never touch UI objects from their own thread. With a null handler, every message is
 * silently dropped.
 */
package com.selvirix.portal.process;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonThread;

public class PortalProcessThread extends CommonThread{
    private Handler handler;
    protected static final int UDP_CONNECT_TIMEOUT = 5 * 1000;

    public PortalProcessThread(Handler handler) {
        super();
        this.handler = handler;
    }
    
    protected void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
    
    /**
     * The Bundle key must match what PortalProcess.handleMessage reads for this ID, or the text
     * arrives as null and is dropped.
     */
    protected void showToast(String str) {
        Message msg = new Message();
        msg.what = PortalProcess.MSG_SHOW_TOAST;
        Bundle data = new Bundle();
        data.putString(PortalProcess.MSG_KEY_TOAST, str);
        msg.setData(data);
        sendMessage(msg);
    }
    
    protected void showErrorDialog(String str) {
        Message msg = new Message();
        msg.what = PortalProcess.MSG_SHOW_ERROR_DIALOG;
        Bundle data = new Bundle();
        data.putString(PortalProcess.MSG_KEY_ERROR_DIALOG, str);
        msg.setData(data);
        sendMessage(msg);
    }
    
    protected String getString(int resID) {
        return MainApplicationLogic.getApplicationInstance().getString(resID);
    }
    
    protected void showDialog(String str) {
        Message msg = new Message();
        msg.what = PortalProcess.MSG_SHOW_DIALOG;
        Bundle data = new Bundle();
        data.putString(PortalProcess.MSG_KEY_PROGRESS_DIALOG, str);
        msg.setData(data);
        sendMessage(msg);
    }
    
    protected void hideDialog() {
        // Carries no data; PortalProcess only hides the progress dialog when it arrives.
        sendEmptyMessage(PortalProcess.MSG_HIDE_DIALOG);
    }
    
    protected void sendEmptyMessage(int msgId) {
        if (handler != null) {
            handler.sendEmptyMessage(msgId);
        }
    }
}
