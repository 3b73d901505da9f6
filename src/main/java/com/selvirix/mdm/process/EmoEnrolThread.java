/*
 * Runs the enrol request on a worker thread and reports the outcome to the handler passed in. It
 * picks UDP when EmoSetting's protocol is 0 and TCP when it is 1 or 2; any other value sends
 * nothing and posts nothing. Both paths send to the online address and port held by GlobalSetting,
 * which the login threads in this package store after a successful login. Results travel only as
 * handler messages: MSG_ENROL_DONE ends the step, and on failure MSG_EXCEPTION_HAPPEN comes before
 * it.
 */
package com.selvirix.mdm.process;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.mdm.auth.connect.MdmAuthTcpConnectionHandler;
import com.selvirix.mdm.auth.connect.MdmAuthUdpConnectionHandler;
import com.selvirix.mdm.auth.xml.EmoEnrolMsg;

public class EmoEnrolThread extends CommonProcessThread{
	
	public EmoEnrolThread(Handler handler) {
		super(handler);
	}
	
	@Override
	public void run() {
		byte effProtocol = EmoSetting.getEmoProtocol();
		
		// UDP
		if (effProtocol == 0) 
		{
			showDialog(EmoPacketConstant.EMO_ENROL_REQ_3003);
			
			String serverIp = GlobalSetting.getIspServerAddrOnline();
			int serverPort = GlobalSetting.getIspServerPortOnline();
			
			if(!TextUtils.isEmpty(serverIp) && serverPort > 0)
			{
				MdmAuthUdpConnectionHandler udpConnectionHandler = new MdmAuthUdpConnectionHandler(WiFiUtils.getStringIp(),(short)0,false);
				
				EmoEnrolMsg enrolMsg = null;
				// Just send request once.
				try {
					// This is a single attempt with a 10000 timeout and no retry. msg.obj is an
					// EmoEnrolMsg here but the exception on the UDP failure paths below, so
					// readers of MSG_ENROL_DONE have to check its type.
					enrolMsg = udpConnectionHandler.sendEnrolRquest(serverIp, serverPort, 10000);
					Message msg = new Message();
					msg.what = MdmProcess.MSG_ENROL_DONE;
					msg.obj = enrolMsg;
					this.sendMessage(msg);
				} 
				catch (InodeException e)
				{
					// A failure posts two messages: MSG_EXCEPTION_HAPPEN carries the exception, then MSG_ENROL_DONE
					// carries it too, so the handler both reports the error and ends the enrol
					// step.
					Message errmsg = new Message();
					errmsg.what = MdmProcess.MSG_EXCEPTION_HAPPEN;
					errmsg.obj = e;
					this.sendMessage(errmsg);
					
					Message msg = new Message();
					msg.what = MdmProcess.MSG_ENROL_DONE;
					msg.obj = e;
					this.sendMessage(msg);
					// The return still runs the finally block, so the dialog is hidden on this
					// path too.
					return;
				}
				catch(Exception e)
				{
					// Unlike the InodeException path, other exceptions are also written to the mdm
					// exception file before the same two messages are posted.
					CommonUtils.saveExceptionToFile("mdm", e);
					Message errmsg = new Message();
					errmsg.what = MdmProcess.MSG_EXCEPTION_HAPPEN;
					errmsg.obj = e;
					this.sendMessage(errmsg);
					
					Message msg = new Message();
					msg.what = MdmProcess.MSG_ENROL_DONE;
					msg.obj = e;
					this.sendMessage(msg);
				}
				finally{
					hideDialog();
				}
			}
			else
			{
				Logger.writeLog("mdm", 2, "enroll Server ip or port is invaild." + 
						"Server ip is " + serverIp + " server port is " + serverPort);
				
				// No request is sent when the address is empty or the port is 0 or less.
				// serverAddrNull gets the address and 5 here, where the login thread passes 4.
				serverAddrNull(serverIp, 5);
			}
		}
		// TCP based protocols
		else if (effProtocol == 2 || effProtocol == 1) 
		{
			showDialog(EmoPacketConstant.EMO_ENROL_REQ_3003);
			
			String serverIp = GlobalSetting.getIspServerAddrOnline();
			int serverPort = GlobalSetting.getIspServerPortOnline();
			
			if(!TextUtils.isEmpty(serverIp) && serverPort > 0)
			{				
				EmoEnrolMsg enrolMsg = null;
				MdmAuthTcpConnectionHandler connHandler = null;
				try {
					// The handler is created inside the try, so a failure in its constructor is
					// reported as well; connHandler then stays null and close is skipped.
					connHandler = new MdmAuthTcpConnectionHandler();
					enrolMsg = connHandler.sendEnrolRquest(serverIp, serverPort);
				} 
				catch(Exception e)
				{
					Message errmsg = new Message();
					errmsg.what = MdmProcess.MSG_EXCEPTION_HAPPEN;
					errmsg.obj = e;
					this.sendMessage(errmsg);
				}
				finally
				{
					if(connHandler != null)
					{
						try{
							// Errors from close are swallowed so they cannot stop the done message
							// below.
							connHandler.close();
						}catch(Exception e)
						{}
					}
					// Runs in finally, so MSG_ENROL_DONE is posted on success and failure alike; after a
					// failure enrolMsg is still null, and the MSG_EXCEPTION_HAPPEN message has already gone.
					Message msg = new Message();
					msg.what = MdmProcess.MSG_ENROL_DONE;
					msg.obj = enrolMsg;
					this.sendMessage(msg);
					hideDialog();
				}
			}
			else
			{
				Logger.writeLog("mdm", 2, "enroll Server ip or port is invaild." + 
						"Server ip is " + serverIp + " server port is " + serverPort);
				serverAddrNull(serverIp, 5);
			}
		}
		
		
	}
}
