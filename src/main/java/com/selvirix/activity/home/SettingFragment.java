/*
 * Builds the settings tab. It sizes each row as a fraction of the screen height, hides rows the
 * config turns off, and opens a settings activity for the tapped row. Tapping the avatar snapshots
 * the window and blurs it behind a full-screen dialog that offers camera or gallery. The picked
 * image goes through the system crop activity, and a worker thread then uploads the crop as
 * multipart data and reports the outcome to a main-thread handler. Confirmed logout, unregister
 * and theme picks come back through onActivityResult by request code. The host must implement
 * OnUserPhotoChange, and an update receiver lives from onCreateView to onDestroy.
 */
package com.selvirix.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.ActivityConstant;
import com.selvirix.activity.DialogAskForSure;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.setting.AboutInfoActivity;
import com.selvirix.activity.setting.LogSettingActivity;
import com.selvirix.activity.setting.MyFullScreenDialog;
import com.selvirix.activity.setting.RegisterInfoActivity;
import com.selvirix.activity.setting.RemoteAppSettingActivity;
import com.selvirix.activity.setting.SecuritySettingActivity;
import com.selvirix.activity.setting.UserNameFull;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.InodeConfig;
import com.selvirix.permisssion.OnPermission;
import com.selvirix.permisssion.iNodePermissions;
import com.squareup.picasso.MemoryPolicy;
import com.selvirix.picasso.Picasso;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.ui.PercentRelativeLayout;
import com.selvirix.ui.animation.CircleImageView;
import com.selvirix.ui.listener.InodeOnClickListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

