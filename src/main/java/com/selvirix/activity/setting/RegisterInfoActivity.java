/*
 * Shows the device's MDM registration details (user name, enrolment status, OS version, model,
 * vendor, device name, MAC) on a themed page, and lets the user start an unregister. onCreate
 * applies the theme, fills each field once from DBInodeParam and the shared DeviceBasics, and
 * wires the back and unregister buttons. The unregister button opens a confirm dialog. An OK
 * result, handled in onActivityResult, starts the repeal in the shared MdmProcess. This activity
 * is that process's repeal listener from onResume to onDestroy and closes itself on success. While
 * alive it is an EventBus subscriber, so dialog and toast events posted to EventBus appear on this
 * page.
 */
package com.selvirix.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.DialogAskForSure;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.DeviceBasics;
import com.selvirix.entity.InodeConfig;
import com.selvirix.eventbus.DialogShowEvent;
import com.selvirix.eventbus.ToastDisplayEvent;
import com.selvirix.mdm.process.MdmProcess;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.ui.CustomProgressDialog;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterInfoActivity extends InodeBaseActivity implements
		MdmProcess.EmoRepealListener {
	
	private  static final String STOP = "stop";
	    /**
	     * Launching intent, kept so the back button can return it as the result data.
	     */
	    Intent intent;
	    private RelativeLayout rootView;
	    private CustomProgressDialog dialog;
	// 卸载客户端
		Button btnRepeal;

	private RelativeLayout registerInfoTitleBar;
 
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		
		// The theme must be set before super.onCreate and setContentView so the inflated views
		// pick up its attributes. Values 0, 1, 2, 3 and 5 map to fixed styles, and any other value
		// falls through to the custom-theme rule below.
		int style = SslvpnProviderUtils
				.getCurrentTheme(this);
		if(1 == style){
			this.setTheme(R.style.NightSkyTheme);
	    }else if (style==0) {
	    	this.setTheme(R.style.DefaultNoTheme);
		} else if (2==style) {
			this.setTheme(R.style.BlackGlodenTheme);
		} else if (3==style) {
			this.setTheme(R.style.DeepNightSkyTheme);
		} else if (5==style) {
			this.setTheme(R.style.SpcSelectTheme);
		} else
		{
			// Custom colour style 0 gives the default style; any other colour style gives the deep
			// night sky style.
			if (0 == DBInodeParam.getCustomThemeColorStyle()) {
				this.setTheme(R.style.DefaultNoTheme);
			}
			else {
				this.setTheme(R.style.DeepNightSkyTheme);
			}
		}
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, since Android throws once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registerinfo_setting);
		Logger.writeLog("inode", 4,
				"RegisterInfoActivity is create");
		// Paired with the unregister in onDestroy; without it the @Subscribe methods below receive
		// no events.
		EventBus.getDefault().register(this);
		// Pads are locked to landscape and other devices to portrait.
		if (CommonUtils.isDevicePad()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}


		registerInfoTitleBar = (RelativeLayout) this.findViewById(R.id.registerinfo_title);

		btnRepeal = (Button) this.findViewById(R.id.unregister);
		// The unregister button appears only when the config both allows client repeal and has EMO
		// in use; otherwise it takes no space in the layout.
		if (InodeConfig.getInodeConfig().getClientCanRepeal()&&InodeConfig.getInodeConfig().getEmoIfuse()) {
			btnRepeal.setVisibility(View.VISIBLE);
		}else {
			btnRepeal.setVisibility(View.GONE);
		}
		btnRepeal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sure_intent = new Intent(RegisterInfoActivity.this, DialogAskForSure.class);
				sure_intent.putExtra("dialog_info", getResources().getString(R.string.register_unregister_ask));
				// REQUEST_USER_UNREGISTER is matched in onActivityResult; the repeal starts only if the
				// confirm dialog returns RESULT_OK.
				startActivityForResult(sure_intent, CommonConstant.REQUEST_USER_UNREGISTER);
				
			}
		});
		
		
		intent = getIntent();
		
		RelativeLayout img_back = (RelativeLayout) findViewById(R.id.main_back);
		
		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 001 is an octal literal equal to 1; the launching intent goes back as the result
				// data.
				setResult(001, intent);
    			finish();
			}
		});
		TextView txt_username = (TextView) findViewById(R.id.registerinfo_name);
		TextView txt_status = (TextView) findViewById(R.id.registerinfo_status);
		TextView txt_version = (TextView) findViewById(R.id.registerinfo_version);
		TextView txt_vendor = (TextView) findViewById(R.id.registerinfo_vendor);
		TextView txt_model = (TextView) findViewById(R.id.registerinfo_model);
		TextView txt_deviceName = (TextView) findViewById(R.id.device_name);
		TextView txt_macAddress = (TextView) findViewById(R.id.registerinfo_macAddress);

		
		String username = DBInodeParam.getEMOuserName();
		String state = DBInodeParam.getDeviceStatus();
		// An empty stored user name marks the device unregistered here, but the state checks below
		// can overwrite that status. For example, name "" with state "enrolled" ends as
		// "registered", and name "" with an unrecognised state ends with an empty status.
		if("".equals(username)){
			txt_username.setText("");
			txt_status.setText(getResources().getString(R.string.registerinfo_unregistered));
		}else {
			txt_username.setText(username);
		}
		// unenrol and repeal both clear the name even when one is stored.
		if("unenrol".equals(state) || "repeal".equals(state)){
			txt_username.setText("");
			txt_status.setText(getResources().getString(R.string.registerinfo_unregistered));
		}
		else if("waitActivate".equals(state))
		{
			txt_status.setText(getResources().getString(R.string.registerinfo_Wait_activate));
		}
		else if("forbidUse".equals(state))
		{
			txt_status.setText(getResources().getString(R.string.registerinfo_Forbid_use));
		}
		else if("lost".equals(state))
		{
			txt_status.setText(getResources().getString(R.string.registerinfo_lost));
		}
		else if("invalid".equals(state))
		{
			txt_status.setText(getResources().getString(R.string.registerinfo_Invalid));
		}
		else if("unmanaged".equals(state))
		{
			txt_status.setText(getResources().getString(R.string.registerinfo_unmanaged));
		}
		else if("enrolled".equals(state))
		{
			txt_status.setText(getResources().getString(R.string.registerinfo_registered));
		}else {
			txt_status.setText("");
		}
		

		DeviceBasics deviceBasic = MainApplicationLogic.getInstance().getDeviceBasics();
		txt_version.setText(deviceBasic.getOsVersion());
		txt_model.setText(deviceBasic.getModel());
		txt_vendor.setText(deviceBasic.getVendor());
		// Falls back from the stored device name to FuncUtils.getDeviceName() and then to the
		// unknown string, treating "" as missing; whichever getter is chosen is called twice.
		txt_deviceName.setText(!"".equals(DBInodeParam.getDeviceName())?DBInodeParam.getDeviceName():
			(!"".equals(FuncUtils.getDeviceName()))?FuncUtils.getDeviceName():getString(R.string.unknown));
		// Looks up the MAC for the current IP string, and falls back to the unknown string when
		// the lookup gives "".
		txt_macAddress.setText(!"".equals(WiFiUtils.getMacByIp(WiFiUtils.getStringIp()))?WiFiUtils.getMacByIp(WiFiUtils.getStringIp()):getString(R.string.unknown));

		// 存储卡总容量
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize;
		long blockCount;
		long availableBlocks;
		// API 18 added the long getters; older releases use the int ones, whose values are widened
		// to long before multiplying.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSizeLong();
			blockCount = stat.getBlockCountLong();
			availableBlocks = stat.getAvailableBlocksLong();
		}
		else 
		{
			blockSize = stat.getBlockSize();
			blockCount = stat.getBlockCount();
			availableBlocks = stat.getAvailableBlocks();
		}
		// Multiplying in long arithmetic avoids int overflow: 1,000,000 blocks of 4096 bytes give
		// 4,096,000,000, beyond int range.
		long total = blockCount * blockSize;
		String sdTotal = formatSize(total);
		// 存储卡剩余容量
		long free = availableBlocks * blockSize;
		String sdFree = formatSize(free);

		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		rootView = (RelativeLayout) findViewById(R.id.rootView);
		
		// The background reads the theme again through the application instance. Theme 1 has no
		// branch, so its root keeps the layout's own background.
		int theme = SslvpnProviderUtils
				.getCurrentTheme(MainApplicationLogic.getApplicationInstance());
		if (theme == 3) {

			rootView.setBackgroundResource(R.drawable.theme_deepxingkong);

		} else if (theme == 2) {

			rootView.setBackgroundResource(R.drawable.heijin);

		} else if (theme == 0) {

			rootView.setBackgroundResource(R.drawable.bg_gray);
		} else if (5 == theme) {
			rootView.setBackgroundResource(R.drawable.home_bg);
		} else if (theme == 4) {

			// Theme 4 draws the stored image only when the custom colour style is 3 and
			// CommonUtils returns a file; any other case falls back to the gray resource.
			File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");

			if (3 == DBInodeParam
					.getCustomThemeColorStyle() && null != photoFile) {
				Uri backgroundUri = Uri.fromFile(photoFile);

				rootView.setBackgroundDrawable(Drawable.createFromPath(backgroundUri
						.getPath()));
			}
			else {
				rootView.setBackgroundResource(R.drawable.bg_gray);
			}
			
		}
	}

	/**
	 * Formats a byte count with Android's locale-aware size formatter, which picks the unit.
	 */
	private String formatSize(long size)
	{
		return Formatter.formatFileSize(RegisterInfoActivity.this, size);
	}

	/**
	 * Converts a byte count into a short K, M or G string; size must be non-null because it is
	 * unboxed. For example, 5,242,880 bytes is 5120 K, which is below 1024*1024 K, so 5120/1024 =
	 * 5.0 gives "5.0M"; 3,221,225,472 bytes gives "3.0G". Sizes of 1 to 1023 bytes take the byte
	 * branch, and zero or negative sizes give "0B".
	 */
	private String getStorageSize(Long size) {
		double data = size / 1024.0; // 单位为K
		String fileSize;
		if (data >= 1024) {
			fileSize = data / 1024 / 1024 >= 1 ? getSub(data
					/ 1024 / 1024) + "G"
					: getSub(data / 1024) + "M";
		} else if (data >= 1 && data < 1024) {
			fileSize = getSub(data) + "K";
		} else if (data > 0 && data < 1) {
			fileSize = getSub(size) + "B";
		} else {
			fileSize = "0B";
		}
		return fileSize;
	}

	/**
	 * Strings of up to three characters pass unchanged; longer ones with a dot past index 0 keep
	 * only the integer part. So 12.5 gives "12" while 5.0 stays "5.0".
	 */
	private String getSub(double data) {
		String str = String.valueOf(data);
		int dotIndex = str.indexOf(".");
		if (str.length() > 3) {
			if (str.length() > 3 && dotIndex > 0) {
				return str = str.substring(0, dotIndex);
			} else {
				str = str.substring(0, 4);
			}
		}
		return str;
	}

	/**
	 * A long's text has no dot, so any string longer than three digits is cut to its first four
	 * characters. getStorageSize passes only 1 to 1023 here, so 512 stays "512" and 1023 stays
	 * "1023".
	 */
	private String getSub(long data) {
		String str = String.valueOf(data);

		int dotIndex = str.indexOf(".");
		if (str.length() > 3) {
			if (str.length() > 3 && dotIndex > 0) {
				return str = str.substring(0, dotIndex);
			} else {
				str = str.substring(0, 4);
			}
		}
		return str;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the unregister request is handled, and only on RESULT_OK; a cancelled confirm
		// dialog does nothing.
		switch (requestCode) 
		{
		case CommonConstant.REQUEST_USER_UNREGISTER:
			if (resultCode == Activity.RESULT_OK) 
			{
				Logger.writeLog("inode", 2,
						"SettingFragment click Repeal");
				// Clears the force-upgrade flag, asks MdmProcess to check the access log, then
				// starts the repeal, in that order. The outcome can reach this page through the
				// repeal listener set in onResume.
				DBInodeParam.saveIfForceUpgrade(false);
				MainApplicationLogic.getInstance().getMdmProcess().checkAccessLogRequest();
				MainApplicationLogic.getInstance().getMdmProcess().startRepealProcess();
			}
			break;

		default:
			break;
		}
	}

	// 卸载回调
	@Override
	public void emoReqealFailed() {

	}

	// 卸载回调
	@Override
	public void emoRepealSuccess() {	
		// A successful repeal closes the page; emoReqealFailed takes no action, so a failure
		// leaves the page open.
		finish();
	}
	@Override
	protected void onResume() {
		// Set on every resume and cleared only in onDestroy, so this activity stays the listener
		// while paused or stopped too.
		MainApplicationLogic.getInstance().getMdmProcess().setRepealListener(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		// Undoes the listener set in onResume and the EventBus registration from onCreate before
		// the activity goes away.
		MainApplicationLogic.getInstance().getMdmProcess().setRepealListener(null);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Event code 8 shows a progress dialog and 9 hides it; packet type EMO_REPEAL_REQ_301F swaps in the repeal
	 * progress message.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dialogDisplay(DialogShowEvent event)
	{
		int eventCode = event.getEventCode();
		Logger.writeLog("test", 4, "register activity:dilaog dis ,eventcode:"+eventCode);
		switch (eventCode) {
		case 8:
		{
			// Main-thread delivery lets this handler show dialogs directly. For code 8 the event's
			// own message is used unless the packet type is the repeal request.
			short pkgType = event.getPacketType();
			String msg = event.getDialogMsg();
			Logger.writeLog("test", 4, "pky type:"+pkgType);
			if (EmoPacketConstant.EMO_REPEAL_REQ_301F == pkgType)
			{
				msg = getString(R.string.emo_progress_repeal);
			}
			Logger.writeLog("test", 4, "msg:"+msg);
			FuncUtils.showDialog(this, msg);
			break;
		}
		// Code 9 closes the dialog FuncUtils is showing; any other code is ignored.
		case 9:
			Logger.writeLog("test", 4, "register activity:dilaog hide. ");
			FuncUtils.dismissDialog();
			break;

		default:
			break;
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void toastDisplay(ToastDisplayEvent event)
	{
		// Only toast type 1 is shown; events of other types are dropped by this page.
		if (event.getToastType() == 1)
		{
			Logger.writeLog("test", 5, "[RegisterInfoActivity] msg:"+event.getToastMsg());
			Toast.makeText(this, event.getToastMsg(), Toast.LENGTH_SHORT).show();
		}
	}
}
