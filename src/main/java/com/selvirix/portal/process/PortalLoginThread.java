/*
 * Runs one portal login attempt on a worker thread and reports back only by posting messages to
 * the handler it was built with. run builds a Portal User from the values stored through the
 * setters and folds in a dynamic token when that option is on. It then asks for domains and sends
 * the login over a PortalConnectHandler. Success posts MSG_LOGIN_DONE so PortalProcess can finish
 * the session. An already-existing connection is either treated as success or answered by a
 * logout, a pause and one retry through the two private helpers.
 */
package com.selvirix.portal.process;

import android.os.Handler;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.InodeConfig;
import com.selvirix.entity.User;
import com.selvirix.portal.PortalSetting;
import com.selvirix.portal.connect.PortalConnectHandler;

public class PortalLoginThread extends PortalProcessThread{
    /**
     * Filled by the setters before start; run reads these fields with no null checks, and password
     * and dynPwd must be non-null when dynamic passwords are on.
     */
    private String userName;
    private String password;
    private String dynPwd;
    private String domain;
    
    public PortalLoginThread(Handler handler) {
        super(handler);
    }
    
    @Override
    public void run() {
        // Clears any dialog left by an earlier step before the auth-start progress dialog is
        // shown.
        hideDialog();
        showDialog(getString(R.string.str_auth_start));
        Logger.writeLog("portal", 5, "ConnectState.Connecting...");
        
        User user = new User();
        user.setAuthType(AuthType.Portal);
        user.setUserName(userName);
        user.setPassword(password);
        user.setDomainId(domain);
        user.setAutoLogin(false);
        user.setUploadVersion(DBInodeParam.getPortalUpLoadClientVersion());
        
        String lastPwd = null;
        if(DBInodeParam.getUseDynamicPwd() ) {
            int len1 = password.length();
            int len2 = dynPwd.length();
            //组合密码缓冲区,形式为 ([动态口令长度][动态口令][密码])
            char []PwdAll = new char[len1 + len2 + 1];
            // Example: dynPwd "123456" and password "abc" give a 10-char buffer: char 0 holds the
            // value 6, chars 1 to 6 the token and chars 7 to 9 the password. The length is stored
            // as a raw char value, not as a digit.
            PwdAll[0] = (char)len2;

            System.arraycopy(dynPwd.toCharArray(), 0, PwdAll, 1, len2);
            System.arraycopy(password.toCharArray(), 0, PwdAll, len2+1, len1);
            
            lastPwd = new String(PwdAll);
        } else {
            lastPwd = password;
        }
        // Replaces the plain password set above, so the login carries the combined form when
        // dynamic passwords are on.
        user.setPassword(lastPwd);

        PortalConnectHandler udpConnect = null;
        try {
            udpConnect = new PortalConnectHandler(WiFiUtils.getStringIp(), (short)0);

            // The server IP is checked only after the handler is built. The PORTAL_SERVER_IP_INVALID error thrown here
            // is turned into MSG_SERVER_IP_INVALID below, not a toast.
            if (DBInodeParam.getPortalServerIp() == null) {
                throw new InodeException(ErrorCode.PORTAL_SERVER_IP_INVALID);
            }
            
            //发送域请求
            if (!udpConnect.sendDomainRequest()) {
                // A failed domain request is only logged; the login below is still sent with the
                // caller's domain.
                Logger.writeLog("portal", 2, "sendDomainRequest failed.");
            } else {
                //域ID为空时,按域描述查找对应的域ID
                String strDomainId = DBInodeParam.getPortalDomainId();
                // Runs only when no domain ID is stored. The comma-separated ID and description
                // lists are paired by index, and a description equal to the stored one picks the
                // ID at the same index. The loop does not stop at a match, so if several match,
                // the last one wins. The ID is saved and also set on the user.
                if (strDomainId.isEmpty()) {
                    String secId[] = FuncUtils.filterComma(PortalSetting.getAttrSrvId());
                    String secDesc[] = FuncUtils.filterComma(PortalSetting.getAttrSrvDesc());
                    for(int i=0; i<secDesc.length; i++) {
                        if (secDesc[i].equals(DBInodeParam.getPortalDomainDecription())) {
                            String strPortalDomainId = secId[i];
                            DBInodeParam.savePortalDomainId(strPortalDomainId);
                            user.setDomainId(strPortalDomainId);
                        }
                    }
                }
            }
            
            // UDP send
            if (!udpConnect.sendLoginRequest(user)) {
                // A refused login gives no toast; the finally block still closes the dialog.
                Logger.writeLog("portal", 2, "sendLoginRequest failed.");
            } else {
                sendEmptyMessage(PortalProcess.MSG_LOGIN_DONE);
            }
        } catch (InodeException e) {
            Logger.writeLog("portal", 2, "e.getErrorCode()=="+e.getErrorCode());
            // PORTAL_PKG_CONN_ALR_EXIST is the only code that leads to the no-sense success path or to a logout,
            // 2-second pause and retry. Every other code only shows feedback.
            if(e.getErrorCode()==ErrorCode.PORTAL_PKG_CONN_ALR_EXIST) {
                if(InodeConfig.getInodeConfig().getIfPortalAuthNoSense()) {//无感知认证,按登录成功处理
                    sendEmptyMessage(PortalProcess.MSG_LOGIN_DONE);
                } else {
                    // The logout result is not checked; the retry below runs whether or not it
                    // succeeded.
                    sendLogoutRequest(udpConnect);
                    try {
                        // Gives the server time to drop the old session. An interrupt ends the
                        // pause early, and the retry still runs.
                        Thread.sleep(2000);
                    } catch (InterruptedException ex) {
                    }
                    reLoginRequest(udpConnect, user);
                }
            } else {
                switch (e.getErrorCode()) {
                case ErrorCode.NETWORK_ERROR:
                    showToast(getString(R.string.network_error));
                    break;
                    
                case ErrorCode.CONNECT_TIMOUT:
                    showToast(getString(R.string.err_timeout));
                    break;
                    
                case ErrorCode.PKG_FORMAT_ERROR:
                    showToast(getString(R.string.portal_auth_fail));
                    break;
                    
                case ErrorCode.PORTAL_SERVER_IP_INVALID:
                    sendEmptyMessage(PortalProcess.MSG_SERVER_IP_INVALID);
                    break;

                default:
                    showToast(e.getMessage());
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("portal", e);
        } finally {
            // Runs on every exit, success or failure, so the progress dialog shown at the start is
            // hidden either way.
            hideDialog();
        }
    }

    /**
     * Logout of the existing session before a relogin. Every failure is logged or saved to file
     * and swallowed, so the caller goes on to the retry.
     */
    private void sendLogoutRequest(PortalConnectHandler udpConnect) {
        try {
            
            if (!udpConnect.sendLogoutReq(null, 0)) {
                Logger.writeLog("portal", 2, "sendLogoutRequest failed.");
            }
        } catch (InodeException e) {
            Logger.writeLog("portal", 2, "PortalLogout " + e.logMsg());
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("portal", e);
        } 
    }

    /*
     * 再次登录接口
     */
    private void reLoginRequest(PortalConnectHandler udpConnect, User user) {
        // Second and last login attempt with the same User; nothing retries after it. Codes
        // strictly inside the portal error range show the server's message. Outside that range,
        // only network, timeout and format errors give a toast, and the rest are dropped.
        try {
          if(!udpConnect.sendLoginRequest(user)) {
              Logger.writeLog("portal", 2, "relogin send loginrequest failed.");
          } else {
              sendEmptyMessage(PortalProcess.MSG_LOGIN_DONE);
          }
      } catch (InodeException e) {
          if (e.getErrorCode() > ErrorCode.PORTAL_ERROR_START_INDEX && e.getErrorCode() < ErrorCode.PORTAL_ERROR_END_INDEX) {
              showToast(e.getMessage());
          } else {
              switch (e.getErrorCode()) {
              case ErrorCode.NETWORK_ERROR:
                  showToast(getString(R.string.network_error));
                  break;
                  
              case ErrorCode.CONNECT_TIMOUT:
                  showToast(getString(R.string.err_timeout));
                  break;
                  
              case ErrorCode.PKG_FORMAT_ERROR:
                  showToast(getString(R.string.portal_auth_fail));
                  break;
                  
              default:
                  break;
              }
          }
      } catch (Exception e) {
          CommonUtils.saveExceptionToFile("portal", e);
      } 
    }
    
    /**
     * Each setter only stores its value. Call them before start, because run reads the fields once
     * on the worker thread.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }

    public void setDynPwd(String dynPwd) {
        this.dynPwd = dynPwd;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