/**
 * Row taps all arrive at onClick and are told apart by view id. The avatar, the dialog buttons and
 * the dialog backdrop use their own anonymous listeners instead.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root view, inflated once. While it is non-null, onCreateView hands it back unchanged, and
	 * onDestroy clears it.
	 */
	private View view;
	private RelativeLayout remoteAppSetting, logSetting, registerinfoSetting, aboutSetting, securitySetting, themeSetting;

	/**
	 * Read again in the theme result branch: the activity restarts only when the returned theme
	 * differs from this value and is not 4.
	 */
	private int lastStyle;// 标记更换主题之前的状态，若更换成功，提交最新的主题状态到本地数据库，并重启activity
	InodeConfig config;

	private Button logout;// 注销
	private ImageView userImage;
	private LinearLayout userInfoLayout;
	private TextView username, tvPlatUsername;
	private View separateFour;
	private RelativeLayout rlBtnSetting, rlUserInfo;
	private ImageView update_notification;

	/**
	 * Created in initLayout on the main thread. The upload thread posts its outcome codes here, so
	 * the toasts and the avatar reload run on the UI thread.
	 */
	private Handler refresh_hdl;

	// 提供用户头像更换的接口
	private OnUserPhotoChange userPhotoChange;

	Bitmap userImgbitmap = null;

	/**
	 * Fails at attach time if the host activity does not implement OnUserPhotoChange, logging the
	 * cast error before rethrowing it with a clearer message.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try
		{
			userPhotoChange = (OnUserPhotoChange) activity;
		} catch (ClassCastException e)
		{
			CommonUtils.saveExceptionToFile("error", e);
			throw new ClassCastException(activity.toString() + " must implement OnUserPhotoChange");
		}
	}

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	 Bundle savedInstanceState)
	 {
	 // The cached view is returned as is, so the inflation, receiver registration and sizing below
	 // happen once per fragment instance, not on every view recreation.
	 if (view != null) {
	 return view;
	 } else
		{
			view = inflater.inflate(R.layout.fragment_setting, null);

			InodeConfig inodeConfig= InodeConfig.getInodeConfig();

			rlUserInfo = (RelativeLayout) view.findViewById(R.id.relativelayout_userinfo);
			userInfoLayout = (LinearLayout) view.findViewById(R.id.ueserinfo);

			/**
			 * 获取屏幕的高度
			 */
			int height = GlobalSetting.getScreenHeightExceptStatus(MainApplicationLogic.getApplicationInstance());
			Logger.writeLog("inode", Log.INFO, "settingfragment, height is:" + height);

			// 注册update广播
			IntentFilter updateFilter = new IntentFilter("com.intent.inode.action.UPDATE_NOTIFICATION");
			// Paired with the unregisterReceiver call in onDestroy. The cached-view early return
			// above keeps this from registering twice on the same instance.
			getActivity().registerReceiver(messageUpdateVersionReceiver, updateFilter);
			PercentRelativeLayout rootView = (PercentRelativeLayout) view.findViewById(R.id.rootview);
			int theme = SslvpnProviderUtils.getCurrentTheme(getActivity());
			// With theme 4, custom color style 0 and a stored bg_mainpage image, the root
			// background is cleared to transparent, so it no longer paints over what lies behind
			// the fragment.
			if (theme == 4 && DBInodeParam.getCustomThemeColorStyle() == 0) {
				File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");
				if (photoFile != null) {
					rootView.setBackgroundColor(Color.TRANSPARENT);
				}
			}

			// Tablet sizing: the user block takes 0.382 of the height, rows 0.12, thin separators
			// 0.023 and the last separator 0.066. The int casts truncate, so a 1200px height gives
			// 458, 144, 27 and 79px.
			if (CommonUtils.isDevicePad()) {
				ViewGroup.LayoutParams linearParams = rlUserInfo.getLayoutParams();
				linearParams.height = (int) (0.382 * height);

				rlUserInfo.setLayoutParams(linearParams);
				remoteAppSetting = (RelativeLayout) view.findViewById(R.id.remoteapp_layout);
				ViewGroup.LayoutParams remoteParams = remoteAppSetting.getLayoutParams();
				remoteParams.height = (int) (0.12 * height);
				remoteAppSetting.setLayoutParams(remoteParams);

				View remoteapp_line_1 = view.findViewById(R.id.remoteapp_line_1);
				View remoteapp_line_2 = view.findViewById(R.id.remoteapp_line_2);
				// The row and both divider lines are hidden or shown together, so no stray lines
				// remain when the remote app option is off.
				if (!inodeConfig.isRemoteAppCustom()) {
					remoteAppSetting.setVisibility(View.GONE);
					remoteapp_line_1.setVisibility(View.GONE);
					remoteapp_line_2.setVisibility(View.GONE);
				} else {
					remoteAppSetting.setVisibility(View.VISIBLE);
					remoteapp_line_1.setVisibility(View.VISIBLE);
					remoteapp_line_2.setVisibility(View.VISIBLE);
				}

				View separateOne = view.findViewById(R.id.setting_separateone);
				ViewGroup.LayoutParams separateOneParams = separateOne.getLayoutParams();
				separateOneParams.height = (int) (0.023 * height);
				separateOne.setLayoutParams(separateOneParams);

				logSetting = (RelativeLayout) view.findViewById(R.id.log_layout);
				ViewGroup.LayoutParams logParams = logSetting.getLayoutParams();
				logParams.height = (int) (0.12 * height);
				logSetting.setLayoutParams(logParams);

				securitySetting = (RelativeLayout) view.findViewById(R.id.security_layout);
				ViewGroup.LayoutParams securityParams = securitySetting.getLayoutParams();
				securityParams.height = (int) (0.12 * height);
				securitySetting.setLayoutParams(securityParams);

				registerinfoSetting = (RelativeLayout) view.findViewById(R.id.registerinfo_layout);
				ViewGroup.LayoutParams registerParams = registerinfoSetting.getLayoutParams();
				registerParams.height = (int) (0.12 * height);
				registerinfoSetting.setLayoutParams(registerParams);

				aboutSetting = (RelativeLayout) view.findViewById(R.id.about_layout);
				ViewGroup.LayoutParams aboutParams = aboutSetting.getLayoutParams();
				aboutParams.height = (int) (0.12 * height);
				aboutSetting.setLayoutParams(aboutParams);

				View separateThree = view.findViewById(R.id.setting_separatethree);
				ViewGroup.LayoutParams separateThreeParams = separateThree.getLayoutParams();
				separateThreeParams.height = (int) (0.023 * height);
				separateThree.setLayoutParams(separateThreeParams);

				themeSetting = (RelativeLayout) view.findViewById(R.id.theme_layout);
				View themesetting_line = view.findViewById(R.id.theme_setting_line);
				if (!inodeConfig.isThemeSetting()) {
					themeSetting.setVisibility(View.GONE);
					themesetting_line.setVisibility(View.GONE);
				} else {
					themeSetting.setVisibility(View.VISIBLE);
					themesetting_line.setVisibility(View.VISIBLE);
				}
				ViewGroup.LayoutParams themeParams = themeSetting.getLayoutParams();
				themeParams.height = (int) (0.12 * height);
				themeSetting.setLayoutParams(themeParams);

				// A local named separateFour is declared here, so in this branch the field of that
				// name is left unassigned.
				View separateFour = view.findViewById(R.id.setting_separatefour);
				ViewGroup.LayoutParams separateFourParams = separateFour.getLayoutParams();
				separateFourParams.height = (int) (0.066 * height);
				separateFour.setLayoutParams(separateFourParams);

				rlBtnSetting = (RelativeLayout) view.findViewById(R.id.settingBtn);
				ViewGroup.LayoutParams btnsettingParams = rlBtnSetting.getLayoutParams();
				btnsettingParams.height = (int) (0.12 * height);
				rlBtnSetting.setLayoutParams(btnsettingParams);
			} else {
				// Phone sizing: the user block takes 0.3 of the height, rows and the last
				// separator 0.066, and thin separators 0.023. A 1800px height gives 540, 118 and
				// 41px after truncation.
				ViewGroup.LayoutParams linearParams = rlUserInfo.getLayoutParams();
				linearParams.height = (int) (0.3 * height);

				rlUserInfo.setLayoutParams(linearParams);
				remoteAppSetting = (RelativeLayout) view.findViewById(R.id.remoteapp_layout);
				ViewGroup.LayoutParams remoteParams = remoteAppSetting.getLayoutParams();
				remoteParams.height = (int) (0.066 * height);
				remoteAppSetting.setLayoutParams(remoteParams);

				View remoteapp_line_1 = view.findViewById(R.id.remoteapp_line_1);
				View remoteapp_line_2 = view.findViewById(R.id.remoteapp_line_2);
				if (!inodeConfig.isRemoteAppCustom()) {
					remoteAppSetting.setVisibility(View.GONE);
					remoteapp_line_1.setVisibility(View.GONE);
					remoteapp_line_2.setVisibility(View.GONE);
				} else {
					remoteAppSetting.setVisibility(View.VISIBLE);
					remoteapp_line_1.setVisibility(View.VISIBLE);
					remoteapp_line_2.setVisibility(View.VISIBLE);
				}

				View separateOne = view.findViewById(R.id.setting_separateone);
				ViewGroup.LayoutParams separateOneParams = separateOne.getLayoutParams();
				separateOneParams.height = (int) (0.023 * height);
				separateOne.setLayoutParams(separateOneParams);

				logSetting = (RelativeLayout) view.findViewById(R.id.log_layout);
				ViewGroup.LayoutParams logParams = logSetting.getLayoutParams();
				logParams.height = (int) (0.066 * height);
				logSetting.setLayoutParams(logParams);

				securitySetting = (RelativeLayout) view.findViewById(R.id.security_layout);
				ViewGroup.LayoutParams securityParams = securitySetting.getLayoutParams();
				securityParams.height = (int) (0.066 * height);
				securitySetting.setLayoutParams(securityParams);

				registerinfoSetting = (RelativeLayout) view.findViewById(R.id.registerinfo_layout);
				ViewGroup.LayoutParams registerParams = registerinfoSetting.getLayoutParams();
				registerParams.height = (int) (0.066 * height);
				registerinfoSetting.setLayoutParams(registerParams);

				aboutSetting = (RelativeLayout) view.findViewById(R.id.about_layout);
				update_notification = (ImageView) view.findViewById(R.id.update_notification);
				ViewGroup.LayoutParams aboutParams = aboutSetting.getLayoutParams();
				aboutParams.height = (int) (0.066 * height);
				aboutSetting.setLayoutParams(aboutParams);

				View separateThree = view.findViewById(R.id.setting_separatethree);
				ViewGroup.LayoutParams separateThreeParams = separateThree.getLayoutParams();
				separateThreeParams.height = (int) (0.023 * height);
				separateThree.setLayoutParams(separateThreeParams);

				themeSetting = (RelativeLayout) view.findViewById(R.id.theme_layout);
				View themesetting_line = view.findViewById(R.id.theme_setting_line);
				if (!inodeConfig.isThemeSetting()) {
					themeSetting.setVisibility(View.GONE);
					themesetting_line.setVisibility(View.GONE);
				} else {
					themeSetting.setVisibility(View.VISIBLE);
					themesetting_line.setVisibility(View.VISIBLE);
				}
				ViewGroup.LayoutParams themeParams = themeSetting.getLayoutParams();
				themeParams.height = (int) (0.066 * height);
				themeSetting.setLayoutParams(themeParams);

				separateFour = view.findViewById(R.id.setting_separatefour);
				ViewGroup.LayoutParams separateFourParams = separateFour.getLayoutParams();
				separateFourParams.height = (int) (0.066 * height);
				separateFour.setLayoutParams(separateFourParams);

				rlBtnSetting = (RelativeLayout) view.findViewById(R.id.settingBtn);
				ViewGroup.LayoutParams btnsettingParams = rlBtnSetting.getLayoutParams();
				btnsettingParams.height = (int) (0.066 * height);
				rlBtnSetting.setLayoutParams(btnsettingParams);
			}
			// config has to be set before initLayout, which reads getSPCIfuse from it.
			config = InodeConfig.getInodeConfig();
			initLayout();
			// Applies the same visibility rule the update receiver applies later, so the badge is
			// right even before any broadcast arrives. INVISIBLE keeps its space in the layout.
			if (!GlobalSetting.isShowUpdate()) {
				update_notification.setVisibility(View.INVISIBLE);
			} else {
				update_notification.setVisibility(View.VISIBLE);
			}
			return view;

		}

	 }
	
	@Override
	public void onResume() {
		super.onResume();
	}

	// 接收Update广播
	private BroadcastReceiver messageUpdateVersionReceiver = new BroadcastReceiver() {
		// Re-reads GlobalSetting.isShowUpdate on each matching broadcast, so a sender only needs
		// to change that flag and then send the action.
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.intent.inode.action.UPDATE_NOTIFICATION".equals(intent.getAction())) {
				if (!GlobalSetting.isShowUpdate()) {
					update_notification.setVisibility(View.INVISIBLE);
				} else {
					update_notification.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Binds the remaining views, fills in the names and the avatar, and wires the click listeners.
	 * It depends on view and config already being set by onCreateView.
	 */
	private void initLayout() {
		userImage = (ImageView) view.findViewById(R.id.img_user);
		username = (TextView) view.findViewById(R.id.username);
		tvPlatUsername = (TextView) view.findViewById(R.id.platusername);
		remoteAppSetting = (RelativeLayout) view.findViewById(R.id.remoteapp_layout);
		logSetting = (RelativeLayout) view.findViewById(R.id.log_layout);
		registerinfoSetting = (RelativeLayout) view.findViewById(R.id.registerinfo_layout);
		aboutSetting = (RelativeLayout) view.findViewById(R.id.about_layout);
		logout = (Button) view.findViewById(R.id.logout);
		themeSetting = (RelativeLayout) view.findViewById(R.id.theme_layout);
		update_notification = (ImageView) view.findViewById(R.id.update_notification);
		TextView tvRemoteSet = (TextView) view.findViewById(R.id.remoteapp_dis);
		TextView tvDeviceinfo = (TextView) view.findViewById(R.id.registerinfo_dis);
		TextView tvLogSet = (TextView) view.findViewById(R.id.logsetting_dis);
		TextView tvSecurity = (TextView) view.findViewById(R.id.security_dis);
		TextView tvAbout = (TextView) view.findViewById(R.id.about_dis);

		// The no-argument Handler binds to the calling thread's Looper, here the main thread, so
		// handleMessage runs on the UI thread even when the upload thread sends.
		refresh_hdl = new RefreshPicHdl();

		// setTextSize with one argument uses sp units, so these labels become 20sp when the flag
		// is set.
		if (config.getSPCIfuse()) {
			username.setTextSize(20);
			tvRemoteSet.setTextSize(20);
			tvDeviceinfo.setTextSize(20);
			tvLogSet.setTextSize(20);
			tvSecurity.setTextSize(20);
			tvAbout.setTextSize(20);
			logout.setTextSize(20);
		}

		/**
		 * 显示emo账号
		 */
		String name = DBInodeParam.getEMOuserName();
		// Only the part before the first '@' is shown: user@example shows as user. No '@' gives -1
		// and a leading '@' gives 0, and in both cases the full name is shown.
		int idx = name.indexOf('@');
		if (idx > 0) {
			username.setText(name.substring(0, idx));
		} else {
			username.setText(name);
		}

		/**
		 * 及时显示平台账号
		 */
		String platusername = DBUserInfo.getUserByADUserName(name).getPlatUserName();
		// The lookup above uses the full name, domain part included, not the shortened text shown
		// on screen.
		tvPlatUsername.setText(platusername);

		/**
		 * 显示头像
		 */
		File photoFile = new File(ActivityConstant.USER_IMAGE_DIR, ".user_image_modify.png");
		// The avatar file is the one uploadUserImage writes after a successful upload, and the
		// flag is the one it sets. Without both, the layout's default image stays.
		if (photoFile.exists() && DBInodeParam.getIfShowUserImage()) {
			try
			{
				// Whatever the view already shows is kept as the placeholder, so a reload does not
				// flash the default image unless nothing is set yet.
				Drawable drawable_loading = userImage.getDrawable();

				if (drawable_loading == null) {
					drawable_loading = ContextCompat.getDrawable(getActivity(), R.drawable.user_img);
				}
				// Memory cache reads and writes are both skipped, so a replaced file on the same
				// path is read fresh. The image is only shrunk, never enlarged, to fit an 80dp
				// square.
				Picasso.with(getActivity(), photoFile.getPath()).load(photoFile)
						.placeholder(drawable_loading).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
						.resize(CommonUtils.dip2px(getActivity(), 80), CommonUtils.dip2px(getActivity(), 80))
						.onlyScaleDown().centerInside().error(R.drawable.user_img).into(userImage);
			} catch (Exception e)
			{
				Logger.writeLog("error", Log.VERBOSE,
						"settingFragment shouUserIcon excepiton = " + e.toString());
			}
		}

		userImage.setOnClickListener(new InodeOnClickListener()
		{
			@Override
			public void onClickForInode(View v) {
				// The window is captured before the dialog opens, so the snapshot shows this
				// screen. getBlurBackground reads this field and fails if it is still null.
				currentBackground = getCurrentBackground(getActivity());
				showPickDialog();
			}
		});

		int widthScreen = GlobalSetting.getScreenWidth();
		remoteAppSetting.setOnClickListener(this);
		logSetting.setOnClickListener(this);
		registerinfoSetting.setOnClickListener(this);
		aboutSetting.setOnClickListener(this);
		logout.setOnClickListener(this);
		securitySetting.setOnClickListener(this);
		themeSetting.setOnClickListener(this);

		// 用户名过长显示不全时，点击可查看完整用户名
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED measure specs yield each text's natural width, not its width as laid out.
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		username.measure(w, h);
		int usernameWidth = username.getMeasuredWidth();
		tvPlatUsername.measure(w, h);
		int platusernameWidth = tvPlatUsername.getMeasuredWidth();
		// If either name is wider than half the screen, for example more than 540px on a 1080px
		// wide screen, tapping the info block opens UserNameFull. Otherwise the block gets no
		// listener.
		if (usernameWidth > widthScreen / 2 || platusernameWidth > widthScreen / 2) {
			userInfoLayout.setOnClickListener(this);
		}

	}

	/**
	 * Reloads the avatar after a successful upload, with the same no-cache rule as initLayout. It
	 * also reloads the enlarged copy when a pick dialog view exists.
	 */
	public void update() {
		File photoFile = new File(ActivityConstant.USER_IMAGE_DIR, ".user_image_modify.png");
		if (photoFile.exists() && DBInodeParam.getIfShowUserImage()) {
			try
			{
				Drawable drawable_loading = userImage.getDrawable();

				if (drawable_loading == null) {
					drawable_loading = ContextCompat.getDrawable(getActivity(), R.drawable.user_img);
				}
				Picasso.with(getActivity(), photoFile.getPath()).load(photoFile)
						.placeholder(drawable_loading).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
						.resize(CommonUtils.dip2px(getActivity(), 80), CommonUtils.dip2px(getActivity(), 80))
						.onlyScaleDown().centerInside().error(R.drawable.user_img).into(userImage);
				if (dialogView != null)
				{
					CircleImageView cv = (CircleImageView) dialogView.findViewById(R.id.user_imgview);
					Picasso.with(getActivity(), photoFile.getPath()).load(photoFile).into(cv);
				}
			} catch (Exception e)
			{
				Logger.writeLog("error", Log.VERBOSE,
						"[usericon] update userimage exception = " + e.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The requests that come back through onActivityResult use
		// CommonConstant codes; registerinfo uses 1, which falls to that method's default branch.
		Intent intent = null;
		switch (v.getId())
		{
		case R.id.theme_layout:
			// The current theme is stored before the picker opens, so the result can tell whether
			// anything changed.
			lastStyle = SslvpnProviderUtils.getCurrentTheme(getActivity());
			Intent selectIntent = new Intent(getActivity(), DialogForSelectTheme.class);
			selectIntent.putExtra("KEY_THEME_REQEUST", getResources().getString(R.string.selectTheme));
			startActivityForResult(selectIntent, CommonConstant.REQUEST_CHANGE_THEME);
			break;
		case R.id.unregister:
			Intent sure_intent = new Intent(getActivity(), DialogAskForSure.class);
			sure_intent.putExtra("dialog_info", getResources().getString(R.string.register_unregister_ask));
			startActivityForResult(sure_intent, CommonConstant.REQUEST_USER_UNREGISTER);
			break;
		case R.id.remoteapp_layout:
			intent = new Intent(getActivity(), RemoteAppSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.registerinfo_layout:
			intent = new Intent(getActivity(), RegisterInfoActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.log_layout:
			intent = new Intent(getActivity(), LogSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.about_layout:
			intent = new Intent(getActivity(), AboutInfoActivity.class);
			startActivity(intent);
			break;
		// Logout is confirmed through DialogAskForSure, and only RESULT_OK reaches onDisconnect.
		case R.id.logout:
			Intent sureIntent = new Intent(getActivity(), DialogAskForSure.class);
			sureIntent.putExtra("dialog_info", getResources().getString(R.string.login_logout_ask));
			startActivityForResult(sureIntent, CommonConstant.REQUEST_USER_LOGOUT);
			break;
		case R.id.ueserinfo:
			intent = new Intent(getActivity(), UserNameFull.class);
			startActivity(intent);
			break;
		case R.id.security_layout:
			intent = new Intent(getActivity(), SecuritySettingActivity.class);
			startActivity(intent);
			break;
        default:
            break;
		}

	}

	/**
	 * Layout of the last pick dialog, kept so update can refresh its enlarged avatar.
	 */
	private View dialogView = null;
	/**
	 * Window snapshot taken on each avatar tap and used as the input to the blur.
	 */
	private Bitmap currentBackground = null;
	/**
	 * First blurred snapshot, reused by every later pick dialog instead of blurring again.
	 */
	private Bitmap savedBackground = null;

	/**
	 * Shows a full-screen dialog with the enlarged avatar and the camera and gallery buttons, over
	 * a blurred copy of the screen.
	 */
	private void showPickDialog() {

		final MyFullScreenDialog dialog = new MyFullScreenDialog(getContext());
		dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_enlarge_usericon, null);
		Button btn_from_camera = (Button) dialogView.findViewById(R.id.btn_from_camera);
		Button btn_from_gallery = (Button) dialogView.findViewById(R.id.btn_from_gallery);
		CircleImageView user_img = (CircleImageView) dialogView.findViewById(R.id.user_imgview);

		dialog.show();
		dialog.getWindow().setContentView(dialogView);
		// The blur runs only on the first opening; later openings reuse savedBackground even
		// though currentBackground is captured again. A null blur result, below API 17, falls back
		// to the white drawable at alpha 150 of 255.
		if (savedBackground == null)
		{
			Bitmap bitmap = getBlurBackground(getContext(), 25);
			if (bitmap == null)
			{
				dialogView.setBackground(getResources().getDrawable(R.drawable.white));
				dialogView.getBackground().setAlpha(150);
			} else
			{
				dialogView.setBackground(new BitmapDrawable(getResources(), bitmap));
			}
		} else
		{
			dialogView.setBackground(new BitmapDrawable(getResources(), savedBackground));
		}

		btn_from_gallery.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) {
				try
				{
					// "android.intent.action.PICK" to get an image and returns
					// the selected picture's uri.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					// set data and type. get all image types.
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					// The result is handled under REQUEST_SETTING_PHOTO in onActivityResult, which
					// passes data.getData to startPhotoZoom.
					startActivityForResult(intent, CommonConstant.REQUEST_SETTING_PHOTO);
				} catch (ActivityNotFoundException e)
				{
					Logger.writeLog("error", Log.INFO, "Pick gallery GalleryDisabled ");
					CommonUtils.saveExceptionToFile("error", e);
					Toast.makeText(getActivity(),
							getResources().getString(R.string.warning_gallery_disable),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_from_camera.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// A device policy that disables the camera goes straight to a toast, without
				// asking for the permission.
				if (!MdmPolicyUtils.isCameraDisabled())
				{

					try
					{
						// The camera needs the runtime CAMERA permission. The capture is written
						// to .user_image.png, which REQUEST_SETTING_CAMERA reads back.
						iNodePermissions.with(getActivity()).permission(Manifest.permission.CAMERA)
								.request(new OnPermission()
								{
									@Override
									public void hasPermission(List<String> granted, boolean isAll) {
										// isAll is true only when every requested permission was
										// granted, and only CAMERA is asked for here.
										if (isAll)
										{
											Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
											// The capture path is given as a file URI and must
											// match the path rebuilt under REQUEST_SETTING_CAMERA.
											// That branch reads the image from this file, not from
											// the result intent.
											intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
													ActivityConstant.USER_IMAGE_DIR,
													".user_image.png")));
											startActivityForResult(intent, CommonConstant.REQUEST_SETTING_CAMERA);
										} else
										{
											Log.d("czc", "1111333");
											Toast.makeText(getActivity(),
													getActivity().getText(R.string.nopermission_camera),
													Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void noPermission(List<String> denied, boolean never) {
										Log.d("czc", "1111222");
										Toast.makeText(getActivity(),
												getActivity().getText(R.string.nopermission_camera),
												Toast.LENGTH_SHORT).show();
									}
								});
					} catch (ActivityNotFoundException e)
					{
						Logger.writeLog("error", Log.INFO, "ActivityNotFoundException ");
						CommonUtils.saveExceptionToFile("error", e);
						Toast.makeText(getActivity(),
								getResources().getString(R.string.warning_camera_disable), Toast.LENGTH_SHORT)
								.show();
					}
				} else
				{
					Logger.writeLog("error", Log.INFO, "Pick camera CameraDisabled ");
					Toast.makeText(getActivity(), getResources().getString(R.string.warning_camera_disable),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Tapping anywhere on the dialog layout outside the buttons closes the dialog.
		dialogView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The enlarged view starts with whatever the small avatar currently shows.
		user_img.setImageDrawable(userImage.getDrawable());
	}

	/**
	 * 图像模糊处理
	 */
	public Bitmap getBlurBackground(Context context, int radius) {
        // Blurs currentBackground with RenderScript's intrinsic blur and caches the result in
        // savedBackground. Below API 17 it returns null without blurring, since
        // ScriptIntrinsicBlur needs API 17; otherwise currentBackground must be non-null. The
        // output is a new ARGB_8888 bitmap of the same size, filled by running the blur from the
        // input allocation into the output allocation and copying the result back.
        Bitmap outputBitmap;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return null;
        else
        {
            RenderScript rs = RenderScript.create(context);
            outputBitmap = Bitmap.createBitmap(currentBackground.getWidth(), currentBackground.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation in = Allocation.createFromBitmap(rs, currentBackground);
            Allocation out = Allocation.createFromBitmap(rs, outputBitmap);

            ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            /**
             * Set the radius of the blur: 0 < radius <= 25
             */
            intrinsicBlur.setRadius(radius);

            // The caller passes 25, the top of the allowed range, which gives the strongest blur.
            intrinsicBlur.setInput(in);
            intrinsicBlur.forEach(out);
            out.copyTo(outputBitmap);
            // The RenderScript context is destroyed after the copy back, and the allocations are
            // not used again.
            rs.destroy();
            savedBackground = outputBitmap;
        }
		return outputBitmap;
	}

	/**
	 * Snapshots the activity's decor view through its drawing cache and crops off the status bar.
	 * The top of the visible frame is taken as the status bar height: a 1080x1920 display with a
	 * frame top of 72 yields a 1080x1848 bitmap starting at y=72. The cache is turned off again
	 * afterwards.
	 */
	public Bitmap getCurrentBackground(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		WindowManager wm = activity.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;
		height = height - statusBarHeight;
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, width, height);
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(false);
		Logger.writeLog("state", Log.INFO, "view cached successfully");
		return bitmap;
	}

	/**
	 * Handles every result this fragment asked for, by request code. Results other than RESULT_OK
	 * are ignored, except for a log line in the crop case.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode)
		{
		case CommonConstant.REQUEST_USER_UNREGISTER:
			if (resultCode == Activity.RESULT_OK)
			{
				Logger.writeLog("inode", Log.VERBOSE, "SettingFragment click Repeal");

				// 发起日志上传请求
				MainApplicationLogic.getInstance().getMdmProcess().checkAccessLogRequest();
				// Repeal starts only after the user confirmed in DialogAskForSure, right after the
				// log check request.
				MainApplicationLogic.getInstance().getMdmProcess().startRepealProcess();
			}
			break;
		case CommonConstant.REQUEST_USER_LOGOUT:
			if (resultCode == Activity.RESULT_OK)
			{
				onDisconnect();
			}
			break;
		case CommonConstant.REQUEST_SETTING_PHOTO:
			// Gallery results carry the picked image's URI in data, which becomes the crop input.
			if (data != null && resultCode == Activity.RESULT_OK)
			{
				startPhotoZoom(data.getData());
			}
			break;
		case CommonConstant.REQUEST_SETTING_CAMERA:
			if (resultCode == Activity.RESULT_OK)
			{
				// Camera results are read from the fixed file path passed as EXTRA_OUTPUT, not
				// from data.
				final File temp = new File(
						ActivityConstant.USER_IMAGE_DIR + File.separator + ".user_image.png");
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case CommonConstant.REQUEST_SETTING_ZOOM: // 主页更换头像
			if (data != null && resultCode == Activity.RESULT_OK)
			{
				// 上传图片到服务器，上传成功以后将图片拷贝一份到本地
				showProgress("正在上传头像");

				// The upload does network I/O, which Android refuses on the main thread, so it
				// runs on a new thread. uploadUserImage dismisses the progress dialog shown just
				// before whenever it posts an outcome to the handler.
				new Thread(new Runnable()
				{
					@Override
					public void run() {
						uploadUserImage();
					}
				}).start();

			} else
			{
				Logger.writeLog("inode", Log.VERBOSE,
						"[usericon] data == null and resultCode == " + resultCode);
			}
			break;
		case CommonConstant.REQUEST_CHANGE_THEME:
			if (resultCode == Activity.RESULT_OK)
			{
				// Defaults to 0 if the picker returned no theme value.
				int selectTheme = data.getIntExtra("KEY_THEME_SELECT", 0);
				// Example: with lastStyle 1, a pick of 2 sets the theme-changed flag and
				// relaunches the host's own intent with NEW_TASK and CLEAR_TASK, clearing the old
				// task. A pick of 1 does nothing. A pick of 4 skips the restart and opens the
				// gallery for a custom image instead.
				if (lastStyle != selectTheme && 4 != selectTheme)
				{
					DBInodeParam.setIfThemeChanged(true);
					getActivity().finish();
					Intent themeIntent = this.getActivity().getIntent();

					Log.i("theme", "getactivity.-" + String.valueOf(this.getActivity().getClass())
							+ ",application---------" + this.getActivity().getApplicationContext());
					themeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(themeIntent);

				}
				if (4 == selectTheme)
				{
					Intent intent1 = new Intent(Intent.ACTION_PICK, null);
					intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent1, CommonConstant.REQUEST_THEME_SELECTIMG);
				}
			}

			break;
		case CommonConstant.REQUEST_THEME_SELECTIMG:
			if (data != null && resultCode == Activity.RESULT_OK)
			{
				// A chosen image sets the changed flag, stores the image as both backgrounds,
				// records custom style 3, and restarts the same way as a plain theme change.
				DBInodeParam.setIfThemeChanged(true);
				saveThemeImage(data.getData());
				// 使用图片的主题
				DBInodeParam.saveCustomThemeColorStyle(3);
				getActivity().finish();
				Intent themeIntent = this.getActivity().getIntent();
				themeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(themeIntent);
			}
			break;
        default:
            break;

		}
	}

	/**
	 * Copies the picked image into the theme folder twice, as bg_login and bg_mainpage, keeping
	 * the original suffix: pic.jpg gives .jpg, so bg_login.jpg and bg_mainpage.jpg. bg_mainpage is
	 * the name onCreateView looks up. The suffix starts at the last dot, so with no dot
	 * lastIndexOf returns -1 and substring throws.
	 */
	private void saveThemeImage(Uri imgUri) {
		String imgUrl = CommonUtils.getRealFilePath(getActivity(), imgUri);
		int dotIndex = imgUrl.lastIndexOf(".");
		String lastSuffix = imgUrl.substring(dotIndex);
		Bitmap imgBitmap = CommonUtils.compressImageFromFile(imgUrl);
		String loginImgName = "bg_login" + lastSuffix;
		String mainImgName = "bg_mainpage" + lastSuffix;
		CommonUtils.saveBitmapToThemeDir(getActivity(), imgBitmap, loginImgName);
		CommonUtils.saveBitmapToThemeDir(getActivity(), imgBitmap, mainImgName);
	}

	/**
	 * Crop output target. It names the same .user_image_modify_tmp.png that uploadUserImage reads.
	 */
	private Uri uritempFile;

	/**
	 * Sends the image to the system crop action for a 250px square PNG written to the temporary
	 * file. The result returns under REQUEST_SETTING_ZOOM, which starts the upload.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString()); // 输出格式
		uritempFile = Uri.parse(
				"file://" + ActivityConstant.USER_IMAGE_DIR + "/" + ".user_image_modify_tmp.png");
		// 保存文件URI，可以让调用程序决定如何保存和命名文件
		Logger.writeLog("inode", Log.VERBOSE,
				"[usericon] uritempFile is " + uritempFile.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		startActivityForResult(intent, CommonConstant.REQUEST_SETTING_ZOOM);
	}

	// 服务器返回信息的错误类型,1:头像上传失败,2:无网络,3:连接超时
	private class RefreshPicHdl extends Handler {
		/**
		 * Code 0 means success: the host is told through OnUserPhotoChange and the avatar is
		 * reloaded, but only while the listener is still set, since onDestroy clears it. Codes 1
		 * to 3 only show a toast. uploadUserImage sends 1 for a non-200 reply, 2 for a
		 * ConnectException and 3 for any other exception.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case 0:
				if (userPhotoChange != null)
				{
					userPhotoChange.userPhotoChange();
					update();
				}
				break;
			case 1:
				Toast.makeText(getActivity(), "头像上传失败", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(getActivity(), "无网络", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_LONG).show();
				break;
            default:
                break;
			}
		}
	}

	/** 上传图片功能 */
	private void uploadUserImage() {
		// Runs on the worker thread started for REQUEST_SETTING_ZOOM. It posts the cropped temp
		// file as one multipart part, and on an HTTP 200 reply promotes it to the saved avatar
		// file. When the temp file is missing it only logs, posting no message and not dismissing
		// the progress dialog.
		String BOUNDARY;
		String CONTENT_TYPE;
		String PREFIX;

		// 裁剪后的临时头像文件
		File copyFile = new File(ActivityConstant.USER_IMAGE_DIR, ".user_image_modify_tmp.png");
		Logger.writeLog("inode", Log.VERBOSE,
				"[usericon] upload userIcon size = " + copyFile.length());

		// 首先判断copyfile是否存在
		if (!copyFile.exists())
		{
			Logger.writeLog("inode", Log.VERBOSE, "[usericon] file is not exist");
		} else
		{
			// 首先获取userId
			String userID = DBInodeParam.getEmoUserId();
			Logger.writeLog("inode", Log.VERBOSE, "[usericon] userID is " + userID);

			// 获取deviceID
			String deviceID = FuncUtils.getDeviceId();
			Logger.writeLog("inode", Log.VERBOSE, "[usericon] deviceID is " + deviceID);

			// 获取servlet
			String servlet = "";
			// DIRECT authentication uses the outer base URL and any other type the inner one. Both
			// get the same upload path appended.
			if (AuthType.DIRECT == FuncUtils.getOnlineAuthType())
			{
				servlet = DBInodeParam.getApkOutterUrl() + DBInodeParam.getUser_Icon_Upload_URL();
			} else
			{
				servlet = DBInodeParam.getApkInnerUrl() + DBInodeParam.getUser_Icon_Upload_URL();
			}
			Logger.writeLog("inode", Log.VERBOSE, "[usericon] servlet is " + servlet);

			String fileName = userID + ".png";
			// A fresh random boundary is made per request. It must appear in the Content-Type
			// header and in both delimiters of the body.
			BOUNDARY = UUID.randomUUID().toString(); // boundary就是request头和上传文件内容的分隔符
			CONTENT_TYPE = "multipart/form-data";
			PREFIX = "--";
			try
			{
				final String LINE_END = "\r\n";
				HttpURLConnection connection = FuncUtils.getUrlConnection(new URL(servlet));
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				// Only the connect phase gets a 5000 ms limit; no read timeout is set here.
				connection.setConnectTimeout(5000);
				// 下面的head左右，目的是为了让服务器端接收到相关的数据。
				connection.setRequestProperty("FileName", fileName);
				connection.setRequestProperty("mimeType", "image/png");
				connection.setRequestProperty("userId", userID);
				connection.setRequestProperty("deviceID", deviceID);
				// The boundary is declared in the header, so the server can split the body built
				// below.
				connection.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
				connection.connect();

				// 接下来真实地向服务器端提交数据:头 + 图片数据 + 尾
				BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
				// The part header is --boundary, CRLF, the disposition naming form field img and
				// the file name, the content type, then an empty line before the raw bytes. The
				// full body reads --B CRLF headers CRLF CRLF bytes CRLF --B-- CRLF.
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"img\"; filename=\"" + fileName + "\"" + LINE_END);
				sb.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);
				sb.append(LINE_END);
				// getBytes without a charset uses the platform default.
				out.write(sb.toString().getBytes());

				// 开始把图像数据写到服务器端
				FileInputStream fileInputStream = new FileInputStream(copyFile);
				byte[] bytes = new byte[1024];
				int numReadByte = 0;
				// Copies the file in 1024-byte chunks until read returns 0 or -1.
				while ((numReadByte = fileInputStream.read(bytes, 0, 1024)) > 0)
				{
					out.write(bytes, 0, numReadByte);
				}

				// 最好像data后面添加换行符,不然服务器无法识别结束
				out.write(LINE_END.getBytes());
				// finish the stream boundary .
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
				// The closing delimiter is the boundary with -- on both sides.
				out.write(end_data);
				out.flush();
				// Closing the output finishes the request body before the response code is read.
				out.close();// must close
		
				// 检查响应数据,如果服务器返回失败,终止下面逻辑
				if (connection.getResponseCode() != 200)
				{
					// Reached for any status other than exactly 200, 201 and 204 included. It
					// posts code 1 after dismissing the progress dialog.
					fileInputStream.close();
					Logger.writeLog("inode", Log.VERBOSE,
							"[usericon] HTTP Response Code is " + connection.getResponseCode());
					if (refresh_hdl != null)
					{
						dissmiss();
						Message msg = refresh_hdl.obtainMessage();
						msg.what = 1;
						refresh_hdl.sendMessage(msg);
					}
					return;
				}

				fileInputStream.close();
				// The reply body is read only to log it. Each chunk is decoded on its own with the
				// default charset.
				InputStream in = connection.getInputStream();
				StringBuffer out1 = new StringBuffer();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) != -1;)
				{
					out1.append(new String(b, 0, n));
				}
				Logger.writeLog("inode", Log.VERBOSE, out1.toString());
				in.close();

				// 走到这儿上传已经成功，将该图片拷贝到ModifiedFile，并将标识用户头像已上传置为true
				File copyFileSave = new File(ActivityConstant.USER_IMAGE_DIR,
						".user_image_modify.png");
				// After success, the temp file is copied over .user_image_modify.png, the file
				// that initLayout and update load. The temp file is then deleted, and the show
				// flag is set so the new avatar appears.
				copyfile(copyFile, copyFileSave, true);
				if (copyFile.exists())
				{
					copyFile.delete();
				}

				DBInodeParam.saveIfShowUserImage(true);
				Logger.writeLog("inode", Log.VERBOSE, "[usericon] upload success");

				// 根据出现的情况显示不同的信息
				if (refresh_hdl != null)
				{
					// The progress dialog is dismissed from this worker thread before the message
					// is posted.
					dissmiss();
					Message msg = refresh_hdl.obtainMessage();
					msg.what = 0;
					refresh_hdl.sendMessage(msg);
				} else
				{
					Logger.writeLog("error", Log.INFO, "[usericon] refresh pic failed");
				}
			} catch (ConnectException e)
			{
				// A ConnectException, raised when the connection cannot be made, lands here as
				// code 2. A connect timeout is a SocketTimeoutException, not a ConnectException,
				// so it falls to the next catch as code 3.
				CommonUtils.saveExceptionToFile("error", e);
				Logger.writeLog("error", Log.INFO, "[usericon] connect exception");
				if (refresh_hdl != null)
				{
					dissmiss();
					Message msg = refresh_hdl.obtainMessage();
					msg.what = 2;
					refresh_hdl.sendMessage(msg);
				}
			} catch (Exception e)
			{
				CommonUtils.saveExceptionToFile("error", e);
				e.printStackTrace();
				if (refresh_hdl != null)
				{
					dissmiss();
					Message msg = refresh_hdl.obtainMessage();
					msg.what = 3;
					refresh_hdl.sendMessage(msg);
				}
			}
		}

	}

	/**
	 * Copies photoFile to copyFile in 1024-byte chunks and does nothing if the source is missing.
	 * With rewrite set, an existing target is deleted first. Any exception during the copy is
	 * caught and ignored.
	 */
	private static void copyfile(File photoFile, File copyFile, Boolean rewrite) {
		if (photoFile.exists())
		{
			// delete file if exists
			if (copyFile.exists() && rewrite)
			{
				copyFile.delete();
			}
			// copy files
			try
			{
				FileInputStream fosfrom = new FileInputStream(photoFile);
				FileOutputStream fosto = new FileOutputStream(copyFile);
				byte bt[] = new byte[1024];
				int c;
				while ((c = fosfrom.read(bt)) > 0)
				{
					fosto.write(bt, 0, c);
				}
				fosfrom.close();
				fosto.close();
			} catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Forwards logout to the host's instance field. Casting a null activity yields null, so the
	 * check passes only while the fragment is attached; a host that is not MainActivity makes the
	 * cast throw.
	 */
	private void onDisconnect() {
		Logger.writeLog("inode", Log.VERBOSE, "SettingFragment onDisconnet");
		if ((MainActivity) getActivity() != null)
		{
			if (((MainActivity) getActivity()).instance != null)
			{
				((MainActivity) getActivity()).instance.onDisconnect();
			}
		}
	}

	/**
	 * Releases the held views and bitmaps and unregisters the update receiver registered in
	 * onCreateView, so getActivity must still return the host here. refresh_hdl stays set, so a
	 * running upload can still post, but case 0 then skips both the callback and the reload
	 * because userPhotoChange is null.
	 */
	@Override
	public void onDestroy() {
		view = null;
		config = null;
		if (userImgbitmap != null)
		{
			userImgbitmap.recycle();
			userImgbitmap = null;
		}
		userPhotoChange = null;
		remoteAppSetting = null;
		logSetting = null;
		registerinfoSetting = null;
		aboutSetting = null;
		logout = null;
		userImage = null;
		username = null;
		separateFour = null;
		rlBtnSetting = null;
		rlUserInfo = null;
		currentBackground = null;
		savedBackground = null;
		dialogView = null;
		getActivity().unregisterReceiver(messageUpdateVersionReceiver);
		super.onDestroy();
	}

	/**
	 * Null or empty text is ignored instead of showing an empty toast.
	 */
	private void showToast(String content) {
		if (content != null && !"".equals(content))
		{
			Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the stream to its end into a byte array. On IOException it returns null, and the input
	 * stream itself is not closed here.
	 */
	private byte[] getBytes(InputStream is) {
		byte[] bytes = null;
		byte[] b = new byte[1024];
		ByteArrayOutputStream baos = null;
		try
		{
			baos = new ByteArrayOutputStream();
			int len;
			while ((len = is.read(b, 0, 1024)) != -1)
			{
				baos.write(b, 0, len);
				baos.flush();
			}
			bytes = baos.toByteArray();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (baos != null)
				{
					baos.close();
				}
			} catch (IOException e)
			{
				CommonUtils.saveExceptionToFile("error", e);
			}
		}
		return bytes;
	}

	/**
	 * Shows the FuncUtils progress dialog with CommonConstant.TIME_THIRTY_SECONDS; dissmiss closes
	 * it through FuncUtils.dismissDialog.
	 */
	private void showProgress(String message) {
		FuncUtils.showDialog(getActivity(), message, CommonConstant.TIME_THIRTY_SECONDS);
	}

	private void dissmiss() {
		FuncUtils.dismissDialog();
	}

	/**
	 * 头像更换后通知宿主activity
	 * 
	 */
	public interface OnUserPhotoChange {
		/**
		 * Implemented by the host and checked in onAttach. The handler calls it after a successful
		 * upload, before the avatar is reloaded.
		 */
		void userPhotoChange();
	}
}
