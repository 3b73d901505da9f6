/*
 * Runnables that perform one verification step off the calling thread. EmoVLDRunnableBase.run
 * chooses UDP when the protocol byte is 0 and TCP otherwise, builds the matching connection
 * handler, and calls the subclass hook for that transport. It then closes the connection and posts
 * the hook's result to the Handler under the subclass's message type, or posts the exception under
 * VLD_EXCEPTION. GetValidateRunnable requests a code and VerifyVldRunnable submits one; both pass
 * false for IPv6.
 */
package com.selvirix.mam.validate;

import android.os.Handler;
import android.os.Message;

import com.selvirix.common.InodeException;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.User;

public class VldRunnable
{
	/*
	 * 获取验证码的线程
	 */
	public static class GetValidateRunnable extends EmoVLDRunnableBase
	{
		private User r_user;
		private String r_vldType;
		private String r_serverIp;
		private int r_serverPort;
		private int r_timeout;

		public GetValidateRunnable( User user ,String vldType,byte protocol,
				String serverIp,int serverPort,int timeout, Handler msgHandler)
		{
			// Results of this runnable are posted with what = VLD_REQUEST.
			super(protocol, false, msgHandler, VldProcessor.VLD_REQUEST);
			this.r_user = user;
			this.r_serverIp = serverIp;
			this.r_serverPort = serverPort;
			this.r_vldType = vldType;
			this.r_timeout = timeout;
		}

		@Override
		public Object getMessageUdp(VldUdpConnectionHandler socketHandler)
				throws InodeException
		{
			// Only the UDP call receives the timeout; the TCP hook below does not use r_timeout.
			return socketHandler.getVldCode( r_user ,r_vldType ,r_serverIp, r_serverPort, r_timeout);
		}

		@Override
		public Object getMessageTCP(VldTcpConnectionHandler socketHandler)
				throws InodeException {
			// The TCP handler returns a boolean, so the message obj is a boxed Boolean.
			return socketHandler.getVldCode(r_user, r_vldType, r_serverIp, r_serverPort);
		}
		
	}
	/*
	 * 请求验证线程
	 */
	public static class VerifyVldRunnable extends EmoVLDRunnableBase
	{
		private User r_user;
		private String r_serverIp;
		private int r_serverPort;
		private int r_timeout;
		private String r_vldCode;

		public VerifyVldRunnable( User user ,String vldcode,byte protocol,String serverIp,int serverPort,int timeout, Handler msgHandler)
		{
			// Results of this runnable are posted with what = VLD_RESULT.
			super(protocol, false, msgHandler, VldProcessor.VLD_RESULT);
			this.r_user = user;
			this.r_serverIp = serverIp;
			this.r_serverPort = serverPort;
			this.r_vldCode = vldcode;
			this.r_timeout = timeout;
		}

		@Override
		public String getMessageUdp(VldUdpConnectionHandler socketHandler)
				throws InodeException
		{
			return socketHandler.getVldResult( r_user ,r_vldCode ,r_serverIp, r_serverPort, r_timeout);
		}

		@Override
		public String getMessageTCP(VldTcpConnectionHandler socketHandler)
				throws InodeException {
			// Here the message obj is the String parsed from the server's reply.
			return socketHandler.getVldResult(r_user, r_vldCode, r_serverIp, r_serverPort);
		}
	}
	//EMO请求的父线程类
	public static abstract class EmoVLDRunnableBase implements Runnable
	{
		private byte r_protocol;
		private boolean r_ipv6;
		protected Handler r_msgHandler;
		protected int r_msgType;

		public EmoVLDRunnableBase(byte protocol, boolean ipv6,
				Handler msgHandler,int msgType )
		{
			this.r_protocol = protocol;
			this.r_ipv6 = ipv6;
			this.r_msgHandler = msgHandler;
			this.r_msgType = msgType;
		}

		@Override
		public void run()
		{
			// The protocol byte chooses the transport. For example, 0 goes to UDP, while 1 or any
			// other value goes to TCP.
			if (this.r_protocol == (byte) 0)
			{
				try
				{
					// 使用自身的IP
					String fromIP = WiFiUtils.getStringIp();
					//EMO 服务端ip与端口请求时不使用
					VldUdpConnectionHandler socketHandler = new VldUdpConnectionHandler(
							fromIP, (short) 0,r_ipv6);
					// closeConnect runs in a finally block, so it also runs if this throws.
					Object result;
					try
					{
						result = getMessageUdp(socketHandler);
					}
					finally
					{
						// 关闭socket
						socketHandler.closeConnect();
					}
					// With no Handler set, the result is dropped and nothing is reported.
					if (r_msgHandler != null)
					{
						android.os.Message lmsg = r_msgHandler.obtainMessage(r_msgType,
								result);
						r_msgHandler.sendMessage(lmsg);
					}
				}
				catch (InodeException inodeException)
				{
					if (r_msgHandler != null)
					{
						// Only InodeException becomes a VLD_EXCEPTION message on this path; any
						// other exception leaves run.
						Message lmsg = r_msgHandler.obtainMessage(VldProcessor.VLD_EXCEPTION, inodeException);
						r_msgHandler.sendMessage(lmsg);
					}

				}
			}
			else
			{
				VldTcpConnectionHandler socketHandler = null;
				try
				{
					socketHandler = new VldTcpConnectionHandler(false);
					Object result = getMessageTCP(socketHandler);
					// Close is called here and again in finally. The second call does nothing
					// because close clears iesConnect.
					socketHandler.close();
					if (r_msgHandler != null)
					{
						android.os.Message lmsg = r_msgHandler.obtainMessage(r_msgType, result);
						r_msgHandler.sendMessage(lmsg);
					}
				}
				catch (Exception e)
				{
					if (r_msgHandler != null)
					{
						// This path catches every Exception, including an IOException from close,
						// and reports it as VLD_EXCEPTION.
						Message msg = r_msgHandler.obtainMessage(VldProcessor.VLD_EXCEPTION, e);
						r_msgHandler.sendMessage(msg);
					}
				}
				finally
				{
					// Errors from the final close are ignored so that they cannot replace the
					// message already sent.
					try
					{
						if (socketHandler != null)
							socketHandler.close();
					}
					catch (Exception ex)
					{
					}
				}
			}
		}

		/**
		 * The subclass hook for the UDP transport; its return value becomes the message obj.
		 */
		public abstract Object getMessageUdp(VldUdpConnectionHandler socketHandler)
				throws InodeException;

		public abstract Object getMessageTCP(VldTcpConnectionHandler socketHandler)
				throws InodeException;
	}
}
