package com.selvirix.maintain;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.TerminalAction;
import com.selvirix.mdm.process.CommonProcessThread;

/**
 * Fetches the pending terminal action from the server and posts it as MSG_MT_ACTION_REQUEST_DONE, tagged with the
 * request type set before the thread starts.
 */
public class EmoActionThread extends CommonProcessThread
{
    /**
     * Stays 0 unless setRequestType is called before run; it is copied onto every action received.
     */
    private int requestType = 0;

	public EmoActionThread(Handler handler)
	{
		super(handler);
	}

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

	@Override
	public void run()
	{
		if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online)
		{
			MaintainTcpConnectionHandler tcpConnectHandler = null;
			try
			{
				String serverIp = GlobalSetting.getIspServerAddrOnline();
				int serverPort = GlobalSetting.getIspServerPortOnline();
				tcpConnectHandler = new MaintainTcpConnectionHandler();
                // A null action would throw at setRequestType, and that is reported as MSG_EXCEPTION.
                TerminalAction action = tcpConnectHandler.sendTerminalActionRequest(serverIp, serverPort);
                action.setRequestType(requestType);
                Message msg = new Message();
                msg.what = MaintainMsgConstant.MSG_MT_ACTION_REQUEST_DONE;
                msg.obj = action;
                sendMessage(msg);
			}
			catch (Exception e)
			{
				Message msg = new Message();
				msg.what = MaintainMsgConstant.MSG_EXCEPTION;
				msg.obj = e;
				sendMessage(msg);
			}
			finally
			{
				if (tcpConnectHandler != null)
				{
					tcpConnectHandler.close();
				}
			}
		}
		else
		{
			Logger.writeLog("state", Log.INFO, "700D Server ip " + GlobalSetting.getIspServerAddr() + "  port " + GlobalSetting.getIspServerPort());
			if (!TextUtils.isEmpty(GlobalSetting.getIspServerAddr()) && GlobalSetting.getIspServerPort() > 0)
			{
				MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(WiFiUtils.getStringIp(), (short) 0, false);
				try
				{
					TerminalAction action = udpConnectionHandler.sendTerminalActionRequest(GlobalSetting.getIspServerAddr(), GlobalSetting.getIspServerPort(), 10000);
					// toString is called on the action before the type is set, so a null action
					// throws here instead, and that is reported as MSG_EXCEPTION.
					Logger.writeLog("inode", Log.INFO, "terminal Action get..." + action.toString());
                    action.setRequestType(requestType);
                    Message msg = new Message();
                    msg.what = MaintainMsgConstant.MSG_MT_ACTION_REQUEST_DONE;
                    msg.obj = action;
                    sendMessage(msg);
				}
				catch (InodeException e)
				{
					// timeout
					if (e.getErrorCode() == ErrorCode.CONNECT_TIMOUT)
					{
						if (reSendCount < 3)
						{
							reSendForUDP(udpConnectionHandler);
						}
						else
						{
							// Unlike the other threads, an InodeException here is answered with
							// MSG_MT_ACTION_REQUEST_DONE and no obj, so a MSG_MT_ACTION_REQUEST_DONE handler must accept a missing action.
							throwsInodeException(e);
							Message msg = new Message();
							msg.what = MaintainMsgConstant.MSG_MT_ACTION_REQUEST_DONE;
							sendMessage(msg);
						}
					}
					else
					{
						throwsInodeException(e);
						Message msg = new Message();
						msg.what = MaintainMsgConstant.MSG_MT_ACTION_REQUEST_DONE;
						sendMessage(msg);
					}
				}
				catch (Exception e)
				{
					// Only non-Inode exceptions produce MSG_EXCEPTION on the UDP path.
					Message msg = new Message();
					msg.what = MaintainMsgConstant.MSG_EXCEPTION;
					msg.obj = e;
					sendMessage(msg);
				}
			}
			else
			{
				Logger.writeLog("state", Log.INFO, "send false ip is " + GlobalSetting.getIspServerAddr() + " port is " + GlobalSetting.getIspServerPort());
			}
		}
	}
	
}
