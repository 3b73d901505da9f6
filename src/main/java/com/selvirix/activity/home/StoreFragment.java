/*
 * Hosts the app store screen: a pager of FragmentShopAllApp pages with a tab indicator, one page
 * for all apps followed by one page per app class. onCreate starts a class request through
 * StoreClassProcess, which reports back through the listener methods here. refreshAppClass takes
 * the class list from the process or, when that is empty, from names saved in EmoSetting, then
 * clears the pages so the adapter rebuilds them. The adapter builds pages lazily through loadData,
 * and a broadcast refreshes it for download progress. onDestroy unregisters that receiver and
 * drops the views, pages and handler.
 */
package com.selvirix.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvirix.R;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.store.AppSearchActivity;
import com.selvirix.activity.store.FragmentShopAllApp;
import com.selvirix.activity.viewpagerindicator.TabPageIndicator;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.InodeConfig;
import com.selvirix.mam.store.process.StoreClassProcess;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.ui.NoScrollViewPager;
import com.selvirix.ui.PercentRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class StoreFragment extends Fragment implements StoreClassProcess.StoreClassProcessListener {

	/**
	 * Pages in pager order: index 0 is the all-apps page and index i+1 the page for
	 * appClassList.get(i); update, updateClassFragment and clearAppList rely on that offset.
	 */
	private ArrayList<Fragment> listFragment = null;

	NoScrollViewPager appPager;
	TabPageIndicator indicator;
	private RelativeLayout rlTitleBar;
	private PercentRelativeLayout rootView;
	private RelativeLayout searchView;

	private View view;
	 
	private Handler storeHandler;

	ShopAdapter appShopAdapter;

	private StoreClassProcess storeProcess = null;
	private List<String> appClassList = new ArrayList<String>();

	public StoreFragment() {

	}

	/**
	 * Number of class pages loadData builds, set from appClassList's size only when that list is
	 * non-empty.
	 */
	int count = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Static, so shared by all instances; onDestroy resets it to 0.
	 */
	public static int shopAllCreateCnt = 0;

	private  BroadcastReceiver refreshDownloadProgress = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.intent.inode.action.REFRESH_STOREFRAGMENT")) {
				if (appShopAdapter != null) {
					appShopAdapter.notifyDataSetChanged();
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before the class request starts, since loadData and clearFragment work on this
		// list.
		listFragment = new ArrayList<Fragment>();
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.intent.inode.action.REFRESH_STOREFRAGMENT");
		getActivity().registerReceiver(refreshDownloadProgress, intent);

		// Starts the request; the results arrive later through refreshAppClass.
		refreshStoreClass();
		super.onCreate(savedInstanceState);

	}

	@Override
	   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // The inflated view is kept in a field and returned as is when the view is asked for
	        // again, so the layout, adapter and pager are set up only once until onDestroy nulls
	        // it.
	        if (view != null) {
	            return view;
	        } else {

	            // Inflating through a ContextThemeWrapper applies the StyledIndicators style to
	            // these views; tablets get the activity_shop_pad layout.
	            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
	            LayoutInflater themedInflater = inflater.cloneInContext(contextThemeWrapper);
	            if (CommonUtils.isDevicePad()) {
	                view = themedInflater.inflate(R.layout.activity_shop_pad,container, false);
	            } else {
	                view = themedInflater.inflate(R.layout.activity_shop, container, false);
	            }

	            initLayout();
	            // The child fragment manager owns the page fragments, and clearFragment removes
	            // them through that same manager.
	            appShopAdapter = new ShopAdapter(getChildFragmentManager());
	            appPager.setAdapter(appShopAdapter);
	            appPager.setNoScroll(true);
	            indicator.setViewPager(appPager);
	            return view;
	        }
	    }

	@Override
	public void onSaveInstanceState(Bundle outState) {

		Log.d("czc", "     onCreateView  in  StoreFragment");
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onDestroy() {

		Log.i("destroy", "store fragment ondestroy");
		
		// The adapter's titles and page fragments are emptied before the adapter, pager and
		// indicator references are dropped.
		getActivity().unregisterReceiver(refreshDownloadProgress);
		rlTitleBar = null;
		searchView = null;
		
		view = null;
		
		for (Fragment fragment : listFragment) {
		}
		
		listFragment.clear();
		listFragment = null;
		appShopAdapter.title.clear();
		appShopAdapter.title = null;
		appShopAdapter.clearFragment();
		appShopAdapter = null;
		
		appPager.removeAllViews();
		appPager = null;
		indicator.removeAllViews();
		indicator = null;
		
		storeProcess = null;
		// Passing null removes every pending callback and message, so nothing queued runs after
		// teardown.
		storeHandler.removeCallbacksAndMessages(null);
		storeHandler = null;
		appClassList.clear();
		appClassList = null;
		refreshDownloadProgress = null;
		shopAllCreateCnt = 0;

		super.onDestroy();
	}

	private void initLayout() {
		rlTitleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
		searchView = (RelativeLayout) view.findViewById(R.id.searchView);
		appPager = (NoScrollViewPager) view.findViewById(R.id.pager);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		//为SPC专用,更换商店标题颜色
		
		InodeConfig.getInodeConfig();
		// When the SPC flag is set, the title bar gets the SPC background.
		if (DBInodeParam.getIfUseSPC()) {
			rlTitleBar.setBackgroundResource(R.drawable.spc_title);
		}

		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AppSearchActivity.class));
			}
		});
		
		rootView = (PercentRelativeLayout) view.findViewById(R.id.rootview);

		// Same rule as the recent-chat list: theme 4, color style 0 and an existing bg_mainpage
		// file make the root background transparent.
		if (SslvpnProviderUtils.getCurrentTheme(getActivity()) == 4
				&& DBInodeParam.getCustomThemeColorStyle() == 0) {

			File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");
			if (photoFile != null) {
				rootView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	/**
	 * Pages come in order: the all-apps page with APP_TYPE APP_SHOP_ALL, then one page per class
	 * whose APP_TYPE is the class name. Example: classes [Tools, Games] give pages ALL, Tools,
	 * Games, so listFragment.size is 3.
	 */
	public void loadData() {

		// 首先判断，如果数据未初始化，就先初始化数据
		if ((listFragment == null) || (listFragment.isEmpty())) {
			Fragment fragmentAll = new FragmentShopAllApp();
			Bundle bundleAll = new Bundle();
			bundleAll.putString("APP_TYPE", "APP_SHOP_ALL");
			fragmentAll.setArguments(bundleAll);
			listFragment.add(fragmentAll);

			if (null != appClassList && appClassList.size() > 0) {
				count = appClassList.size();
				Logger.writeLog("store", 3, "count= " + count);
			}

			for (int i = 0; i < count; i++) {
				Fragment fragmentClass = new FragmentShopAllApp();
				Bundle bundleClass = new Bundle();
				bundleClass.putString("APP_TYPE", appClassList.get(i));
				fragmentClass.setArguments(bundleClass);
				listFragment.add(fragmentClass);
			}

			Logger.writeLog("store", 3, "listFragment.size= " + listFragment.size());
		}

	}

	private class ShopAdapter extends FragmentPagerAdapter {

		public List<String> title = new ArrayList<String>();

		public ShopAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {

			// Rebuilds when there are fewer pages than classes plus one, e.g. after clearFragment
			// emptied the list; the target matches getCount, so position i is then in range.
			if (listFragment.size() < (appClassList.size() + 1)) {
				loadData();
			}
			return listFragment.get(i);

		}

		@Override
		public int getCount() {
			// One page for all apps plus one per class; 1 when the class list is null or empty.
			if (null != appClassList && appClassList.size() != 0) {
				return appClassList.size() + 1;
			}
			return 1;
		}

	    @Override
        public int getItemPosition (Object object)
        {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so the
            // pager asks getItem again after refreshAppClass clears the pages.
            return POSITION_NONE;
        }
		
		@Override
		public CharSequence getPageTitle(int position) {

			if (null != appClassList && appClassList.size() > 0) {
				title.add(MainApplicationLogic.getApplicationInstance().getString(R.string.shop_allapp));
				for (int i = 0; i < appClassList.size(); i++) {
					title.add(appClassList.get(i));
				}

				return title.get(position);
			} else {
				title.add(MainApplicationLogic.getApplicationInstance().getString(R.string.shop_allapp));
				return title.get(position);
			}
		}

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The superclass call is skipped when there is no container.
            if(container != null){
                super.destroyItem(container, position, object);
            }
        }
        /**
         * Removes every page from the child fragment manager in one transaction and runs it at
         * once, so the removals take effect before the pager asks for pages again. Then it empties
         * listFragment and the titles so that getItem and loadData rebuild them.
         * commitAllowingStateLoss lets this run even after the state has been saved.
         */
        private void clearFragment(){
            if(listFragment==null){
                
            }else{
            	FragmentTransaction ft = getChildFragmentManager().beginTransaction();
    			ListIterator<Fragment> iter = listFragment.listIterator();
    			while (iter.hasNext()) {
    				Fragment fg = iter.next();
    				ft.remove(fg);
    			}
    			ft.commitAllowingStateLoss();
    			getChildFragmentManager().executePendingTransactions();
    			
    			listFragment.clear();
    			title.clear();
    			Logger.writeLog("store", 3, "listFragment.size=== " + listFragment.size());
            }
            
        }
	}

	/**
	 * Passes the refresh flag to every page, all-apps included. It runs only when classes exist
	 * and reads indexes 0 to size, so listFragment must already hold size+1 pages.
	 */
	public void update(boolean refresh) {

		if ((null != appClassList) && (appClassList.size() > 0)) {

			for (int i = 0; i < appClassList.size() + 1; i++) {
				if (listFragment.get(i) instanceof FragmentShopAllApp) {
					((FragmentShopAllApp) listFragment.get(i)).updata(refresh);
				}
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void refresh() {
		refreshStoreClass();
	}

	/**
	 * The process is created once with this fragment as its listener; later calls reuse it and
	 * only start a new request.
	 */
	public void refreshStoreClass() {

		if (storeProcess == null) {
			storeProcess = new StoreClassProcess();
			storeProcess.setListener(this);
		}

		storeProcess.startRequestAppClass();
	}

	@Override
	public void setHandler(Handler h) {
		storeHandler = h;
	}

	@Override
	public Handler getHandler() {
		return storeHandler;
	}

	@Override
	public void showErrorToast(String string) {

	}

	@Override
	public void refreshAppClass() {

		Logger.writeLog("store", 3, "refreshAppClass...");

		if (storeProcess != null) {

			// An empty or null result falls back to the class names saved by an earlier success,
			// and a non-empty one is saved for next time. Example: a failed request with saved
			// [Tools] still yields one class page.
			appClassList = storeProcess.getAppClassList();

			Logger.writeLog("store", 3, "appClassList.size: " + (appClassList == null ? 0 : appClassList.size()));

			if (appClassList != null && appClassList.size() > 0) {

				EmoSetting.saveStoreClassName(appClassList);
			} else {
				List<String> list = EmoSetting.getStoreClassName();
				Logger.writeLog("store", 3, "list.size: " + (list == null ? 0 : list.size()));
				if (list != null && list.size() > 0) {
					appClassList = list;
				}
			}
			// Pages are rebuilt only while the hosting MainActivity and its instance field are
			// set: clear the pages, then notify the adapter and the indicator so that tabs and
			// pages follow the new list.
			if (((MainActivity) getActivity() != null) && (((MainActivity) getActivity()).instance != null)) {
				Logger.writeLog("inode", 5, "storefragment instance ---- " + ((MainActivity) getActivity()).instance);
				appShopAdapter.clearFragment();
				appShopAdapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
			}

		}
	}

	public List<String> getAppClassList() {
		return appClassList;
	}

	public StoreClassProcess getStoreProcess() {
		return storeProcess;
	}

	/**
	 * Refreshes the other side of a class change. If the change came from the all-apps tab, the
	 * matching class page reloads; otherwise the all-apps page reloads. Example: ClassName at
	 * index 1 with APP_SHOP_ALL reloads page 2.
	 */
	public void updateClassFragment(String ClassName, String currentTabName) {

		int size = appClassList.size();
		for (int i = 0; i < size; i++) {
			if (appClassList.get(i).equals(ClassName)) {
				if (currentTabName.equals("APP_SHOP_ALL")) {
					((FragmentShopAllApp) listFragment.get(i + 1)).updata(false);
				} else {
					((FragmentShopAllApp) listFragment.get(0)).updata(false);
				}
			}
		}
	}

	/**
	 * Clears the app list of every page, with the same indexing and precondition as update.
	 */
	public void clearAppList() {

		if ((null != appClassList) && (appClassList.size() > 0)) {

			for (int i = 0; i < appClassList.size() + 1; i++) {
				if (listFragment.get(i) instanceof FragmentShopAllApp) {
					((FragmentShopAllApp) listFragment.get(i)).clearListApp();
				}
			}

		}

	}

}
