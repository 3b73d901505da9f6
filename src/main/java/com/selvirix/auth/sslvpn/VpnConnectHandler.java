/*
 * Runs SSL VPN connect, login, SMS-code and logout calls on new background threads and reports
 * each outcome to a caller-supplied Handler as a Message. The static entry methods build a
 * Runnable, hand it a certificate name where one applies, and start a thread. Each Runnable calls
 * SslVpnOperate.getCurrentOperate() and posts a success code, or -1 with the exception.
 * Certificate-based calls resolve the BKS path and password from the .p12 name through
 * VpnCertManager. Logout clears stored settings and provider data, closes the tunnel, then
 * notifies a single static listener.
 */
package com.selvirix.auth.sslvpn;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dravaria.sslvpn.SslVpnOperate;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.ConnectState;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBVpnAppResource;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.User;
import com.selvirix.provider.SslvpnProviderUtils;

import java.util.List;

public class VpnConnectHandler {
	/**
	 * A single static listener shared by every logout; setting a new one replaces the old one, and
	 * it is invoked on the logout thread.
	 */
	private static VpnLogoutListener vpnLogoutListener;

	public static VpnLogoutListener getVpnLogoutListener() {
		return vpnLogoutListener;
	}

	public static void setVpnLogoutListener(VpnLogoutListener vpnLogoutListener) {
		VpnConnectHandler.vpnLogoutListener = vpnLogoutListener;
	}

	/**
	 * vpnLogout调用之后的回调接口
	 */
	public interface VpnLogoutListener {
		void onVpnLogout();
	}

	/**
	 * Only resets local state and stored settings; the tunnel itself is closed afterwards by
	 * VpnLogoutRunnable.
	 */
	public static void clearVpnData() {
		
		// 清除前，先根据当前认证方式，修改当前的认证状态
		FuncUtils.setState(AuthType.SSLVPN, ConnectState.Offline);
		
		// 清除本地数据
		DBVpnAppResource.clearVpnApplist();

		GlobalSetting.setVpnGateway("");
		GlobalSetting.setVpnUid("");
		
		// 清除自带浏览器urlmap配置
		SslvpnProviderUtils.removeSslvpnParam(MainApplicationLogic.getApplicationInstance().getApplicationContext());
		SslvpnProviderUtils.removeSslvpnResource(MainApplicationLogic.getApplicationInstance().getApplicationContext());
		SslvpnProviderUtils.removeUrlmap(MainApplicationLogic.getApplicationInstance().getApplicationContext());
		
		// 清除emo模式设置
		EmoSetting.setEmoProtocol(0);
	}

