/*
 * Shows an app store screen with two swipeable tabs, one for all apps and one for app updates,
 * under a title bar with back and search buttons. onCreate fixes the orientation by device type,
 * tints the title bar from the global config, wires the buttons, then builds two fragments tagged
 * by an APP_TYPE argument into listFragment. The inner adapter serves that same list as pages, and
 * the TabPageIndicator is bound only after the pager has its adapter.
 */
package com.selvirix.activity.store;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.selvirix.R;
import com.selvirix.activity.viewpagerindicator.TabPageIndicator;
import com.selvirix.application.GlobalApp;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.InodeConfig;

import java.util.ArrayList;

public class AppShopActivity extends FragmentActivity {

	/*定义TabPageIndicator相关变量*/
	TabPageIndicator indicator;
	ShopAdapter appShopAdapter;
	ViewPager appPager;
	/*定义事件响应响应事件*/
	private RelativeLayout btnReturn;
	private RelativeLayout btnSearch;
	//定义Fragment 
	Fragment fragmentAllApp;
	Fragment fragmentUpdateApp;
	/**
	 * Filled by onCreate and read by ShopAdapter; list order is page order, so index 0 is all apps
	 * and index 1 is updates.
	 */
	private ArrayList<Fragment> listFragment = new ArrayList<Fragment>();
	private RelativeLayout shopTitleBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop);
		Logger.writeLog("inode", 4, "AppShopActivity is create");
		// 设置主栏目界面横竖屏切换
		if (CommonUtils.isDevicePad()) {
			// Tablets are locked to landscape and phones to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}		
		//设置标题颜色
		InodeConfig config = GlobalApp.getInstance().getInodeConfig();
		shopTitleBar = (RelativeLayout)findViewById(R.id.shop_title);
		// COLOR_INVALID means no configured color, so the layout's own background is kept.
		if(config.getColorMainpgbar() != CommonConstant.COLOR_INVALID){
			shopTitleBar.setBackgroundColor(GlobalApp.getInstance().getInodeConfig().getColorMainpgbar());
		}
		//得到初始化View
		btnSearch = (RelativeLayout)findViewById(R.id.btnShopSearch);
		btnReturn = (RelativeLayout)findViewById(R.id.main_back);
		
		indicator   = (TabPageIndicator)findViewById(R.id.indicator);
		appPager = (ViewPager)findViewById(R.id.pager);
		
		btnReturn.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				// Closing this activity returns to whatever screen started it.
				AppShopActivity.this.finish();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppShopActivity.this, AppSearchActivity.class);
				// Search opens on top, so this screen stays on the back stack.
				AppShopActivity.this.startActivity(intent);
			}
		});
		//添加相难关的Fragment
		//全部APP的Fragment
		fragmentAllApp = new FragmentShopAllApp();
		Fragment allfragprogress = fragmentAllApp;
		Bundle allbundle = new Bundle();
		// The fragment's category is passed through this argument and is set before the fragment
		// goes into the pager.
		allbundle.putString("APP_TYPE", "APP_SHOP_ALL");
		allfragprogress.setArguments(allbundle);
		listFragment.add(allfragprogress);
		//APP更新的Fragment
		fragmentUpdateApp = new FragmentShopUpdateApp();
		Fragment updatefragprogress = fragmentUpdateApp;
		Bundle updatebundle = new Bundle();
		updatebundle.putString("APP_TYPE", "APP_SHOP_UPDATE");
		updatefragprogress.setArguments(updatebundle);
		listFragment.add(updatefragprogress);
		appShopAdapter = new ShopAdapter(getSupportFragmentManager());
		appPager.setAdapter(appShopAdapter);
		// The indicator reads the adapter's page count and titles, so it has to be bound after
		// setAdapter.
		indicator.setViewPager(appPager);
	}
	  //屏幕转动时调用
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
    	
    }
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private class ShopAdapter extends FragmentPagerAdapter {
		
		/**
		 * Titles follow listFragment's order; getPageTitle indexes this array directly, so a page
		 * without a matching title would throw ArrayIndexOutOfBoundsException.
		 */
		public String[] title = new String[] {
				getApplicationContext().getString(R.string.shop_allapp),
				getApplicationContext().getString(R.string.shop_appupdate) };

		public ShopAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Returns the prebuilt instances; FragmentPagerAdapter calls this only when the
			// FragmentManager has no fragment for that position yet.
			return listFragment.get(i);		
		}

		@Override
		public int getCount() {
			return listFragment.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}
	}
}
