/*
 * Drives the login screen: it builds the credential form and the row of enabled login types, then
 * on the login button sends the typed user down one of four paths picked by loginType, "EMO",
 * "SSLVPN", "Portal" or "WLAN". Each path ends asynchronously in onAuthSuccess, which runs an
 * optional SMS check and then startMdmLogin, whose MdmProcess callbacks land in emoLoginSuccess or
 * emoLoginFail. Those two branch on loginType again to keep or undo the network-side login.
 * Results come back through several main-thread Handlers, listener interfaces registered in
 * onResume, EventBus subscribers and onActivityResult request codes. The fields mUser, loginType,
 * ifTryingBackup and ifEmofailed are shared by all these callbacks, so they must be set before the
 * async step that reads them.
 */
package com.selvirix.activity.auth;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dravaria.IESException;
import com.dravaria.common.IESUtils;
import com.dravaria.sslvpn.ISvpnDelegate;
import com.dravaria.sslvpn.SslVpnOperate;
import com.dravaria.sslvpn.VPNConfig;
import com.selvirix.R;
import com.selvirix.activity.AuthGridView;
import com.selvirix.activity.CodeImage;
import com.selvirix.activity.DialogForRewrite;
import com.selvirix.activity.IllegalMessageActivity;
import com.selvirix.activity.LappWebViewActivity;
import com.selvirix.activity.setting.AuthSettingActivity;
import com.selvirix.activity.setting.DialogDeviceType;
import com.selvirix.activity.setting.DialogModifyPwd;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.auth.sslvpn.VpnConnectHandler;
import com.selvirix.auth.wlan.WlanConfig;
import com.selvirix.auth.wlan.WlanConnectHandler;
import com.selvirix.common.CTpassUtils;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ConnectState;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBDeviceType;
import com.selvirix.database.DBEmoAppList;
import com.selvirix.database.DBIllegalMessageContent;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBSdkPolicy;
import com.selvirix.database.DBSubjectList;
import com.selvirix.database.DBUserInfo;
import com.selvirix.database.DBVpnAppResource;
import com.selvirix.database.DBVpnGate;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.DeviceTypeEntity;
import com.selvirix.entity.IllegalMessageContentEntity;
import com.selvirix.entity.InodeConfig;
import com.selvirix.entity.LoginTypeEntity;
import com.selvirix.entity.SdkPolicy;
import com.selvirix.entity.User;
import com.selvirix.eventbus.DialogShowEvent;
import com.selvirix.eventbus.EmoUsualResEvent;
import com.selvirix.eventbus.ToastDisplayEvent;
import com.selvirix.maintain.MaintainMsgConstant;
import com.selvirix.maintain.SdkPolicyThread;
import com.selvirix.mam.validate.VldProcessor;
import com.selvirix.mdm.auth.xml.SmsVldKeyValueXmlHandler;
import com.selvirix.mdm.process.MdmProcess;
import com.selvirix.mqtt.push.SubjectInfo;
import com.selvirix.permisssion.OnPermission;
import com.selvirix.permisssion.iNodePermissions;
import com.selvirix.portal.process.PortalProcess;
import com.selvirix.provider.LauncherProviderUtils;
import com.selvirix.provider.ProtectDataProviderUtils;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.service.InvokeIntentService;
import com.selvirix.usim.UsimUtils;
import com.selvirix.watermark.InodeBaseActivity;
import com.garsadex.ssl.IVpnDelegate;
import com.garsadex.ssl.SFException;
import com.garsadex.ssl.GarsadexAuth;
import com.garsadex.ssl.common.VpnCommon;

import java.io.File;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xml.sax.InputSource;

/**
 * Implements the callback interfaces so MdmProcess, PortalProcess, WlanConnectHandler,
 * VpnConnectHandler and both VPN delegate types can report straight back to this screen;
 * registerListeners points most of them at this instance on each resume.
 */
