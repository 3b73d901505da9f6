/*
 * Gates entry to the app behind device-administrator activation and then sign-in. When the
 * configuration turns device management on and the admin receiver is not yet active, it asks the
 * system to activate it; otherwise it feeds itself a successful activation result. Both activation
 * and login results meet in onActivityResult. A successful activation runs startLogin, which
 * either opens the authentication screen for a result or, when a session is already online, takes
 * the login-success path directly. The launching intent's extras are kept in m_inData and passed
 * on to the authentication screen.
 */
package com.selvirix.activity.mdm;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.dravaria.sslvpn.SslVpnOperate;
import com.selvirix.R;
import com.selvirix.activity.DialogForgetGesturePasswordAsk;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.auth.AuthActivity;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ConnectState;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.InodeConfig;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.receiver.InodeDeviceAdminReceiver;
import com.selvirix.watermark.InodeBaseActivity;

public class DeviceAdminActivity extends InodeBaseActivity implements DialogForgetGesturePasswordAsk.ForgetGesturePassword
{
    private DevicePolicyManager mDPM;
    private ComponentName iNodeDeviceAdmin;
    
    private static final int REQUEST_ACTIVATE = 1;
    private static final int REQUEST_LOGIN = 2;
    private Intent m_inData;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to landscape on tablets and portrait on phones, except on API 26,
        // where the requested orientation is left unchanged.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            if (CommonUtils.isDevicePad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Registers this activity as the callback for the forget-gesture-password dialog;
        // forgetGesturePassword then reruns init with the current intent.
        DialogForgetGesturePasswordAsk.setForgetGesturePassword(this);

        Logger.writeLog("inode", 4, "[deviceadmin]: taskid--" + getTaskId() + ",hashcode--" + hashCode());

        init(getIntent());
    }
    
    /**
     * Stores the intent and builds the admin component, then either asks the system for activation
     * or calls onActivityResult with a synthetic RESULT_OK, so both branches continue from the
     * same place. Any exception is only logged, and nothing then moves the activity on.
     */
    private void init(Intent data)
    {
        m_inData = data;
        
        iNodeDeviceAdmin = new ComponentName(this, InodeDeviceAdminReceiver.class);
        try
        {
            Logger.writeLog("inode", 4, "dpm start");
            mDPM = (DevicePolicyManager)this.getSystemService(Context.DEVICE_POLICY_SERVICE);
            Logger.writeLog("inode", 4, "dpm service get start");
            // Activation is requested only when device management is enabled and the receiver is
            // not already an active admin; with management disabled the flow goes straight to
            // login.
            if ( InodeConfig.getInodeConfig().getMdmIfuse() && ! isAdminActive()) {
                Logger.writeLog("inode", 5, "need to device admin manager.");
                Intent intent =
                        new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);            
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, iNodeDeviceAdmin);
                intent.putExtra(
                        DevicePolicyManager.EXTRA_ADD_EXPLANATION,"");
                startActivityForResult(intent, REQUEST_ACTIVATE);
                Logger.writeLog("inode", 4, "dpm service get start2");
            }else {
                onActivityResult(REQUEST_ACTIVATE, Activity.RESULT_OK, null);
            }
        }catch(Exception e)
        {
            Logger.writeLog("inode", 4, "exception is " + e.toString());
            
        }
    }
    
    /**
     * Depends on mDPM and iNodeDeviceAdmin, which init assigns just before this is called.
     */
    private boolean isAdminActive() {
        return mDPM.isAdminActive(iNodeDeviceAdmin);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.writeLog("inode", 4, "[DeviceAdminActivity] result requestCode = " + requestCode + " resultCode =" + resultCode);
        switch(requestCode)
        {
            case REQUEST_ACTIVATE:
                if (resultCode == Activity.RESULT_OK) {                  
                    startLogin();
                    return;
                }else if(resultCode == Activity.RESULT_CANCELED)
                {                
                    // The restart hint is shown only above API 23; on older releases a cancelled
                    // activation just closes the screen.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)    
                        Toast.makeText(this, getResources().getString(R.string.restart_phone_for_activate_device_administartor), Toast.LENGTH_LONG).show();
                }  break;
            case REQUEST_LOGIN:
            	if (resultCode == RESULT_OK) {
                    /**
                     * 如果认证成功，则从Main开启进程
                     */
                    Logger.writeLog("inode", 4, "deviceadmin request login result ok.");
                    startMain();
                }
            	break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
        // Reached after a login result of any kind, so this screen closes once the main screen has
        // been started or login has failed.
        this.finish();
    }
    
    /**
     * Login is needed when no online auth type is recorded, or when EMO is enabled and its session
     * id is below 1 (for example 0). If an SSL VPN session is recorded as online but its service
     * is not alive and the SDK flag is off, the stored online user, the EMO cookie and the EMO
     * settings are cleared before a fresh login. In any other case the session is treated as
     * already valid.
     */
    private void startLogin()
    {        
        boolean useEmo = InodeConfig.getInodeConfig().getEmoIfuse();
        
        if (FuncUtils.getOnlineAuthType() == AuthType.NONE ||
                (useEmo && EmoSetting.getEmoSessionId() < 1)) {
            Intent intent = new Intent(this, AuthActivity.class);
            if (m_inData != null) {
                intent.putExtras(m_inData);
            }
            Logger.writeLog("inode", 4, "deviceAdminActivity begin to start authactivity");
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            if (FuncUtils.getOnlineAuthType() == AuthType.SSLVPN
                    && !SslVpnOperate.getCurrentOperate()
                            .isSvpnServiceAlive(
                                    MainApplicationLogic.getApplicationInstance()
                                            .getApplicationContext()) 
                            && ! DBInodeParam.getIfUseSXFSDKFlag()) {
                Logger.writeLog("sslvpn", 4, "inode vpn online，but checkonline is false.");
                SslvpnProviderUtils.clearOnlineUser(getApplicationContext());
                SslvpnProviderUtils.clearEmoCookie(getApplicationContext());
                EmoSetting.clear(this);
                // Logout runs on a worker thread. Its exception is written to a file and does not
                // stop the state from being set Offline or the authentication screen from being
                // opened.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SslVpnOperate.getCurrentOperate().logout();
                        } catch (Exception e) {
                            CommonUtils.saveExceptionToFile("sslvpn", e);
                        }
                        GlobalSetting.setVpnState(ConnectState.Offline);
                        Intent intent = new Intent(DeviceAdminActivity.this, AuthActivity.class);
                        if (m_inData != null) {
                            intent.putExtras(m_inData);
                        }
                        startActivityForResult(intent, REQUEST_LOGIN);
                    }
                }).start();
                
            } else {
                // Already online: the synthetic RESULT_OK makes onActivityResult start
                // MainActivity and then finish.
                onActivityResult(REQUEST_LOGIN, Activity.RESULT_OK, null);
            }
        }
    }
    
    private void startMain()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果活动实例早已经存在，不再重新生成新的，而是将已有的活动实例移动到栈顶，并将在其上面的实例出栈销毁
        startActivity(intent);
    }

	@Override
	public void forgetGesturePassword() {
		init(getIntent());
	}
    
}
