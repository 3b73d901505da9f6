/*
 * Holds one user and one server endpoint and runs each verification step on its own new thread.
 * The result comes back to the caller's Handler as a Message whose what is VLD_REQUEST, VLD_RESULT
 * or VLD_EXCEPTION.
 */
package com.selvirix.mam.validate;

import android.os.Handler;

import com.selvirix.entity.User;

public class VldProcessor
{
	/**
	 * A value of 0 selects the UDP path in EmoVLDRunnableBase.run; any other value selects TCP.
	 */
	private byte m_protocol;
	private String m_serverIp;
	private int m_serverPort;
	private User m_user;
	
	//可能返回的消息类型
	public static final int VLD_REQUEST = 1;
	/**
	 * Message what for a code submit; the message obj is the result object from the handler call.
	 */
	public static final int VLD_RESULT = 2;
	/**
	 * Message what for a failed step on either path; obj holds the exception.
	 */
	public static final int VLD_EXCEPTION = 99;
	
	public VldProcessor( User user ,byte protocol,String serverIp,int serverPort )
	{
		this.m_protocol = protocol;
		this.m_serverIp = serverIp;
		this.m_serverPort = serverPort;
		this.m_user = user;
	}
	
	//获取验证码申请请求
	public void getVldCode( String vldType ,int timeout,Handler msgHandler )
	{
		Runnable runnable = new VldRunnable.GetValidateRunnable(m_user, vldType, m_protocol, m_serverIp, m_serverPort, timeout, msgHandler);
		// Each call starts a fresh thread with no queueing, so two calls made close together run
		// at the same time.
		new Thread(runnable).start();
	}
	//提交验证码
	public void VerifyVldCode( String vldcode,int timeout,Handler msgHandler )
	{
		Runnable runnable = new VldRunnable.VerifyVldRunnable(m_user, vldcode, m_protocol, m_serverIp, m_serverPort, timeout, msgHandler);
		new Thread(runnable).start();
	}
	

}
