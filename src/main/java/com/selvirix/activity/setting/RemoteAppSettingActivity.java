/*
 * Lets the user edit the default remote-application display settings (color depth, screen size and
 * seven performance switches) plus a message server port, and stores them. onCreate applies a
 * theme, binds the views, wires the listeners, and finishes by calling defaultRemoteAppSetting,
 * which fills the widgets from the stored defaults. Every edit goes into the shared saveRemoteApp
 * object. Toggle rows flip a boolean field and write it through, the color and size rows start
 * ListviewSelectForAppSetting for a result that onActivityResult applies, and the width and height
 * fields clamp their values when they lose focus. Only the OK button writes saveRemoteApp and the
 * port to the database; back and cancel just finish.
 */
package com.selvirix.activity.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvirix.R;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBRemoteApp;
import com.selvirix.entity.InodeConfig;
import com.selvirix.entity.RemoteApp;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.File;

/**
 * Screen for the default remote-app settings; all pending edits live in saveRemoteApp until OK
 * persists them.
 */
public class RemoteAppSettingActivity extends InodeBaseActivity
{
	
	/**
	 * Switch widgets, one per performance option. Each is shown on or off through its background
	 * drawable (select_on or select_close), never through the button's own checked state, which
	 * the code never reads.
	 */
	ToggleButton tb_deskbackgrnd;
	ToggleButton tb_fontsmooth;
	ToggleButton tb_deskwrite;
	ToggleButton tb_dragdisplaydesk;
	ToggleButton tb_menuandwindows;
	ToggleButton tb_theme;
	ToggleButton tb_bitmap;
	
	/**
	 * Clickable rows that own the toggle logic; each toggle button forwards its click to its row.
	 */
	RelativeLayout perf_deskbackgrnd;
	RelativeLayout perf_fontsmooth;
	RelativeLayout perf_deskwrite;
	RelativeLayout perf_dragdisplaydesk;
	RelativeLayout perf_menuandwindows;
	RelativeLayout perf_theme;
	RelativeLayout perf_bitmap;
	

	RelativeLayout color_layout;
	RelativeLayout size_layout;

	TextView text_color;
	TextView text_size;
	TextView text_connect;
	
	/**
	 * Color-depth labels read from resources in onCreate. They are null before that, so nothing
	 * may build the color list earlier.
	 */
	String color_16;
	String color_24;
	String color_32;
	
	/**
	 * Size labels read from resources in onCreate; defaultRemoteAppSetting and onActivityResult
	 * compare the chosen label against these to decide whether the width and height fields are
	 * editable.
	 */
	String size_automatic;
	String size_horizontal;
	String size_vertical;
	String size_custom;
	
	

	/**
	 * Item positions the size list can return; onActivityResult switches on them to fill the width
	 * and height fields.
	 */
	public static final int SIZE_HORIZONTAL = 0;
	public static final int SIZE_VERTICAL = 1;
	public static final int SIZE_640X480 = 2;
	public static final int SIZE_800X600 = 3;
	public static final int SIZE_1024X768 = 4;
	public static final int SIZE_CUSTOM = 5;
	public static final int SIZE_ADAPT = 6;
	
	
	
	public static final int CON_WIFI = 0;
	public static final int CON_NET = 1;
	public static final int CON_CUSTOM = 2;

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a color result
	 * from a size result.
	 */
	public int COLOR_TYPE = 0;
	public int SIZE_TYPE = 1;
	public int CONNECT_TYPE = 2;
	
	

	
	RelativeLayout remoteSettingTitleBar;

	EditText edittxt_height;
	EditText edittxt_width;
	
	/**
	 * Current on or off state of each performance option. These are set by defaultRemoteAppSetting
	 * from stored data, flipped by the row click handlers and cleared by custom_selectset;
	 * setPerfToggleBtnBackground draws them.
	 */
	boolean deskbg_checked = false;
	boolean fontsmth_checked = false;
	boolean deskwrite_checked = false;
	boolean dragdisdesk_checked = false;
	boolean menuandwindows_checked = false;
	boolean theme_checked = false;
	boolean bitmap_checked = false;
	
	
	/**
	 * Working copy of the stored defaults that every handler mutates. It reaches the database only
	 * when OK is pressed, so leaving any other way discards the edits.
	 */
	RemoteApp saveRemoteApp = DBRemoteApp.getDefaultAppData();
	EditText edittxt_msgport;
	private RelativeLayout rootView;

	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		// The theme must be chosen before super.onCreate and setContentView so that the inflated
		// views pick up its style. Codes 0, 1, 2, 3 and 5 each map to a fixed style; any other
		// code falls back to the custom color style, using the default style when that style is 0
		// and the deep night style otherwise.
		int currentTheme = SslvpnProviderUtils.getCurrentTheme(this);

