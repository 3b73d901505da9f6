/*
 * Shows the log settings screen, where the user picks a log level and a retention period, and can
 * view, delete or export the logs as a zip. onCreate applies the theme, binds the views, marks the
 * stored level and retention, and wires the click listeners. Every choice goes through one of the
 * display helpers, which leave one toggle per group visible. Level changes are applied to Logger
 * and saved in DBInodeParam, while retention changes are only saved. collectDeviceInfo supplies
 * the mail body for the export.
 */
package com.selvirix.activity.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvirix.R;
import com.selvirix.activity.DialogDeleteLogAskForSure;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBModuleConfig;
import com.selvirix.entity.InodeConfig;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志设置类
 */
public class LogSettingActivity extends InodeBaseActivity {
	
	// 日志等级
	private RelativeLayout level_detail, level_general, level_suggest; // 详信，一般，精简
	private TextView txt_detail, txt_general, txt_suggest;
	/**
	 * These toggles act as check marks: only the one for the current choice is shown, so
	 * visibility, not checked state, carries the selection.
	 */
	private ToggleButton tb_detail, tb_general, tb_suggest;
	// 日志保存时间
	private RelativeLayout time_one, time_three, time_five; // 一天，三天，五天
	private TextView txt_one, txt_three, txt_five;
	private ToggleButton tb_one, tb_three, tb_five;
	// 日志查看、删除、投递
	private RelativeLayout diaryCheckLayout, diaryDeleteLayout, diarySendLayout;
	private ProgressDialog myDialog = null;
	private RelativeLayout logSettingTitleBar;
	private RelativeLayout rootView;
	private RelativeLayout btn_back ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before the layout is inflated so the views pick it up. Codes 0,
		// 1, 2, 3 and 5 map directly; any other code, such as 4, falls back to the custom color
		// style, where 0 gives the default theme and anything else the deep night theme.
		int style = SslvpnProviderUtils
				.getCurrentTheme(this);
		if (1 == style) {
			this.setTheme(R.style.NightSkyTheme);
		} else if (style == 0) {
			this.setTheme(R.style.DefaultNoTheme);
		} else if (2 == style) {
			this.setTheme(R.style.BlackGlodenTheme);
		} else if(3 == style){
			this.setTheme(R.style.DeepNightSkyTheme);
		} else if(5 == style){
			this.setTheme(R.style.SpcSelectTheme);
		}else {
			if (DBInodeParam.getCustomThemeColorStyle() == 0) {
				this.setTheme(R.style.DefaultNoTheme);
			}else{
				this.setTheme(R.style.DeepNightSkyTheme);
			}
		}
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects it once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_log_setting);
		// Pads are fixed to landscape and all other devices to portrait.
		if (CommonUtils.isDevicePad()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		InodeConfig.getInodeConfig();
		
		// 更新日志设画面初始化
		logSettingTitleBar = (RelativeLayout)findViewById(R.id.logsetting_title);
		level_detail = (RelativeLayout) findViewById(R.id.diarylevel_detail); // 详细
		txt_detail = (TextView) findViewById(R.id.txt_logdetail);
		tb_detail = (ToggleButton) findViewById(R.id.tb_logdetail);
		level_general = (RelativeLayout) findViewById(R.id.diarylevel_general); // 一般
		txt_general = (TextView) findViewById(R.id.txt_loggeneral);
		tb_general = (ToggleButton) findViewById(R.id.tb_loggeneral);
		level_suggest = (RelativeLayout) findViewById(R.id.diarylevel_suggest); // 精简
		txt_suggest = (TextView) findViewById(R.id.txt_logsuggest);
		tb_suggest = (ToggleButton) findViewById(R.id.tb_logsuggest);
		
		time_one = (RelativeLayout) findViewById(R.id.diarytime_oneday); // 1天
		txt_one = (TextView) findViewById(R.id.txt_oneday);
		tb_one = (ToggleButton) findViewById(R.id.tb_oneday);
		time_five = (RelativeLayout) findViewById(R.id.diarytime_fiveday); // 5天
		txt_five = (TextView) findViewById(R.id.txt_fiveday);
		tb_five = (ToggleButton) findViewById(R.id.tb_fiveday);
		time_three = (RelativeLayout) findViewById(R.id.diarytime_threeday); // 3天
		txt_three = (TextView) findViewById(R.id.txt_threeday);
		tb_three = (ToggleButton) findViewById(R.id.tb_threeday);
		
		btn_back = (RelativeLayout)findViewById(R.id.main_back);
		
		diaryCheckLayout = (RelativeLayout) findViewById(R.id.diary_check);
		diaryDeleteLayout = (RelativeLayout) findViewById(R.id.diary_delete);
		diarySendLayout= (RelativeLayout) findViewById(R.id.diary_email);
		
		diaryCheckLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(LogSettingActivity.this, ViewLogActivity.class);
				startActivity(intent);	
				
			}
		});
		
		diaryDeleteLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is deleted here; DialogDeleteLogAskForSure receives the delete-all
				// confirmation text through the dialog_info extra.
				Intent intent=new Intent(LogSettingActivity.this,DialogDeleteLogAskForSure.class);
				intent.putExtra("dialog_info", getResources().getString(R.string.Log_Manager_Delete_All_Confirm));
				startActivity(intent);
			}
		});
		
		diarySendLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The formatted current time is appended to the export title, so each export
				// carries the fixed prefix followed by its date and time.
				SimpleDateFormat fd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				String msg = fd.format(new Date());
			
				// The default export is the zip built by Logger.createZipFile(true).
				File f = Logger.createZipFile(true);
				
				// 邮件日志目录中有其他日志时，改用合并后的压缩文件
				File iMailFile = new File(Logger.getMailLogDir());
				// If the mail log directory holds exactly one entry ending in zip, it counts as no
				// usable mail log, so only a log line is written and the default zip is kept. Any
				// other non-empty content replaces it with the merged zip. A missing or empty
				// directory also keeps the default.
				if(iMailFile.exists() && iMailFile.isDirectory()) {
					if((iMailFile.list().length == 1) && iMailFile.list()[0].endsWith("zip")) {
						Logger.writeLog("inode", 2, "No valid iMailLog.");
					}else if(iMailFile.list().length > 0){
						f = Logger.createMergeZipFile();
					}
				}
				Uri uri = null;

				// From Android 10 (API 29) the zip is handed to FuncUtils.copyPrivateToDownload
				// under the timestamped title and no mail is composed. Below that, an ACTION_SEND
				// chooser opens with the device info as body, the timestamped subject and the zip
				// attached by file URI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					FuncUtils.copyPrivateToDownload(LogSettingActivity.this,f.getPath(),"iNode Log -"+msg,"application/zip");
				}else {
					Intent MymailIntent = new Intent(android.content.Intent.ACTION_SEND);
					MymailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// EXTRA_EMAIL takes a string array, so the single configured recipient from
					// DBModuleConfig is wrapped in one.
					String[] tos = {DBModuleConfig.getEmail()};
					MymailIntent.setType("application/zip");
					MymailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,tos);
					MymailIntent.putExtra(android.content.Intent.EXTRA_TEXT, collectDeviceInfo(LogSettingActivity.this));
					MymailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "iNode Log -"+msg);
					uri = Uri.fromFile(f);
					MymailIntent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(MymailIntent, LogSettingActivity.this.getString(R.string.choose_email)));
				}
			 
			}
		});
		
        btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 日志显示
		int level = DBInodeParam.getLogLevel();
		switch (level) {
		case 2:
			logGeneralDisplay();
			break;

		case 3:
			logSuggestDisplay();
			break;

		case 5:
			logDetialDisplay();
			break;

		default:
			break;
		}

		// Marks the stored retention in days: 1, 3 or 5. Any other value leaves the toggles
		// untouched.
		int days = DBInodeParam.getLogStoreTime();
		switch (days) {
		case 1:
			logOnedayDisplay();
			break;

		case 3:
			logThreedayDisplay();
			break;

		case 5:
			logFivedayDisplay();
			break;

		default:
			break;
		}

		// 日志设置初始化
		OnClickListener level_listener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Rows and their toggles get separate listeners that do the same work. Each click
				// moves the check mark, sets the level on Logger for the running process and saves
				// it, so the switch above restores it next time.
				RelativeLayout layout = (RelativeLayout) view;
				if (layout.equals(level_general)) {
					logGeneralDisplay();
					Logger.setLevel(2);
					DBInodeParam.saveLogLevel(2);
				}
				if (layout.equals(level_detail)) {
					logDetialDisplay();
					Logger.setLevel(5);
					DBInodeParam.saveLogLevel(5);
				}
				if (layout.equals(level_suggest)) {
					logSuggestDisplay();
					Logger.setLevel(3);
					DBInodeParam.saveLogLevel(3);
				}
			}
		};
		
		OnClickListener level_tblistener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				ToggleButton tb = (ToggleButton) view;
				if (tb.equals(tb_general)) {
					logGeneralDisplay();
					Logger.setLevel(2);
					DBInodeParam.saveLogLevel(2);
				}
				if (tb.equals(tb_detail)) {
					logDetialDisplay();
					Logger.setLevel(5);
					DBInodeParam.saveLogLevel(5);
				}
				if (tb.equals(tb_suggest)) {
					logSuggestDisplay();
					Logger.setLevel(3);
					DBInodeParam.saveLogLevel(3);
				}
			}
		};
		
		level_general.setOnClickListener(level_listener);
		level_detail.setOnClickListener(level_listener);
		level_suggest.setOnClickListener(level_listener);
		tb_suggest.setOnClickListener(level_tblistener);
		tb_detail.setOnClickListener(level_tblistener);
		tb_general.setOnClickListener(level_tblistener);
		

		OnClickListener time_listener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Retention choices are only saved to DBInodeParam; unlike the level, nothing is
				// applied to Logger here.
				RelativeLayout layout = (RelativeLayout) view;
				if (layout.equals(time_one)) {
					logOnedayDisplay();
					DBInodeParam.saveLogStoreTime(1);
				}
				if (layout.equals(time_five)) {
					logFivedayDisplay();
					DBInodeParam.saveLogStoreTime(5);
				}
				if (layout.equals(time_three)) {
					logThreedayDisplay();
					DBInodeParam.saveLogStoreTime(3);
				}
			}
		};
		
		OnClickListener time_tblistener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				ToggleButton layout = (ToggleButton) view;
				if (layout.equals(tb_one)) {
					logOnedayDisplay();
					DBInodeParam.saveLogStoreTime(1);
				}
				if (layout.equals(tb_five)) {
					logFivedayDisplay();
					DBInodeParam.saveLogStoreTime(5);
				}
				if (layout.equals(tb_three)) {
					logThreedayDisplay();
					DBInodeParam.saveLogStoreTime(3);
				}
			}
		};
		
		time_one.setOnClickListener(time_listener);
		time_five.setOnClickListener(time_listener);
		time_three.setOnClickListener(time_listener);
		tb_one.setOnClickListener(time_tblistener);
		tb_five.setOnClickListener(time_tblistener);
		tb_three.setOnClickListener(time_tblistener);
		
		//设置主题
		rootView=(RelativeLayout)findViewById(R.id.rootView);
		
		// The background comes from the theme code, read again through the application instance.
		// Codes 3, 2, 0 and 5 use fixed drawables, while 1 and unknown codes keep the layout's own
		// background. Code 4 uses the custom image only when the custom color style is 3 and the
		// image file is non-null, and otherwise falls back to gray.
		int theme = SslvpnProviderUtils.getCurrentTheme(MainApplicationLogic.getApplicationInstance());
		 if(theme == 3){
		    	rootView.setBackgroundResource(R.drawable.theme_deepxingkong);
		    }else if(theme == 2){
		    	rootView.setBackgroundResource(R.drawable.heijin);
		    }else if(theme == 0){
		    	rootView.setBackgroundResource(R.drawable.bg_gray);
		    }else if(5 == theme) {
		    	rootView.setBackgroundResource(R.drawable.home_bg);
		     } else if (theme == 4){
				//拿自定义的背景图片
				File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");
				if(3 == DBInodeParam.getCustomThemeColorStyle() && null != photoFile){
					Uri backgroundUri = Uri.fromFile(photoFile);
					rootView.setBackgroundDrawable(Drawable.createFromPath(backgroundUri.getPath()));
				} else {
					rootView.setBackgroundResource(R.drawable.bg_gray);
				}
			}
	}

	/**
	 * Each of the six helpers shows one toggle of its group and hides the other two, so after any
	 * call exactly one check mark is visible in that group.
	 */
	private void logGeneralDisplay() {
		tb_general.setVisibility(ToggleButton.VISIBLE);
		tb_detail.setVisibility(ToggleButton.GONE);
		tb_suggest.setVisibility(ToggleButton.GONE);
	}

	private void logSuggestDisplay() {
		tb_general.setVisibility(ToggleButton.GONE);
		tb_detail.setVisibility(ToggleButton.GONE);
		tb_suggest.setVisibility(ToggleButton.VISIBLE);
	}

	private void logDetialDisplay() {
		tb_general.setVisibility(ToggleButton.GONE);
		tb_detail.setVisibility(ToggleButton.VISIBLE);
		tb_suggest.setVisibility(ToggleButton.GONE);
	}

	private void logOnedayDisplay() {
		tb_one.setVisibility(ToggleButton.VISIBLE);
		tb_five.setVisibility(ToggleButton.GONE);
		tb_three.setVisibility(ToggleButton.GONE);
	}

	private void logFivedayDisplay() {
		tb_one.setVisibility(ToggleButton.GONE);
		tb_five.setVisibility(ToggleButton.VISIBLE);
		tb_three.setVisibility(ToggleButton.GONE);
	}

	private void logThreedayDisplay() {
		tb_one.setVisibility(ToggleButton.GONE);
		tb_five.setVisibility(ToggleButton.GONE);
		tb_three.setVisibility(ToggleButton.VISIBLE);
	}
	
	//====收集日志邮件信息
	private String collectDeviceInfo(Context ctx) {  
        // Builds key=value lines, one per line, from the package version and each declared field
        // of Build. For example, a versionCode of 12 becomes "versionCode=12\n". HashMap iteration
        // leaves the order of the lines unfixed.
        Map<String, String> infos = new HashMap<String, String>();  
        String s="";
        try {  
            PackageManager pm = ctx.getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),  
                    PackageManager.GET_ACTIVITIES);  
            if (pi != null) {  
                // A missing versionName is recorded as the text null.
                String versionName = pi.versionName == null ? "null" : pi.versionName;  
                String versionCode = pi.versionCode + "";  
                infos.put("versionName", versionName);  
                infos.put("versionCode", versionCode);  
            }  
        } catch (PackageManager.NameNotFoundException e) {  
        	// If the package lookup fails, the mail body is an empty string.
        	return s;
        }  
        // Build's fields are read by reflection with a null receiver, which works for static
        // fields. If reading or converting any field throws, for example on a null value, the
        // method returns an empty string and drops everything collected so far.
        Field[] fields = Build.class.getDeclaredFields();  
        for (Field field : fields) {  
            try {  
                field.setAccessible(true);  
                infos.put(field.getName(), field.get(null).toString());  
            } catch (Exception e) {  
            	return s;  
            }  
        }  
        
        StringBuffer sb = new StringBuffer();  
        for (Map.Entry<String, String> entry : infos.entrySet()) {  
            String key = entry.getKey();  
            String value = entry.getValue();  
            sb.append(key + "=" + value + "\n");  
        }  
        s = sb.toString();
        return s;  
	}


}
