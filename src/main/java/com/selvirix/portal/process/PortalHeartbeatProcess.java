/*
 * Keeps a portal session alive over one PortalConnectHandler connection. startHeartbeat opens the
 * connection and starts two threads that share it. One thread sends handshakes on a timer and
 * watches for timeouts; the other receives replies and clears the first thread's pending flag when
 * one arrives. Whichever thread first meets an end condition (timeout, leaving Online, a zero
 * interval, or a logout or abnormal reply) stops both threads, closes the connection and posts
 * MSG_HEARTBEAT_DONE with the cause as an InodeException. A synchronized flag allows only one such
 * message per start.
 */
package com.selvirix.portal.process;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.portal.PortalSetting;
import com.selvirix.portal.connect.PortalConnectHandler;

public class PortalHeartbeatProcess
{
    /**
     * Shared by both threads and set to null by stopHeartbeatThread.
     */
    private PortalConnectHandler udpConnect;
    
    private HeatbeatThread heartBeatThread;

    private ReceiveThread receiveThread;
    
    private Handler handler;

    /**
     * Set by the first thread that reports MSG_HEARTBEAT_DONE and cleared on each start.
     */
    private boolean heartbeatDoneReported;

    public PortalHeartbeatProcess(Handler handler)
    {
        this.handler = handler;
    }

    public void startHeartbeat()
    {
        udpConnect = new PortalConnectHandler(WiFiUtils.getStringIp(), (short)0);        

        // If the connection cannot be created, no threads start and the handler gets no message.
        if (!udpConnect.createConnect())
        {
            Logger.writeLog("portal", 2, "create connect failed. localHost=" + WiFiUtils.getStringIp() + " localPort=" + 0);
            return;
        }        
        startHeartbeatThread(handler);
    }

    private void startHeartbeatThread(Handler handler)
    {
        // Cleared before the threads start, so the new session can report its end once.
        heartbeatDoneReported = false;
        heartBeatThread = new HeatbeatThread(handler);
        receiveThread = new ReceiveThread(handler);
        heartBeatThread.start();
        receiveThread.start();
    }

    /**
     * Stops both threads and closes the connection. Each field is nulled afterwards, so calling
     * this again is harmless. Both threads call it before reporting MSG_HEARTBEAT_DONE.
     */
    public void stopHeartbeatThread()
    {
        if (null != heartBeatThread)
        {
            heartBeatThread.stopThread();
            heartBeatThread = null;
        }

        if (null != receiveThread)
        {
            receiveThread.stopThread();
            receiveThread = null;
        }

        if (null != udpConnect)
        {
            udpConnect.closeConnect();
            udpConnect = null;
        }
    }

    /**
     * Synchronized on the outer instance, so when both threads end at the same moment only the
     * first caller gets true and posts the message.
     */
    private synchronized boolean markHeartbeatDone()
    {
        if (heartbeatDoneReported)
        {
            return false;
        }
        heartbeatDoneReported = true;
        return true;
    }
    
    private class HeatbeatThread extends PortalProcessThread
    {
        private long lastHeartbeatSentTimestamp = 0;
        /**
         * 1 means a handshake was sent and no reply has arrived yet; 0 means a reply arrived
         * (ReceiveThread sets it) or the last send failed.
         */
        private int heartSendFlag               = 0;

        public void setHeartbeatFlag(int heartbeatFlag)
        {
            heartSendFlag = heartbeatFlag;
        }

        public HeatbeatThread(Handler handler)
        {
            super(handler);
        }