		if (1 == currentTheme)
		{

			setTheme(R.style.NightSkyTheme);

		}
		else if (currentTheme == 0)
		{
			setTheme(R.style.DefaultNoTheme);
		}
		else if (2 == currentTheme)
		{
			setTheme(R.style.BlackGlodenTheme);
		}
		else if (5 == currentTheme)
		{
			setTheme(R.style.SpcSelectTheme);
		}
		else if (3 == currentTheme)
		{
			setTheme(R.style.DeepNightSkyTheme);
		}
		else
		{
			int colorStyle = DBInodeParam.getCustomThemeColorStyle();
			if (colorStyle == 0)
			{
				setTheme(R.style.DefaultNoTheme);
			}
			else
			{
				setTheme(R.style.DeepNightSkyTheme);
			}
		}
		
		super.onCreate(savedInstanceState);
		// Must run before setContentView, otherwise Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_applicationsetting);

		// Pads are locked to landscape and other devices to portrait, so the display width and
		// height read below follow that orientation.
		if (CommonUtils.isDevicePad())
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 强制横屏
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制竖屏
		}
		
		InodeConfig.getInodeConfig();
		
		remoteSettingTitleBar = (RelativeLayout)findViewById(R.id.applicationsetting_title);

		
		
		color_16= getResources().getString(R.string.color_16);
		color_24= getResources().getString(R.string.color_24);
		color_32= getResources().getString(R.string.color_32);
		
		size_automatic = getResources().getString(R.string.size_automatic);
		size_horizontal = getResources().getString(R.string.size_horizontal);
		size_vertical = getResources().getString(R.string.size_vertical);
		size_custom = getResources().getString(R.string.size_custome);

		perf_deskbackgrnd = (RelativeLayout) findViewById(R.id.perf_deskbackgrnd);
		perf_fontsmooth = (RelativeLayout) findViewById(R.id.perf_fontsmooth);
		perf_deskwrite = (RelativeLayout) findViewById(R.id.perf_deskwrite);
		perf_dragdisplaydesk = (RelativeLayout) findViewById(R.id.perf_dragdisplaydesk);
		perf_menuandwindows = (RelativeLayout) findViewById(R.id.perf_menuandwindows);
		perf_theme = (RelativeLayout) findViewById(R.id.perf_theme);
		perf_bitmap = (RelativeLayout) findViewById(R.id.perf_bitmap);

		tb_deskbackgrnd = (ToggleButton) findViewById(R.id.tb_deskbackgrnd);
		tb_fontsmooth = (ToggleButton) findViewById(R.id.tb_fontsmooth);
		tb_deskwrite = (ToggleButton) findViewById(R.id.tb_deskwrite);
		tb_dragdisplaydesk = (ToggleButton) findViewById(R.id.tb_dragdisplaydesk);
		tb_menuandwindows = (ToggleButton) findViewById(R.id.tb_menuandwindows);
		tb_theme = (ToggleButton) findViewById(R.id.tb_theme);
		tb_bitmap = (ToggleButton) findViewById(R.id.tb_bitmap);
		
		
		
		color_layout = (RelativeLayout) findViewById(R.id.apper_color);
		text_color = (TextView) findViewById(R.id.text_color);
		
		size_layout = (RelativeLayout) findViewById(R.id.apper_size);
		text_size = (TextView) findViewById(R.id.text_size);

		edittxt_height = (EditText) findViewById(R.id.edittxt_height);
		edittxt_width = (EditText) findViewById(R.id.edittxt_width);
		
		Display dm = getWindowManager().getDefaultDisplay();


		// Provisional values only; defaultRemoteAppSetting, called at the end of onCreate,
		// overwrites both fields in each of its branches.
		edittxt_width.setText(Integer.toString(dm.getWidth()));
		edittxt_height.setText(Integer.toString(dm.getHeight()));
		
		text_connect = (TextView) findViewById(R.id.text_connect);
		
		final ToggleButton[] tbarry ={tb_deskbackgrnd, tb_fontsmooth,tb_deskwrite,tb_dragdisplaydesk,tb_menuandwindows,tb_theme,tb_bitmap};
		final RelativeLayout[] layoutarry = {perf_deskbackgrnd, perf_fontsmooth, perf_deskwrite, perf_dragdisplaydesk, perf_menuandwindows, perf_theme, perf_bitmap};
		
		edittxt_msgport = (EditText)findViewById(R.id.msgport_edit);
		//back to the last activity
		RelativeLayout backmain = (RelativeLayout)findViewById(R.id.main_back);
		Button btn_ok = (Button)findViewById(R.id.globalsetting_ok);
		Button btn_cancle = (Button)findViewById(R.id.globalsetting_cancel);
		
		backmain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemoteAppSettingActivity.this.finish();
			}
		});
		
		//color+attr
		color_layout.setOnClickListener(new OnClickListener() {
			// The list order matches the color encoding: position = depth / 8 − 2, so 16 gives 0,
			// 24 gives 1 and 32 gives 2. onActivityResult reverses this mapping.
			String[] str_colortype = {color_16,color_24,color_32};
			@Override
			public void onClick(View v) {
				Intent colorintent = new Intent(RemoteAppSettingActivity.this,ListviewSelectForAppSetting.class);
				// For example, a stored depth of 24 gives 24 / 8 − 2 = 1, which preselects the
				// second entry.
				int pos = saveRemoteApp.getDisColor()/8-2 ;
				colorintent.putExtra("arry_string", str_colortype);
				colorintent.putExtra("arr_position", pos);
				startActivityForResult(colorintent, COLOR_TYPE);
			}
		});
		
		//size+attr
		size_layout.setOnClickListener(new OnClickListener() {
			// Only two entries are offered, so the list can return position 0 (SIZE_HORIZONTAL) or
			// 1 (SIZE_VERTICAL).
			String[] str_sizetype = {size_horizontal,size_vertical,};
			@Override
			public void onClick(View v) {
				Intent sizeintent = new Intent(RemoteAppSettingActivity.this,ListviewSelectForAppSetting.class);
				int pos = saveRemoteApp.getDisSize();
				sizeintent.putExtra("arry_string", str_sizetype);
				sizeintent.putExtra("arr_position", pos);
				startActivityForResult(sizeintent, SIZE_TYPE);
			}
		});

		edittxt_width.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Clamps only when focus leaves the field, so typing stays unrestricted while
				// editing. The text must parse as an int. A width of 500 becomes 640 and one of
				// 5000 becomes 4096, and the clamped value goes into saveRemoteApp.
				if (!hasFocus)
				{
					if (!TextUtils.isEmpty(edittxt_width.getText().toString()) && !"".equals(edittxt_width.getText().toString().trim()))
					{
						String width = edittxt_width.getText().toString();
						if ((Integer.valueOf(width)).intValue() < 640)
						{
							edittxt_width.setText("640");
						}
						else if ((Integer.valueOf(width)).intValue() > 4096)
						{
							edittxt_width.setText("4096");
						}
						saveRemoteApp.setDisWidth(Integer.parseInt(edittxt_width.getText().toString()));
					}
				}
			}
		});

		edittxt_height.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Same clamp-on-blur rule as the width field, but the range is 480 to 4096; for
				// example, 300 becomes 480 before it is stored.
				if (!hasFocus)
				{
					if (!TextUtils.isEmpty(edittxt_height.getText().toString()) && !"".equals(edittxt_height.getText().toString().trim()))
					{
						String height = edittxt_height.getText().toString();
						if ((Integer.valueOf(height)).intValue() < 480)
						{
							edittxt_height.setText("480");
						}
						else if ((Integer.valueOf(height)).intValue() > 4096)
						{
							edittxt_height.setText("4096");
						}
						saveRemoteApp.setDisHeight(Integer.parseInt(edittxt_height.getText().toString()));
					}
				}
			}
		});

		perf_deskbackgrnd.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Flips the flag, redraws the switch to match, and writes the new value straight
				// into the working copy, so the flag and saveRemoteApp never disagree.
				if (deskbg_checked)
				{
					tb_deskbackgrnd.setBackgroundResource(R.drawable.select_close);
					deskbg_checked = false;
				}
				else
				{
					tb_deskbackgrnd.setBackgroundResource(R.drawable.select_on);
					deskbg_checked = true;
				}
				saveRemoteApp.setDeskBackground(deskbg_checked);
			}
		});
		tb_deskbackgrnd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Forwarding to the row keeps one code path for the state change, so tapping the
				// switch or the row flips the option exactly once.
				perf_deskbackgrnd.performClick();
			}
		});

		perf_fontsmooth.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same flip-redraw-store pattern as the desk background row, applied to character
				// smoothing.
				if (fontsmth_checked)
				{
					tb_fontsmooth.setBackgroundResource(R.drawable.select_close);
					fontsmth_checked = false;
				}
				else
				{
					tb_fontsmooth.setBackgroundResource(R.drawable.select_on);
					fontsmth_checked = true;
				}
				saveRemoteApp.setCharSmooth(fontsmth_checked);
			}
		});
		
		tb_fontsmooth.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				perf_fontsmooth.performClick();
			}
		});

		perf_deskwrite.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Same flip-redraw-store pattern, stored through setDeskWrite.
				if (deskwrite_checked)
				{
					tb_deskwrite.setBackgroundResource(R.drawable.select_close);
					deskwrite_checked = false;
				}
				else
				{
					tb_deskwrite.setBackgroundResource(R.drawable.select_on);
					deskwrite_checked = true;
				}
				saveRemoteApp.setDeskWrite(deskwrite_checked);
			}
		});
		tb_deskwrite.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				perf_deskwrite.performClick();
			}
		});

		perf_dragdisplaydesk.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Same flip-redraw-store pattern, stored through setDisWindow.
				if (dragdisdesk_checked)
				{
					tb_dragdisplaydesk.setBackgroundResource(R.drawable.select_close);
					dragdisdesk_checked = false;
				}
				else
				{
					tb_dragdisplaydesk.setBackgroundResource(R.drawable.select_on);
					dragdisdesk_checked = true;
				}
				saveRemoteApp.setDisWindow(dragdisdesk_checked);
			}
		});

		tb_dragdisplaydesk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				perf_dragdisplaydesk.performClick();
			}
		});

		perf_menuandwindows.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Same flip-redraw-store pattern, stored through setMenuWindowsFlash.
				if (menuandwindows_checked)
				{
					tb_menuandwindows.setBackgroundResource(R.drawable.select_close);
					menuandwindows_checked = false;
				}
				else
				{
					tb_menuandwindows.setBackgroundResource(R.drawable.select_on);
					menuandwindows_checked = true;
				}
				saveRemoteApp.setMenuWindowsFlash(menuandwindows_checked);
			}
		});
		tb_menuandwindows.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				perf_menuandwindows.performClick();
			}
		});

		perf_theme.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Same flip-redraw-store pattern, stored through setSubject.
				if (theme_checked)
				{
					tb_theme.setBackgroundResource(R.drawable.select_close);
					theme_checked = false;
				}
				else
				{
					tb_theme.setBackgroundResource(R.drawable.select_on);
					theme_checked = true;
				}
				saveRemoteApp.setSubject(theme_checked);
			}
		});
		tb_theme.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				perf_theme.performClick();
			}
		});

		perf_bitmap.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Same flip-redraw-store pattern, stored through setBitmap.
				if (bitmap_checked)
				{

					tb_bitmap.setBackgroundResource(R.drawable.select_close);
					bitmap_checked = false;

				}
				else
				{
					tb_bitmap.setBackgroundResource(R.drawable.select_on);
					bitmap_checked = true;
				}
				saveRemoteApp.setBitmap(bitmap_checked);
			}
		});

		tb_bitmap.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				perf_bitmap.performClick();
			}
		});
		
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Repeats the focus-loss clamp so that a value typed without the field ever losing
				// focus is still range-checked and stored. Disabled fields are skipped because
				// their values were already set from the size choice.
				if (edittxt_width.isEnabled() && !TextUtils.isEmpty(edittxt_width.getText().toString()) && !"".equals(edittxt_width.getText().toString().trim()))
				{
					String width = edittxt_width.getText().toString();
					if ((Integer.valueOf(width)).intValue() < 640)
					{
						edittxt_width.setText("640");
					}
					else if ((Integer.valueOf(width)).intValue() > 4096)
					{
						edittxt_width.setText("4096");
					}
					saveRemoteApp.setDisWidth(Integer.parseInt(edittxt_width.getText().toString()));
				}
				if (edittxt_height.isEnabled() && !TextUtils.isEmpty(edittxt_height.getText().toString()) && !"".equals(edittxt_height.getText().toString().trim()))
				{
					String height = edittxt_height.getText().toString();
					if ((Integer.valueOf(height)).intValue() < 480)
					{
						edittxt_height.setText("480");
					}
					else if ((Integer.valueOf(height)).intValue() > 4096)
					{
						edittxt_height.setText("4096");
					}
					saveRemoteApp.setDisHeight(Integer.parseInt(edittxt_height.getText().toString()));
				}
				
				// An empty or blank port shows a dialog and keeps the screen open without saving
				// anything. Otherwise the text must parse as an int; the port and the working copy
				// are saved, then the screen closes.
				String strMsgPort = edittxt_msgport.getText().toString();
				if (TextUtils.isEmpty(strMsgPort.trim()))
				{
					new AlertDialog.Builder(RemoteAppSettingActivity.this).setMessage(RemoteAppSettingActivity.this.getResources().getString(R.string.port_null)).
					setPositiveButton(RemoteAppSettingActivity.this.getResources().getString(R.string.ok), null).
					show();
				}
				else
				{
					//保存这个msgport
					DBInodeParam.saveMessageServerPort(Integer.parseInt(edittxt_msgport.getText().toString()));
					//保存界面显示的
					DBRemoteApp.saveDefaultAppData(saveRemoteApp);
					
					RemoteAppSettingActivity.this.finish();
				}
			}
		});
		
		btn_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes without writing saveRemoteApp, so pending edits are dropped.
				RemoteAppSettingActivity.this.finish();
			}
		});

		rootView = (RelativeLayout)findViewById(R.id.rootView);
		// The background is chosen by the application-wide theme code. Code 4 uses the stored
		// image file only when the custom color style is 3 and the file exists, and uses the gray
		// drawable otherwise. Codes not listed keep the layout's own background.
		int curskin = SslvpnProviderUtils.getCurrentTheme(MainApplicationLogic.getApplicationInstance());
		if (curskin == 3)
		{
			rootView.setBackgroundResource(R.drawable.theme_deepxingkong);
		}
		else if (curskin == 2)
		{

			rootView.setBackgroundResource(R.drawable.heijin);

		}
		else if (curskin == 0)
		{

			rootView.setBackgroundResource(R.drawable.bg_gray);

		}
		else if (5 == curskin)
		{

			rootView.setBackgroundResource(R.drawable.home_bg);

		}
		else if (curskin == 4)
		{

			File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");
			if (3 == DBInodeParam.getCustomThemeColorStyle() && null != photoFile)
			{

				Uri backgroundUri = Uri.fromFile(photoFile);
				rootView.setBackgroundDrawable(Drawable.createFromPath(backgroundUri.getPath()));
			}
			else
			{

				rootView.setBackgroundResource(R.drawable.bg_gray);
			}
		}
		
		// Runs last, after every view and label string is bound, because it reads and fills them.
		defaultRemoteAppSetting();

	}

	/**
	 * Resets all seven options to off and makes their rows and switches clickable. It clears only
	 * the flags and drawables; saveRemoteApp keeps its values until a row is toggled.
	 */
	private void custom_selectset() {
		ToggleButton tbarry[] = {tb_deskbackgrnd, tb_fontsmooth,tb_deskwrite,tb_dragdisplaydesk,tb_menuandwindows,tb_theme,tb_bitmap};
		RelativeLayout layoutarry[] = {perf_deskbackgrnd,perf_fontsmooth,perf_deskwrite,perf_dragdisplaydesk,perf_menuandwindows,perf_theme,perf_bitmap};
		for (int i = 0; i < 7; i++) {
			tbarry[i].setClickable(true);
			layoutarry[i].setClickable(true);
			tbarry[i].setBackgroundResource(R.drawable.select_close);
		}

		deskbg_checked = false;
		fontsmth_checked = false;
		deskwrite_checked = false;
		dragdisdesk_checked = false;
		menuandwindows_checked = false;
		theme_checked = false;
		bitmap_checked = false;

	}

	/**
	 * 处理消息返回结果（请求码，结果码，存储信息的Intent）
	 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with data and result code 0 is applied; anything else leaves the screen
		// unchanged.
		if(data!=null)
		{
			if ( COLOR_TYPE == requestCode && resultCode == 0 ) {
	
				String text_dis = data.getStringExtra("item_select");
				int item_id = data.getIntExtra("item_id", 0);
				text_color.setText(text_dis);
				// Inverse of the list position mapping: position 0 gives (0 + 2) × 8 = 16,
				// position 1 gives 24 and position 2 gives 32.
				saveRemoteApp.setDisColor((item_id+2)*8);
			}
	
			if (SIZE_TYPE == requestCode && resultCode == 0) {
				Display dm = getWindowManager().getDefaultDisplay();
				String text_dis = data.getStringExtra("item_select");
				int item_id = data.getIntExtra("item_id", 0);
				
				text_size.setText(text_dis);
				saveRemoteApp.setDisSize(item_id);
				
				// The dimension fields are editable only when the chosen label equals the
				// custom-size label; for any other choice the values come from the switch below.
				if(text_dis.equals(size_custom))
				{
					edittxt_height.setEnabled(true);
					edittxt_width.setEnabled(true);
				}
				else
				{
					edittxt_height.setEnabled(false);
					edittxt_width.setEnabled(false);
				}
				//将文本域初始化
				switch (item_id) {
				// Swaps the display's sides. On a 1080×1920 display this gives width 1920 and
				// height 1080, and the same swapped pair is stored.
				case SIZE_HORIZONTAL:
					edittxt_width.setText(Integer.toString(dm.getHeight()));
					edittxt_height.setText(Integer.toString(dm.getWidth()));
					saveRemoteApp.setDisHeight(dm.getWidth());
					saveRemoteApp.setDisWidth(dm.getHeight());
					break;

				case SIZE_640X480:
				case SIZE_800X600:
				case SIZE_1024X768:
					// Splits the chosen label at its first "x" into width and height, so the label
					// must contain an "x" with digits on both sides. For example, "800x600" yields
					// width 800 and height 600.
					int index = text_dis.indexOf("x");
					edittxt_width.setText(text_dis.substring(0, index));
					edittxt_height.setText(text_dis.substring(index + 1));
					
					saveRemoteApp.setDisHeight(Integer.parseInt(edittxt_height.getText().toString()));
					saveRemoteApp.setDisWidth(Integer.parseInt(edittxt_width.getText().toString()));
					break;

				case SIZE_VERTICAL:
				case SIZE_ADAPT:
					// Uses the display's own width and height unchanged, in both the fields and
					// the stored copy.
					edittxt_width.setText(Integer.toString(dm.getWidth()));
					edittxt_height.setText(Integer.toString(dm.getHeight()));
					
					saveRemoteApp.setDisHeight(dm.getHeight());
					saveRemoteApp.setDisWidth(dm.getWidth());
					break;
					
				default:
					break;
				}
			}
		}
	}

	/**
	 * Fills every widget from a fresh read of the stored defaults. Its local app is separate from
	 * saveRemoteApp unless the size reset below replaces it.
	 */
	private void defaultRemoteAppSetting(){
		
		RemoteApp app = DBRemoteApp.getDefaultAppData();
		
		Display dm = getWindowManager().getDefaultDisplay();

		// 颜色（位）显示
		String[] str_colortype = {color_16,color_24,color_32};
		// Depth / 8 − 2 picks the label; for example, 32 gives index 2. This relies on the stored
		// depth being 16, 24 or 32.
		text_color.setText( str_colortype[(app.getDisColor()/8)-2]);
		
		// 显示大小
		String[] str_sizetype = {size_horizontal,size_vertical};
		
		System.out.println( "str_sizetype" + app.getDisSize()+"::"+app.getDisWidth()+"::"+app.getDisHeight());
		// Only two size labels exist, so any stored size index of 2 or more is reset to 1 with the
		// current display dimensions and saved at once. That keeps the lookups below in range.
		if (app.getDisSize() >=2 )
		{
			app.setDisSize(1);
			app.setDisHeight(dm.getHeight());
			app.setDisWidth(dm.getWidth());
			DBRemoteApp.saveDefaultAppData(app);
			// the working copy, which OK writes back, takes the reset too
			saveRemoteApp = app;
		}
		text_size.setText(str_sizetype[app.getDisSize()]);
		
		// Editability follows the same rule as in onActivityResult: the fields are enabled only
		// when the label equals the custom-size label.
		if(size_custom.equals(str_sizetype[app.getDisSize()]))
		{
			edittxt_height.setEnabled(true);
			edittxt_width.setEnabled(true);
		}
		else
		{
			edittxt_height.setEnabled(false);
			edittxt_width.setEnabled(false);
		}
		
		
		// 高度，宽度显示
		if(size_automatic.equals(str_sizetype[app.getDisSize()]) || size_vertical.equals(str_sizetype[app.getDisSize()]))
		{
			edittxt_width.setText(Integer.toString(dm.getWidth()));
			edittxt_height.setText(Integer.toString(dm.getHeight()));
		}else if(size_horizontal.equals(str_sizetype[app.getDisSize()]))
		{
			edittxt_width.setText(Integer.toString(dm.getHeight()));
			edittxt_height.setText(Integer.toString(dm.getWidth()));
		}else if(size_custom.equals(str_sizetype[app.getDisSize()]))
		{
			int text_width=app.getDisWidth();
			int text_height=app.getDisHeight();
			
			// When getIfUseSPC is set, the custom branch shows 1280 by 750 instead of the stored
			// size.
			if (DBInodeParam.getIfUseSPC())
			{
				text_width = 1280;
				text_height= 750;
			}

			edittxt_width.setText(Integer.toString(text_width));
			edittxt_height.setText(Integer.toString(text_height));
		}else
		{
			String text_dis = str_sizetype[app.getDisSize()];
			int index = text_dis.indexOf("x");
			
			edittxt_width.setText(text_dis.substring(0, index));
			edittxt_height.setText(text_dis.substring(index+1));
		}
		
		// Shows the stored message server port, which OK writes back after its empty check.
		edittxt_msgport.setText(Integer.toString(DBInodeParam.getMessageServerPort()));

		// 性能开关显示
		deskbg_checked = app.isDeskBackground();
		fontsmth_checked = app.isCharSmooth();
		deskwrite_checked = app.isDeskWrite();
		dragdisdesk_checked = app.isDisWindow();
		menuandwindows_checked = app.isMenuWindowsFlash();
		theme_checked = app.isSubject();
		bitmap_checked = app.isBitmap();
		// Flags must be assigned before this call, since it only redraws the switches from them.
		setPerfToggleBtnBackground();
	}
	
	/**
	 * Draws each of the seven switches as on or off from its boolean flag; this touches only the
	 * drawables and changes no stored data.
	 */
	private void setPerfToggleBtnBackground(){
		if(deskbg_checked){
			tb_deskbackgrnd.setBackgroundResource(R.drawable.select_on);
		}else
		{
			tb_deskbackgrnd.setBackgroundResource(R.drawable.select_close);
		}
		if(fontsmth_checked){
			tb_fontsmooth.setBackgroundResource(R.drawable.select_on);
		}else
		{
			tb_fontsmooth.setBackgroundResource(R.drawable.select_close);
		}
		if(deskwrite_checked){
			tb_deskwrite.setBackgroundResource(R.drawable.select_on);
		}else
		{
			tb_deskwrite.setBackgroundResource(R.drawable.select_close);
		}
		if(dragdisdesk_checked){
			tb_dragdisplaydesk.setBackgroundResource(R.drawable.select_on);
		}else
		{
			tb_dragdisplaydesk.setBackgroundResource(R.drawable.select_close);
		}
		if(menuandwindows_checked){
			tb_menuandwindows.setBackgroundResource(R.drawable.select_on);
		}else
		{
			tb_menuandwindows.setBackgroundResource(R.drawable.select_close);
		}
		if(theme_checked){
			tb_theme.setBackgroundResource(R.drawable.select_on);
		}else
		{
			tb_theme.setBackgroundResource(R.drawable.select_close);
		}
		if(bitmap_checked){
			tb_bitmap.setBackgroundResource(R.drawable.select_on);
		}else
		{
			tb_bitmap.setBackgroundResource(R.drawable.select_close);
		}
	}

}