	/**
	 * With a null handler the outcome is silently dropped; obtainMessage takes a Message from the
	 * shared pool instead of allocating one.
	 */
	private static void sendMessage(int what, Object obj, Handler handler) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}

	public static class VpnConnectRunnable implements Runnable {
		private String vpnAddr;
		private String certName;
		private String domain;
		private Handler handler;
		/**
		 * Holds the domain list returned by vpnConnect; it is sent as the obj of the what=1
		 * message.
		 */
		List<String> domains = null;

		public VpnConnectRunnable(String vpnAddr, String domain, Handler handler) {
			this.vpnAddr = vpnAddr;
			this.domain = domain;
			this.handler = handler;
		}

		public void setCertName(String certName) {
			this.certName = certName;
		}

		@Override
		public void run() {
			try {
				Logger.writeLog("sslvpn", 4, "vpnconnect domain is:"+domain);
				// A null or empty cert name connects without a client certificate; otherwise the
				// converted BKS path and stored password for that .p12 name are passed on.
				if (TextUtils.isEmpty(certName)) {
					domains = SslVpnOperate.getCurrentOperate().vpnConnect(
							vpnAddr, domain);
				} else {
					String certpath = VpnCertManager.getBksCertPath(
							MainApplicationLogic.getApplicationInstance(),
							certName);
					String certpwd = VpnCertManager.getCertPassword(certName);
					Logger.writeLog("sslvpn", 4, "connect with certfile "+certName);
					domains = SslVpnOperate.getCurrentOperate().vpnConnect(
							vpnAddr, domain, certpath, certpwd);
				}
				// 1表示连接成功。
				VpnConnectHandler.sendMessage(1, domains, handler);
			} catch (Exception e) {
				// Any exception is posted as what=-1 with the exception as obj, the failure code
				// shared by every Runnable here.
				VpnConnectHandler.sendMessage(-1,
						e, handler);
			}
		}
	}

	/**
	 * V3 login takes the gateway address and auth type explicitly; on success it posts what=2 with
	 * no payload.
	 */
	public static class LoginRunnableV3 implements Runnable {
		private String vpnAddr;
		private User user;
		private Handler handler;
		private String dynamicPwd;
		private String vpnAuthType;

		public LoginRunnableV3(String vpnAddr, User user, String dynamicPwd,
				String vpnAuthType, Handler handler) {
			this.vpnAddr = vpnAddr;
			this.vpnAuthType = vpnAuthType;
			this.user = user;
			this.dynamicPwd = dynamicPwd;
			this.handler = handler;
		}

		@Override
		public void run() {
			try {
				SslVpnOperate.getCurrentOperate().loginForV3(vpnAddr,
						vpnAuthType, user.getUserName(), user.getPassword(),
						dynamicPwd, user.getDomainId());
				VpnConnectHandler.sendMessage(2, null, handler);
			} catch (Exception e) {
				VpnConnectHandler
						.sendMessage(-1, e,
								handler);
			}
		}

	}

	public static class LoginRunnableV7 implements Runnable {
		private String certName;
		private String dynamicPwd;
		private String vldcode;
		private Handler handler;
		private User user;

		public void setCertName(String certName) {
			this.certName = certName;
		}

		public LoginRunnableV7(User user, String dynamciPwd, String vldcode, Handler handler) {
			this.user = user;
			this.dynamicPwd = dynamciPwd;
			this.vldcode = vldcode;
			this.handler = handler;
		}

		@Override
		public void run() {
			try {
				// Certificate choice mirrors VpnConnectRunnable: an empty name logs in without a
				// certificate, otherwise the stored BKS path and password are used.
				if (TextUtils.isEmpty(certName)) {
					Logger.writeLog("sslvpn", 4, "login without cert");
					SslVpnOperate.getCurrentOperate().loginForV7(
							user.getUserName(), user.getPassword(),
							dynamicPwd, vldcode);
				} else {
					String certpath = VpnCertManager.getBksCertPath(
							MainApplicationLogic.getApplicationInstance(),
							certName);
					String certpwd = VpnCertManager.getCertPassword(certName);
					Logger.writeLog("sslvpn", 4, "login with certfile "+certName);
					SslVpnOperate.getCurrentOperate().loginForV7(
							user.getUserName(), user.getPassword(),
							dynamicPwd, vldcode, certpath, certpwd);
				}
				// Posts what=2, the same code as LoginRunnableV3, so a handler cannot tell the two
				// logins apart by code alone.
				VpnConnectHandler.sendMessage(2, null, handler);
			} catch (Exception e) {
				VpnConnectHandler
						.sendMessage(-1, e,
								handler);
			}
		}

	}

	public static class VpnLogoutRunnable implements Runnable {

		@Override
		public void run() {
			// 清除本地数据，安全控件上的在断开vpn连接时修改.
			VpnConnectHandler.clearVpnData();

			Logger.writeLog("sslvpn", 5, "vpn log out");
			// Local data is already cleared and any exception from closing the tunnel is
			// swallowed, so the listener below is still notified when closing fails.
			try {
				SslVpnOperate.getCurrentOperate().closeSvpnTunel(
						MainApplicationLogic.getApplicationInstance());

			} catch (Exception e) {
				// 注销时，ies方法抛出的异常不予处理
			}
			// Runs on the logout thread, so a listener that updates views must post to the main
			// thread itself.
			if (VpnConnectHandler.getVpnLogoutListener() != null) {
				VpnConnectHandler.getVpnLogoutListener().onVpnLogout();
			}
		}
	}
	
	/**
	 * Requests an SMS verification code for the user name; on success it posts what=3 with no
	 * payload.
	 */
	public static class VpnSmsVldGetRunnable implements Runnable {
		private String username;
		private Handler handler;
		
		public VpnSmsVldGetRunnable(String username, Handler handler) {
			this.username = username;
			this.handler = handler;
		}
		
		@Override
		public void run() {
			try {
				Logger.writeLog("emo", 4, "sms vpn get username "+ username);
				SslVpnOperate.getCurrentOperate().sendSmsCode(username);
				VpnConnectHandler.sendMessage(3, null, handler);
			} catch (Exception e) {
				VpnConnectHandler.sendMessage(-1, e, handler);
			}
		}
		
	}
	
	/**
	 * Logs in with the SMS code; success posts what=5, which keeps it distinct from password login
	 * (2) and code sending (3).
	 */
	public static class VpnSmsVldLoginRunnable implements Runnable {
		private User user;
		private String smsCode;
		private Handler handler;
		
		public VpnSmsVldLoginRunnable(User user, String smsCode, Handler handler) {
			this.handler = handler;
			this.user = user;
			this.smsCode = smsCode;
		}
		
		@Override
		public void run() {
			try {
				Logger.writeLog("emo", 4, "sms vpn login");
				SslVpnOperate.getCurrentOperate().loginForSms(user.getUserName(), user.getPassword(), smsCode);
				VpnConnectHandler.sendMessage(5, null, handler);
			} catch (Exception e) {
				VpnConnectHandler.sendMessage(-1, e, handler);
			}
		}
		
	}

	/**
	 * Each call starts a new, unpooled thread; concurrent calls are not serialized here and all
	 * use whatever getCurrentOperate returns at run time.
	 */
	public static void vpnConnect(String vpnAddress, String domain, Handler handler, String certName) {
		VpnConnectRunnable conn = new VpnConnectRunnable(vpnAddress, domain, handler);
		conn.setCertName(certName);
		new Thread(conn).start();
	}

	public static void vpnLoginV3(User user, String vpnAddress, String dynamicPwd, 
			String vpnAuthType, Handler handler) {
		Runnable login = new LoginRunnableV3(vpnAddress, user, dynamicPwd, vpnAuthType, handler);
		new Thread(login).start();
	}

	/**
	 * certName is set after construction; a null or empty value selects login without a
	 * certificate.
	 */
	public static void vpnLoginV7(User user, String dynamicPwd, String vldcode, String certName, Handler handler) {
		LoginRunnableV7 login = new LoginRunnableV7(user, dynamicPwd, vldcode, handler);
		login.setCertName(certName);
		new Thread(login).start();
	}

	/**
	 * Returns at once; completion is signalled only through the VpnLogoutListener, since no
	 * Handler is involved.
	 */
	public static void vpnLogout() {
		new Thread(new VpnLogoutRunnable()).start();
	}
	
	public static void smsvldGet(String username, Handler handler) {
		new Thread(new VpnSmsVldGetRunnable(username, handler)).start();
	}
	
	public static void smsvldLogin(User user, String smsCode, Handler handler) {
		new Thread(new VpnSmsVldLoginRunnable(user, smsCode, handler)).start();
	}
	
}
