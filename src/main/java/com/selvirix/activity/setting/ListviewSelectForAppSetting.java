/*
 * Shows a list of the strings passed in "arry_string", marks the entry at "arr_position", and
 * returns the tapped string and its index to the caller. The theme chosen in SslvpnProviderUtils
 * sets both the window style and the root background. The adapter is built once from the array; a
 * tap puts "item_select" and "item_id" on the launching intent and finishes the activity.
 */
package com.selvirix.activity.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.InodeConfig;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListviewSelectForAppSetting extends InodeBaseActivity
{
	private RelativeLayout appSettingDeskcolorTitle;
	int theme=0;

	@Override
	public void onCreate(Bundle savedInstanceState ) 
	{
		// setTheme has to run before super.onCreate and setContentView for the style to apply.
		// Unknown values, including 4, fall back to DeepNightSkyTheme.
		theme=SslvpnProviderUtils.getCurrentTheme(this);
		if(1 == theme)
			setTheme(R.style.NightSkyTheme);
		else if( theme==0)
		    setTheme(R.style.DefaultNoTheme);
		else if(2 == theme)
			setTheme(R.style.BlackGlodenTheme);
		else if(3 == theme)
			setTheme(R.style.DeepNightSkyTheme);
		else if ( 5 == theme )
			setTheme(R.style.SpcSelectTheme);
		else
			setTheme(R.style.DeepNightSkyTheme);
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.appsetting_deskcolor);
		InodeConfig.getInodeConfig();
		appSettingDeskcolorTitle=(RelativeLayout) findViewById(R.id.appsetting_deskcolor_title);
		ListView list = (ListView)findViewById(R.id.listview_appsetting);
		List<Map<String,Object>> listitems=new ArrayList<Map<String,Object>>();
		RelativeLayout iv_back =(RelativeLayout) this.findViewById(R.id.main_back);
		iv_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		strintent = getIntent();
		str_arry=strintent.getStringArrayExtra("arry_string");
		// Defaults to 0 when absent, so the first row is marked.
		selectPos=strintent.getIntExtra("arr_position", 0);
		// The caller must supply "arry_string"; each string becomes a map whose "text" key fills
		// item_content in one row.
		for (int i=0;i<str_arry.length;i++)
		{
        	Map<String,Object>listitem = new HashMap<String,Object>();
        	listitem.put("text",str_arry[i]);
        	listitems.add(listitem);
		 }
		
		RemoteSettingAdapter madapter = new RemoteSettingAdapter(
		        this,
		        listitems,
		        R.layout.listitem_appsetting,
		        new String[] { "text" },
				new int[] { R.id.item_content });
		madapter.setSelectPos(selectPos);
		list.setAdapter(madapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		   @Override
		   public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) 
	       {
	           String str_text=str_arry[i];
	           // Returns the launching intent itself, so any extras the caller sent come back
	           // along with the selection.
	           strintent.putExtra("item_select",str_text);
	           strintent.putExtra("item_id", i);
	           // The result code 0 is the value of Activity.RESULT_CANCELED, so a caller has to
	           // read the extras instead of checking for RESULT_OK.
	           setResult(0, strintent);
	           finish();
	        }
	    });
		rootView = (LinearLayout) findViewById(R.id.rootView);
		// Theme 1 sets no background here and keeps the one from the layout.
		if(theme==3)
		{
			rootView.setBackgroundResource(R.drawable.theme_deepxingkong);
		}
		else if(theme==2)
		   rootView.setBackgroundResource(R.drawable.heijin);
		else if(theme ==0)
		   rootView.setBackgroundResource(R.drawable.bg_gray);
		else if(theme==5)
		   rootView.setBackgroundResource(R.drawable.home_bg);
		else if(theme==4)
		{
			File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");
			// The custom image is used only when the custom color style is 3 and the "bg_mainpage"
			// file exists; otherwise the gray default is used.
			if(3 == DBInodeParam.getCustomThemeColorStyle() && null != photoFile)
			{
				Uri backgroundUri = Uri.fromFile(photoFile);
				rootView.setBackgroundDrawable(Drawable.createFromPath(backgroundUri.getPath()));
			}
			else 
			{
				rootView.setBackgroundResource(R.drawable.bg_gray);
			}
		}
    }
	private LinearLayout rootView;
	String value;
	Intent strintent;
	String[] str_arry;
	int selectPos;
	int sel_num;
}