        public void run()
        {
            bThreadRun = true;
            Logger.writeLog("portal", 3, "Start Thread: HeatbeatThread");
            try
            {
                // Both threads wait 3 s before starting work; an interrupt only shortens the wait.
                Thread.sleep(3 * 1000);
            }
            catch (InterruptedException e1)
            {

            }

            // Read once into a local, so that stopHeartbeatThread setting the field to null from
            // the other thread cannot cause a NullPointerException in this loop.
            final PortalConnectHandler connect = udpConnect;
            if (null != connect)
            {
                if (!connect.sendHandShake())
                {
                    Logger.writeLog("portal", 1, "HeatbeatThread:sendHandShake failed!");
                    heartSendFlag = 0;
                }
                else 
                {
                    heartSendFlag = 1;
                }

                // The timestamp is recorded even if the first send failed, so the timeout counts
                // from this attempt.
                lastHeartbeatSentTimestamp = SystemClock.elapsedRealtime();
                PortalSetting.setlastHeartbeatSentTimestamp(lastHeartbeatSentTimestamp);

                while (bThreadRun)
                {
                    try
                    {
                        Thread.sleep(1 * 1000);
                    }
                    catch (InterruptedException e1)
                    {
                    }

                    // elapsedRealtime keeps counting through deep sleep and is not affected by
                    // changes to the wall clock.
                    long now = SystemClock.elapsedRealtime();

                    // Seconds elapsed since the last handshake was sent
                    long timeInteval = (now - PortalSetting
                            .getlastHeartbeatSentTimestamp()) / 1000;

                    // A handshake interval of 0 turns heartbeating off, and the thread exits with
                    // PORTAL_LOGOUT_HEARTBEAT_INTERVAL_0.
                    if (PortalSetting.getHandshakeInterval() == 0)
                    {
                        bThreadRun = false;
                    }

                    // Leaving the Online state is also reported with
                    // PORTAL_LOGOUT_HEARTBEAT_INTERVAL_0.
                    if (GlobalSetting.getPortalState() != ConnectState.Online || !bThreadRun)
                    {
                        Logger.writeLog("portal", 3, "HeartbeatThread out: the connection is not online " +
                            "or handshakeInterval is 0");
                        sendHeartbeatDoneMsg(new InodeException(ErrorCode.PORTAL_LOGOUT_HEARTBEAT_INTERVAL_0));
                        break;
                    }

                    // After a reply, a new handshake goes out on the first second that is at least
                    // the interval and a multiple of 5, counted from the last send. Example: with
                    // interval 32, a send at 0 and a reply at 4, the next send comes at 35; it
                    // resets the timestamp and sets the flag back to 1. A failed send leaves the
                    // timestamp unchanged, so retries come every 5 s until the timeout.
                    if (0 == heartSendFlag)
                    {
                        // If the interval is not below the timeout, the timeout is reached before
                        // any new send is due, and the session ends here.
                        if (timeInteval < PortalSetting.getHandshakeTimeOut())
                        {
                            if (timeInteval >= PortalSetting.getHandshakeInterval() && timeInteval % 5 == 0)
                            {
                                if (connect.sendHandShake())
                                {
                                    Logger.writeLog("portal", 3, "send handshake successfully!");
                                    lastHeartbeatSentTimestamp = SystemClock.elapsedRealtime();
                                    PortalSetting.setlastHeartbeatSentTimestamp(lastHeartbeatSentTimestamp);

                                    heartSendFlag = 1;
                                }
                                else
                                {                                    
                                    heartSendFlag = 0;
                                }                              
                            }
                        }
                        else 
                        {
                            Logger.writeLog("portal", 3, "send heartBeat pkt failed. timeout, offline. " +
                                "handshake timeout is：" + PortalSetting.getHandshakeTimeOut());
                            sendHeartbeatDoneMsg(new InodeException(ErrorCode.PORTAL_LOGOUT_HEARTBEAT_TIMEOUT));
                            bThreadRun = false;
                            break;
                        }
                    }
                    else if (1 == heartSendFlag)
                    {
                        if (timeInteval < PortalSetting.getHandshakeTimeOut())
                        {
                            // While a reply is pending, the handshake is resent every 5 s without
                            // resetting the timestamp. Reaching the timeout without a reply ends
                            // the session with PORTAL_LOGOUT_HEARTBEAT_TIMEOUT.
                            if (timeInteval > 0 && (timeInteval % 5) == 0)
                            {
                                Logger.writeLog("portal", 3, "send handshake");
                                // The result of this resend is not checked.
                                connect.sendHandShake();
                            }                         
                        }
                        else
                        {
                            Logger.writeLog("portal", 1, "No heartBeat response pkt received, timeout, offline");
                            sendHeartbeatDoneMsg(new InodeException(ErrorCode.PORTAL_LOGOUT_HEARTBEAT_TIMEOUT));
                            bThreadRun = false;
                            break;
                        }
                    }
                }

                bThreadRun = false;
                Logger.writeLog("portal", 3, "End Thread: HeatbeatThread");
            }
            else
            {
                // Without a connection, the thread ends with no handshake and no
                // MSG_HEARTBEAT_DONE message.
                bThreadRun = false;
            }
        }