public class AuthActivity extends InodeBaseActivity implements MdmProcess.EmoLoginListener,
		MdmProcess.EMOPwdErrorListener, MdmProcess.MDMProcessListener, PortalProcess.PortalLoginListener, PortalProcess.PortalProcessListener,WlanConnectHandler.WlanLogoutListener,VpnConnectHandler.VpnLogoutListener,PortalProcess.PortalLogoutListener,
		ISvpnDelegate,IVpnDelegate
{

    private static final int MIWEN = 0X81;
    private static final int MINGWEN = 0X90;
    
	/**
	 * Parallel lists filled in onCreate: index i in listTxtLogType, listImgLogType and
	 * listImgLogTypeSelect describes the same login type, so entries must be appended together and
	 * in the same order, or the grid pairs a label with the wrong icons.
	 */
	List<String> listTxtLogType = new ArrayList<String>();
	List<Integer> listImgLogType = new ArrayList<Integer>();
	List<Integer> listImgLogTypeSelect = new ArrayList<Integer>();
	/**
	 * Grid entries built from the three parallel lists; the adapter reads them by position.
	 */
	List<LoginTypeEntity> listitems = new ArrayList<LoginTypeEntity>();
	LoginTypeAdapter adapterLoginType;
	/**
	 * Whether the main password is shown as plain text; the focus listener and the eye icon both
	 * read it to pick the icon, and only the eye click flips it (SPC mode starts it as true).
	 */
	private boolean isEyeOpen = false;
	private boolean isDynEyeOpen = false;
	private EditText etUsername;
	private EditText etPwd;
	private EditText etDynamicPwd;
	private Button btnLogin;
	private Button btnModifyPwd;
	private TextView tvFaq;
	private TextView tvForgetPassword;
	/**
	 * The user being logged in; loaded from stored users in setUserInfo, then overwritten by each
	 * login path with the typed name, password and auth type, and read later by every async
	 * callback.
	 */
	private User mUser;
	private String mDomain;
	String mPortalDomain;
	String mPortalDomainDescription;
	boolean mUseVPNTemplate = false;
	private String mVpnSerIp;
	/**
	 * Port used for the GarsadexAuth connection when the server string has no ":port" part.
	 */
	private static int VPN_PORT = 443;
	/**
	 * Written by the resolver thread in initVpnBySxfSdk and read after join() there, and again in
	 * vpnCallback case 5 to record the gateway.
	 */
	InetAddress mAddr = null;
	private String mSsid;
	Context mContext;

	private AuthGridView gvLogType;
	/**
	 * Static, so the double-click guard on the login button also covers a freshly recreated
	 * instance of this screen.
	 */
	private static long lastClickTime;
	private XCRoundRectImageView ivLoginIcon;
	private RelativeLayout rootView;

	InodeConfig config;
	private ImageView ivChangeUser;
	
	private ImageView imageDelPwd;
	private ImageView imageDelDynamicPwd;
	private ImageView imageDelUsename;
	private RelativeLayout rlDynamicPwd;
	private RelativeLayout rlSmsVld;
	private ImageButton mAuthSetting;
	
	private Button btnSmsVldGet;
	private TextView tvExtendSet;
	
	/**
	 * Becomes true once the password field was empty before some edit; onResume resets it to
	 * false. While false, the password watcher treats the field as still holding the saved
	 * password.
	 */
	private boolean iseditenable;
	/**
	 * Set in beforeTextChanged when the field text, before the change, equals the saved password.
	 */
	private boolean issamepwd;
	/**
	 * Saved password of the prefilled user; stays "" when the typed user name is not stored.
	 */
	private String dbpassword = "";
	private EditText etSmsVld;
	private ImageView imageDelPwdLeft;
	private LinearLayout pwdContainer;
	private Button portal_server_type;
	private RelativeLayout authAlterLayout;
	private TextView authAlterText;
	private TextView authAlterTextCount;
	
	
	
	
	/**
	 * Theme index read from the provider at creation: 0, 1, 2, 3 and 5 map to fixed styles; any
	 * other value (4 in the branches below) uses the custom theme whose color style comes from
	 * DBInodeParam.
	 */
	private int theme = 0;
	/**
	 * Launch intent kept for the gesture receiver, which reads its "sdk" and logout extras to
	 * decide on auto login.
	 */
	Intent cintent = null;
	/**
	 * True while the current SSLVPN attempt targets the backup address; it blocks a second
	 * fallback and makes LoginSysBySslvpn use getSslvpnBackupAddr. Cleared on success, on cancel
	 * and on final failure.
	 */
	boolean ifTryingBackup=false;
	/**
	 * Last tunnel error seen in svpnCallback; a logout after VPN_RESULT_INVALID_USER skips the
	 * backup retry.
	 */
	int vpnTunlErrCode=1;
	/**
	 * Set by emoLoginFail so the VPN logout that follows a failed MDM login is not taken as a
	 * reason to retry the backup server.
	 */
	boolean ifEmofailed=false;

	/**
	 * Builds the whole screen. The theme is set before super.onCreate and setContentView so the
	 * inflated views pick up its attributes; the layout choice (SPC, pad or phone) also fixes the
	 * orientation.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		theme = SslvpnProviderUtils.getCurrentTheme(this);
		if (1==theme)
		{
			setTheme(R.style.NightSkyTheme);
		}
		else if(theme == 0)
		{
			setTheme(R.style.DefaultNoTheme);
		}
		else if(theme == 2)
		{
			setTheme(R.style.BlackGlodenTheme);

		}else if(3==theme){
			setTheme(R.style.DeepNightSkyTheme);
		}else if(5==theme){
			setTheme(R.style.SpcSelectTheme);
		}
		else
		{
			// Custom theme: color style 0 uses the default look, any other value the deep night
			// one.
			if(DBInodeParam.getCustomThemeColorStyle() == 0)
			{
				setTheme(R.style.DefaultNoTheme);
			}
			else
			{
				setTheme(R.style.DeepNightSkyTheme);
			}
		}
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects a window feature requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Paired with the unregister in onDestroy; the early finish() further down returns after
		// this line, and onDestroy still unregisters.
		EventBus.getDefault().register(this);
		Logger.writeLog("inode", 4, "AuthActivity is create");
		if(CommonUtils.isDevicePad()){
		}
		
		boolean ifuseSPC = DBInodeParam.getIfUseSPC();
		if(ifuseSPC)
		{
			setContentView(R.layout.activity_login_pad_spc);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			if (CommonUtils.isDevicePad())
			{
				setContentView(R.layout.activity_login_pad);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else
			{
				setContentView(R.layout.activity_login);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		cintent = this.getIntent();
		mContext = this;
		authAlterLayout = (RelativeLayout)findViewById(R.id.auth_alter_ly_layout);
		authAlterText = (TextView)findViewById(R.id.auth_alter_text);
		authAlterTextCount = (TextView)findViewById(R.id.auth_alter_text_count);
		portal_server_type=(Button)findViewById(R.id.portal_server_type);
		// The server-type button exists only in some layouts, hence the null check; it is kept
		// invisible here.
		if(portal_server_type!=null){
			portal_server_type.setVisibility(View.INVISIBLE);
			portal_server_type.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String strPortalIp = DBInodeParam.getPortalServerIp();
					Logger.writeLog("portal", 4, "portal address is:"+strPortalIp);
					// Without a stored portal server IP no domain request is sent.
					if(strPortalIp==null||strPortalIp.trim().isEmpty()){
						Toast.makeText(AuthActivity.this, getResources().getString(R.string.serverip_notnull), Toast.LENGTH_SHORT).show();
						return;
					}
					MainApplicationLogic.getInstance().getPortalProcess().startDomainRequestProcess();
					MainApplicationLogic.getInstance().getPortalProcess().setProcessListener(AuthActivity.this);
				}
			});
		}
		//违规信息提示
		List<IllegalMessageContentEntity> list = DBIllegalMessageContent.getIllegalMessageContentEntityList();
		// Shows a banner with the number of stored violation entries; tapping it opens
		// IllegalMessageActivity. With none stored the banner is removed from the layout.
		if(list != null && list.size()>0)
		{
			authAlterLayout.setVisibility(View.VISIBLE);
			int alterTextCount = list.size();
			authAlterTextCount.setText(alterTextCount+"");
			authAlterText.setText("您的设备当前有"+alterTextCount+"项违规");
		}
		else
		{
			authAlterLayout.setVisibility(View.GONE);
		}
		authAlterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//违规详情
				Intent logIntent = new Intent(AuthActivity.this, IllegalMessageActivity.class);
				startActivity(logIntent);
				
			}
		});
		config = InodeConfig.getInodeConfig();
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		llInputGroup = (LinearLayout) findViewById(R.id.inputGroup);
		ivChangeUser = (ImageView) findViewById(R.id.changeuser);
		TextView tvLoginTitle = (TextView) findViewById(R.id.mobileOffice);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.login_text);
		// The change-user icon exists only in some layouts; it is shown in SPC mode and hidden
		// otherwise.
		if(DBInodeParam.getIfUseSPC() &&  ivChangeUser != null){
			ivChangeUser.setVisibility(View.VISIBLE);
		}else {
            if(!DBInodeParam.getIfUseSPC() && ivChangeUser != null){
                ivChangeUser.setVisibility(View.GONE);
            }
        }
		etUsername = (EditText) findViewById(R.id.username);
		
		etUsername.setFocusable(true);
		etUsername.setFocusableInTouchMode(true);  
		// The user name gets initial focus, which fires its focus listener and shows its clear
		// icon.
		etUsername.requestFocus();
		
		
		etUsername.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only one field shows its trailing icons at a time: focusing the user name shows
				// its clear icon and hides the password and dynamic password icons.
				if (hasFocus) {
					imageDelUsename.setVisibility(View.VISIBLE);
					if (config.getSPCIfuse()&&ivChangeUser != null) {
						
						ivChangeUser.setVisibility(View.VISIBLE);
					}
					imageDelPwd.setVisibility(View.GONE);
					pwdContainer.setVisibility(View.GONE);
					imageDelDynamicPwd.setVisibility(View.GONE);
				}
			}
		});
		
		ivLoginIcon = (XCRoundRectImageView) findViewById(R.id.loginIcon);
		etPwd = (EditText) findViewById(R.id.pwd);
		RelativeLayout rlPwd = (RelativeLayout)findViewById(R.id.pwdInputLayout);
		etPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					imageDelUsename.setVisibility(View.GONE);
					if(DBInodeParam.getIfUseSPC() &&  ivChangeUser != null){
						ivChangeUser.setVisibility(View.GONE);
					}
					// The eye icon mirrors the current visibility state, with a drawable per
					// theme: theme 3 or custom color style 3 use one set, theme 5 the SPC set, all
					// others the normal set.
					if (!isEyeOpen) {
						 if(3 == theme || 
								 (4 == theme && 3 == DBInodeParam.getCustomThemeColorStyle()))
						 {
							 imageDelPwd.setImageResource(R.drawable.ic_eyeclosed_xingkong);
						 }
						 else if(5 == theme)
						 {
							 imageDelPwd.setImageResource(R.drawable.ic_eyeclosed_spc);
						 }
						 else
						 {
							 imageDelPwd.setImageResource(R.drawable.ic_eyeclosed_normal);
						 }
					}
					else
					{

						 if(3 == theme || 
								 (4 == theme && 3 == DBInodeParam.getCustomThemeColorStyle()))
						 {
							 imageDelPwd.setImageResource(R.drawable.ic_eyeopen_xingkong);
						 }
						 else if(5 == theme)
						 {
							 imageDelPwd.setImageResource(R.drawable.ic_eyeopen_spc);
						 }
						 else
						 {
							 imageDelPwd.setImageResource(R.drawable.ic_eyeopen_xing_normal);
						 }
					}
					imageDelPwd.setVisibility(View.VISIBLE);
					pwdContainer.setVisibility(View.VISIBLE);
					imageDelDynamicPwd.setVisibility(View.GONE);
				}
				
			}
		});
		
		
		// In SPC mode the password starts in the eye-open input type and isEyeOpen starts true, so
		// the first eye click hides it.
		if (config.getSPCIfuse())
		{
			etPwd.setInputType(0x00000090);
			isEyeOpen = true;
			// The error count is only logged here; its effect on the code input is applied further
			// down.
			int cnt = DBInodeParam.getPwdErrCnt();
			Logger.writeLog("emo", 4, "emo spc is use　cnt is:"+cnt);
		}
		else
		{
			etPwd.setInputType(0x00000081);			
		}
		rlDynamicPwd = (RelativeLayout)findViewById(R.id.dynamicPwdInputLayout);
		etDynamicPwd = (EditText) findViewById(R.id.dynamicPwd);
		
		etDynamicPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same pattern for the dynamic password, except that its icons have no theme 5
				// variant.
				if (hasFocus) {
					imageDelUsename.setVisibility(View.GONE);
					pwdContainer.setVisibility(View.GONE);
					imageDelPwd.setVisibility(View.GONE);
					if (!isDynEyeOpen) {
						 if(3 == theme || 
								 (4 == theme && 3 == DBInodeParam.getCustomThemeColorStyle()))
						 {
							 imageDelDynamicPwd.setImageResource(R.drawable.ic_eyeclosed_xingkong);
						 }
						 else
						 {
							 imageDelDynamicPwd.setImageResource(R.drawable.ic_eyeclosed_normal);
						 }
					}
					else
					{
						 if(3 == theme || 
								 (4 == theme && 3 == DBInodeParam.getCustomThemeColorStyle()))
						 {
							 imageDelDynamicPwd.setImageResource(R.drawable.ic_eyeopen_xingkong);
						 }
						 else
						 {
							 imageDelDynamicPwd.setImageResource(R.drawable.ic_eyeopen_xing_normal);
						 }
					}
					
					
				}
				imageDelDynamicPwd.setVisibility(View.VISIBLE);
			}
		});

		gvLogType = (AuthGridView) findViewById(R.id.gridLogType);
		mAuthSetting = (ImageButton) findViewById(R.id.auth_setting);
		btnLogin = (Button) findViewById(R.id.login_btn);
		rootView = (RelativeLayout) findViewById(R.id.rootView);
		imageDelUsename = (ImageView) findViewById(R.id.delusername);
		// SPC only: the image code input appears once five or more password errors were counted;
		// DirectLoginFailed raises that count and onResume checks it again.
		if(DBInodeParam.getIfUseSPC()){
			btnModifyPwd = (Button) findViewById(R.id.btnModifyPwd);
			ll_codeinput = (LinearLayout) findViewById(R.id.ll_codeinput);
			ivCode = (ImageView) findViewById(R.id.img_codeview);
			int cnt = DBInodeParam.getPwdErrCnt();
			if(cnt >= 5)
			{
				ll_codeinput.setVisibility(View.VISIBLE);
				
			}
			else
			{
				ll_codeinput.setVisibility(View.GONE);
			}
			// Starts with a placeholder image; a click asks MdmProcess for a code, which comes
			// back as an EmoUsualResEvent and is drawn by refreshHandler case 2.
			ivCode.setImageBitmap(CodeImage.getInstance().createBitmap("点击获取"));
			ivCode.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// mUserName is read from the field at click time so the code is requested for
					// the name typed now.
					mUserName = etUsername.getText().toString();
					MainApplicationLogic.getInstance().getMdmProcess().startCodeRequest(mUserName);
				}
			});
			etCode = (EditText)findViewById(R.id.et_codeinput); 
			tvLoginTitle.setText(getString(R.string.mobile_office_spc));
		}
		
		
		// Keeps the user name text from running under its clear icon; the password gets the same
		// rule against its icon container below.
		LayoutParams params = (LayoutParams) etUsername.getLayoutParams();
		params.addRule(RelativeLayout.LEFT_OF, R.id.delusername);
		etUsername.setLayoutParams(params);

		
		
		imageDelUsename.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etUsername.setText("");
			}
		});
		
		
		imageDelPwd = (ImageView) findViewById(R.id.delpwd);
		imageDelPwdLeft = (ImageView) findViewById(R.id.delpwdleft);
		LayoutParams params2 = (LayoutParams) etPwd.getLayoutParams();
		params2.addRule(RelativeLayout.LEFT_OF, R.id.pwdcontainer);
		etPwd.setLayoutParams(params2);
		imageDelPwdLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etPwd.setText("");
			}
		});
		
		pwdContainer = (LinearLayout) findViewById(R.id.pwdcontainer);
		// With the password switch on, the icon toggles visibility; with it off, the icon only
		// clears the field.
		imageDelPwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if(InodeConfig.getInodeConfig().getPwdSwitch()){
					if (!isEyeOpen) {
						 if(3 == theme || 
								 (4 == theme && 3 == DBInodeParam.getCustomThemeColorStyle()))
						 {
							 imageDelPwd.setImageResource(R.drawable.ic_eyeopen_xingkong);
						 }
						 else if(5 == theme)
						 {
							 imageDelPwd.setImageResource(R.drawable.ic_eyeopen_spc);
						 }
						 else
						 {
							 imageDelPwd.setImageResource(R.drawable.ic_eyeopen_xing_normal);
						 }
						// Changing the input type moves the cursor, so the selection is put back
						// at the end.
						etPwd.setInputType(0x00000090);
						etPwd.setSelection(etPwd.length());
						// Revealing never shows a stored password: if the typed user is stored and
						// no edit has started yet, a field still equal to the stored password is
						// cleared; if the typed user is not stored, the field is cleared outright.
						// When no users are stored the text is left as it is.
						List<User> users = DBUserInfo.getAllUsers();
						List<String> arr = new ArrayList<String>();
						if (users != null)
						{
							for (User user : users)
							{
								arr.add(user.getUserName());
							}
							if (arr.contains(etUsername.getText().toString().trim()))
							{
								String password = DBUserInfo.getUserByUserName(etUsername.getText().toString().trim()).getPassword();
								if (!iseditenable)//第一次输入
								{
									if (password.equals(etPwd.getText().toString().trim()))
									{
										etPwd.setText("");
									}
								}
							}
							else
							{
								etPwd.setText("");
							}
						}
						isEyeOpen = true;
					}
					else if (isEyeOpen)
					{
						 if(3 == theme || 
								 (4 == theme && 3 == DBInodeParam.getCustomThemeColorStyle()))
						 {
							 imageDelPwd.setImageResource(R.drawable.ic_eyeclosed_xingkong);
						 }
						 else if(5 == theme)
						 {
							 imageDelPwd.setImageResource(R.drawable.ic_eyeclosed_spc);
						 }
						 else
						 {
							 imageDelPwd.setImageResource(R.drawable.ic_eyeclosed_normal);
						 }
						etPwd.setInputType(0x00000081);
						etPwd.setSelection(etPwd.length());
						isEyeOpen = false;
					}
				}else{
					etPwd.setText("");
				}
				
			}
		});
		
		
		
		imageDelDynamicPwd = (ImageView) findViewById(R.id.deldynamicPwd);
		// Dynamic password toggle; revealing always clears the field.
		imageDelDynamicPwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(InodeConfig.getInodeConfig().getPwdSwitch()){
					if (!isDynEyeOpen) {
						if(3 == theme || 
								 (4 == theme && 3 == DBInodeParam.getCustomThemeColorStyle()))
						 {
							 imageDelDynamicPwd.setImageResource(R.drawable.ic_eyeopen_xingkong);
						 }
						 else
						 {
							 imageDelDynamicPwd.setImageResource(R.drawable.ic_eyeopen_xing_normal);
						 }
						etDynamicPwd.setInputType(0x00000090);
						etDynamicPwd.setSelection(etDynamicPwd.length());
						etDynamicPwd.setText("");
						isDynEyeOpen = true;
					}
					else if(isDynEyeOpen)
					{
						if(3 == theme || 
								 (4 == theme && 3 == DBInodeParam.getCustomThemeColorStyle()))
						{
							imageDelDynamicPwd.setImageResource(R.drawable.ic_eyeclosed_xingkong);
						}
						else
						{
							imageDelDynamicPwd.setImageResource(R.drawable.ic_eyeclosed_normal);
						}
						etDynamicPwd.setInputType(0x00000081);
						etDynamicPwd.setSelection(etDynamicPwd.length());
						isDynEyeOpen = false;
					}
				}else{
					etDynamicPwd.setText("");
				}
			}
		});
		rlSmsVld = (RelativeLayout)findViewById(R.id.smsVldInputLayout);
		etSmsVld = (EditText) findViewById(R.id.smsVldEdit);
		btnSmsVldGet = (Button) findViewById(R.id.btnGetVld);
		
		
		// The code field enables the login button only once it has text; the get-code button
		// starts a 60-second countdown and the request chosen by option, with isSmsVertify taking
		// precedence when both options are on.
		if(config.isSmsVertify() || config.isSmsVertifyIMC()){
			etSmsVld.addTextChangedListener(mVldInputWatcher);
			if (config.isSmsVertify()) {
				btnSmsVldGet.setOnClickListener(smsVldZjmListener);
			}else if (config.isSmsVertifyIMC()) {
				btnSmsVldGet.setOnClickListener(smsVldIMCListener);
			}
		}
		tvFaq = (TextView) findViewById(R.id.faqAuth);
		if (config.isFaqDis())
		{
			tvFaq.setVisibility(View.VISIBLE);
			tvFaq.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("urlValue", config.getFaqPath());
					intent.putExtra("lappTitle", getResources().getString(R.string.faq));
					intent.putExtra("isShowTopBar", 1);
					intent.setClass(AuthActivity.this, LappWebViewActivity.class);
					startActivity(intent);
				}
			});
		}
		else
		{
			tvFaq.setVisibility(View.GONE);
		}
		
		tvForgetPassword = (TextView) findViewById(R.id.forgetPassword);
		if (config.isShowForgetPassword())
		{
			tvForgetPassword.setVisibility(View.VISIBLE);
			tvForgetPassword.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String strExText = tvForgetPassword.getText().toString();
					// If the link text contains "apn" in any case, the system APN settings open
					// instead of a page; otherwise a non-empty configured path opens in
					// LappWebViewActivity, and an empty one does nothing.
					if(strExText.toLowerCase().contains("apn"))
					{
						Intent accessibilityIntent = new Intent("android.settings.APN_SETTINGS");
						accessibilityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(accessibilityIntent);
					}else if (!TextUtils.isEmpty(config.getForgetPasswordPath()))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.putExtra("urlValue", config.getForgetPasswordPath());
						intent.putExtra("lappTitle", getResources().getString(R.string.forget_password));
						intent.putExtra("isShowTopBar", 1);
						intent.setClass(AuthActivity.this, LappWebViewActivity.class);
						startActivity(intent);
					}
				}
			});
		}
		else
		{
			tvForgetPassword.setVisibility(View.GONE);
		}
		tvExtendSet = (TextView) findViewById(R.id.otherExtend);
		if (config.isOtherExtend())
		{
			tvExtendSet.setVisibility(View.VISIBLE);
			tvExtendSet.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String strExText = tvExtendSet.getText().toString();
					if(strExText.toLowerCase().contains("apn"))
					{
						Intent accessibilityIntent = new Intent("android.settings.APN_SETTINGS");
						accessibilityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(accessibilityIntent);
					}else if (!TextUtils.isEmpty(config.getOtherExtendPath()))
					{

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.putExtra("urlValue", config.getOtherExtendPath());
						intent.putExtra("lappTitle", strExText);
						intent.putExtra("isShowTopBar", 1);
						intent.setClass(AuthActivity.this, LappWebViewActivity.class);
						startActivity(intent);
					}
				}
			});
		}
		else
		{
			tvExtendSet.setVisibility(View.GONE);
		}
		
		// Login icon per theme; for theme 2 and for custom color styles other than 0 and 3 the
		// icon is hidden but keeps its space.
		if (theme == 0  ||
				(4 == theme && 0 == DBInodeParam.getCustomThemeColorStyle()))
		{
			ivLoginIcon.setImageResource(R.drawable.icon_login);
		}
		else
		{
			if(theme == 3 || 
					(4 == theme && 3 == DBInodeParam.getCustomThemeColorStyle()))
			{
				ivLoginIcon.setImageResource(R.drawable.xingkong_icon_login);
			}
			else if(5 == theme)
			{
				ivLoginIcon.setImageResource(R.drawable.icon_login_spc);
			}
			else{
				ivLoginIcon.setVisibility(View.INVISIBLE);
			}
		}
		
		// Dynamic password capped at 32 characters.
		etDynamicPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		
		mAuthSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = etUsername.getText().toString();
				openAuthSetting(userName);
			}
			
		});
		
		// Must run before the saved password is read into dbpassword and before the password
		// TextWatcher is attached, so prefilling the fields does not pass through that watcher.
		setUserInfo();
		
		// Loads the saved password of the prefilled user for the watcher's comparison; a name not
		// in the stored list leaves dbpassword as "".
		List<User> users;
		users = DBUserInfo.getAllUsers();
		List<String> arr = new ArrayList<String>();
		if (users != null)
		{
			for (User user : users)
			{
				arr.add(user.getUserName());
			}
			if (arr.contains(etUsername.getText().toString().trim()))
			{
				dbpassword = DBUserInfo.getUserByUserName(etUsername.getText().toString().trim()).getPassword();
			}
		}
		// Keeps a saved password from being edited in place while save-password is on. With saved
		// "abc12", typing "x" at the end gives "abc12x", longer than the saved value, so the field
		// is replaced by "x"; deleting a character gives "abc1", not longer, so the field is
		// cleared. The replacing setText re-enters the watcher with text no longer equal to the
		// saved one, so it stops there.
		etPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				// Once the field was empty before an edit, the user counts as typing a new
				// password and the watcher stops interfering until the next onResume.
				if(TextUtils.isEmpty(s.toString())){
					iseditenable = true;
				}
				
				if(s.toString().equals(dbpassword)){
					
					issamepwd = true;
				}else{
					
					issamepwd = false;
				}
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!iseditenable && DBInodeParam.getSavePwd()){
					if(issamepwd  && !dbpassword.equals(s.toString())){
						String string = s.toString();
						if(string.length() != 0 && dbpassword.length() < s.length()){
							String substring = string.substring(string.length()-1);
							etPwd.setText(substring);
							etPwd.setSelection(etPwd.getText().length());
						}else{
							etPwd.setText("");
						}
						
					}
				}
				
			}
			
		});
		
		// Cleared before filling so the lists hold one entry per enabled type in the fixed order
		// SSLVPN, EMO, Portal, WLAN; getLastUserAuthType and the grid rely on this order through
		// index 0 and typePos.
		listImgLogType.clear();
		listTxtLogType.clear();
		listImgLogTypeSelect.clear();

		if (config.isVpnSelect())
		{
			listTxtLogType.add("SSLVPN");
			listImgLogType.add(R.drawable.icon_vpn);
			listImgLogTypeSelect.add(R.drawable.icon_vpn_select);
		}
		if (config.isEmoSelcet())
		{
			listTxtLogType.add("EMO");
			listImgLogType.add(R.drawable.icon_emo);
			listImgLogTypeSelect.add(R.drawable.icon_emo_select);
		}

		if (config.isPortalSelect())
		{
			listTxtLogType.add("Portal");
			listImgLogType.add(R.drawable.icon_portal);

			listImgLogTypeSelect.add(R.drawable.icon_portal_select);
		}

		if (config.isWlanSelect())
		{
			listTxtLogType.add("WLAN");
			listImgLogType.add(R.drawable.icon_wlan);
			listImgLogTypeSelect.add(R.drawable.icon_wlan_select);
		}
		// With no type enabled the screen cannot log in, so it closes; the return also skips the
		// receiver registration, which is why onDestroy tolerates an unregistered receiver.
		if (listTxtLogType == null || listTxtLogType.isEmpty())
		{
			showToast(getResources().getString(R.string.app_nologintype));
			finish();
			return;
		}

		// A single type needs no picker, so the grid is hidden in both modes.
		if (listTxtLogType.size() == 1)
		{
			if(DBInodeParam.getIfUseSPC()){
				gvLogType.setVisibility(View.GONE);
			}else{
				gvLogType.setVisibility(View.GONE);
			}
			
		}
		else
		{
			gvLogType.setVisibility(View.VISIBLE);
		}

		listitems.clear();
		
		// Sets loginType from the last user before the loop below compares against it to find
		// typePos.
		getLastUserAuthType();

		//usim证书登录时不显示密码输入框
		if(config.isUsimCert() || config.isUsimCertDomain())
		{
			rlPwd.setVisibility(View.GONE);
			//usim卡登录情况下，用户名也不可编辑
			etUsername.setFocusable(false);
			etUsername.setFocusableInTouchMode(false);
			imageDelUsename.setVisibility(View.GONE);
			
			// usimUtils is a static on MainApplicationLogic and may not exist yet; then the name
			// stays as it is and loginEntrance tries the card again.
			if(MainApplicationLogic.usimUtils != null)
			{
				Logger.writeLog("usiminfo", 4, "MainApplicationLogic.usimUtils != null!");
				if(MainApplicationLogic.usimUtils.getCallBack().isResultOk())
				{
					Logger.writeLog("usiminfo", 4, "MainApplicationLogic.usimUtils isResultOk!");
					if(config.isUsimCert())
					{
						etUsername.setText(MainApplicationLogic.getInstance().usimUtils.getUsimInfoUN("",""));
					}
					
					if(config.isUsimCertDomain() && TextUtils.isEmpty(DBInodeParam.getSslvpnDomain()))
					{
						Logger.writeLog("usiminfo", 4, "get SIM domain1");
						String strSimDomain = MainApplicationLogic.getInstance().usimUtils.getUsimInfoST("","");
						if(!TextUtils.isEmpty(strSimDomain))
						{
							Logger.writeLog("usiminfo", 4,"SIM domain is"+strSimDomain);
						
							DBInodeParam.saveSslvpnDomain(strSimDomain);
						}
					}
				}
			}
			else
			{
				Logger.writeLog("usiminfo", 4, "MainApplicationLogic.usimUtils == null!");
			}
		}
		else
		{
			rlPwd.setVisibility(View.VISIBLE);
		}
		

		// typePos ends as the last index whose label equals loginType, and only when a stored user
		// exists; otherwise it stays 0.
		for (int i = 0; i < listTxtLogType.size(); i++)
		{
			Logger.writeLog("inode", 4,"listlogtyp i is:"+i);
			Logger.writeLog("inode", 4,"listlogtyp i's content is:"+listTxtLogType.get(i));
			if (mUser != null && loginType.equals(listTxtLogType.get(i)))
			{
				typePos = i;
			}

			LoginTypeEntity loginTypeEntity = new LoginTypeEntity();
			loginTypeEntity.setLoginType(listTxtLogType.get(i));
			loginTypeEntity.setLoginTypeImg(listImgLogType.get(i));
			loginTypeEntity.setLoginTypeImgSelect(listImgLogTypeSelect.get(i));
			listitems.add(loginTypeEntity);
		}
		
		//只有一种登录方式时，loginType取该方式
		if(listTxtLogType.size() == 1 && !listTxtLogType.get(0).equals(loginType))
		{
			loginType = listTxtLogType.get(0);
			typePos = 0;
		}

		adapterLoginType = new LoginTypeAdapter(listitems, this, R.layout.griditem_login, display);
		adapterLoginType.setSelectPos(typePos);
		gvLogType.setNumColumns(listTxtLogType.size());
		int divide = 0;
		gvLogType.setHorizontalSpacing(divide);
		if (CommonUtils.isDevicePad()) {
			// Side padding narrows the grid: on a 1200-pixel-wide screen a pad gets 300 on each
			// side, a phone 120.
			gvLogType.setPadding(GlobalSetting.getScreenWidth()/4, 0, GlobalSetting.getScreenWidth()/4, 0);
		} else {
			gvLogType.setPadding(GlobalSetting.getScreenWidth()/10, 0, GlobalSetting.getScreenWidth()/10, 0);
		}
		
		gvLogType.setAdapter(adapterLoginType);
		gvLogType.setSelector(new ColorDrawable(0));
		// Picking a type changes loginType at once and re-evaluates the SMS row, which depends on
		// the type for the IMC option.
		gvLogType.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				LoginTypeEntity loginTypeEntity = (LoginTypeEntity) adapterLoginType.getItem(position);
				loginType = loginTypeEntity.getLoginType();
				showSmsVldLayoutByCon();
				adapterLoginType.notifyDataSetChanged(position);
			}
		});
		if (ivChangeUser != null)
		{
			ivChangeUser.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					changeUser();
				}
			});
		}
		
		if (DBInodeParam.getIfUseSPC() && btnModifyPwd != null)
		{
			btnModifyPwd.setVisibility(View.VISIBLE);
		}
		OnClickListener modifyPwdClick = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent modifyDialog = new Intent(AuthActivity.this,DialogModifyPwd.class);
				modifyDialog.putExtra("USERNAME", etUsername.getText().toString());
				AuthActivity.this.startActivity(modifyDialog);
				
			}
		};
		if (DBInodeParam.getIfUseSPC() && btnModifyPwd != null)
		{
			btnModifyPwd.setOnClickListener(modifyPwdClick);
		}
		// Login entry point; auto login also reaches here through performClick, so the same guards
		// apply.
		btnLogin.setOnClickListener(new OnClickListener()
		{

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				Logger.writeLog("inode", 4, "login btn click");
				Logger.writeLog("inode", 4, "smsvertifyimc " + config.isSmsVertifyIMC()
						+ " logintype " + loginType);
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();
				if(mobNetInfo != null)
				{
					String curr = mobNetInfo.getExtraInfo();
					Logger.writeLog("inode", 4, "current apn is: "+curr);
					
				}
				
				// Taps closer together than MIN_CLICK_DELAY_TIME are ignored; Math.abs also covers
				// a clock set backwards.
				long currentClickTime = System.currentTimeMillis();
				if(Math.abs(currentClickTime - lastClickTime) <= CommonConstant.MIN_CLICK_DELAY_TIME)
				{
					Logger.writeLog("inode", 4, "click twice in 3s ");
					return;
				}
				lastClickTime = currentClickTime;
				
				// With isSmsVertify the typed code is checked first and the reply continues
				// through mSmsVldHandler; with the IMC option and SSLVPN the code is sent as a VPN
				// SMS login; otherwise the normal path runs.
				if(config.isSmsVertify()){
					String vldCode = etSmsVld.getText().toString();
					onCheckVlcCodeRequest(vldCode);
					showProgress(getResources().getString(R.string.smsvld_checking));
				}else if(config.isSmsVertifyIMC() && "SSLVPN" == loginType){
					showProgress(getResources().getString(R.string.emo_progress_login));
					loginVpnSmsVld(etSmsVld.getText().toString());
				}else{
					loginEntrance();
				}
				
			}
		});
		
		//自动填充设备类型
		List<DeviceTypeEntity> devicetypelist =  DBDeviceType.getAllDeviceTypes();
		// With exactly one device type and none selected, it is preselected so startMdmLogin does
		// not stop to ask for it.
		if(devicetypelist.size()==1 && "".equals(DBDeviceType.getSelectedTypeValue()))
		{
			DBDeviceType.setDeviceTypeSelected(devicetypelist.get(0).getValue());
		}

		if(3 == theme){
			rootView.setBackgroundResource(R.drawable.theme_deepxingkong);
		}
		else if (2 == theme){
			rootView.setBackgroundResource(R.drawable.heijin);
		}
		else if(0 == theme)
		{
			rootView.setBackgroundResource(R.drawable.bg_gray);
		}
		else if(5 == theme)
		{
			rootView.setBackgroundResource(R.drawable.home_bg);
		}
		else if(4 == theme)
		{
			// The custom theme prefers an image file named bg_login; without it the background
			// follows the color style.
			File photoFile = CommonUtils.getThemeImgFile("bg_login");
			if(photoFile != null){
				Uri url = Uri.fromFile(photoFile);
				rootView.setBackgroundDrawable(Drawable.createFromPath(url.getPath()));
			}else if(DBInodeParam.getCustomThemeColorStyle() == 0){
				rootView.setBackgroundResource(R.drawable.bg_gray);
			}else{
				rootView.setBackgroundResource(R.drawable.theme_deepxingkong);
			}

		}
		
		//添加解锁的广播（添加，取消手势锁发的）
		IntentFilter gestureFinishFilter=new IntentFilter(CommonConstant.RECEIVER_ACTION_GESTURE_FINISH);
		// The receiver starts the auto-login decision once the gesture lock screen reports it
		// finished.
		registerReceiver(gesturePwdFinishReceiver, gestureFinishFilter);
		requestPremission();
	}

	/**
	 * Decides auto login from the launch intent: started by the SDK, it follows the stored
	 * auto-login sign; started after a logout, never; otherwise the stored sign.
	 */
	private BroadcastReceiver gesturePwdFinishReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w("gesture", "gesture receiver is in");
			if(cintent!=null){
				boolean sdkAuto=cintent.getBooleanExtra("sdk", false);
				Logger.writeLog("inode", 4, "sdkAutoLogin===="+sdkAuto);
				boolean autoLogin;
				if(sdkAuto){
					if(sdkAuto&&DBInodeParam.getAutoLoginSign()){
						autoLogin=true;
					}else{
						autoLogin=false;
					}
				}else {
					boolean logout=cintent.getBooleanExtra("com.selvirix.activity.logout", false);
					if(logout){
						autoLogin=false;
					}else{
						autoLogin=DBInodeParam.getAutoLoginSign();
					}
				}
				autoLoginInode( autoLogin);
			}
			
		}
	};

	/**
	 * Auto login runs only when the sign is set, the gesture password was not forgotten, passwords
	 * are saved and a stored user exists. It maps the user's auth type to loginType when that type
	 * is enabled, forces the only type when just one is enabled, fills the fields and clicks
	 * login, so the debounce and SMS rules still apply.
	 */
	private void autoLoginInode(boolean autoLogin) {
		//是否自动登录
		Logger.writeLog("inode", 4, "if auto login:"+autoLogin);
		if(autoLogin){
			//是否忘记过手势
			Logger.writeLog("inode", 4, "if forgot getsure pwd:"+GlobalSetting.getHasForgottenGesturePassword());
			if(!GlobalSetting.getHasForgottenGesturePassword()){
				//是否记住密码
				Logger.writeLog("inode", 4, "if save pwd:"+DBInodeParam.getSavePwd());
				if (DBInodeParam.getSavePwd() && mUser!=null) {
					if (mUser.getAuthType() == AuthType.DIRECT) {
						if (config.isEmoSelcet()) {
							loginType="EMO";
						}
					} else if (mUser.getAuthType() == AuthType.SSLVPN) {
						if (config.isVpnSelect()) {
							loginType="SSLVPN";
						}
					} else if (mUser.getAuthType() == AuthType.Portal) {
						if (config.isPortalSelect()) {
							loginType="Portal";
						}
					} else if (mUser.getAuthType() == AuthType.WLAN) {
						if(config.isWlanSelect()){
							loginType="WLAN";
						}
					}
					if (listTxtLogType.size() == 1 && !(listTxtLogType.get(0).equals(loginType))) {
						loginType = listTxtLogType.get(0);
					}
					etUsername.setText(mUser.getUserName());
					// SPC mode never prefills the password, so the click then stops at the
					// empty-password check.
					if (DBInodeParam.getIfUseSPC()) {
						etPwd.setText("");
					} else {
						etPwd.setText(mUser.getPassword());
					}
					btnLogin.performClick();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		
		GlobalSetting.setBackKeyStatus(true);
		if (LauncherProviderUtils
				.getIfLockLogin(MainApplicationLogic.getApplicationInstance()))
		{
			showToast(getString(R.string.lock_auth));
		}
		else
		{
			super.onBackPressed();
		}
	}
	/**
	 * A new intent from the SDK on the running instance starts auto login directly when the sign
	 * is set, without waiting for the gesture broadcast.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean sdk=intent.getBooleanExtra("sdk", false);
		Logger.writeLog("inode", 4, "start from sdk is "+sdk);
		if(sdk){
			if(DBInodeParam.getAutoLoginSign()){
				autoLoginInode(true);
				
			}
			
		}
	}

	/**
	 * One of "EMO", "SSLVPN", "Portal", "WLAN"; set in onCreate, by grid clicks and by auto login,
	 * then read by every success and failure callback to pick the follow-up.
	 */
	String loginType;
	/**
	 * Grid position highlighted at start; an index into listTxtLogType.
	 */
	int typePos = 0;
	/**
	 * Receives VpnConnectHandler results on the main thread: 1 carries the domain list from the
	 * connect step, 2 and 5 mean login success, 3 means an SMS code was sent, -1 carries an
	 * exception.
	 */
	private Handler authVpnHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				handleconnectResult((List<String>) msg.obj);
				break;
			case 2:
				onAuthVpnSuccess();
				break;
			/** 短信验证码获取成功 */
			case 3:
				// Stopping the countdown here ends its loop early, which re-enables the get-code
				// button.
				Toast.makeText(MainApplicationLogic.getApplicationInstance(), getResources().getString(R.string.smsvld_getsuccess), Toast.LENGTH_SHORT).show();
				FuncUtils.dismissDialog();
				bTimerRun = false;
				break;
			/** 短信验证码登录成功 */
			case 5:
				onAuthVpnSuccess();
				break;
			// The first failure with the custom backup option on switches to the backup address
			// once; an empty backup address ends with the error instead. Later failures show the
			// error, or open the SMS code screen for the SMS-needed code, and drop the backup
			// state.
			case -1:
				CommonUtils.saveExceptionToFile("error", (Exception)msg.obj);
				if(!ifTryingBackup && config.getIfVpnBackupCustom())
				{
					ifTryingBackup = true;
					
					if(TextUtils.isEmpty(DBInodeParam.getSslvpnBackupAddr()))
					{
						handleException((Exception) msg.obj);
					}
					else
					{

						LoginSysBySslvpn(etUsername.getText().toString().trim(), etPwd.getText().toString().trim());
					}
				}
				else
				{
					Exception e = (Exception)msg.obj;
					if(e instanceof IESException && ((IESException) e).getErrorCode() == com.dravaria.ErrorCode.PKG_LOGIN_SMSNEED_ERROR)
					{
						FuncUtils.dismissDialog();
						startSmsActivity(true, true);
					}
					else
					{
						handleException((Exception) msg.obj);
					}
					
					if(ifTryingBackup && DBInodeParam.getIfCurrentVpnBackup())
					{
						ifTryingBackup = false;
						DBInodeParam.setIfCurrentVpnBackup(false);
					}
					bTimerRun = false;
				}
				break;
			}
		}
	};

	/**
	 * Receives WLAN steps: 3 brings the configuration to apply, 2 the pre-connect result, 4 the
	 * connect result (1 success, -1 configuration error, anything else connection failure), 5 and
	 * 9 an InodeException.
	 */
	private Handler authWlanHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 3:
				Logger.writeLog("wlan", 5, "configration received");
				handleConfigMessage(msg.getData());
				break;
			case 2:
				boolean pre_rt = msg.getData().getBoolean("key_preconnect_result");
				Logger.writeLog("wlan", 5, "pre connect result " + String.valueOf(pre_rt));
				if (!pre_rt)
				{
					showErrorDialog(getResources().getString(R.string.connect_failed));
				}
				FuncUtils.dismissDialog();
				break;
			case 4:
				int rt = msg.getData().getInt("key_connect_result");
				Logger.writeLog("wlan", 5, "config result " + String.valueOf(rt));
				if (rt == 1)
				{
					onAuthWlanSuccess();
				}
				else if (rt == -1)
				{
					showErrorDialog(getResources().getString(R.string.err_config_wifi));
				}
				else
				{
					showErrorDialog(getResources().getString(R.string.connect_failed));
				}

				FuncUtils.dismissDialog();
				break;
			case 5:
			case 9:
				InodeException e = (InodeException) msg.obj;
				Logger.writeLog("wlan", 1,
						String.valueOf(e.getErrorCode()) + ":" + e.getMessage());
				// Error code 80024 is shown with the error_user text in both languages instead of
				// the exception's own message.
				if (e.getErrorCode() == 80024)
				{
					e.setErrorMsgZh(getString(R.string.error_user));
					e.setErrorMsgEn(getString(R.string.error_user));
				}
				showToast(FuncUtils.getInodeExceptionMsg(AuthActivity.this, e));
				FuncUtils.dismissDialog();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Message codes posted by TimerRunnable to mVldTimerHandler: countdown text, then finish.
	 */
	final int	MSG_WHAT_VERTIFY_LAYOUTDIS	= 1;
	final int	MSG_WHATE_VERTIFY_NUMDIS	= 2;
	/**
	 * Receives the SdkPolicyThread result started in emoLoginSuccess and stores the policy; a
	 * storing failure is only logged.
	 */
	Handler						handler						= new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			//sdk策略返回
				case MaintainMsgConstant.MSG_MT_SDKPOLICY_REQUEST_DONE:
				if (msg.obj != null)
				{
					Logger.writeLog("inode",4,"sdkPolicy is not null,\tDBSdkPolicy.saveSdkPolicy");
					try{
						DBSdkPolicy.saveSdkPolicy((SdkPolicy)msg.obj);
					}catch(Exception e){
						Logger.writeLog("inode",4,"handleMessage sdkPolicy exception happened");
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs on each return to the screen: clears the edit flag so a saved password is protected
	 * again, re-registers this activity as listener (emoLoginSuccess unsets some of them), and
	 * refreshes rows that depend on settings changed elsewhere.
	 */
	@Override
	public void onResume()
	{
		iseditenable = false;
		registerListeners();
		
		//动态密码
		if (DBInodeParam.getUseDynamicPwd())
		{
			rlDynamicPwd.setVisibility(View.VISIBLE);
		}
		else
		{
			rlDynamicPwd.setVisibility(View.GONE);
		}		
		// The code input is only turned on here; it is never hidden again on resume.
		if (DBInodeParam.getIfUseSPC())
		{
			ll_codeinput = (LinearLayout) findViewById(R.id.ll_codeinput);
			int cnt = DBInodeParam.getPwdErrCnt();
			if(cnt >= 5)
			{
				ll_codeinput.setVisibility(View.VISIBLE);				
			}
		}
		showSmsVldLayoutByCon();
		super.onResume();
	}

	/**
	 * On return, the screen closes if the SSLVPN service runs with its virtual card and is not
	 * reconnecting, since a login would be redundant.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		//SDK检查当前登录状态
		if(FuncUtils.getOnlineAuthType() == AuthType.SSLVPN && IESUtils.isServiceRunning(MainApplicationLogic.getApplicationInstance(), "com.dravaria.sslvpn.S") && IESUtils.isVirtualCardExist() && !SslVpnOperate.getCurrentOperate().getIfReconnecting())
		{
			Logger.writeLog("inode", 4, "[AuthActivity] Vpn is online, finish AuthActivity");
			finish();
		}
		
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * The receiver was never registered if onCreate finished early; unregistering then throws
	 * IllegalArgumentException, which is caught.
	 */
	@Override
	protected void onDestroy()
	{
		try
		{
			unregisterReceiver(gesturePwdFinishReceiver);
		}
		catch (IllegalArgumentException e)
		{
			Logger.writeLog("inode", 4, "gesture receiver not registered.");
		}
		FuncUtils.dismissDialog();
		// Must pair with the register in onCreate, or EventBus keeps delivering to this destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		Logger.writeLog("mdm", 4, "authactivity on destroy.");
		
		//clear链表内容，释放引用，然后将链表置null
		for(Integer i : listImgLogType)
		{
			i = null;
		}
		listImgLogType.clear();
		listImgLogType = null;
		
		for(Integer i : listImgLogTypeSelect)
		{
			i = null;
		}
		listImgLogTypeSelect.clear();
		listImgLogTypeSelect = null;
		
		for(LoginTypeEntity j : listitems)
		{
			j = null;
		}
		listitems.clear();
		listitems = null;
		
		listTxtLogType.clear();
		listTxtLogType = null;
		
		etUsername = null;
		etPwd = null;
		rlDynamicPwd = null;
		etDynamicPwd = null;
		rootView = null;
		gvLogType = null;
		ivLoginIcon = null;
		imageDelDynamicPwd = null;
		imageDelPwd = null;
		imageDelUsename = null;
		ivChangeUser = null;
		rlSmsVld = null;
		etSmsVld = null;
		mAuthSetting = null;
		btnLogin = null;
		btnModifyPwd = null;
		btnSmsVldGet = null;
		adapterLoginType = null;
		// Ends the countdown thread's loop.
		bTimerRun = false;
		vldTimerRunnable = null;
		super.onDestroy();
	}

	/**
	 * Shared pre-login checks: reads the fields, resolves a usim user name if needed, requires a
	 * name, a password (except with usim certificates) and a dynamic password when enabled, asks
	 * the maintain service to start its GPS listener, then dispatches by type.
	 */
	private void loginEntrance()
	{
		String strUserName = etUsername.getText().toString().trim();
		String strPwd = etPwd.getText().toString().trim();
		String strDyPwd = etDynamicPwd.getText().toString().trim();
		
		//usim证书登录使用固定密码
		if(config.isUsimCert())
		{
			// Usim certificate logins send a constant in place of the typed password.
			Logger.writeLog("sslvpn", 5, "use fix password for fjwx");
			strPwd = "FIXED_PASSWORD_PLACEHOLDER";
		}
		
		if(TextUtils.isEmpty(strUserName) && config.isUsimCert())
		{
			// When the card has no valid result, a new UsimUtils is created to read it again and
			// this attempt stops; the user taps login again later.
			if(MainApplicationLogic.usimUtils == null || !MainApplicationLogic.usimUtils.getCallBack().isResultOk())
			{
				MainApplicationLogic.usimUtils = null;
				MainApplicationLogic.usimUtils = new UsimUtils(this);
				Logger.writeLog("usiminfo", 4, "btn login MainApplicationLogic.usimUtils is not ResultOk!");
				showToast(getString(R.string.get_usim_failed));
				return;
			}
			else
			{
				Logger.writeLog("usiminfo", 4, "btn login MainApplicationLogic.usimUtils isResultOk!");
				try
				{
					strUserName = MainApplicationLogic.getInstance().usimUtils.getUsimInfoUN("","");
					etUsername.setText(strUserName);
					if(TextUtils.isEmpty(strUserName))
					{
						showToast(getString(R.string.ensure_use_usim_card_one));
						return;
					}
				}
				catch(Exception e)
				{
					CommonUtils.saveExceptionToFile("error", e);
				}
			}
		}
		else
		{
			Logger.writeLog("usiminfo", 4, "btn login MainApplicationLogic.usimUtils is not ResultOk!");
		}
		
		
		// Stops with a toast on the first empty required field.
		if (!CheckUserBeforeLogin(strUserName, strPwd))
		{
			return;
		}
		if (DBInodeParam.getUseDynamicPwd())
		{
			if (!checkParam(strDyPwd, getResources().getString(R.string.pwd_notnull)))
			{
				return;
			}
		}

		Intent startIntent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
		startIntent.putExtra("startName", "openGpsListener");
		startIntent.setPackage("com.selvirix");
		MainApplicationLogic.getApplicationInstance().startService(startIntent);
		
		// Reads the user name from the field again, since the usim branch may have just filled it.
		loginSysByType(etUsername.getText().toString().trim(), strPwd);
	}

	/**
	 * Does nothing when loginType is null; labels must match the ones built in onCreate exactly.
	 */
	private void loginSysByType(String username, String pwd)
	{
		Logger.writeLog("inode", 4, "loginType is: " + loginType);
		if(loginType!=null) {
			
		
		if (loginType.equals("EMO"))
		{
			LoginSysByEmo();
		}
		else if (loginType.equals("SSLVPN"))
		{
			LoginSysBySslvpn(username, pwd);

		}
		else if (loginType.equals("Portal"))
		{

			loginSysByPortal(username, pwd);

		}
		else if (loginType.equals("WLAN"))
		{

			loginSysByWlan(username, pwd);

		}
		}
	}

	private void openAuthSetting(String username)
	{
		Intent i = new Intent(this, AuthSettingActivity.class);
		i.putExtra("USERNAME", username);
		startActivity(i);
	}

	/**
	 * Prefers the user stored under the EMO (AD) name, falling back to a lookup by plain user
	 * name; with no EMO name the first stored user is used. The password is prefilled only when
	 * passwords are saved and SPC mode is off.
	 */
	private void setUserInfo()
	{
		List<User> listUsers = DBUserInfo.getAllUsers();
		
		String username = DBInodeParam.getEMOuserName();
		if (username.isEmpty())
		{
			if (listUsers != null)
			{
				mUser = listUsers.get(0);
			}
		}
		else
		{
			mUser = DBUserInfo.getUserByADUserName(username);
			if (mUser == null)
			{
				mUser = DBUserInfo.getUserByUserName(username);
			}
		}
		if (mUser != null)
		{
			etUsername.setText(mUser.getUserName());
			if(!DBInodeParam.getIfUseSPC() && DBInodeParam.getSavePwd())
			{
				etPwd.setText(mUser.getPassword());
			}
			else
			{
				etPwd.setText("");
			}
		}
		else
		{
			etUsername.setText("");
			etPwd.setText("");
		}

	}

	/**
	 * True when the name is present and, unless usim certificates are used, the password too; the
	 * first missing field shows its toast.
	 */
	private boolean CheckUserBeforeLogin(String userName, String userPwd)
	{
		boolean result = false;
		if (checkParam(userName, getResources().getString(R.string.user_notnull)))
		{
			if (InodeConfig.getInodeConfig().isUsimCert())
			{
				result =  true;
			}
			else if (checkParam(userPwd, getResources().getString(R.string.pwd_notnull)))
			{
				result =  true;
			}
		}
		return result;
	}


	/**
	 * Returns false with a toast for null or empty text.
	 */
	private boolean checkParam(String param, String text)
	{
		boolean result;
		if (param == null || TextUtils.isEmpty(param))
		{
			showToast(text);
			result =  false;
		}
		else
		{
			result =  true;
		}
		return result;
	}

	/**
	 * Accepts ports 1 to 65535; 0, a negative value or 65536 shows the toast and returns false.
	 */
	private boolean checkParam(int param, String text)
	{
		boolean result;
		if (param <= 0 || param > 65535)
		{
			showToast(text);
			result =  false;
		}
		else
		{
			result =  true;
		}
		return result;
	}

	/**
	 * Direct EMO login: splits the domain from the typed name, checks the stored server, and asks
	 * before wiping SDK data when the server IP changed since the last login.
	 */
	private void LoginSysByEmo()
	{
		String edituser = etUsername.getText().toString().trim();
		EmoSetting.setEmoProtocol(0);
		final String ip = DBInodeParam.getEmoServerIp();

		final String	lastEmoIp					= DBInodeParam.getEmoServerIpLast();
		mUserName = edituser;
		int indexline = edituser.indexOf("\\");
		int indexat = edituser.indexOf("@");

		if (indexline >= 0)
		{
			mDomain = edituser.substring(0, indexline);
			mUserName = edituser.substring(indexline + 1, edituser.length());
		}
		
		if (indexat >= 0)
		{
			mUserName = edituser.substring(0, indexat);
			mDomain = edituser.substring(indexat + 1, edituser.length());
		}

		if (!TextUtils.isEmpty(ip))
		{
			// Proceeds without asking when no last IP is stored or it matches the current one.
			if ("".equals(DBInodeParam.getEmoServerIp()) || TextUtils.isEmpty(lastEmoIp)
					|| lastEmoIp.equals(ip))
			{
				//验证密码错误累计达到5次及以上时，输入验证码字段不可为空
				if(DBInodeParam.getPwdErrCnt() >= 5 && etCode != null)
				{
					// Once five or more password errors were counted, an image code must be typed
					// before login.
					String strCode = etCode.getText().toString();
					if(TextUtils.isEmpty(strCode))
					{
						FuncUtils.dismissDialog();
						showToast(getResources().getString(R.string.validatecode_notnull));
						return;
					}
				}
				setUser(ip, mDomain);
			}
			else
			{
				// A different server than last time: confirming wipes SDK data and the
				// registration flag before logging in; cancelling does nothing.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.delete_note);
				builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						clearData();
						setUser(ip, mDomain);
					}
				});
				FuncUtils.dismissDialog();
				builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				});
				builder.setMessage(R.string.change_ip_note);
				AlertDialog dlg = builder.create();
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
			}
		}
		else
		{
			FuncUtils.dismissDialog();
			showToast(getResources().getString(R.string.emoserverip_notnull));
		}

	}

	/**
	 * SSLVPN login. If the VPN is already online it either shows a 5-second notice while it
	 * reconnects (request code 33) or finishes with RESULT_OK. Otherwise it picks the main or
	 * backup address, splits off a domain, then connects through GarsadexAuth when the SXF flag
	 * (or the SXF backup type) applies, or through VpnConnectHandler, whose results come to
	 * authVpnHandler.
	 */
	private void LoginSysBySslvpn(String userName, String userPwd)
	{
		if (AuthType.SSLVPN.ordinal() == SslvpnProviderUtils.showOnlineUserType(MainApplicationLogic.getApplicationInstance())
				&& SslVpnOperate.getCurrentOperate().isSvpnServiceAlive(MainApplicationLogic.getApplicationInstance()))
		{
			Logger.writeLog("inode", 4, "vpn is online already.");
			// 已经连接的情况判断VPN是否正在重连，如果是提示vpn正在重连
			if (SslVpnOperate.getCurrentOperate().getIfReconnecting())
			{
				Logger.writeLog("inode", 4, "vpn is reconnecting, dialog show 5s.");
				Intent dialogIntnet = new Intent(this, DialogJustShowForAuth.class);
				dialogIntnet.putExtra("dialog_distime", 5000);
				AuthActivity.this.startActivityForResult(dialogIntnet, 33);
				return;
			}
			// 常规vpn在线，登录成功
			else
			{
				setResult(RESULT_OK);
				finish();
				return;
			}
		}
		else
		{
			showProgress(getResources().getString(R.string.connecting));
			String vpnAddress = DBInodeParam.getSslvpnAddr();
			// A backup state stored by an earlier session also forces the backup address and marks
			// this attempt as backup.
			if(ifTryingBackup || DBInodeParam.getIfCurrentVpnBackup())
			{
				if(!ifTryingBackup)
				{
					ifTryingBackup = true;
				}
				vpnAddress = DBInodeParam.getSslvpnBackupAddr();
			}
			
			if (TextUtils.isEmpty(vpnAddress))
			{
				FuncUtils.dismissDialog();

				showToast(getResources().getString(R.string.sslvpn_ip_notnull));
				return;
			}
			
			//正常登录或者vpn备份地址登录+使用sdk定制，走这段代码
			if((!ifTryingBackup && DBInodeParam.getIfUseSXFSDKFlag()) ||
					(ifTryingBackup && config.getVpnBackupType().equals(CommonConstant.BACKUP_VPNSERVER_TYPE_SXF)))
			{
				// Sets up GarsadexAuth with this activity as delegate; the gateway init itself
				// happens further down, once mVpnSerIp is known.
				Logger.writeLog("sxf", 3, "use shenxinfu sdk to login vpn.");
				//使用深信服sdk连接
				startVpnBySxfSdk();
			}
			
			if (mUser == null)
			{
				mUser = new User();
			}

			mUser.setDomainDescription(DBInodeParam.getSslvpnDomain());
			mUser.setDomainId(DBInodeParam.getSslvpnDomain());

			mUser.setAuthType(AuthType.SSLVPN);
			// Without the VPN template, the part after the last '/' is the domain: "gw:4430/dept"
			// gives server "gw:4430" and domain "dept"; "gw/" gives server "gw" and keeps the
			// stored domain; a '/' at index 0 keeps the whole string as server.
			mUseVPNTemplate = config.isVpnTemplateIfuse();
			if(!mUseVPNTemplate)
			{
				int idx = vpnAddress.lastIndexOf('/');
				
				
				if (idx > 0)
				{
					mVpnSerIp = vpnAddress.substring(0, idx);
					if ((idx + 1) < vpnAddress.length())
					{
						mUser.setDomainDescription(vpnAddress.substring(idx + 1));
					}
				}
				else
				{
					mVpnSerIp = vpnAddress;
				}
			}
			else
			{
				mVpnSerIp = vpnAddress;
			}
			mUser.setUserName(userName);
			mUser.setPassword(userPwd);
			// The AD password starts equal to the VPN password; onAdPwdError may later replace it.
			mUser.setAdPassword(mUser.getPassword());

			Logger.writeLog("sslvpn", 3, "start log in, now backup:" + ifTryingBackup);
			Logger.writeLog("sslvpn", 5, "vpn address: " + mVpnSerIp);


			//正常登录或者vpn备份地址登录+使用sdk定制，走这段代码
			if((!ifTryingBackup && DBInodeParam.getIfUseSXFSDKFlag()) ||
					(ifTryingBackup && config.getVpnBackupType().equals(CommonConstant.BACKUP_VPNSERVER_TYPE_SXF)))
			{
				Logger.writeLog("sxf", 3, "use shenxinfu sdk to login vpn.");
				//使用深信服sdk连接
				int portIndex = mVpnSerIp.indexOf(":");
				// Example: "gw:4430" connects to host "gw" on port 4430; plain "gw" uses VPN_PORT
				// 443. A non-numeric port throws NumberFormatException from Integer.valueOf.
				int port = VPN_PORT;
				String vpnaddr = mVpnSerIp;
				if (portIndex >= 0)
				{
					port = Integer.valueOf(mVpnSerIp.substring(portIndex+1));
					vpnaddr = mVpnSerIp.substring(0, portIndex);
				}
				initVpnBySxfSdk(vpnaddr,port);
			}
			else
			{
				//判断如果策略中有路由表则需要进行动态路由，否则按普通方式
				if (config != null && config.getIfVpnBaseOnRoute())
				{
					// A route-based VPN from policy connects with the current certificate and
					// skips the allow-list step.
					String certName = DBInodeParam.getCurrentVpnCert();
					VpnConnectHandler.vpnConnect(mVpnSerIp, mUser.getDomainDescription(), authVpnHandler, certName);
				}
				else
				{
					
					// Before connecting, this app and every "local" EMO app installed on the
					// device are allowed through the VPN; nothing is added when the EMO list is
					// empty.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							//在登录VPN前先将SDK自己的应用和EMO应用列表中的应用加入白名单
							List<AppDispData> listEmo = DBEmoAppList.getEmoApplist();
							List<AppEntity> listLocal = FuncUtils.getSysInstalledApps();
							if (!listEmo.isEmpty())
							{
								//add sdk
								Logger.writeLog("inode", 5, "inode package name is:"+getPackageName());
								SslVpnOperate.getCurrentOperate().setAllowOrDisallowApp(true, getPackageName());
								for (AppDispData data : listEmo)
								{
									if ("local".equalsIgnoreCase(data.getAppType()))
									{
										if (FuncUtils.ifAppExist(data.getAppId(), listLocal))
										{
											SslVpnOperate.getCurrentOperate().setAllowOrDisallowApp(true, data.getAppId());
										}
									}
								}
							}
						}
					}).run();
					
					String certName = DBInodeParam.getCurrentVpnCert();
					
					//域名为空且开启从sim卡获取vpn域名选项时，使用sim卡中的域名
					if(TextUtils.isEmpty(mUser.getDomainDescription()) && InodeConfig.getInodeConfig().isUsimCertDomain())
					{
						// An empty domain with the SIM-domain option takes the domain from the
						// card.
						Logger.writeLog("usiminfo", 4, "get SIM domain2");
						String strSimDomain = MainApplicationLogic.getInstance().usimUtils.getUsimInfoST("","");
						VpnConnectHandler.vpnConnect(mVpnSerIp, strSimDomain, authVpnHandler, certName);
					}
					else
					{
						VpnConnectHandler.vpnConnect(mVpnSerIp, mUser.getDomainDescription(), authVpnHandler, certName);
					}
				}
			}
		}
	}
	
	/**
	 * Prepares GarsadexAuth with a 5-second connect timeout; errors are only logged and the login
	 * continues.
	 */
	private void startVpnBySxfSdk()
	{
		//初始化要连接的网关地址
		GarsadexAuth sfAuth = GarsadexAuth.getInstance();
		int timeout = 5;
		try {
			sfAuth.init(this, this, 2);
			sfAuth.setLoginParam("Auth.Connect.timeout", String.valueOf(timeout));
		} catch (SFException e) {
			Logger.writeLog("sxf_error", 1, "GarsadexAuth init error.");
			Logger.writeLog("sxf_error", 1, e.getMessage());
		}
		Logger.writeLog("sxf_sdk", 1, "vpn state is:"+sfAuth.vpnQueryStatus());
	}
	
	/**
	 * When the SDK status is 5 it logs out instead of connecting. Otherwise it resolves the host
	 * on a worker thread, waits with join() so this thread then reads mAddr, and calls vpnInit
	 * with the address as a number; the outcome arrives in vpnCallback.
	 */
	private void initVpnBySxfSdk(final String vpnAddr, int port)
	{
		//初始化要连接的网关地址
		GarsadexAuth sfAuth = GarsadexAuth.getInstance();
		boolean result = false;

		if (5 == sfAuth.vpnQueryStatus())
		{
			sfAuth.vpnLogout();
		}
		else
		{
			Thread t = new Thread(new Runnable()
			{
				@Override
				public void run()
				{

					try
					{
						mAddr = InetAddress.getByName(vpnAddr);
						Logger.writeLog("sxf_sdk", 4, "vpn ip addr is:" + mAddr);
					}
					catch (UnknownHostException e)
					{
						Logger.writeLog("sxf_error", 1, "get vpn ip by name error.");
						Logger.writeLog("sxf_error", 1, e.getMessage());
					}
				}
			});
			t.start();
			try
			{
				t.join();
			}
			catch (InterruptedException e)
			{
				Logger.writeLog("sxf_error", 1, "get vpn ip thread join error.");
				Logger.writeLog("sxf_error", 1, e.getMessage());
			}

			// A failed lookup makes no init call and only logs.
			if (mAddr != null && mAddr.getHostAddress() != null)
			{
				long host = VpnCommon.ipToLong(mAddr.getHostAddress());
				Logger.writeLog("sxf_sdk", 4, "vpn host is:" + host);

				result = sfAuth.vpnInit(host, port);
				if (!result)
				{
					Logger.writeLog("sxf_sdk", 1, "vpn init fail, errno is " + sfAuth.vpnGeterr());
				}
			}
			else
			{
				Logger.writeLog("sxf_error", 1, "vpn host error.");
			}
		}
	}

	/**
	 * Portal login: needs a network, a portal server IP, and an EMO server IP when EMO is on;
	 * splits the domain from the name like the EMO path, stores domain id and description, and
	 * starts PortalProcess, whose success arrives in portalLoginSuccess.
	 */
	private void loginSysByPortal(String userName, String userPwd)
	{

		showProgress(getResources().getString(R.string.connecting));
		if (!WiFiUtils.isNetWorkEnable(this))
		{
			FuncUtils.dismissDialog();
			showToast(getResources().getString(R.string.net_isDisconnect));
			return;
		}
		mPortalDomain = DBInodeParam.getPortalDomainId();
		mPortalDomainDescription = DBInodeParam.getPortalDomainDecription();
		String Mdmaddress = DBInodeParam.getEmoServerIp();

		if (config.getEmoIfuse())
		{
			if (TextUtils.isEmpty(Mdmaddress))
			{
				FuncUtils.dismissDialog();

				showToast(getResources().getString(R.string.emoserverip_notnull));
				return;
			}
			else
			{
				DBInodeParam.saveEmoServer(Mdmaddress, DBInodeParam.getEmoServerPort());
			}
		}
		// A missing portal server stops here, before mUser is touched.
		if (TextUtils.isEmpty(DBInodeParam.getPortalServerIp()))
		{
			FuncUtils.dismissDialog();
			showToast(getResources().getString(R.string.portalserver_isnull));
		}
		else
		{
			mUserName = userName;

			int indexline = userName.indexOf("\\");
			int indexat = userName.indexOf("@");

			if (indexline >= 0)
			{
				mPortalDomain = userName.substring(0, indexline);
				mUserName = userName.substring(indexline + 1, userName.length());
			}
			if (indexat >= 0)
			{
				mUserName = userName.substring(0, indexat);
				mPortalDomain = userName.substring(indexat + 1, userName.length());
			}
			if (mUser == null)
			{
				mUser = new User();
			}

			mUser.setAuthType(AuthType.Portal);
			mUser.setDomainDescription(mPortalDomainDescription);
			mUser.setDomainId(mPortalDomain);
			mUser.setUserName(mUserName);
			mUser.setPassword(userPwd);
			mUser.setAdPassword(userPwd);
			DBInodeParam.savePortalDomainDescription(mPortalDomainDescription);
			DBInodeParam.savePortalDomainId(mPortalDomain);

			String dyPwd = etDynamicPwd.getText().toString().trim();
			Logger.writeLog("portal", 5, "start login...");
			MainApplicationLogic.getInstance().getPortalProcess().startLoginProcess(mUserName,
					userPwd, dyPwd, mPortalDomain);

		}
	}

	/**
	 * WLAN login checks the stored server IP and port, fills mUser, merges the dynamic password
	 * when enabled, and hands off to WlanConnectHandler, which reports to authWlanHandler.
	 */
	private void loginSysByWlan(String userName, String userPwd)
	{
		showProgress(getResources().getString(R.string.connecting));
		if (!WiFiUtils.isNetWorkEnable(this))
		{
			FuncUtils.dismissDialog();
			showToast(getResources().getString(R.string.net_isDisconnect));
			return;
		}
		String serverIp = DBInodeParam.getWlanServerIp();
		int serverPort = DBInodeParam.getWlanServerPort();
		if (!checkParam(serverIp, getResources().getString(R.string.wlan_ip_notnull)))
		{
			FuncUtils.dismissDialog();
		}
		else if (!checkParam(serverPort,
				getResources().getString(R.string.check_wlanserport_notinvalid)))
		{
			FuncUtils.dismissDialog();
		}
		else
		{
			if (mUser == null)
			{
				mUser = new User();
			}

			mUser.setAuthType(AuthType.WLAN);
			mUser.setUserName(userName);
			mUser.setPassword(userPwd);
			mUser.setAdPassword(userPwd);

			showProgress(getResources().getString(R.string.connecting));

			// The merged form is sent only to the WLAN server; mUser keeps the plain password.
			String combinedPwd = userPwd;
			if (DBInodeParam.getUseDynamicPwd())
			{
				String dyPwd = etDynamicPwd.getText().toString();
				combinedPwd = getCombinedPwd(userPwd, dyPwd);
			}

			Logger.writeLog("wlan", 5, "start login...");
			WlanConnectHandler.wlanLogin(userName, combinedPwd, serverIp, serverPort, authWlanHandler);
		}

	}

	/**
	 * Closes the progress dialog and shows the exception text from FuncUtils, also written to the
	 * sslvpn log.
	 */
	private void handleException(Exception e)
	{
		FuncUtils.dismissDialog();
		String msg = FuncUtils.getExceptionMsg(this, e);
		Logger.writeLog("sslvpn", 1, msg);
		showToast(msg);
	}

	/**
	 * Handles the connect step's domain list. Zero or one domain continues at once with that
	 * domain (null when empty), saved for next time; two or more open DomainSelectActivity, whose
	 * choice returns under REQUEST_VPNDOMAIN.
	 */
	private void handleconnectResult(List<String> domainList)
	{
		Logger.writeLog("sslvpn", 3, "connect result received");
		if (domainList == null || domainList.size() < 2)
		{

			showProgress(getResources().getString(R.string.connecting));
			String domain = null;
			if (domainList != null && !domainList.isEmpty())
			{
				domain = domainList.get(0);
			}

			mUser.setDomainDescription(domain);
			mUser.setDomainId(domain);
			DBInodeParam.saveSslvpnDomain(domain);
			Logger.writeLog("sslvpn", 5, "selected domain is "+domain);
			
			// A failing version query counts as V3.
			boolean isV7 = false;
			try
			{
				isV7 = !SslVpnOperate.getCurrentOperate().isV3Device();
			}
			catch (Exception e)
			{
				isV7 = false;
			}

			// V7 gateways: IMC SMS first, else a code screen when the gateway supports validation
			// codes, else a direct V7 login with a copy of the user so the merged dynamic password
			// never lands in mUser. V3 gateways: IMC SMS, or login with the merged or plain
			// password.
			if (isV7)
			{
				if(config.isSmsVertifyIMC())
				{
					GetSmsVldByVpn(mUser.getUserName());
				}
				else{
					
					boolean vldcode = false;
					try
					{
						vldcode = SslVpnOperate.getCurrentOperate().supportVldCode();
					}
					catch (IESException e)
					{
						vldcode = false;
					}

					if (vldcode)
					{
						FuncUtils.dismissDialog();
						startValidateActivity(true, false, true);
					}
					else
					{
						User tempuser = new User();
						tempuser.setUserName(mUser.getUserName());
						tempuser.setDomainDescription(mUser.getDomainDescription());
						tempuser.setDomainId(mUser.getDomainId());
						
						if (DBInodeParam.getUseDynamicPwd())
						{
							tempuser.setPassword(getCombinedPwd(mUser.getPassword(), etDynamicPwd.getText().toString()));
						}
						else
						{
							tempuser.setPassword(mUser.getPassword());
						}
						loginV7(tempuser, null, null);
					}
				}
			}
			else
			{
				if (config.isSmsVertifyIMC())
				{
					GetSmsVldByVpn(mUser.getUserName());
				}
				else
				{
					if (DBInodeParam.getUseDynamicPwd())
					{
						User tempuser = new User();
						tempuser.setUserName(mUser.getUserName());
						tempuser.setDomainDescription(mUser.getDomainDescription());
						tempuser.setDomainId(mUser.getDomainId());
						tempuser.setPassword(getCombinedPwd(mUser.getPassword(), etDynamicPwd.getText().toString()));
						loginV3(tempuser, mVpnSerIp, null);
					}
					else
					{
						loginV3(mUser, mVpnSerIp, null);
					}
				}
			}

		}
		else
		{

			Intent domainIntent = new Intent(getApplicationContext(),DomainSelectActivity.class);
			Bundle data = new Bundle();
			for (int i = 0; i < domainList.size(); i++)
			{
				// Bundle keys are the domain names and values their index as text, so duplicate
				// names collapse into one entry.
				data.putString(domainList.get(i), String.valueOf(i));
			}
			domainIntent.putExtra("com.selvirix.activity.auth.title",getResources().getString(R.string.vpn_domain));
			domainIntent.putExtra("com.selvirix.activity.auth.bundle", data);
			startActivityForResult(domainIntent, CommonConstant.REQUEST_VPNDOMAIN);
		}
	}

	/**
	 * Builds the merged form only when both parts are non-empty; otherwise the plain password
	 * comes back unchanged. Example: pwd "abc", dynamicPwd "1234" gives length 3+4+2 = 9, with
	 * chars code 161, code 4, then "1234", then "abc".
	 */
	private String getCombinedPwd(String pwd,String dynamicPwd)
	{
		if(!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(dynamicPwd))
		{
			int len1 = pwd.length();
			int len2 = dynamicPwd.length();
			int len = len1 + len2 + 2;
			char[] pwdAll = new char[len];
			pwdAll[0] = (char) 161;
			pwdAll[1] = (char) len2;
			System.arraycopy(dynamicPwd.toCharArray(), 0, pwdAll, 2, len2);
			System.arraycopy(pwd.toCharArray(), 0, pwdAll, len2 + 2, len1);
			pwd =  new String(pwdAll);
		}
		return pwd;
	}
	/**
	 * V3 login through VpnConnectHandler with the stored VPN auth type; the result comes to
	 * authVpnHandler.
	 */
	private void loginV3(User user,String vpnAddress,String dynamicPwd)
	{
		showProgress(getResources().getString(R.string.connecting));

		String vpnAuthType = DBInodeParam.getVpnAuthtype();
		VpnConnectHandler.vpnLoginV3(user, vpnAddress, dynamicPwd, vpnAuthType,authVpnHandler);
	}
	
	/**
	 * V7 login, passing the current certificate name only when certificate use is on.
	 */
	private void loginV7(User user,String dynamicPwd,String vldcode)
	{
		showProgress(getResources().getString(R.string.connecting));
		if (DBInodeParam.isUseVpnCert())
		{
			String certName = DBInodeParam.getCurrentVpnCert();
			VpnConnectHandler.vpnLoginV7(user,dynamicPwd,vldcode,certName, authVpnHandler);
		}
		else
		{
			VpnConnectHandler.vpnLoginV7(user,dynamicPwd, vldcode,null,authVpnHandler);
		}
	}
	/**
	 * Opens ValidateActivity; its result returns under REQUEST_VPNVLD with the same extras read
	 * back.
	 */
	private void startValidateActivity(boolean bV7, boolean dynamicPwd, boolean vldcode)
	{
		Intent intent = new Intent(this, ValidateActivity.class);
		intent.putExtra("com.selvirix.activity.auth.sslvpn.v7", bV7);
		intent.putExtra("com.selvirix.activity.auth.sslvpn.dynamicpwd", dynamicPwd);
		intent.putExtra("com.selvirix.activity.auth.sslvpn.vldcode", vldcode);
		startActivityForResult(intent, CommonConstant.REQUEST_VPNVLD);
	}
	
	/**
	 * Same screen for an SMS code; the result returns under REQUEST_VPNSMS.
	 */
	private void startSmsActivity(boolean bV7, boolean dynamicPwd)
	{
		Intent intent = new Intent(this, ValidateActivity.class);
		intent.putExtra("com.selvirix.activity.auth.sslvpn.v7", bV7);
		intent.putExtra("com.selvirix.activity.auth.sslvpn.dynamicpwd", dynamicPwd);
		startActivityForResult(intent, CommonConstant.REQUEST_VPNSMS);
	}

	/**
	 * Wipes SDK data and marks the client unregistered, so the next MDM login asks to enrol again.
	 */
	private void clearData()
	{
		MdmPolicyUtils.wipeSDKData();
		DBInodeParam.setClientRegisted(false);
	}

	/**
	 * Completes a direct EMO login: stores the server, fills mUser with the typed password and the
	 * parsed name and domain, marks the direct state online, then continues as an auth success.
	 */
	private void setUser(String mamip, String domain)
	{
		DBInodeParam.saveEmoServer(mamip, DBInodeParam.getEmoServerPort());

		//mUserName  是获取emo 用户名
		if (mUser == null)
		{
			mUser = new User();
		}
		mUser.setPassword(etPwd.getText().toString());
		mUser.setAdPassword(mUser.getPassword());
		mUser.setUserName(mUserName);
		mUser.setDomainDescription(domain);
		mUser.setAuthType(AuthType.DIRECT);
		
		//保存直连状态设备
		FuncUtils.setState(AuthType.DIRECT, ConnectState.Online);
		
		onAuthSuccess(mUser);
	}

	/**
	 * Shared end of all four network paths.
	 */
	private void onAuthSuccess(User authUser)
	{
		mUser = authUser;
		startSmsVerify(normalizeUser(mUser));
	}

	private Handler mSmsVldHandler;

	/**
	 * With isSmsVertify a code is requested with a 20-second timeout and the reply continues
	 * through handleVldCookie. Otherwise request code 4 is fed straight into onActivityResult as
	 * RESULT_OK, so its branch runs without any screen.
	 */
	private void startSmsVerify(User user)
	{
		
		if (config.isSmsVertify())
		{
			mSmsVldHandler = createSmsVldHandler();
			getVldProcessor().getVldCode("SMS", 20000, mSmsVldHandler);
		}
		else
		{
			onActivityResult(4, RESULT_OK, null);
		}
	}

	/**
	 * Splits "user@dom" into a new User with name and domain description apart, copying auth type
	 * and both passwords; names without '@' return the given user. It reads mUser's name, not the
	 * argument's, so callers pass mUser.
	 */
	private User normalizeUser(User user)
	{
		User normalUser = user;
		String username = mUser.getUserName();
		if (!TextUtils.isEmpty(username))
		{
			int pos = username.indexOf('@');
			if (pos != -1)
			{
				try
				{
					String emoUsername = username.substring(0, pos);
					String emoDomain = username.substring(pos + 1);
					normalUser = new User();
					normalUser.setUserName(emoUsername);
					normalUser.setAuthType(mUser.getAuthType());
					normalUser.setDomainDescription(emoDomain);
					normalUser.setPassword(mUser.getPassword());
					normalUser.setAdPassword(mUser.getAdPassword());
				}
				catch (Exception e)
				{
				}
			}
		}
		return normalUser != null ? normalUser : user;
	}

	/**
	 * Direct EMO logins fail with a toast on a wrong AD password; other types ask for it again
	 * through DialogForRewrite and retry under REQUEST_AD_PWD.
	 */
	@Override
	public void onAdPwdError()
	{
		Logger.writeLog("mdm", 5, "interface onAdPwdError");
		if (mUser.getAuthType() == AuthType.DIRECT)
		{
			showToast(getString(R.string.err_adpwd));
			emoLoginFail(null);
		}
		else
		{
			Intent intent = new Intent(this, DialogForRewrite.class);
			startActivityForResult(intent, CommonConstant.REQUEST_AD_PWD);
		}
	}
	/**
	 * Same rule for a wrong EMO password; the retry under REQUEST_EMO_PWD sets the new value as
	 * both passwords.
	 */
	@Override
	public void onEmoUserPwdError() {
		Logger.writeLog("mdm", 5, "interface onEmoUserPwdError");
		if (mUser.getAuthType() == AuthType.DIRECT)
		{
			showToast(getString(R.string.err_pwd));
			emoLoginFail(null);
		}
		else
		{
			Intent intent = new Intent(this, DialogForRewrite.class);
			startActivityForResult(intent, CommonConstant.REQUEST_EMO_PWD);
		}
	}
	/**
	 * Null or empty text shows nothing.
	 */
	@Override
	public void showToast(String toastContent)
	{
		if (toastContent != null && !"".equals(toastContent))
		{
			Toast.makeText(getApplicationContext(), toastContent, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks for an EMO domain; it is stored and the login retried under REQUEST_EMO_DOMAIN.
	 */
	@Override
	public void emoDomainRequired()
	{
		Logger.writeLog("mdm", 5, "interface emoDomainRequired");
		Intent intent = new Intent(this, EmoDomainActivity.class);
		startActivityForResult(intent, CommonConstant.REQUEST_EMO_DOMAIN);
	}

	/**
	 * An unregistered device enrols at once; a registered one must confirm wiping its data and
	 * repeal state first, and cancelling fails the login.
	 */
	@Override
	public void emoRegisterRequired()
	{
		if (!DBInodeParam.isClientRegisted())
		{
			Logger.writeLog("mdm", 4, "required emo regiester, and device is not registered");
			emoRegister();
		}
		else
		{
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.title_register));
			builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					clearData();
					MdmPolicyUtils.clearUserDataForRepeal();
					emoRegister();
				}
			});

			builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					emoLoginFail(null);
				}
			});
			builder.setMessage(R.string.msg_register);
			AlertDialog dlg = builder.create();
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
		}
	}

	private void emoRegister()
	{
		Logger.writeLog("mdm", 4, "emo register is start");
		MainApplicationLogic.getInstance().getMdmProcess().startEnrolProcess();

	}

	/**
	 * MDM login succeeded. The order matters: user and counters are stored first, then the
	 * per-type follow-up, the result broadcast, the MQTT start, session and online user, upgrade
	 * or message requests, listener clearing and the policy request, and last the screen closes.
	 */
	@Override
	public void emoLoginSuccess(long sessionId)
	{
		Logger.writeLog("mdm", 5, "mdm success");
		
		//开启了证书登录lapp的选项且尚无签名数据时，获取数字证书
		if(InodeConfig.getInodeConfig().isUseCertLoginLapp() && TextUtils.isEmpty(DBInodeParam.getCtpassLappSignedData()))
		{
			// A random code is made once and kept (a negative stored value means none yet) before
			// the certificate service connects; if that connect throws, the service is bound
			// instead.
			try
			{
				//Random给CTpass的code传值
				if (DBInodeParam.getCtpassLappRandom() < 0)
				{
					int ctpassRandom = new Random().nextInt(Integer.MAX_VALUE);
					DBInodeParam.saveCtpassLappRandom(ctpassRandom);
				}
				
				CTpassUtils.getInstance().Async_ConnectService();
			}
			catch (RemoteException e)
			{
				Logger.writeLog("inode", 5, "[AuthActivity] async_connectService failed");
				CommonUtils.saveExceptionToFile("error", e);
				CTpassUtils.getInstance().bindRemoteService();
			}
		}
		
		//认证成功后重新设置标志
        if (GlobalSetting.getHasForgottenGesturePassword()) {
      	  //已经成功登录，把标志置回来
        	GlobalSetting.setHasForgottenGesturePassword(false);
        	// Logging in after a forgotten gesture or a mail reset turns save-password back on and
        	// clears the flag.
        	DBInodeParam.saveIfSavePwd(true);
		}
        if (GlobalSetting.getForgetGesturePwdForMail()) {
        	GlobalSetting.setForgetGesturePwdForMail(false);
        	DBInodeParam.saveIfSavePwd(true);
		}
		// A successful login resets the error count that drives the image code input.
		DBInodeParam.setPwdErrCnt(0);
		String platUserName = EmoSetting.getPlatUserName();
		mUser.setPlatUserName(platUserName);
		//保存AD用户名
		mUser.setADUserName(DBInodeParam.getEMOuserName());
		String username = mUser.getUserName();
		// The stored name has its domain part removed, so one user is saved once whatever form was
		// typed.
		username = FuncUtils.getUsernameWithoutDomain(username);
		Logger.writeLog("mdm", 5, "save user name is " + username);
		mUser.setUserName(username);
		DBUserInfo.saveUser(mUser);

		DBInodeParam.saveOnlineTime(System.currentTimeMillis());

		AuthType tmpType = AuthType.NONE;
		if (loginType.equals("EMO"))
		{
			tmpType = AuthType.DIRECT;
			DirectLoginSuccess();
		}
		else if (loginType.equals("SSLVPN"))
		{
			tmpType = AuthType.SSLVPN;
			sslvpnLoginEmoSuccess();
		}
		else if (loginType.equals("Portal"))
		{
			tmpType = AuthType.Portal;
			portalLoginEmoSuccess();
		}
		else if (loginType.equals("WLAN"))
		{
			tmpType = AuthType.WLAN;
			wlanLoginEmoSuccess();
		}

		//登录成功发送广播
		sendLoginResult(true, tmpType, 0, "");
		
		// Starts the MQTT service in this package with a "start" flag.
		Intent intent=new Intent("com.selvirix.mqttservice");
		intent.putExtra("stopFlag", "start");
		intent.setPackage(MainApplicationLogic.getApplicationInstance().getPackageName());
		startService(intent);
		
		EmoSetting.setEmoSessionId(sessionId);

		// Saved in normalized form, so name and domain are stored apart.
		SslvpnProviderUtils.saveOnlineUser(getApplicationContext(), normalizeUser(mUser));

		//发送更新、公告请求
		AuthType aType = AuthType.NONE;
		if(mUser != null)
		{
			aType = mUser.getAuthType();
		}
		DBInodeParam.saveMessageUpgradeVersion("");
		DBInodeParam.saveMessageUpgradeUrl("");
		DBInodeParam.saveMessageUpgradeDescription("");
		DBInodeParam.saveSelfUpdateState(CommonConstant.STATE_SELFUPGRADE_NONE);
		DBInodeParam.saveIfForceUpgrade(false);

		GlobalSetting.setShowUpdate(false);
		GlobalSetting.setFirstOpenLapp(true);
		// Old servers, or setups without EMO, get the update request at once; new servers get a
		// message request after 20 seconds, with type and protocol stored globally.
		if(DBInodeParam.getIfNewServer().equals("false") || !InodeConfig.getInodeConfig().getEmoIfuse())
		{
			Logger.writeLog("upgrade", 3, "[AuthActivity]startUpdateProcess by EIA.");
			MainApplicationLogic.getInstance().getMessageProcess().startUpdateProcess(EmoSetting.getEmoProtocol(),aType);
		}
		else
		{
			Logger.writeLog("upgrade", 3, "[AuthActivity]New server,don't send iNodeUpdateProcess by EIA.");
			GlobalSetting.setSendMsgType(MainApplicationLogic.getInstance().getMessageProcess().changeAuthTypeToInt(aType));
			GlobalSetting.setMessageProtocol(EmoSetting.getEmoProtocol());
			MainApplicationLogic.getInstance().getMessageProcess().startMessageRequestDelay(true, 20000);
			Logger.writeLog("upgrade", 3, "[AuthActivity]startUpdateProcess by EMO.");
		}
		
		Logger.writeLog("mdm", 4, "emologin success inauthpage hideprogres.");
		// Clears these logout listeners so a later logout is not sent to this finishing screen;
		// onResume sets them again.
		MainApplicationLogic.getInstance().getPortalProcess().setLogoutListener(null);
		WlanConnectHandler.setWlanLogoutListener(null);
		VpnConnectHandler.setVpnLogoutListener(null);
		
		//获取策略
		new SdkPolicyThread(handler).start();
		
		authSuccessPageChange();
	}

	/**
	 * Adds two fixed subjects for the current EMO user, the system notice at position 0 and the
	 * illegal notice at position 1, and stores the whole list; errors are logged and written to
	 * file.
	 */
	private void addSystemSubject(List<SubjectInfo> slist)
	{
		try
		{
			String strName = DBInodeParam.getEMOuserName();
			// 系统消息特殊处理，手动添加一条 默认的"系统消息"
			SubjectInfo systemSub = new SubjectInfo();
			systemSub.setSubjectId("emo.message.old");
			systemSub.setAppType(0);
			systemSub.setIsSetTop(0);
			systemSub.setUserName(strName);
			systemSub.setTitle(getResources().getString(R.string.system_notice));
			systemSub.setPosition(0);
			slist.add(systemSub);
			Logger.writeLog("mqtt", 2, "[AuthActivity] add system subject.");
			
			SubjectInfo illegalSub = new SubjectInfo();
			illegalSub.setSubjectId("emo.illegal");
			illegalSub.setAppType(0);
			illegalSub.setIsSetTop(0);
			illegalSub.setUserName(strName);
			illegalSub.setTitle(getResources().getString(R.string.illegal_notice));
			illegalSub.setPosition(1);
			slist.add(illegalSub);
			Logger.writeLog("mqtt", 2, "[AuthActivity] add illegal subject.");
			
			DBSubjectList.saveSubjectList(slist);
		}
		catch (Exception e)
		{
			Logger.writeLog("mqtt", 2, "[AuthActivity] add system subject error.");
			CommonUtils.saveExceptionToFile("error", e);
		}
	}

	/**
	 * Saves state 2, returns RESULT_OK to the caller and closes.
	 */
	@SuppressLint("NewApi")
	private void authSuccessPageChange()
	{
		MdmPolicyUtils.saveInodeState(2);
		getIntent();
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Per-type undo: a failed MDM login tears down the connection made for it. ifEmofailed is set
	 * first so the VPN logout callbacks that follow do not retry the backup server.
	 */
	@Override
	public void emoLoginFail(Object obj)
	{
		ifEmofailed = true;
		Logger.writeLog("mdm", 5, "mdm login fail");
		EmoSetting.setEmoSessionId(0);
		if (loginType.equals("EMO"))
		{
			DirectLoginFailed(obj);
		}
		else if (loginType.equals("SSLVPN"))
		{
			sslvpnLoginEmoFailed(obj);
		}
		else if (loginType.equals("Portal"))
		{
			portalLoginEmoFailed();
		}
		else if (loginType.equals("WLAN"))
		{
			wlanLoginEmoFailed();
		}
		FuncUtils.dismissDialog();
	}

	/**
	 * Only InodeExceptions are counted. In SPC mode each name-or-password error adds one to the
	 * daily count, and reaching exactly 5 shows the image code and requests one. A count from an
	 * earlier day restarts at 1, but after the check for 5: a stored 4 from yesterday becomes 5,
	 * triggers the code, then is saved as 1.
	 */
	private void DirectLoginFailed(Object obj)
	{
		FuncUtils.dismissDialog();
		if (!(obj instanceof InodeException))
		{
			return;
		}
		//验证码错误的累计次数5次及以上时，登录失败时进行处理
		InodeException exp = (InodeException)obj;
		Logger.writeLog("emo", 4, "emo errcode is:"+exp.getErrorCode());
		if(exp.getErrorCode() == ErrorCode.MDM_NAMEORPWD_ERROR && config.getSPCIfuse())
		{
			int cnt = DBInodeParam.getPwdErrCnt();
			Logger.writeLog("emo", 4, "emo spc is use　cnt is:"+cnt);
			++cnt;
			if(cnt == 5)
			{
				refresh(mUserName);
			}
			String strDate = DBInodeParam.getPwdErrDate();
			String curDate = FuncUtils.getDateYMDay();
			if(FuncUtils.ifNextDay(strDate, curDate))
			{
				cnt = 1;
			}
			DBInodeParam.setPwdErrDate(curDate);
			DBInodeParam.setPwdErrCnt(cnt);
		}
	}
	/**
	 * SPC code-input views, set in onCreate only in SPC mode; etCode is null otherwise, which
	 * LoginSysByEmo and startMdmLogin check.
	 */
	LinearLayout ll_codeinput;
	ImageView ivCode;
	LinearLayout llInputGroup;
	EditText etCode;
	/**
	 * EMO or portal user name without domain, as parsed by the login paths; also used for image
	 * code requests.
	 */
	private String mUserName; 
	
	/**
	 * 验证码刷新：1 显示验证码输入区，2 显示新获取的验证码
	 */
    Handler refreshHandler = new Handler()
    {
		
    	// Runs on the main thread so views can change: case 1 shows the code row with a
    	// placeholder and click handler, case 2 draws the code string carried in msg.obj.
    	public void handleMessage(android.os.Message msg) 
    	{
			switch(msg.what)
			{
			case 1:
				ll_codeinput.setVisibility(View.VISIBLE);
				ivCode.setImageBitmap(CodeImage.getInstance().createBitmap("点击获取"));
				ivCode.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						MainApplicationLogic.getInstance().getMdmProcess().startCodeRequest(mUserName);
					}
				});
				llInputGroup.invalidate();
				break;
			case 2:
				String strValidate = (String)msg.obj;
				ivCode = (ImageView) findViewById(R.id.img_codeview);
				Bitmap firstBitmap = CodeImage.getInstance().createBitmap(strValidate);
				ivCode.setImageBitmap(firstBitmap);
				llInputGroup.invalidate();
				break;
			default:
				break;
			
			}
    	
    }
    };
	
	
    
	/**
	 * Shows the code row through the handler, then requests a code for the user at once.
	 */
	private void refresh(String username)
	{
		Message msg = new Message();
		msg.what = 1;
		refreshHandler.sendMessage(msg);
		MainApplicationLogic.getInstance().getMdmProcess().startCodeRequest(username);
		
	}
	/**
	 * Toasts a generic failure only when no reason was given, then ends the VPN: by GarsadexAuth
	 * logout on the UI thread when that path was used, otherwise by closing the tunnel.
	 */
	private void sslvpnLoginEmoFailed(Object obj)
	{
		Logger.writeLog("sslvpn", 5, "mdm login fail");
		FuncUtils.dismissDialog();
		if (null == obj)
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_fail),
					Toast.LENGTH_SHORT).show();
		}
		
		//正常登陆或者vpn备份地址登录且使用sdk定制，则调用sdk logout接口
		if((!ifTryingBackup && DBInodeParam.getIfUseSXFSDKFlag()) ||
				(DBInodeParam.getIfCurrentVpnBackup() && config.getVpnBackupType().equals(CommonConstant.BACKUP_VPNSERVER_TYPE_SXF)))
		{
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					//通知sdk退出登录
					Logger.writeLog("sxf_sdk", 3, "start vpn logout.");
					GarsadexAuth sfAuth = GarsadexAuth.getInstance();
					Logger.writeLog("sxf_sdk", 3, "vpn status is:" + sfAuth.vpnQueryStatus());
					boolean result = sfAuth.vpnLogout();
					if (!result)
					{
						showToast(sfAuth.vpnGeterr());
						Logger.writeLog("sxf_sdk", 1, "vpn log out failed:" + sfAuth.vpnGeterr());
					}
					
				}
			});
		}
		else
		{
			Logger.writeLog("sslvpn", 3, "close the tunnel in AuthActivity.sslvpnLoginEmoFailed().");
			SslVpnOperate.getCurrentOperate().closeSvpnTunel(this);
		}
	}

	/**
	 * Stops the reconnect service before the portal logout so it cannot log in again behind it.
	 */
	private void portalLoginEmoFailed()
	{
		Intent stopServiceIntent = new Intent("com.selvirix.service.action.RECONNECT_SERVICE");
		stopServiceIntent.setPackage("com.selvirix");
		MainApplicationLogic.getApplicationInstance().stopService(stopServiceIntent);
		MainApplicationLogic.getInstance().getPortalProcess().startLogoutProcess();
	}

	/**
	 * WLAN logout for the SSID saved when the configuration was applied.
	 */
	private void wlanLoginEmoFailed()
	{
		WlanConnectHandler.wlanLogout(this, GlobalSetting.getWlanSsid(), authWlanHandler);
	}

	private void DirectLoginSuccess()
	{
		DBInodeParam.saveLastAuthType(AuthType.DIRECT);
		GlobalSetting.setDirectAuthState(ConnectState.Online);
	}

	/**
	 * Builds the tunnel with this activity as context and delegate; its progress returns through
	 * svpnCallback.
	 */
	private void onAuthVpnSuccess()
	{
		Logger.writeLog("sslvpn", 5, "vpn login success.");
		SslVpnOperate.getCurrentOperate().prepareBuildSvpnTunnel(AuthActivity.this, AuthActivity.this);
	}

	/**
	 * Stores the VPN session (user, password, domain, version, uid, server and online-check URL)
	 * and its resources through the providers, and empties the last name and password kept for
	 * InvokeIntentService. The GarsadexAuth path stores none of this.
	 */
	private void sslvpnLoginEmoSuccess()
	{
		if((!ifTryingBackup && DBInodeParam.getIfUseSXFSDKFlag()) ||
				(ifTryingBackup && config.getVpnBackupType().equals(CommonConstant.BACKUP_VPNSERVER_TYPE_SXF)))
		{
			//使用深信服sdk登录时不保存vpn相关的参数
		}
		else
		{
			String vpnuid = VPNConfig.getVpnUid();
			boolean isv3 = true;
			try
			{
				isv3 = VPNConfig.getVpnVersion() == 3;
			}
			catch (Exception e)
			{
				isv3 = true;
			}
			String vpnAddr = VPNConfig.getVpnAddr();
			String checkOnlineUrl = "https://" + vpnAddr + VPNConfig.getCheckOnlineUrl();
			SslvpnProviderUtils.addSslvpnParam(this, mUser.getUserName(), mUser.getPassword(), mUser.getDomainDescription(), isv3, vpnuid, mVpnSerIp, checkOnlineUrl);
			Map<String, String> resourceMap = VPNConfig.getResInfo();
			SslvpnProviderUtils.addSslvpnResource(this, resourceMap);
			Map<String, String> urlmap = VPNConfig.getWebResInfo();
			SslvpnProviderUtils.addUrlmap(this, urlmap);
			DBVpnAppResource.saveVpnApplist(resourceMap);
	
			SharedPreferences sharePre = getSharedPreferences(InvokeIntentService.INVOKE_SHARED_PRE, MODE_PRIVATE);
			sharePre.edit().putString(InvokeIntentService.LAST_USERNAME, "").commit();
			sharePre.edit().putString(InvokeIntentService.LAST_PASSWORD, "").commit();
		}
		ifTryingBackup = false;

	}

	/**
	 * Stops any running reconnect service and starts it again only when dynamic passwords are off.
	 */
	private void portalLoginEmoSuccess()
	{
		Intent stopServiceIntent = new Intent("com.selvirix.service.action.RECONNECT_SERVICE");
		stopServiceIntent.setPackage("com.selvirix");
		MainApplicationLogic.getApplicationInstance().stopService(stopServiceIntent);
		if (!DBInodeParam.getUseDynamicPwd())
		{
			Intent intent_reconnect = new Intent("com.selvirix.service.action.RECONNECT_SERVICE");

			intent_reconnect.setPackage(MainApplicationLogic.getApplicationInstance().getPackageName());
			MainApplicationLogic.getApplicationInstance().startService(intent_reconnect);
		}
	}

	private void wlanLoginEmoSuccess()
	{
		FuncUtils.dismissDialog();
	}

	/**
	 * WLAN success: marks the state online, copies the password to an empty AD password, uses EMO
	 * protocol 0 and continues as an auth success.
	 */
	private void onAuthWlanSuccess()
	{
		Logger.writeLog("wlan", 5, "wlan auth success");
		FuncUtils.setState(AuthType.WLAN, ConnectState.Online);
		if (TextUtils.isEmpty(mUser.getAdPassword()))
		{
			mUser.setAdPassword(mUser.getPassword());
		}
		
		DBInodeParam.saveLastAuthType(AuthType.WLAN);
		EmoSetting.setEmoProtocol(0);

		FuncUtils.dismissDialog();
		onAuthSuccess(mUser);
	}

	/**
	 * Progress dialog capped at two minutes.
	 */
	private void showProgress(String message)
	{
		FuncUtils.showDialog(this,message,CommonConstant.TIME_TWO_MINUTES);
	}

	@Override
	public void showErrorDialog(String errMsg)
	{
		FuncUtils.dismissDialog();
		FuncUtils.showErrorDialog(this, errMsg);
	}

	/**
	 * Portal success, same pattern as WLAN.
	 */
	@Override
	public void portalLoginSuccess()
	{
		DBInodeParam.saveLastAuthType(AuthType.Portal);
		GlobalSetting.setPortalState(ConnectState.Online);
		FuncUtils.setState(AuthType.Portal, ConnectState.Online);
		EmoSetting.setEmoProtocol(0);
		onAuthSuccess(mUser);
	}

	/**
	 * Copies the server's WLAN settings into the shared WlanConfig with the current user; below
	 * API level 18 a TLS profile first shows HintActivity and continues under
	 * REQUEST_WLAN_INSTALL_CERT.
	 */
	private void handleConfigMessage(Bundle data)
	{
		WlanConfig conf = WlanConfig.getConfigInstance();
		conf.setUserName(mUser.getUserName());
		conf.setPassString(mUser.getPassword());
		conf.setSsid(data.getString("key_ssid"));
		conf.setHideSsid(data.getBoolean("key_hidden_ssid"));
		conf.setBssid("");
		conf.setEap(data.getString("key_eap_type"));
		conf.setPhase2(data.getString("key_phase2_type"));
		conf.setEncryptionType(data.getInt("key_encrypt_type"));
		conf.setEncryptPwd(data.getString("key_encrypte_pwd"));
		conf.setCertFile(data.getString("key_client_cert_file"));
		conf.setCaFile(data.getString("key_ca_cert_file"));

		StringBuilder logString = new StringBuilder();
		logString.append(conf.getSsid()).append(',').append(conf.getEap()).append(',')
				.append(conf.getPhase2()).append(',').append(conf.getEncryptionType());
		Logger.writeLog("wlan", 4, logString.toString());

		GlobalSetting.setWlanSsid(conf.getSsid());

		if ("TLS".equals(conf.getEap()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			Intent intent = new Intent(this, HintActivity.class);
			startActivityForResult(intent, CommonConstant.REQUEST_WLAN_INSTALL_CERT);
		}
		else
		{
			configNewWifi(this, conf, authWlanHandler);
		}
	}

	/**
	 * The SSID is handed to WiFiUtils first; configuring runs on a new thread and reports through
	 * the handler.
	 */
	private void configNewWifi(final Context context, final WlanConfig conf, final Handler handler)
	{
		showProgress(getResources().getString(R.string.connecting) + " " + conf.getSsid());
		mSsid = conf.getSsid();
		WiFiUtils.setSsid2Connect(mSsid);
		Logger.writeLog("wlan", 5, "connect wifi ssid = " + conf.getSsid());

		new Thread()
		{
			@Override
			public void run()
			{
				WlanConnectHandler.configNewWifi(context, conf, handler);
			}
		}.start();
	}

	/**
	 * Maps the stored user's auth type to its label; with no user or another type, the first
	 * enabled type.
	 */
	private void getLastUserAuthType()
	{
		if (mUser != null)
		{
			if (mUser.getAuthType() == AuthType.DIRECT)
			{
				loginType = "EMO";
			}
			else if (mUser.getAuthType() == AuthType.SSLVPN)
			{
				loginType = "SSLVPN";
			}
			else if (mUser.getAuthType() == AuthType.Portal)
			{
				loginType = "Portal";
			}
			else if (mUser.getAuthType() == AuthType.WLAN)
			{
				loginType = "WLAN";
			}
			else
			{
				loginType = listTxtLogType.get(0);
			}
		}
		else
		{
			loginType = listTxtLogType.get(0);
		}

	}

	@Override
	public void showProgressDialog(String content)
	{
		FuncUtils.showDialog(this, content);
	}

	/**
	 * Goes through progressDisPlay with event code 8 so MDM packet types get their texts.
	 */
	@Override
	public void showProgressDialog(short dialogType)
	{
		progressDisPlay(new DialogShowEvent(8, null, dialogType));
	}

	@Override
	public void hideProgressDialog()
	{
		FuncUtils.dismissDialog();
	}

	@Override
	public void serverIpInvalid()
	{
		hideProgressDialog();
		showToast(getResources().getString(R.string.invalid_serverip));
	}

	/**
	 * Resumes the flows that paused for another screen; each request code continues the step that
	 * started it.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.writeLog("inode", 5,"[AuthActivity]:requestcode:"+requestCode);
		switch (requestCode)
		{
		// GarsadexAuth permission result is passed to the SDK; a cancel drops any backup state.
		case CommonConstant.REQUEST_START_IPVPN:
			Logger.writeLog("sxf_sdk", 3, "start vpnservice,and result code is:" + resultCode);
			GarsadexAuth.getInstance().onActivityResult(requestCode, resultCode);
			if(resultCode == RESULT_CANCELED)
			{
				if(DBInodeParam.getIfCurrentVpnBackup())
				{
					DBInodeParam.setIfCurrentVpnBackup(false);
				}
				ifTryingBackup = false;
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;
		// Retries the MDM login with the new AD password; a cancel fails it.
		case CommonConstant.REQUEST_AD_PWD:
			if (resultCode == RESULT_OK)
			{
				String adpwd = data.getStringExtra("rewrite");
				mUser.setAdPassword(adpwd);

				startMdmLogin(normalizeUser(mUser));
			}
			else
			{
				emoLoginFail(null);
			}
			break;
			case CommonConstant.REQUEST_EMO_PWD:
				if (resultCode == RESULT_OK)
				{
					String pwd = data.getStringExtra("rewrite");
					mUser.setPassword(pwd);
					mUser.setAdPassword(pwd);
					
					startMdmLogin(normalizeUser(mUser));
				}
				else
				{
					emoLoginFail(null);
				}
				break;
		// SMS step passed: MDM login.
		case CommonConstant.REQUEST_SMS_VLD:
			if (resultCode == RESULT_OK)
			{
				startMdmLogin(normalizeUser(mUser));
			}
			else
			{
				emoLoginFail(null);
			}
			break;
		case CommonConstant.REQUEST_EMO_DOMAIN:
			if (resultCode == RESULT_OK)
			{
				String emoDomain = data.getStringExtra("com.selvirix.activity.auth.emodomainactivity.domain");
				DBInodeParam.setEmoDomain(emoDomain);
				startMdmLogin(normalizeUser(mUser));
			}
			else
			{
				emoLoginFail(null);
			}
			break;
		// On V7 the chosen domain is connected again; on V3 it goes through handleconnectResult as
		// a one-item list. A cancel only closes the dialog.
		case CommonConstant.REQUEST_VPNDOMAIN:
			if (resultCode == RESULT_OK)
			{
				String domain = data.getStringExtra("DOMAIN_NAME");
				
				boolean isV7 = false;
				try
				{
					isV7 = !SslVpnOperate.getCurrentOperate().isV3Device();
				}
				catch (Exception e)
				{
					isV7 = false;
				}
				
				if (isV7)
				{
					String certName = DBInodeParam.getCurrentVpnCert();
					VpnConnectHandler.vpnConnect(mVpnSerIp, domain, authVpnHandler, certName);
				}
				else
				{
					List<String> domainlist = new ArrayList<String>();
					domainlist.add(domain);
					handleconnectResult(domainlist);
				}
			}
			else
			{
				FuncUtils.dismissDialog();
			}
			break;
		// Code screen result: V7 logs in with a copy holding the merged dynamic password plus the
		// code; V3 sends mUser with the entered dynamic password.
		case CommonConstant.REQUEST_VPNVLD:
			if (resultCode == RESULT_OK)
			{
				boolean bV7 = data.getBooleanExtra("com.selvirix.activity.auth.sslvpn.v7", false);
				String dynamicPwd = data.getStringExtra("com.selvirix.activity.auth.sslvpn.dynamicpwd");
				if (bV7)
				{
					String vldcode = data.getStringExtra("com.selvirix.activity.auth.sslvpn.vldcode");
					User tempuser = new User();
					tempuser.setUserName(mUser.getUserName());
					tempuser.setDomainDescription(mUser.getDomainDescription());
					tempuser.setDomainId(mUser.getDomainId());
					if (DBInodeParam.getUseDynamicPwd())
					{
						tempuser.setPassword(getCombinedPwd(mUser.getPassword(), etDynamicPwd.getText().toString()));
					}
					else
					{
						tempuser.setPassword(mUser.getPassword());
					}
					Logger.writeLog("inode", 5, "login in v7...");
					loginV7(tempuser, dynamicPwd, vldcode);
				}
				else
				{
					loginV3(mUser, mVpnSerIp, dynamicPwd);
				}
			}
			break;
		case CommonConstant.REQUEST_WLAN_INSTALL_CERT:
			if (resultCode == RESULT_OK)
			{
				Logger.writeLog("wlan", 5, "install cert ok");
				WlanConfig conf = WlanConfig.getConfigInstance();
				configNewWifi(getApplicationContext(), conf, authWlanHandler);
			}
			else
			{
				Logger.writeLog("wlan", 5, "install cert failed");
				showErrorDialog(getResources().getString(R.string.connect_failed));
			}
			break;
		// Runs startMdmLogin again whatever the result; with still no device type selected, the
		// picker opens again.
		case CommonConstant.REQUEST_EMO_DEVICETYPE:
			startMdmLogin(mUser);
			break;
		// Result of the reconnect notice from LoginSysBySslvpn: OK means the VPN is online, so the
		// screen closes, leaving lock task mode when permitted.
		case 33:
			//VPN重连提示结束后，VPN已经在线则关闭登录界面
			if(resultCode == RESULT_OK)
			{
				setResult(RESULT_OK);
				if(MdmPolicyUtils.isLockTaskPermitted())
				{
					stopLockTask();
				}
				finish();
			}
			else
			{
				showToast(getResources().getString(R.string.connect_failed));
			}
			break;
		// SMS code screen: only V7 continues, with an SMS login.
		case CommonConstant.REQUEST_VPNSMS:
			if(resultCode == RESULT_OK)
			{
				String smscode = data.getStringExtra("com.selvirix.activity.auth.sslvpn.dynamicpwd");
				boolean bV7 = data.getBooleanExtra("com.selvirix.activity.auth.sslvpn.v7", false);
				if (bV7)
				{   	
					Logger.writeLog("inode", 5, "login in v7 for sms...");
					showProgress(getString(R.string.smsvld_checking));
					loginVpnSmsVld(smscode);
				}
			}
			break;
		// Tunnel preparation result: a cancel is reported to the SDK and marks the VPN offline
		// with backup cleared; OK shows progress again while the SDK continues.
		case PREPARE_REQUEST_CODE:
			Logger.writeLog("sslvpn", 3, "start vpnservice,and result code is:" + resultCode);
			FuncUtils.dismissDialog();
			if(resultCode == RESULT_CANCELED)
			{
				//将下线事件通知SDK
				SslVpnOperate.getCurrentOperate().onSdkActivityResult(requestCode, resultCode, data);
				FuncUtils.setState(AuthType.SSLVPN, ConnectState.Offline);
				if(DBInodeParam.getIfCurrentVpnBackup())
				{
					DBInodeParam.setIfCurrentVpnBackup(false);
				}
				ifTryingBackup = false;
			}
			else if(RESULT_OK == resultCode)
			{
				showProgress(getResources().getString(R.string.connecting));
				SslVpnOperate.getCurrentOperate().onSdkActivityResult(requestCode, resultCode, data);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	/**
	 * With EMO on, fills an empty AD password from the password, asks for a device type if none is
	 * selected, and starts the MdmProcess login with the image code (when its field exists) and
	 * the error count. With EMO off, the name is stored as the EMO user name and success is
	 * reported with session 0.
	 */
	private void startMdmLogin(User user)
	{

		//使用开关控制是否走emo验证流程
		if(config.getEmoIfuse())
		{
			if (TextUtils.isEmpty(user.getAdPassword()))
			{
				user.setAdPassword(user.getPassword());
			}
			
			//设备类型控制
			String value = DBDeviceType.getSelectedTypeValue();
			if("".equals(value))
			{
				FuncUtils.dismissDialog();
				Intent intent = new Intent(this,DialogDeviceType.class);
				intent.putExtra("titleName",
						getResources().getString(R.string.authsetting_devicetype_dis));
				startActivityForResult(intent, CommonConstant.REQUEST_EMO_DEVICETYPE);
			}
			else
			{
				Logger.writeLog("mdm", 5, "start mdm process");
				int cnt = DBInodeParam.getPwdErrCnt();
				if (etCode != null)
				{
					MainApplicationLogic.getInstance().getMdmProcess()
							.startLoginProcess(user.getUserName(),
									user.getPassword(), user.getAdPassword(),
									user.getDomainDescription(),
									user.getAuthType(), etCode.getText()
										.toString(),cnt);
				}
				else
				{
					MainApplicationLogic.getInstance().getMdmProcess()
							.startLoginProcess(user.getUserName(),
									user.getPassword(), user.getAdPassword(),
									user.getDomainDescription(),
									user.getAuthType(),"",cnt);
				}
			}
		}
		else
		{
			EmoSetting.setEmoUserName(user.getUserName());//保存用户名（AD域用户名）
			DBInodeParam.saveEMOuserName(user.getUserName());
			emoLoginSuccess(0);
		}
	}

	

	/**
	 * Countdown for the get-code button: once a second it posts "resend(N)" with N = 60 minus
	 * whole seconds since start, and stops when N reaches 1 or bTimerRun turns false; it always
	 * posts the finish message last. Example: after 3 seconds N is 57.
	 */
	class TimerRunnable implements Runnable
	{
		private int				TOTAL			= 60;
		private long			startTime		= 0;
		private long			timeCnt			= TOTAL;

		public TimerRunnable()
		{
		}


		public void run()
		{

			Message msg;
			startTime = SystemClock.elapsedRealtime();
			while (timeCnt > 1 && bTimerRun)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
				}

				long currentTime = SystemClock.elapsedRealtime();
				// Elapsed time comes from the clock instead of counting loops, so a late wakeup
				// still shows the right number.
				int seconds = Long.valueOf((currentTime - startTime) / 1000).intValue();
				timeCnt = TOTAL - seconds;

				if (timeCnt < 1)
				{
					break;
				}

				String text = getString(R.string.resend) + "("+String.valueOf(timeCnt)+")";
				msg = mVldTimerHandler.obtainMessage(MSG_WHAT_VERTIFY_LAYOUTDIS, text);
				mVldTimerHandler.sendMessage(msg);
			}
			mVldTimerHandler.sendEmptyMessage(MSG_WHATE_VERTIFY_NUMDIS);
		}
	}

    TimerRunnable vldTimerRunnable = null;
	/**
	 * volatile because the timer thread reads it while the main thread clears it.
	 */
	volatile boolean bTimerRun = false;
	
	/**
	 * Enables the login button only when the code field has text, restyling it per theme.
	 */
	TextWatcher mVldInputWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!TextUtils.isEmpty(s))
			{
				btnLogin.setEnabled(true);
				if(theme == 0  ||
		                (4 == theme && 0 == DBInodeParam.getCustomThemeColorStyle()))
				{
					btnLogin.setBackgroundResource(R.drawable.selector_loginbtn);
				}
				else if(1 == theme)
				{
					btnLogin.setBackgroundResource(R.drawable.selector_loginbtn_xingkong);
				}
				else if(2 == theme)
				{
					btnLogin.setBackgroundResource(R.drawable.selector_loginbtn_heijin);
				}
				else if(3 == theme)
				{
					btnLogin.setBackgroundResource(R.drawable.selector_loginbtn_xingkong);
				}
				else
				{
					btnLogin.setBackgroundResource(R.drawable.selector_loginbtn_xingkong);
				}
			}
			else
			{
				btnLogin.setEnabled(false);
				if(theme == 0  ||
		                (4 == theme && 0 == DBInodeParam.getCustomThemeColorStyle()))
				{
					btnLogin.setBackgroundResource(R.drawable.loginbuttonbgshape_default_loginenble);
				}
				else
				{
					btnLogin.setBackgroundResource(R.drawable.loginbuttonbgshapeunpress_loginenble);
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * isSmsVertify option: starts the countdown, then goes straight to auth success (which
	 * requests the code) when the VPN service is running, else runs the full login first.
	 */
	View.OnClickListener smsVldZjmListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			vldTimerRunnable = new TimerRunnable();
			bTimerRun = true;
			// + 创建线程
			(new Thread(vldTimerRunnable)).start();
			if(SslVpnOperate.getCurrentOperate().isSvpnServiceAlive(MainApplicationLogic.getApplicationInstance()))
			{
				onAuthSuccess(mUser);
			}
			else
			{
				loginEntrance();
			}



		}
	};

	
	/**
	 * Main-thread side of TimerRunnable; both helpers ignore calls once onDestroy has nulled the
	 * button.
	 */
	private Handler  mVldTimerHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_WHAT_VERTIFY_LAYOUTDIS:
				String text = (String) msg.obj;
				SmsVldTimerDis(text);
				break;

			case MSG_WHATE_VERTIFY_NUMDIS:
				SmsVldTimerFinish();
				break;

			}
		}
	};

	

	/**
	 * IMC option: countdown plus full login; the VPN path then requests the code.
	 */
	View.OnClickListener smsVldIMCListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			vldTimerRunnable = new TimerRunnable();
			bTimerRun = true;
			// + 创建线程
			(new Thread(vldTimerRunnable)).start();
			loginEntrance();
		}
	};
	
	private void SmsVldTimerDis(String time)
	{
		if (btnSmsVldGet == null)
		{
			return;
		}
		btnSmsVldGet.setText(time);
		btnSmsVldGet.setEnabled(false);
	}
	private void SmsVldTimerFinish()
	{
		if (btnSmsVldGet == null)
		{
			return;
		}
		btnSmsVldGet.setEnabled(true);
		btnSmsVldGet.setText(R.string.get_vldcode);
	}
	
	/**
	 * Code request accepted: stop the countdown early and tell the user.
	 */
	private void handleVldRequest()
	{
		bTimerRun = false;
		Toast.makeText(MainApplicationLogic.getApplicationInstance(), getResources().getString(R.string.smsvld_getsuccess), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * After a passed check the reply is parsed into key/value pairs and each value stored,
	 * re-encrypted, as protected data; the MDM login then starts even when the reply was empty or
	 * unparsable.
	 */
	private void handleVldCookie(String result)
	{
		if(result != null && result.length() > 0)
		{
			//结果解析并保存
			Map<String, String> map = saxKeyAndValue(result);
			
			if(map != null && !map.isEmpty())
	    	{
	    		Set<String> keys = map.keySet();
	    		Iterator<String> iter = keys.iterator();
	    		String key = "";
	    		while(iter.hasNext())
	    		{
	    			key = iter.next();
	    			ProtectDataProviderUtils.setProtectData(this, key, EncryptUtils.encryptDataWithOld(map.get(key)));
	    		}
	    	}
		}
		startMdmLogin(normalizeUser(mUser));
	}

	/**
	 * Builds log and toast text by exception type, then fails the login with the exception.
	 */
	private void handleVldException(Exception e)
	{
		bTimerRun = false;
		String log = "";
		String logDis = "";
		if(e instanceof InodeException)
		{
			log = "InodeException " + String.valueOf(((InodeException)e).getErrorCode()) + "  " + ((InodeException)e).getErrorMsg();
			logDis = ((InodeException)e).getErrorMsg();
		}
		else if(e instanceof IESException)
		{
			log = "IESException " + String.valueOf(((IESException)e).getErrorCode());
			logDis = log;
		}
		else
		{
			log = e.getMessage();
			logDis = log;
		}
		Logger.writeLog("emo", 1, "sms error:" + log);
		CommonUtils.saveExceptionToFile("error", e);
		
		Toast.makeText(getApplicationContext(), logDis, Toast.LENGTH_LONG).show();
		emoLoginFail(e);
	}
	
	/**
	 * The code is encrypted before sending; the reply goes to the handler made in startSmsVerify.
	 */
	private void onCheckVlcCodeRequest(String code)
	{
		getVldProcessor().VerifyVldCode(EncryptUtils.encryptDataWithOld(code), 20000, mSmsVldHandler);
	}
	
	private void GetSmsVldByVpn(String username)
	{
		showProgress(getResources().getString(R.string.smsvld_getting));
		VpnConnectHandler.smsvldGet(username, authVpnHandler);
	}
	
	private void loginVpnSmsVld(String code)
	{
		Logger.writeLog("inode", 4, "login vpn smsmvld");
		VpnConnectHandler.smsvldLogin(mUser, code, authVpnHandler);
	}
	
	private VldProcessor m_vldProcessor;
	
	/**
	 * Created once per screen from mUser and the EMO protocol at first use: protocol 0 uses the
	 * stored EMO server, any other the VPN-provided one, with port 0 when that port is not a
	 * number. Later protocol changes do not reach the kept object.
	 */
	private VldProcessor getVldProcessor()
	{
		if(m_vldProcessor == null)
		{
			byte fProtocol = EmoSetting.getEmoProtocol();
			String fServerIp;
			int fServerPort;
			
			if(fProtocol == 0)
			{
				fServerIp = DBInodeParam.getEmoServerIp();
				fServerPort = DBInodeParam.getEmoServerPort();
			}
			else
			{
				fServerIp = VPNConfig.getEmoServerIp();
				try
				{
					fServerPort = Integer.valueOf(VPNConfig.getEmoPort());
				}
				catch (NumberFormatException e)
				{
					fServerPort = 0;
				}
			}
			
			m_vldProcessor = new VldProcessor(mUser, fProtocol, fServerIp, fServerPort);
		}
		
		return m_vldProcessor;
	}
	
	/**
	 * Decrypts the reply and parses it with SmsVldKeyValueXmlHandler; any failure returns null.
	 */
	private Map<String, String> saxKeyAndValue(String Info)
	{
		Map<String, String> result = null;
		try
		{
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			SmsVldKeyValueXmlHandler xmlHandler = new SmsVldKeyValueXmlHandler();
			InputSource inputSource = new InputSource();
			StringReader sr = new StringReader(EncryptUtils.decryptDataWithOld(Info));
			inputSource.setCharacterStream(sr);
			SAXParser saxParser = saxParserFactory.newSAXParser();
			saxParser.parse(inputSource, xmlHandler);
			result = xmlHandler.getMap();
		}
		catch (Exception e)
		{
		}
		
		return result;
	}
	
	/**
	 * 1: code sent; 2: code accepted, with its reply; 99: exception.
	 */
	private Handler createSmsVldHandler()
	{
		Handler handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) 
			{
				
				switch(msg.what)
				{
			  	case 1:
					handleVldRequest();
					break;
				case 2:
					String result = (String)msg.obj;
					handleVldCookie(result);
					break;
				case 99:
					handleVldException((Exception)msg.obj);
					break;
				}
			}
		};
		
		return handler;
	}

	/**
	 * With the launcher lock on, back and menu keys are consumed with a toast; other keys go to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (LauncherProviderUtils
					.getIfLockLogin(MainApplicationLogic.getApplicationInstance()))
			{
				showToast(getString(R.string.lock_auth));
				return true;
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			if (LauncherProviderUtils
					.getIfLockLogin(MainApplicationLogic.getApplicationInstance()))
			{
				Toast.makeText(this, "禁用了菜单键", Toast.LENGTH_LONG).show();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWlanLogout() 
	{
		onLogoutFinished(AuthType.WLAN);
	}
	@Override
	public void onVpnLogout()
	{
		onLogoutFinished(AuthType.SSLVPN);
	}

	@Override
	public void portalLogoutSuccess()
	{
		onLogoutFinished(AuthType.Portal);
	}

	/**
	 * Clears the online user, EMO cookie and settings and marks all four states offline, whatever
	 * type logged out.
	 */
	private void onLogoutFinished(AuthType type)
	{
		
        SslvpnProviderUtils.clearOnlineUser(getApplicationContext());
        SslvpnProviderUtils.clearEmoCookie(getApplicationContext());
		
		EmoSetting.clear(this);
		GlobalSetting.setWlanState(ConnectState.Offline);
		GlobalSetting.setPortalState(ConnectState.Offline);
		GlobalSetting.setVpnState(ConnectState.Offline);
		GlobalSetting.setDirectAuthState(ConnectState.Offline);
	}
	
	/**
	 * Announces the result; failure extras are added only when bSuccess is false, and authMethod
	 * is always 0.
	 */
	private void sendLoginResult(boolean bSuccess, AuthType type, int iErrCode, String strFailed)
	{
		Intent intent = new Intent("com.intent.inode.broadcast.action.AUTH_RESULT");
		intent.putExtra("authSuccess", bSuccess);
		intent.putExtra("authType",
				type.ordinal());
		intent.putExtra("authMethod", 0);
		if(!bSuccess)
		{
			intent.putExtra("errorCode", iErrCode);
			intent.putExtra("failedHint", strFailed);
		}
		sendBroadcast(intent);
	}

	//深信服重新登录回调
	@Override
	public void reloginCallback(int code, int authType) 
	{
		// Only logged.
		Logger.writeLog("sxf_sdk", 4, "relogin callback.");
	}

	//深信服vpn回调
	@Override
	public void vpnCallback(int vpnResult, int authType)
	{
		// GarsadexAuth results. 1: init done, so name/password login starts. 2: a login step
		// passed; 17 means done, other values name the next step. 3 with 17: logout, which tries
		// the backup server once unless MDM failed. -1 and -2: login or init failed, with one
		// backup try. -3: service start failed. 5: the VPN is up, so gateway and EMO settings are
		// stored and the flow continues as an auth success.
		GarsadexAuth sangAuth = GarsadexAuth.getInstance();
		Logger.writeLog("sxf_sdk", 3, "vpn result:" + vpnResult);
		switch (vpnResult)
		{
		case 1:
			Logger.writeLog("sxf_sdk", 3, "vpn init success.");
			Logger.writeLog("sxf_sdk", 3, "vpn status is:" + sangAuth.vpnQueryStatus());
			this.startVpnLogin(1);
			break;
		case 2:
			if (authType == 17)
			{
				Logger.writeLog("sxf_sdk", 3, "vpn auth success done.");
				Logger.writeLog("sxf_sdk", 3, "vpn status is:" + sangAuth.vpnQueryStatus());
				Logger.writeLog("sxf_sdk", 3, "use module is:" + sangAuth.getModuleUsed());
				if (GarsadexAuth.getInstance().getModuleUsed() == 1)
				{
					Logger.writeLog("sxf_sdk", 3, "use module is:" + GarsadexAuth.getInstance().getModuleUsed());
				}
			}
			else
			{
				Logger.writeLog("sxf_sdk", 3, "auth success, and need next auth,type is:" + authType);
				this.startVpnLogin(authType);
				
				
			}
			break;
		case 3:
			if (authType == 17)
			{
				FuncUtils.dismissDialog();
				Logger.writeLog("sxf_sdk", 3, "vpn logout success.");
				onLogoutFinished(AuthType.SSLVPN);
				if(!ifTryingBackup && !ifEmofailed && config.getIfVpnBackupCustom())
				{
					ifTryingBackup = true;
					LoginSysBySslvpn(etUsername.getText().toString().trim(), etPwd.getText().toString().trim());
				}
				else
				{
					DBInodeParam.setIfCurrentVpnBackup(false);
					ifTryingBackup = false;
					ifEmofailed = false;
					showToast("vpn log out success.");
				}
				
			}
			break;
		case -1:
			Logger.writeLog("sxf_sdk", 3, "vpnauth failed, auth type is:" + authType);
			Logger.writeLog("sxf_sdk", 3, "error:" + sangAuth.vpnGeterr());
			if(!ifTryingBackup && config.getIfVpnBackupCustom())
			{
				ifTryingBackup = true;
				LoginSysBySslvpn(etUsername.getText().toString().trim(), etPwd.getText().toString().trim());
			}
			else
			{
				showToast(sangAuth.vpnGeterr());
				FuncUtils.dismissDialog();
			}

			break;
		case -2:
			/* vpn 初始化错误 */
			Logger.writeLog("sxf_sdk", 3, "vpn init failed,reason:" + sangAuth.vpnGeterr()); 
			if(!ifTryingBackup && !ifEmofailed && config.getIfVpnBackupCustom())
			{
				ifTryingBackup = true;
				LoginSysBySslvpn(etUsername.getText().toString().trim(), etPwd.getText().toString().trim());
			}
			else
			{
				if (sangAuth.vpnGeterr() != null && !"".equals(sangAuth.vpnGeterr()))
				{
					showToast(sangAuth.vpnGeterr());
				}
				else
				{
					showToast(getResources().getString(R.string.login_fail));
				}
				FuncUtils.dismissDialog();
				DBInodeParam.setIfCurrentVpnBackup(false);
				ifTryingBackup = false;
				ifEmofailed = false;
			}
			break;
		case -3:
			Logger.writeLog("sxf_sdk", 3, "start vpn service failed.");
			Logger.writeLog("sxf_sdk", 3, "error:" + sangAuth.vpnGeterr());
			// Logs out first; with the backup option on and no backup tried yet, no message is
			// shown.
			sangAuth.vpnLogout();
			
			if(!ifTryingBackup && config.getIfVpnBackupCustom())
			{
				break;
			}
			else
			{
				showToast(sangAuth.vpnGeterr());
				FuncUtils.dismissDialog();
			}
			break;
		case 5:
			FuncUtils.setState(AuthType.SSLVPN, ConnectState.Online);
			Logger.writeLog("sxf_sdk", 3, "vpn L3 success.");

			showToast("RESULT_VPN_L3VPN_SUCCESS");
			// Uses the address resolved in initVpnBySxfSdk.
			GlobalSetting.setVpnGateway(mAddr.getHostAddress());
			DBVpnGate.saveVpnGateAddr(mAddr.getHostAddress());
			
			mUser.setAuthType(AuthType.SSLVPN);
			DBInodeParam.saveLastAuthType(AuthType.SSLVPN);
			// 默认端口为9058
			DBInodeParam.saveEmoServerPort("9058");

			// 设置emo协议为1
			EmoSetting.setEmoProtocol((byte) 1);
			
			if(ifTryingBackup)
			{
				DBInodeParam.setIfCurrentVpnBackup(true);
			}
			ifTryingBackup = false;

			onAuthSuccess(mUser);
			break;
		default:
			break;

		}
	}

	/**
	 * Only step 1 is handled, by setting name, password and an empty rand code and calling
	 * vpnLogin(1); SMS and certificate steps are only logged, so ret stays false for them.
	 */
	private void startVpnLogin(int authType)
	{
		GarsadexAuth sfAuth = GarsadexAuth.getInstance();
		boolean ret = false;
		Logger.writeLog("sxf_sdk", 4, "need next auth type:" + authType);
		switch (authType)
		{
		case 1:
			/** 用户名密码认证 */
			sfAuth.setLoginParam("NamePasswordAuth.name", mUser.getUserName());
			sfAuth.setLoginParam("NamePasswordAuth.password", mUser.getPassword());
			sfAuth.setLoginParam("NamePasswordAuth.svpn_rand_code", "");
			ret = sfAuth.vpnLogin(1);
			break;
		case 2:
			Logger.writeLog("sxf_sdk", 4, "net auth type is SMS");
			break;
		case 3:
			Logger.writeLog("sxf_sdk", 4, "net auth type is SMS1");
			break;
		case 0:
			Logger.writeLog("sxf_sdk", 4, "net auth type is certificate");
			break;
		}
		if (ret)
		{
			Logger.writeLog("sxf_sdk", 4, "success to call login method.");
		}
		else
		{
			Logger.writeLog("sxf_sdk", 4, "failed to call login method.");
		}

	}
	
	@Override
	public void vpnRndCodeCallback(byte[] data)
	{
		Logger.writeLog("sxf_sdk", 4, "image rnd vpnRndCodeCallback.");
	}

	/**
	 * Asks for storage, phone and fine location at start; the result only shows a toast when some
	 * are denied.
	 */
	private void requestPremission(){
		Log.d("perm","1111");
		iNodePermissions.with(this)
				//权限装入集合
				.permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE","android.permission.ACCESS_FINE_LOCATION")
				//请求权限回调
				.request(new OnPermission() {

					@Override
					public void hasPermission(List<String> granted, boolean all) {
						if(all){
							//所有请求的权限都授权
							Log.d("perm","qubu");
						}else {
							Log.d("perm","1111333");
							Toast.makeText(AuthActivity.this, "获取权限成功，部分权限未正常授予,请在设置中打开权限", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {
						Log.d("perm","1111222");
						Toast.makeText(AuthActivity.this, "获取权限成功，部分权限未正常授予,请在设置中打开权限", Toast.LENGTH_SHORT).show();
					}
				});
	}
	//svpn隧道状态回调
	@Override
	public void svpnCallback(int result)
	{
		// Tunnel state from SslVpnOperate. Establish failures and timeouts stay quiet while a
		// backup retry is still possible and wait for the logout result, which starts the retry;
		// on API level 21 an establish failure asks for a reboot instead. A logout retries the
		// backup unless MDM failed or the user was invalid.
		Logger.writeLog("sslvpn", 5, "svpn call back,result is:"+result);
		switch(result)
		{
		case VPN_RESULT_ESTABLISH_FAILED:
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
			{
				FuncUtils.dismissDialog();
				showToast(getResources().getString(R.string.ipvpn_tunnelfailed_reboot));
				break;
			}
			vpnTunlErrCode = VPN_RESULT_ESTABLISH_FAILED;
			if (!ifTryingBackup && config.getIfVpnBackupCustom())
			{
				break;
			}
			else
			{
				FuncUtils.dismissDialog();
				showToast(getResources().getString(R.string.ipvpn_tunnelfailed));
			}
			break;
		case VPN_RESULT_TIME_OUT:
			vpnTunlErrCode = VPN_RESULT_TIME_OUT;
			if (!ifTryingBackup && !ifEmofailed && config.getIfVpnBackupCustom())
			{
				break;
			}
			else
			{
				FuncUtils.dismissDialog();
				showToast(getResources().getString(R.string.ipvpn_handshaketimeout));
			}
			break;
		case VPN_RESULT_VPN_LOGOUT_SUCCESS:
			if (!ifTryingBackup && !ifEmofailed && config.getIfVpnBackupCustom() && VPN_RESULT_INVALID_USER != vpnTunlErrCode)
			{
				ifTryingBackup = true;
				LoginSysBySslvpn(etUsername.getText().toString().trim(), etPwd.getText().toString().trim());
			}
			else
			{
				Logger.writeLog("mdm", 3, "L3 vpn logout success.");
				onLogoutFinished(AuthType.SSLVPN);

				DBInodeParam.setIfCurrentVpnBackup(false);
				ifTryingBackup = false;
				ifEmofailed = false;
			}
			break;
		case VPN_RESULT_ESTABLISH_SUCCESS:
			vpnIpStartSuccess();
			break;
		case VPN_RESULT_INVALID_USER:
			vpnTunlErrCode = VPN_RESULT_INVALID_USER;
			FuncUtils.dismissDialog();
			showToast(getResources().getString(R.string.ipvpn_tunnelfailed_invaliduser));
			ifTryingBackup = false;
			DBInodeParam.setIfCurrentVpnBackup(false);
			ifEmofailed = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Tunnel up: records gateway and backup state, stores the EMO TCP address and port from
	 * VPNConfig, switches to EMO protocol 1 and continues as an auth success. A non-numeric EMO
	 * port fails the login.
	 */
	private void vpnIpStartSuccess()
	{
		Logger.writeLog("sslvpn", 5, "vpn on l3 start success");
		
		FuncUtils.setState(AuthType.SSLVPN, ConnectState.Online);
		GlobalSetting.setVpnGateway(mVpnSerIp);
		DBVpnGate.saveVpnGateAddr(mVpnSerIp);
		
		if(ifTryingBackup)
		{
			DBInodeParam.setIfCurrentVpnBackup(true);
		}
		ifTryingBackup = false;
		
		int emoPort;
		try
		{
			emoPort = Integer.parseInt(VPNConfig.getEmoPort());
		}
		catch (NumberFormatException e)
		{
			emoLoginFail(e);
			return;
		}
		String emoServerIp = VPNConfig.getEmoServerIp();
		DBInodeParam.saveEmoTcpAddress(emoServerIp);
		DBInodeParam.saveEmoTcpPort(emoPort);
		String vpnUid = VPNConfig.getVpnUid();
		GlobalSetting.setVpnUid(vpnUid);
		mUser.setAuthType(AuthType.SSLVPN);
		if (TextUtils.isEmpty(mUser.getAdPassword()))
		{
			mUser.setAdPassword(mUser.getPassword());
		}
		DBInodeParam.saveLastAuthType(AuthType.SSLVPN);
		EmoSetting.setEmoProtocol((byte) 1);

		FuncUtils.dismissDialog();
		onAuthSuccess(mUser);
		return;
	}
	
	/**
	 * Cycles the fields to the next stored user: the typed name loses its domain, is found in the
	 * list, and the next index wraps. With 3 users and the current at index 2, (2+1)%3 = 0; an
	 * unknown name gives -1 and so index 0.
	 */
	private void changeUser()
	{
		List<User> users = DBUserInfo.getAllUsers();
		if (users == null || users.isEmpty())
		{
			return;
		}

		String username = etUsername.getText().toString();
		int indexline = username.indexOf("\\");
		int indexat = username.indexOf("@");
		if (indexline >= 0)
		{
			username = username.substring(indexline + 1, username.length());
		}

		if (indexat >= 0)
		{
			username = username.substring(0, indexat);
		}
		User currentUser = DBUserInfo.getUserByUserName(username);
		int currentUserIndex = 0;
		if (currentUser != null)
		{
			for (int i = 0; i < users.size(); i++)
			{
				// The last match wins when names repeat.
				if (currentUser.getUserName().equals(users.get(i).getUserName()))
				{
					currentUserIndex = i;
				}
			}
		}
		else if (users != null && !users.isEmpty())
		{
			currentUserIndex = -1;
		}
		int index = (currentUserIndex + 1) % users.size();
		User currentUser1 = users.get(index);
		if (currentUser1 != null)
		{
			if (!TextUtils.isEmpty(currentUser1.getDomainDescription()))
			{
				etUsername.setText(currentUser1.getUserName() + "@" + currentUser1.getDomainDescription());
			}
			else
			{
				etUsername.setText(currentUser1.getUserName());
			}
			
			if(DBInodeParam.getIfUseSPC()){
				etPwd.setText("");
			}else{
				etPwd.setText(currentUser1.getPassword());
			}
		}
	}
	
    /**
     * The SMS row shows when isSmsVertify is on, or the IMC option with SSLVPN selected; then the
     * login button is enabled only with a code typed. Otherwise the row is hidden and the button
     * enabled.
     */
    private void showSmsVldLayoutByCon()
    {
        if(!config.isSmsVertify()&& !("SSLVPN" == loginType && config.isSmsVertifyIMC()) )
        {
            rlSmsVld.setVisibility(View.GONE);
            btnLogin.setEnabled(true);
			if(0  == theme
                  ||(4 == theme && 0 == DBInodeParam.getCustomThemeColorStyle()))
			{
				btnLogin.setBackgroundResource(R.drawable.selector_loginbtn);
			}
			else if(1 == theme)
			{
				btnLogin.setBackgroundResource(R.drawable.selector_loginbtn_xingkong);
			}
			else if(2 == theme)
			{
				btnLogin.setBackgroundResource(R.drawable.selector_loginbtn_heijin);
			}
			else if(5 == theme)
			{
				btnLogin.setBackgroundResource(R.drawable.selector_loginbtn);
			}
			else if(3 == theme)
			{
				btnLogin.setBackgroundResource(R.drawable.selector_loginbtn_xingkong);
			}
			else
			{
				btnLogin.setBackgroundResource(R.drawable.selector_loginbtn_xingkong);
			}
        }
        else
        {
        	String smsTxt = etSmsVld.getText().toString();
            rlSmsVld.setVisibility(View.VISIBLE);
            if(smsTxt.isEmpty())
            {
                btnLogin.setEnabled(false);
    			if(theme == 0  ||
    	                (4 == theme && 0 == DBInodeParam.getCustomThemeColorStyle()))
   				{
	    			btnLogin.setBackgroundResource(R.drawable.loginbuttonbgshape_default_loginenble);
	   			}
	   			else
	   			{
	   				btnLogin.setBackgroundResource(R.drawable.loginbuttonbgshapeunpress_loginenble);
	   			}
    		}
            else
            {
                btnLogin.setEnabled(true);
                if(theme == 0  ||
	                (4 == theme && 0 == DBInodeParam.getCustomThemeColorStyle()))
				{
                	btnLogin.setBackgroundResource(R.drawable.selector_loginbtn);
				}
				else if(theme == 1)
				{
                	btnLogin.setBackgroundResource(R.drawable.selector_loginbtn_xingkong);
				}
				else if(2 == theme)
				{
					btnLogin.setBackgroundResource(R.drawable.selector_loginbtn_heijin);
				}
				else if(5 == theme)
				{
					btnLogin.setBackgroundResource(R.drawable.selector_loginbtn);
				}
				else if(3 == theme)
				{
					btnLogin.setBackgroundResource(R.drawable.selector_loginbtn_xingkong);
				}
				else
				{
					btnLogin.setBackgroundResource(R.drawable.selector_loginbtn_xingkong);
				}
            }
        }
    }
    
	/**
	 * Points MdmProcess, PortalProcess and both connect handlers at this instance; called on each
	 * resume since login success sets some of them to null.
	 */
	private void registerListeners()
	{
		MainApplicationLogic.getInstance().getMdmProcess().setLoginListener(this);
		MainApplicationLogic.getInstance().getMdmProcess().setAdPwdErrorListener(this);
		MainApplicationLogic.getInstance().getMdmProcess().setMdmProcessListener(this);

		MainApplicationLogic.getInstance().getPortalProcess().setProcessListener(this);
		MainApplicationLogic.getInstance().getPortalProcess().setLoginListener(this);
		MainApplicationLogic.getInstance().getPortalProcess().setLogoutListener(this);
		WlanConnectHandler.setWlanLogoutListener(this);
		VpnConnectHandler.setVpnLogoutListener(this);
	}



	//dialog 显示监听
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void progressDisPlay(DialogShowEvent event)
	{
		// 8 shows a dialog capped at two minutes, replacing the text for known EMO packet types; 9
		// closes it.
		int eventCode = event.getEventCode();
		switch (eventCode)
		{
			case 8:
				String msg = event.getDialogMsg();
				short pkgType = event.getPacketType();
				if(pkgType == EmoPacketConstant.EMO_ENROL_REQ_3003)
				{
					msg = getString(R.string.emo_progress_enrol);
				}
				else if(EmoPacketConstant.EMO_LOGIN_REQ_3001 == pkgType)
				{
					msg = getString(R.string.emo_progress_login);
				}
				else if(EmoPacketConstant.EMO_LOGOUT_REQ_301D == pkgType)
				{
					msg = getString(R.string.emo_progress_logout);
				}
				else if(EmoPacketConstant.EMO_USUAL_REQ_302D == pkgType)
				{
					msg = getString(R.string.validatecode_request);
				}
				FuncUtils.showDialog(this,msg,CommonConstant.TIME_TWO_MINUTES);
				break;
			case 9:
				FuncUtils.dismissDialog();
				break;
		}
	}
	/**
	 * Toast type 1 is ignored here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void toastDisplay(ToastDisplayEvent event)
	{
		if(1 != event.getToastType())
		{
			Logger.writeLog("test", 5, "[Authactivity] msg:"+event.getToastMsg());
			Toast.makeText(this, event.getToastMsg(), Toast.LENGTH_LONG).show();
		}
	}
    /**
     * Delivered on a background thread, so the code goes through refreshHandler to update the
     * image on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void refreshNewValidateCode(EmoUsualResEvent event)
    {
	  // 刷新验证码
	  int emoResCode = event.getRequestCode();
	  if (EmoPacketConstant.USUALRQQUEST_TYPE_VALIDATECODE == emoResCode)
	  {
        String validateCode = event.getStrResponse();
		Message msg = new Message();
		msg.what = 2;
		msg.obj = validateCode;
		refreshHandler.sendMessage(msg);
	  }
    }
}
