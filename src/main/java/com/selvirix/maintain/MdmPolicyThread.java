/*
 * Requests the MDM policy for a list of policy types and posts the resulting MdmPolicy to the
 * constructor's handler as MSG_MT_MDM_POLICY_DONE, or posts MSG_EXCEPTION with the caught
 * exception. When SSLVPN is Online, it uses a MaintainTcpConnectionHandler at the online server
 * address and closes it in finally, with no retry on that path. Otherwise it sends over UDP to the
 * regular server address, passing 10000, provided the address is non-empty and the port is
 * positive. Only the UDP path handles InodeException apart from other exceptions. Without a usable
 * address it logs and posts nothing.
 */
package com.selvirix.maintain;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.MdmPolicy;
import com.selvirix.mdm.process.CommonProcessThread;

import java.util.List;

public class MdmPolicyThread extends CommonProcessThread {
	/**
	 * The policy type names are forwarded as they are to both send calls.
	 */
	private List<String> policyTypeList = null;

	public MdmPolicyThread(List<String> policyTypeList, Handler handler) {
		super(handler);
		this.policyTypeList = policyTypeList;
	}

	@Override
	public void run() {
		// 判断是否有在线的tcp连接
		if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online) {
			MaintainTcpConnectionHandler tcpConnectHandler = null;
			try {
				String strServerIp = GlobalSetting.getIspServerAddrOnline();
				int nServerPort = GlobalSetting.getIspServerPortOnline();
				tcpConnectHandler = new MaintainTcpConnectionHandler();
				MdmPolicy mdmPolicy=tcpConnectHandler.sendMdmPolicyRequest(policyTypeList, strServerIp, nServerPort);
				Message mssage=new Message();
				mssage.what = MaintainMsgConstant.MSG_MT_MDM_POLICY_DONE;
				mssage.obj = mdmPolicy;
				sendMessage(mssage);
			} catch (Exception exception) {
				Message mssage=new Message();
				mssage.what = MaintainMsgConstant.MSG_EXCEPTION;
				mssage.obj = exception;
				sendMessage(mssage);
			}finally {
				//关闭连接
				if(tcpConnectHandler != null){
					try {
						tcpConnectHandler.close();
					} catch (Exception e) {}
				}
			}
		}
		else {
				Logger.writeLog("state",4,
						"7009"+" Server ip "+
				GlobalSetting.getIspServerAddr()+
				"  port "+ GlobalSetting.getIspServerPort());
				if (!TextUtils.isEmpty(GlobalSetting.getIspServerAddr()) && GlobalSetting.getIspServerPort() > 0) {
					MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler( WiFiUtils.getStringIp(), (short) 0, false);
					try {
						MdmPolicy mdmPolicy=udpConnectionHandler.sendMdmPolicyRequest(GlobalSetting.getIspServerAddr(), GlobalSetting.getIspServerPort(), 10000, policyTypeList);
						Message mssage=new Message();
						mssage.what = MaintainMsgConstant.MSG_MT_MDM_POLICY_DONE;
						mssage.obj = mdmPolicy;
						sendMessage(mssage);
					}catch(InodeException ie){
						// Only a connection timeout while reSendCount is below 3 goes to the
						// inherited reSendForUDP. Every other InodeException, and a timeout once
						// the count has reached 3, takes the else branch.
						if(ie.getErrorCode() == ErrorCode.CONNECT_TIMOUT && reSendCount<3){
							reSendForUDP(udpConnectionHandler);
						}else{
							throwsInodeException(ie);
							// After throwsInodeException returns, MSG_MT_MDM_POLICY_DONE is posted
							// with a null obj, so its receiver must handle a missing MdmPolicy as
							// well as a real one.
							Message mssage = new Message();
							mssage.what = MaintainMsgConstant.MSG_MT_MDM_POLICY_DONE;
							sendMessage(mssage);
						}
					} catch (Exception exception) {
						Message mssage = new Message();
						mssage.what =MaintainMsgConstant.MSG_EXCEPTION;
						mssage.obj =exception;
						sendMessage(mssage);
					}
				}
				else {
					Logger.writeLog("state",4,
							 "send false ip is "+GlobalSetting.getIspServerAddr()+" port is "+
							 GlobalSetting.getIspServerPort());
				}
		}
	}
}
