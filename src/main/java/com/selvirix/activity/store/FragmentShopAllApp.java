/*
 * Shows one tab of the app store as a pull-to-refresh grid, holding either every store app or one
 * class named by the APP_TYPE argument, and drives downloads, installs and updates from it.
 * Requests go through a lazily built StoreAppProcess, and each reply comes back as a
 * StoreAppReceiveEvent on the EventBus. refreshFromStoreReceive saves the reply to the database,
 * merges it according to refreshMode, rebuilds the rows and then starts forced downloads,
 * installs, updates and uninstalls. setAppState joins each store app with its downloaded-app
 * record, moves apps with pending updates to the front and rebuilds listItems, the map rows the
 * adapter binds. A 20-second timer ends the spinner if no reply arrives, and two broadcast
 * receivers trigger a full reload or a redraw.
 */
package com.selvirix.activity.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selvirix.R;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.NumberProcessBar;
import com.selvirix.activity.home.StoreFragment;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.ClientVersion;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.PackageUtils;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBEmoAppList;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBStoreApp;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;
import com.selvirix.eventbus.NoSpecParamEvent;
import com.selvirix.eventbus.StoreAppReceiveEvent;
import com.selvirix.mam.store.AppStoreReceiveEntity;
import com.selvirix.mam.store.process.StoreAppProcess;
import com.selvirix.mqtt.push.MsgReceive;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the StoreAppProcess listener, which supplies tab, paging and handler values for
 * requests. It also acts as the adapter's listener, so a change to one app can be passed on to the
 * other store pages.
 */
public class FragmentShopAllApp extends Fragment implements StoreAppProcess.StoreAppProcessListener, AppShopAllAdapter.updataOtherStoreSameAppListener
{
	
	private AppShopAllAdapter appAllAdapter;
	/**
	 * Scratch flag reused for each app in the forced-install loop; it is reset to false before
	 * each scan of the installed apps.
	 */
	private Boolean ifInstalled=false;
	/**
	 * Adapter rows: one map per store app, keyed by the same strings the adapter's from-array
	 * names, plus APP_TYPE, APP_STATE and APP_ISUPDATE. getData appends to this list, so it must
	 * be cleared before it is rebuilt.
	 */
	private List<Map<String,Object>> listItems = null;
	private List<AppEntity> storeAppList;
	private View appAllView;
	/**
	 * Count of authorized emo-list entries whose install type is "force", worked out once in
	 * onCreate.
	 */
	private int emoinstallsize;
	private List<AppDispData> emoList;
	/**
	 * Running count of forced-install store apps that had no download record; it only grows across
	 * replies.
	 */
	private int installsize;
	private Intent startDownloadIntent;
	private String tabName = null;
	private AppStoreReceiveEntity appStoreReceiveEntity;
	private Handler storeAppHandler;
	private PullToRefreshGridView appGridView = null;
	/**
	 * 0 means the next reply replaces the list, 1 means it appends a page, and -1 means replies
	 * are ignored until a new request sets the mode again.
	 */
	private int refreshMode = 0;
	/**
	 * The reply timeout timer. A cancelled Timer cannot be rescheduled, so startTimer always
	 * replaces it with a new one.
	 */
	private Timer tr = new Timer();
	/**
	 * Timeout in milliseconds, so 20000 gives up after 20 seconds.
	 */
	private int timeout = 20000;
	/**
	 * Paging cursor from the last reply. A pull-down always restarts from 0; a pull-up sends this
	 * value, and -1 means no more pages.
	 */
	private int nextAppPrority = 0;
	private StoreAppProcess storeProcess = null;


	/**
	 * Runs on the looper of the thread that created the fragment. It receives the timer's message
	 * from the Timer thread and can then touch the grid.
	 */
	private Handler refreshOutOfTimeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Stops the spinner and the timer, then tells the user the request failed. It uses the
			// application context because the fragment may already be detached.
			if(appGridView != null)
				appGridView.onRefreshComplete();

			if(tr != null)
				tr.cancel();