        /**
         * Stops both threads and the connection before posting MSG_HEARTBEAT_DONE with the cause.
         */
        private void sendHeartbeatDoneMsg(InodeException e)
        {
            if (!markHeartbeatDone())
            {
                return;
            }
            // Runs on this thread and also stops this thread itself; each caller leaves its loop
            // with the break that comes right after.
            stopHeartbeatThread();

            Message msg = new Message();
            msg.what = PortalProcess.MSG_HEARTBEAT_DONE;
            msg.obj = e;
            sendMessage(msg);
        }
    }

    private class ReceiveThread extends PortalProcessThread
    {
        public ReceiveThread(Handler handler)
        {
            super(handler);
        }

        public void run()
        {
            bThreadRun = true;
            Logger.writeLog("portal", 3, "Start Thread: ReceiveThread");

            try
            {
                sleep(3 * 1000);
            }
            catch (InterruptedException e1)
            {
            }

            // Ends when the run flag is cleared, including when receiveData finds the connection
            // set to null.
            while (bThreadRun)
            {
                receiveData();
            }

            bThreadRun = false;

            Logger.writeLog("portal", 3, "End Thread: ReceiveThread");
        }

        private void receiveData()
        {
            // stopHeartbeatThread sets the field to null, so after a stop this ends the loop.
            if (null == udpConnect)
            {
                bThreadRun = false;
                return;
            }

            try
            {
                if (udpConnect.receiveHandshakeData())
                {
                    // A reply clears the pending flag, so HeatbeatThread schedules the next
                    // handshake by the interval instead of heading for the timeout.
                    heartBeatThread.setHeartbeatFlag(0);
                }
            }
            catch (InodeException e)
            {
                // Only PORTAL_LOGOUT_HEARTBEAT_ABNORMAL, SOCKET_IS_NULL and PORTAL_LOGOUT_NTF end the heartbeat. Other codes are ignored,
                // and reception continues.
                if (e.getErrorCode() != ErrorCode.PORTAL_LOGOUT_HEARTBEAT_ABNORMAL && 
                        e.getErrorCode() != ErrorCode.SOCKET_IS_NULL && 
                        e.getErrorCode() != ErrorCode.PORTAL_LOGOUT_NTF)
                {
                    return;
                }
                sendHeartbeatDoneMsg(e);
            }
            catch (Exception e)
            {
                // Other exceptions are only logged, and the loop keeps receiving.
                Logger.writeLog("portal", 1, "An error occured while receiving heartbeat.");
            }
        }

        /**
         * Shares markHeartbeatDone with HeatbeatThread, so only one of the two threads posts
         * MSG_HEARTBEAT_DONE.
         */
        private void sendHeartbeatDoneMsg(InodeException e)
        {
            if (!markHeartbeatDone())
            {
                return;
            }
            stopHeartbeatThread();

            Message msg = new Message();
            msg.what = PortalProcess.MSG_HEARTBEAT_DONE;
            msg.obj = e;
            sendMessage(msg);
        }
    }
}