			Toast.makeText(MainApplicationLogic.getApplicationInstance(),
					MainApplicationLogic.getApplicationInstance().getResources().getString(R.string.request_app_failed), Toast.LENGTH_SHORT).show();

		}

	};


	@Override
	public void onCreate(Bundle savedInstanceState)
	{ 
		listItems = new ArrayList<Map<String,Object>>();
		// Registered before the first request below, so the reply event cannot arrive before this
		// page is subscribed.
		EventBus.getDefault().register(this);

		// Only a page with an APP_TYPE argument loads data. Without one, tabName stays null and
		// nothing is counted or requested.
		tabName = getArguments().getString("APP_TYPE");
		if(tabName != null)
		{
			emoList=DBEmoAppList.getEmoApplist();
			for(int i = 0; i < emoList.size(); i++)
			{
				if(emoList.get(i)!=null&&emoList.get(i).getInstallType()!=null&&emoList.get(i).getAuthorizeFlag())
				{
					if(emoList.get(i).getInstallType().equals("force"))

					{
						// Counts entries that are non-null, have an install type and are
						// authorized, and only where that type equals "force".
						emoinstallsize++;
					}
				}
			}
			// Builds the processor and sets this fragment as its listener before the request below
			// uses storeProcess.
			getStoreProcessor();
			if(tabName.equals("APP_SHOP_ALL")){
				StoreFragment.shopAllCreateCnt++;
			}
			// By operator precedence this reads (all-apps tab and count 2) or count 3, or any
			// other tab. Class tabs always request, while the all-apps tab requests only when the
			// shared counter reaches 2 or 3. Example: after a class refresh sets the counter to 1,
			// the next all-apps creation raises it to 2 and requests.
			if ((tabName.equals("APP_SHOP_ALL") && StoreFragment.shopAllCreateCnt == 2 || StoreFragment.shopAllCreateCnt == 3) || !tabName.equals("APP_SHOP_ALL")){
				Logger.writeLog("store", 4,
						"[fragmentshopall]sart request app,storeprocess is:" + storeProcess + "tabname:" + tabName + "cnt:" + StoreFragment.shopAllCreateCnt);
				storeProcess.startRequestStoreApp(tabName, nextAppPrority, "",null,0);
			}
		}
		super.onCreate(savedInstanceState);
	}
	public StoreAppProcess getStoreProcessor()
	{
		// Created lazily and kept for the fragment's life. refreshFromStoreReceive accepts only
		// the reply entity held by this same instance.
		if(storeProcess==null){
			storeProcess = new StoreAppProcess();
			storeProcess.setListener(this);

		}
		return storeProcess;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Returns the cached view when the fragment's view is rebuilt, so the listeners and
		// receivers below are set up only once. This matches the single unregister in onDestroy.
		if(this.appAllView != null)
		{
			return this.appAllView;
		}

		this.appAllView = inflater.inflate(R.layout.fragment_appall, container, false);
		appGridView=(PullToRefreshGridView) appAllView.findViewById(R.id.listviewShopAll);
		// Loads the cached list from the database so the grid has content before the network reply
		// arrives.
		if(tabName.equals("APP_SHOP_ALL"))
		{
			storeAppList = DBStoreApp.getAllStoreAppList();
		}
		else
		{
			storeAppList = DBStoreApp.getAppsByClass(new String[] { tabName });
		}

		// Adds download and update states and sets up listItems before the adapter is first built
		// around that list.
		setAppState();
		if(appAllAdapter == null)
		{
			if(CommonUtils.isDevicePad())
			{
				appAllAdapter = new AppShopAllAdapter(getActivity(), 
						listItems,
						R.layout.listitem_shopall_pad,
						new String[] { "APP_ID", "app_name", "app_short_description", "app_size", "app_version" }, 
						new int[] { R.id.appId, R.id.appName, R.id.appShotDescription, R.id.appSize,R.id.appVersion });
			}
			else
			{
				appAllAdapter = new AppShopAllAdapter(getActivity(), 
						listItems,
						R.layout.listitem_shopall , 
						new String[] { "APP_ID", "app_name", "app_short_description", "app_size", "app_version" },
						new int[] { R.id.appId, R.id.appName, R.id.appShotDescription, R.id.appSize,R.id.appVersion });
			} 
		}
		// Runs every time a view is built, so a reused adapter gets the list that was just loaded.
		appAllAdapter.setListener(this);
		appAllAdapter.setStoreAppList(storeAppList);
		appAllAdapter.setGridView(appGridView);
		appGridView.setAdapter(appAllAdapter);

		appGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

				// A pull-down replaces the whole list, so it always asks for the first page,
				// priority 0.
				refreshMode = 0;
				appAllAdapter.setInstallList();

				// Starts the timeout before the request, so a reply that never comes still ends
				// the spinner after 20 seconds.
				startTimer();

				storeProcess.startRequestStoreApp(tabName, 0,"", null,0);
				// An empty class list is refetched along with the apps. Only the store tab has
				// classes: on the shop screen (AppShopActivity) this page has no parent fragment.
				if(!(getParentFragment() instanceof StoreFragment))
					return;
				// Refetches the parent's app classes when they are null or empty.
				List<String> appClasslist = ((StoreFragment)getParentFragment()).getAppClassList();
				if(appClasslist == null || appClasslist.size() == 0)
				{
					Logger.writeLog("store", 3,"PullDownToRefresh to request appClass.");
					((StoreFragment)getParentFragment()).refreshStoreClass();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

				appAllAdapter.setInstallList();
				refreshMode = 1;
				// -1 from the last reply means the server has no more pages. Setting the mode to
				// -1 makes any late reply be ignored.
				if(nextAppPrority == -1){

					Toast.makeText(getActivity().getApplicationContext(), 
							getResources().getString(R.string.storeapp_loading_complete), Toast.LENGTH_SHORT).show();

					appGridView.onRefreshComplete();
					refreshMode = -1;
				}else {
					// Asks for the next page from the stored cursor; the reply is appended because
					// refreshMode is 1.
					startTimer();
					storeProcess.startRequestStoreApp(tabName, nextAppPrority,"", null,0);
				}
			}
		});

		//register receiver to get cmd to refresh shop app list.
		IntentFilter filter = new IntentFilter("com.intent.inode.action.REFRESH_EMO_APPLIST");
		// Both receivers use the activity's context, so onDestroy must unregister them through
		// getActivity() as well.
		getActivity().registerReceiver(refreshShopReceiver, filter);

		//register receiver to refresh fragment to recovery btn state.
		IntentFilter downedFilter = new IntentFilter("com.selvirix.store.appdownloaded.action.success");
		getActivity().registerReceiver(refreshAppDownedDoneReceiver, downedFilter);

		return this.appAllView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		//unregister receiver.
		getActivity().unregisterReceiver(refreshShopReceiver);

		//unregister receiver refresh gridview.
		getActivity().unregisterReceiver(refreshAppDownedDoneReceiver);

		//unregister EventBus
		EventBus.getDefault().unregister(this);
		// Calls the adapter's setThreadFlag(false), then drops listItems. getPosInData treats the
		// null that follows as having no rows.
		appAllAdapter.setThreadFlag(false);
		listItems.clear();
		listItems = null;
		if(tr != null)
			tr.cancel();
		// Removes any timeout message already queued, so the handler does not show a toast for a
		// destroyed fragment.
		refreshOutOfTimeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
	}
	/**
	 * Cancels any running timeout first, so only the newest request's deadline can fire. A timeout
	 * of 0 or less schedules none.
	 */
	private void startTimer(){
		if(tr != null){
			tr.cancel();
		}
		tr = new Timer();

		if(timeout > 0){
			TimerTask storeTask = new TimerTask(){
				public void run() {
					// The message carries no data; the handler reacts to its arrival alone.
					Message msg = new Message();

					refreshOutOfTimeHandler.sendMessage(msg);
				}
			};
			tr.schedule(storeTask, timeout);
		}
	}

	@Override
	public void setHandler(Handler handler)
	{
		this.storeAppHandler = handler;
	}

	@Override
	public Handler getHandler()
	{
		return storeAppHandler;
	}

	@Override
	public String getTabName()
	{
		return tabName;
	}

	/**
	 * Gives the processor the paging cursor, so requests it starts on its own continue from the
	 * last reply.
	 */
	@Override
	public int getNextAppPrority()
	{
		return nextAppPrority;
	}

	/**
	 * Store pages never search: an empty name here matches the empty-name check in
	 * refreshFromStoreReceive.
	 */
	@Override
	public String getSearchName()
	{
		return "";
	}

	@Override
	public List<String> getUpdateIdList()
	{
		return null;
	}

	@Override
	public void showErrorToast(String content)
	{
		// Ends the spinner and closes the progress dialog, then shows the error through the
		// activity or, if detached, the application context.
		if(appGridView != null)
			appGridView.onRefreshComplete();

		FuncUtils.dismissDialog();
		if(getActivity() != null)
			Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(MainApplicationLogic.getApplicationInstance(),content,Toast.LENGTH_SHORT).show();
	}
	public void setRefreshMode(int mode)
	{
		refreshMode = mode;
	}
	/**
	 * Installs appId from the fixed package folder. For example, appId "x" maps to
	 * INSTALL_PKG_DIR/x.apk.
	 */
	private void installApp(Context context,String appId,String appName){
		try{
		
			final String apkPath = AppStoreConstant.INSTALL_PKG_DIR + File.separator+ appId + ".apk";
			File file = new File(apkPath);
			if (file.exists()){
				Toast.makeText(context, context.getResources().getString(R.string.install_app_now) + appName, Toast.LENGTH_SHORT).show();
				// The install runs on a new thread, so the caller, on the main thread, is not
				// blocked.
				new Thread(new Runnable() {
					public void run() {
						PackageUtils.install(context,apkPath);
					}
				}).start();

			}else{
				//package file is gone, reset the download state
				AppStateUtils.setAppState(appId, AppState.STATE_NONE);
				// Clears both the in-memory state and the database record, so the app shows as not
				// downloaded and can be fetched again.
				DBDownloadedApp.deleteDownloadedAppByAppId(appId);
			}
		}catch(Exception e){
			Log.d("wcx", e.getLocalizedMessage());
			CommonUtils.saveExceptionToFile("error", e);
		}
	}

	/**
	 * Starts a download for each app marked for forced upgrade, that is where the upgrade type
	 * equals the forceDownload string, whose current state is STATE_UPDATE.
	 */
	public void checkForceUpdate(){

		if(storeAppList != null){
			for(int x = 0;x < storeAppList.size(); x++){
				if(MainApplicationLogic.getApplicationInstance().getResources().getString(R.string.forceDownload).equals(storeAppList.get(x).getUpgradeType()) && AppStateUtils.getAppState(storeAppList.get(x).getAppId()) == AppState.STATE_UPDATE)
				{
					// Marks the entity and the shared state table alike, so every view of the app
					// shows it as updating.
					storeAppList.get(x).setUpdateState(AppState.STATE_IS_UPDATE);
					AppStateUtils.setAppUpdateState(storeAppList.get(x).getAppId(),AppState.STATE_IS_UPDATE);
					forceUpdateOrDownload(storeAppList.get(x));

				}		

			}
		}
	}

	/**
	 * Queues the download through FuncUtils, then broadcasts REFRESH_ALLFRAGMENT so other pages
	 * redraw.
	 */
	public void forceUpdateOrDownload(AppEntity appEntity){

		//app download
		FuncUtils.forceTodownload(appEntity);

		// The intent is built once and reused for every broadcast.
		if(startDownloadIntent == null){
			startDownloadIntent = new Intent();
			startDownloadIntent.setAction("com.intent.inode.action.REFRESH_ALLFRAGMENT");			
		}
		MainApplicationLogic.getApplicationInstance().sendBroadcast(startDownloadIntent);
	}

	/**
	 * Appends one row per store app to the existing listItems; the caller must clear it first.
	 * States come from AppStateUtils, not from the entity, so they reflect the latest shared
	 * state.
	 */
	private List<Map<String,Object>> getData()
	{
		if(storeAppList != null)
		{
			Map<String,Object> appMap;
			for(AppEntity app : storeAppList)
			{
				appMap = new HashMap<String,Object>();
				appMap.put("APP_ID", app.getAppId());
				appMap.put("app_name", app.getName());
				appMap.put("app_size", app.getShowSize());
				appMap.put("app_version", app.getVersion());
				appMap.put("app_short_description", app.getShortDescription());
				appMap.put("APP_TYPE", app.getAppType());
				appMap.put("APP_STATE", AppStateUtils.getAppState(app.getAppId()));
				appMap.put("APP_ISUPDATE", AppStateUtils.getAppUpdateState(app.getAppId()));
				listItems.add(appMap);
			}
		}

		return listItems;
	}

	/**
	 * Walks storeAppList by position, and index tracks the current position so apps needing
	 * attention can be moved to the front.
	 */
	public void setAppState()
	{
		String appId;
		AppEntity app;
		List<AppEntity> listDown;
		List<Integer> listIndex = null;
		if(storeAppList != null)
		{
			int index = 0;
			listIndex = new ArrayList<Integer>();
			for(Iterator iter = storeAppList.iterator(); iter.hasNext();)
			{
				app = (AppEntity)iter.next();
				appId = app.getAppId();

				// Apps with no download record keep their store data and are never moved.
				listDown = DBDownloadedApp.getDownLoadedAppByAppId(appId);
				if(listDown != null && listDown.size() != 0)
				{
					AppEntity appinstall = listDown.get(0);
					int state = appinstall.getInstallState();	
					int updateState = AppStateUtils.getAppUpdateState(appId);
					app.setInstallState(state);
					// The downloaded record's state becomes the shared state before the switch
					// refines it.
					AppStateUtils.setAppState(appId, state);			

					switch(state)

					{

					case AppState.STATE_DOWNLOADING:
					case AppState.STATE_DOWNLOAD_PAUSE:
					case AppState.STATE_WAITING:
						// A download in progress for an update is moved forward; its progress and
						// cached URL are copied so the grid can resume showing them.
						if(updateState == AppState.STATE_IS_UPDATE)
						{
							listIndex.add(index);
						}
						app.setDownloadedSize(appinstall.getDownloadedSize());	
						app.setDownLoadCachedUrl(appinstall.getDownLoadCachedUrl());
						Log.i("downchange", "store app install size:" + app.getInstallSize());
						break;

					case AppState.STATE_DOWNLOADED:
						if(updateState == AppState.STATE_IS_UPDATE)
						{
							listIndex.add(index);
						}
						// Copies the downloaded version and size onto the store entry. Execution
						// then continues into the installed case, so a download older than the
						// server's version is marked for update.
						app.setVersion(appinstall.getVersion());
						app.setInstallSize(appinstall.getInstallSize());
						app.setShortVersion(appinstall.getShortVersion());
						app.setInstallState(AppState.STATE_DOWNLOADED);
						// falls through to the server version check
					case AppState.STATE_INSTALLED:
						// Marks an update when the version or short version differ and
						// ClientVersion.needUpdate says the downloaded version is older. The new
						// version is written both to shared state and to the database record.
						if((app.getShortVersion() != appinstall.getShortVersion() || !app.getVersion().equals(appinstall.getVersion())) && ClientVersion.needUpdate(appinstall.getVersion(), app.getVersion()))
						{
							listIndex.add(index);
							appinstall.setNewVersion(app.getVersion());
							appinstall.setInstallState(AppState.STATE_UPDATE);
							AppStateUtils.setAppState(appId, AppState.STATE_UPDATE);
							DBDownloadedApp.updateApp(appId, appinstall.getInstallSize(), appinstall.getNewVersion(), 
									appinstall.getFeatureDescription(), appinstall.getDownLoadUrl(), appinstall.getInstallState(),appinstall.getShortVersion());							
						}
						break;
					case AppState.STATE_UPDATE:
						// If the versions now match or no update is needed, any pending update
						// flag is removed and the app goes back to installed, with short version 0
						// saved.
						if((app.getShortVersion() == appinstall.getShortVersion() && app.getVersion().equals(appinstall.getVersion())) || !ClientVersion.needUpdate(appinstall.getVersion(), app.getVersion()))
						{
							int updateApp = AppStateUtils.getAppUpdateState(app.getAppId());
							if(updateApp == AppState.STATE_IS_UPDATE){
								AppStateUtils.deleteAppUpdateState(app.getAppId());
							}
							appinstall.setInstallState(AppState.STATE_INSTALLED);	
							AppStateUtils.setAppState(appId, AppState.STATE_INSTALLED);
							DBDownloadedApp.updateApp(appId, appinstall.getInstallSize(), appinstall.getNewVersion(), 
									appinstall.getFeatureDescription(), appinstall.getDownLoadUrl(), appinstall.getInstallState(),0);							
						}else{
							//store version is newer than the downloaded one.
							listIndex.add(index);		
							appinstall.setNewVersion(app.getVersion());
							DBDownloadedApp.updateApp(appId, appinstall.getInstallSize(), appinstall.getNewVersion(), 
									appinstall.getFeatureDescription(), appinstall.getDownLoadUrl(), appinstall.getInstallState(), appinstall.getNewShortVersion());

						}
						break;
					default:
						break;
					}
				}
				index++;
			}
		}
		// Flagged apps move to the front in their original order. For example, with [A, B, C] and
		// B and C flagged, the list becomes [B, C, A].
		if(listIndex != null && !listIndex.isEmpty())
		{
			List<AppEntity> listNewStore = new ArrayList<AppEntity>();
			for(Iterator iter = listIndex.iterator(); iter.hasNext();)
			{
				listNewStore.add(storeAppList.get((int)iter.next()));
			}
			storeAppList.removeAll(listNewStore);
			listNewStore.addAll(storeAppList);

			storeAppList = listNewStore;
		}
		else 
		{
			// With nothing flagged the list is reloaded from the database. Entity fields set in
			// the loop above do not carry over, but the states written to AppStateUtils do, and
			// getData reads those.
			if(tabName.equals("APP_SHOP_ALL"))
			{
				storeAppList = DBStoreApp.getAllStoreAppList();
			}
			else
			{
				storeAppList = DBStoreApp.getAppsByClass(new String[] { tabName });
			}
		}

		// Cleared first because getData appends to the existing list rather than replacing it.
		if(listItems != null)
		{
			listItems.clear();
		}
		else
		{
			listItems = new ArrayList<Map<String,Object>>();
		}
		listItems = getData();
	}

	/**
	 * With refresh true, the list and rows are rebuilt, handed to the adapter and checked for
	 * forced updates. With false, only a redraw happens.
	 */
	public void updata(boolean refresh)
	{
		if(appAllAdapter != null)
		{
			if(refresh)
			{
				Log.i("hahah", "444 shopall update.");
				setAppState();
				appAllAdapter.setStoreAppList(storeAppList);	
				appAllAdapter.setListItems(listItems);
				appAllAdapter.setInstallList();
				checkForceUpdate();
			}
			appAllAdapter.notifyDataSetChanged();	
		}

	}

	/**
	 * Only the parent is asked to refresh when the app belongs to this tab, or when this is the
	 * all-apps tab; the shop screen's page has no StoreFragment parent to ask.
	 */
	@Override
	public void updataSameAppState(String appId) 
	{
		AppEntity app = DBStoreApp.getStoreAppByAppId(appId);
		if(app != null)
		{
			String className = app.getAppClassName();
			if(getParentFragment() instanceof StoreFragment && (className.equals(tabName) || tabName.equals("APP_SHOP_ALL")))
			{
				((StoreFragment)getParentFragment()).updateClassFragment(className, tabName);
			}
		}
	}

	/**
	 * Returns the row index of id, or -1 when listItems is null or empty. When the list has rows
	 * but none matches, it returns 0.
	 */
	private int getPosInData(String id)
	{
		if(listItems != null)
		{
			if(!listItems.isEmpty())
			{
				for(int i = 0; i < listItems.size(); i++)
				{
					String appId = (String) listItems.get(i).get("APP_ID");
					if(id.equals(appId))
						return i;
				}
				return 0;
			}
			else
				return -1;
		}
		return -1;
	}

	/**
	 * Looks up the row's child views again, then sets its action button and progress bar from the
	 * current shared state of the app at pos.
	 */
	private void updateView(View view ,int pos)
	{
		if(view != null && appAllAdapter != null)
		{
			Log.i("view", "view not null.");
			AppShopAllAdapter.AppShopAllViewHolder holder = (AppShopAllAdapter.AppShopAllViewHolder) view.getTag();
			holder.ivAppIcon = (ImageView) view.findViewById(R.id.appImage);
			holder.ivUpdateImage = (ImageView) view.findViewById(R.id.app_update_image);
			holder.tvAppName = (TextView) view.findViewById(R.id.appName);
			holder.tvAppShortDes = (TextView) view.findViewById(R.id.appShortDescription);
			holder.tvSize = (TextView) view.findViewById(R.id.appSize);
			holder.tvVersion = (TextView) view.findViewById(R.id.appVersion);
			holder.btnAppAction = (Button) view.findViewById(R.id.btnAppAction);
			holder.progress = (NumberProcessBar) view.findViewById(R.id.shopProgressbar);
			holder.tvAppId = (TextView) view.findViewById(R.id.appId);

			String appId = (String) listItems.get(pos).get("APP_ID");
			int appDownSate = AppStateUtils.getAppState(appId);
				appAllAdapter.setBtnState(holder.btnAppAction,holder.progress,appDownSate,appId,"local",holder.ivUpdateImage,pos);
		}
	}

	/**
	 * Empties the database store list, both in-memory lists and the adapter's list, so the grid
	 * shows nothing until the next load.
	 */
	public void clearListApp()
	{
		DBStoreApp.clearStoreList();
		if(listItems != null)
			listItems.clear();
		if(storeAppList != null)
			storeAppList.clear();

		if(appAllAdapter != null)
		{
			appAllAdapter.setStoreAppList(null);
			appAllAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * True after a replace-mode reply, so the adapter is reattached to the grid once. It is
	 * cleared after that, so appended pages keep the scroll position.
	 */
	private boolean pull_down = true;


	/**
	 * Receives a page of store apps on the main thread. Search results (a non-empty search name)
	 * are ignored here. refreshMode decides what happens: 0 replaces the list and the matching
	 * database rows, 1 appends a page, and -1 ignores the event. It is set to -1 after one event,
	 * so each request is consumed once. Every page gets every reply; a page takes only the one its
	 * own StoreAppProcess received last.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshFromStoreReceive(StoreAppReceiveEvent event){
		String searchName = event.getSearchAppName();
		if (TextUtils.isEmpty(searchName))
		{
			Logger.writeLog("store",4,"__________refresh store app.refreshmode " + refreshMode);
			// Compared by identity: the event must carry the very entity this page's own processor
			// last received.
			if(refreshMode != -1 && event.getReceiveEntity() == getStoreProcessor().getAppStoreReceiveEntity())
			{
				appStoreReceiveEntity = event.getReceiveEntity();
				if(appStoreReceiveEntity != null)
				{
					if(refreshMode == 0){						
						pull_down=true;
						storeAppList = appStoreReceiveEntity.getStoreAppList();	
						Logger.writeLog("store",4,"storeAppList= "+ storeAppList.size());

						if(tabName.equals("APP_SHOP_ALL")){
							// The all-apps tab empties the whole store table, while a class tab
							// empties only its own class's rows, before the new list is saved.
							DBStoreApp.clearStoreList();
						}else{
							DBStoreApp.clearClassApps(new String[] { tabName});
						}	
						DBStoreApp.saveStoreAppList(storeAppList);						
					}else if(refreshMode == 1){

						List<AppEntity> listNew = appStoreReceiveEntity.getStoreAppList();
						// Appends the page. With no prior list the page itself is used, and if
						// that is null too an empty list is used, so the later code sees a
						// non-null list.
						if(storeAppList == null){
							storeAppList = listNew;

							if(storeAppList == null)
							{
								storeAppList = new ArrayList<AppEntity>();
								Logger.writeLog("store",4,"applist is null");
							}

						}else if(listNew != null)
						{
							storeAppList.addAll(listNew);
						}

						DBStoreApp.saveStoreAppList(storeAppList);						
					}
					// Consumes the request, so the next event is ignored until a new request sets
					// the mode.
					refreshMode = -1;
					nextAppPrority = appStoreReceiveEntity.getNextAppPrority();
					String appClassListHash = appStoreReceiveEntity.getAppClassListHash();
					String storeAppListHash = appStoreReceiveEntity.getStoreAppListHash();

					//app class list changed on the server: mark app classes and apps for refresh.
					if(EmoSetting.getAppClassListHash().equals(""))
					{
						EmoSetting.setAppClassListHash(appClassListHash);
					}
					else if(!EmoSetting.getAppClassListHash().equals(appClassListHash))
					{
						EmoSetting.setAppClassListHash(appClassListHash);
						EmoSetting.setRefreshAppClass(true);	
						EmoSetting.setRefreshStoreApp(true);
					}

					//store app list changed on the server: mark apps for refresh.
					if(EmoSetting.getStoreAppListHash().equals(""))
					{
						EmoSetting.setStoreAppListHash(storeAppListHash);
					}
					else if(!EmoSetting.getStoreAppListHash().isEmpty() && !EmoSetting.getStoreAppListHash().equals(storeAppListHash))
					{
						EmoSetting.setStoreAppListHash(storeAppListHash);
						EmoSetting.setRefreshStoreApp(true);			
						// Only when hosted in a MainActivity whose instance is set, a
						// NoSpecParamEvent with value 1 is posted after the list hash changes.
						if(getActivity() instanceof MainActivity && (((MainActivity)getActivity()).instance != null))
							EventBus.getDefault().post(new NoSpecParamEvent(1));
					}
				}
				if(storeAppList != null)
				{
					setAppState();
					appAllAdapter.setStoreAppList(storeAppList);	
					appAllAdapter.setListItems(listItems);
					
					if(pull_down)
					{
						appAllAdapter.setGridView(appGridView);
						appGridView.setAdapter(appAllAdapter);
						pull_down = false;
					}
									
					// When a class refresh is pending on the store tab, the pull-to-refresh
					// spinner is left running, and the StoreFragment class refresh follows
					// instead. Only the timeout timer is stopped.
					if(EmoSetting.getRefreshAppClass() && getParentFragment() instanceof StoreFragment)
					{
						EmoSetting.setRefreshAppClass(false);
						StoreFragment.shopAllCreateCnt = 1;
						((StoreFragment)getParentFragment()).refreshStoreClass();
						if(tr != null)
							tr.cancel();
					}
					else
					{
						if(appGridView != null)
							appGridView.onRefreshComplete();
						if(tr != null)
							tr.cancel();
						FuncUtils.dismissDialog();
					}
				}
				// With the uninstall parameter "1", each unauthorized local entry that matches an
				// installed app, ignoring case, is uninstalled. Matches with the id com.selvirix
				// are skipped.
				if(DBInodeParam.getUninstallAuthApp().equals("1"))
				{
					List<AppDispData> listitems = DBEmoAppList.getEmoAuthorizedLocalAppList();
					for(int i = 0;i < listitems.size(); i++){
						if(!listitems.get(i).getAuthorizeFlag() && listitems.get(i).getAppType().equals("local")){

							String appName = listitems.get(i).getAppId();
							
							List<AppEntity> list = FuncUtils.getSysInstalledApps();
							for(int j = 0;j < list.size(); j++){
								if(list.get(j).getAppId().equalsIgnoreCase(appName) && !list.get(j).getAppId().equals("com.selvirix")){
									
									Context mcContext = MainApplicationLogic.getApplicationInstance();
									FuncUtils.unInstallApp(list.get(j), mcContext);
									
								}
							}
						}
						else if(listitems.get(i).getAppType().equals("web")){
							
						}
					}
				}
				if(storeAppList != null){
					for(int x = 0;x < storeAppList.size(); x++){
						// For an app with no download record and the forced install type, a
						// download starts only if it is not already installed on the device.
						if(DBDownloadedApp.getDownLoadedAppByAppId(storeAppList.get(x).getAppId()) == null){

							if(storeAppList.get(x).getInstallType().equals(MainApplicationLogic.getApplicationInstance().getResources().getString(R.string.forceDownload))){
								installsize++;
								
								ifInstalled=false;
								List<AppEntity> list = FuncUtils.getSysInstalledApps();
								for(int i = 0;i < list.size(); i++){
									if(list.get(i).getAppId().equals(storeAppList.get(x).getAppId())){
										
										ifInstalled=true;
										
									}
								}
										
								if(!ifInstalled){
								//not install and download
								forceUpdateOrDownload(storeAppList.get(x));
								}
							}
						}else if(DBDownloadedApp.getAppState(storeAppList.get(x).getAppId()) == AppState.STATE_DOWNLOADED){
							
							// A downloaded app is installed unless it is com.selvirix and its
							// store version equals the running version.
							if(storeAppList.get(x).getAppId().equals("com.selvirix") && storeAppList.get(x).getVersion().equals(FuncUtils.getAppVersoinName(MainApplicationLogic.getApplicationInstance()))){
								Logger.writeLog("inode",5,"[Fragmentshopall store app is inode, installed new version.]");
							}else{
								
								AppEntity app = DBDownloadedApp.getDownLoadedAppByAppId(storeAppList.get(x).getAppId()).get(0);
								if(app != null){
									//install app.	
									installApp(MainApplicationLogic.getApplicationInstance(),storeAppList.get(x).getAppId(),app.getName());
								}
								else{
									Logger.writeLog("inode",5,"[FragmentShopAllApp] install app is null:" + storeAppList.get(x).getAppId());
								}
							}
							
						} 

						// Forced upgrades are started here as in checkForceUpdate, using the
						// states set by setAppState above.
						if(storeAppList.get(x).getUpgradeType().equals(MainApplicationLogic.getApplicationInstance().getResources().getString(R.string.forceDownload)) && AppStateUtils.getAppState(storeAppList.get(x).getAppId()) == AppState.STATE_UPDATE)
						{
							storeAppList.get(x).setUpdateState(AppState.STATE_IS_UPDATE);
							AppStateUtils.setAppUpdateState(storeAppList.get(x).getAppId(),AppState.STATE_IS_UPDATE);
							forceUpdateOrDownload(storeAppList.get(x));
						}						
					}
				}
				MsgReceive.getToalUnreadCount();
			}
		}
	}

	//receiver to get cmd to refresh all shop app list
	private BroadcastReceiver refreshShopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if("com.intent.inode.action.REFRESH_EMO_APPLIST".equals(intent.getAction())) {

				Log.i("emo", "get shopapp list from broadcast.");
				refreshMode = 0;
				getStoreProcessor().startRequestStoreApp("APP_SHOP_ALL",0,"",null,0);
				// Calls the adapter's setInstallList, as the pull handlers do before a request.
				appAllAdapter.setInstallList();
			}
		}
	};

	/**
	 * When a download finishes, it only redraws the grid so each row's button shows the current
	 * state.
	 */
	private BroadcastReceiver refreshAppDownedDoneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals("com.selvirix.store.appdownloaded.action.success"))
			{
				if(appAllAdapter != null)
				{
					appAllAdapter.notifyDataSetChanged();
				}
			}
		}
	};
}
