/*
 * Searches the app store by name and shows the matches in a pull-to-refresh grid. A search click
 * or the Enter key resets paging, shows a progress dialog, starts a 20-second timeout and asks
 * StoreAppProcess for results; the process reads the query, paging position and handler back
 * through the StoreAppProcessListener methods. Results arrive as a StoreAppReceiveEvent on the
 * main thread. There each app is merged with its row in the downloaded-app database to settle
 * install, update or download state, and then the grid is rebuilt. A result or the timeout cancels
 * the timer and dismisses the dialog; onDestroy unregisters from EventBus and drops any pending
 * timeout.
 */
package com.selvirix.activity.store;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selvirix.R;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;
import com.selvirix.eventbus.StoreAppReceiveEvent;
import com.selvirix.mam.store.AppStoreReceiveEntity;
import com.selvirix.mam.store.process.StoreAppProcess;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.ui.listener.InodeOnClickListener;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppSearchActivity extends InodeBaseActivity implements StoreAppProcess.StoreAppProcessListener
{
    private AppShopAllAdapter appListAdapter;
    private List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
    /**
     * Paging position sent with each request; reset to 0 for a new search and replaced by the
     * value carried in each result.
     */
    private int nextAppPrority = 0;
    private Handler storeAppHandler;
    /**
     * Starts null and is replaced by the list in each search result; onActivityResult edits it in
     * place.
     */
    private List<AppEntity> storeAppList;
    private AppStoreReceiveEntity appStoreReceiveEntity;
    private StoreAppProcess storeProcess = null;
    private PullToRefreshGridView appGridView = null;
    private LinearLayout rootView;
    /**
     * A cancelled Timer cannot be scheduled again, so startTimer replaces it with a new instance
     * for each search.
     */
    private Timer tr = new Timer();
    /**
     * Timeout in milliseconds: 20 * 1000 = 20000, i.e. 20 seconds; startTimer schedules nothing if
     * this is 0 or less.
     */
    private int timeout = 20 * 1000;
    private ImageView searchBtn;
    private ImageView delBtn;
    /**
     * Query as typed, untrimmed, handed to StoreAppProcess through getSearchName; the request
     * itself receives the trimmed text.
     */
    private String searchName = "";

    /**
     * Runs on the main thread when the search timer expires; it cancels the timer and closes the
     * dialog, leaving the grid as it is.
     */
    private Handler refreshOutOfTimeHandler = new Handler()
    {
        // The no-argument Handler binds to the Looper of the thread constructing the activity, the
        // main thread, so this runs there even though the timer thread sends the message.
        @Override
        public void handleMessage(Message msg)
        {
            if (appGridView != null)
            {
            }
            if (tr != null)
            {
                tr.cancel();
            }
            FuncUtils.dismissDialog();
        }
    };

    // appGrid显示列表
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// --------------设置主题-------------
        int style = SslvpnProviderUtils.getCurrentTheme(this);
        // The theme is set before super.onCreate so views use it; 4 and unlisted values fall to
        // the custom style, where 0 means the default theme and anything else deep night sky.
        if (1 == style) {
            setTheme( R.style.NightSkyTheme );
        }else if(style == 0) {
            setTheme(R.style.DefaultNoTheme);
        }else if (2 == style) {
            setTheme(R.style.BlackGlodenTheme);
        }else if(3 == style) {
            setTheme(R.style.DeepNightSkyTheme);
        }else if(5 == style) {
            setTheme( R.style.SpcSelectTheme );
        } else {//get custom theme color style
            int custom = DBInodeParam.getCustomThemeColorStyle();
            if (custom == 0) {
                setTheme(R.style.DefaultNoTheme);
            } else{
                setTheme( R.style.DeepNightSkyTheme );
            }
        }
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appsearch);
        // Registered before any search can start so the result event is received; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        Logger.writeLog("inode", Log.INFO, "AppSearchActivity is create");
        if (CommonUtils.isDevicePad()) {
            Log.d("横竖屏切换", "pad in....");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final EditText searchView = (EditText) this.findViewById(R.id.search_edit);
        TextView tvBack = (TextView) this.findViewById(R.id.search_cancel);
        searchBtn = (ImageView) this.findViewById(R.id.search_icon);
        delBtn = (ImageView) this.findViewById(R.id.delete_icon);

        // The watcher only toggles the clear icon; clearing through delBtn sets empty text, which
        // hides the icon again through that same watcher.
        searchView.addTextChangedListener(textWatcher);
        delBtn.setOnClickListener(new InodeOnClickListener() {
            @Override
            public void onClickForInode(View v) {
                searchView.setText("");
            }
        });

        searchBtn.setOnClickListener(new InodeOnClickListener() {
            @Override
            public void onClickForInode(View v) {
                // Blank or whitespace-only input only shows a hint toast; otherwise the timer
                // starts before the request so the dialog is dismissed even if no result ever
                // arrives.
                if (TextUtils.isEmpty(searchView.getText().toString().trim())) {
                    Toast.makeText(AppSearchActivity.this, R.string.input_search_app, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    startTimer();
                    searchName = searchView.getText().toString();
                    // Paging restarts at 0 and search mode is switched on for every new query.
                    nextAppPrority = 0;
                    FuncUtils.showDialog(AppSearchActivity.this, "");
                    storeProcess.setAppSearch(true);
                    storeProcess.startRequestStoreApp("", nextAppPrority, searchView.getText().toString().trim(), null, -1);
                }

            }
        });

        searchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter starts the same search as the icon, but only on key down, so the matching
                // key up does not send a second request; returning false lets the EditText handle
                // the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(searchView.getText().toString().trim())) {
                        Toast.makeText(AppSearchActivity.this, R.string.input_search_app, Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        startTimer();
                        searchName = searchView.getText().toString();
                        nextAppPrority = 0;
                        FuncUtils.showDialog(AppSearchActivity.this, "");
                        storeProcess.setAppSearch(true);
                        storeProcess.startRequestStoreApp("", nextAppPrority, searchView.getText().toString().trim(), null, -1);
                    }
                }
                return false;
            }
        });

        tvBack.setOnClickListener(new InodeOnClickListener() {
            @Override
            public void onClickForInode(View v) {
                finish();
            }
        });
        // Created after the listeners that use it, which is fine because no click is delivered
        // before onCreate returns.
        if (storeProcess == null) {
            storeProcess = new StoreAppProcess();
            storeProcess.setListener(this);
        }
        // 获取pullToRefreshGridView并设定其图标及文字
        appGridView = (PullToRefreshGridView) this.findViewById(R.id.list);
        if (CommonUtils.isDevicePad()) {
            // Pad and phone use different row layouts; both bind APP_ID, name, short description,
            // size and version from the maps in listItem.
            appListAdapter = new AppShopAllAdapter(this, listItem, R.layout.listitem_shopall_pad, new String[] { "APP_ID", "app_name",
                    "app_short_description", "app_size", "app_version" }, new int[] { R.id.appId, R.id.appName, R.id.appShotDescription,
                    R.id.appSize, R.id.appVersion });
        }
        else {
            appListAdapter = new AppShopAllAdapter(this, listItem, R.layout.listitem_shopall, new String[] { "APP_ID", "app_name",
                    "app_short_description", "app_size", "app_version" }, new int[] { R.id.appId, R.id.appName, R.id.appShotDescription,
                    R.id.appSize, R.id.appVersion });
        }
        appListAdapter.setGridView(appGridView);
        appGridView.setAdapter(appListAdapter);
        // storeAppList is still null here; each search result passes the new list to the adapter.
        appListAdapter.setStoreAppList(storeAppList);

        rootView=(LinearLayout) this.findViewById(R.id.rootView);
        int theme = SslvpnProviderUtils.getCurrentTheme(MainApplicationLogic.getApplicationInstance());
        // Theme 3, 2, 0 and 5 map to fixed drawables; 4 uses the custom main-page image only when
        // the custom style is 3 and the file exists, else gray.
        if (theme == 3) {
            rootView.setBackgroundResource(R.drawable.theme_deepxingkong);
        } else if (theme == 2) {
            rootView.setBackgroundResource(R.drawable.heijin);
        } else if (theme == 0) {
            rootView.setBackgroundResource(R.drawable.bg_gray);
        } else if(5 == theme){
        	rootView.setBackgroundResource(R.drawable.home_bg);
        } else if(theme == 4){
        //自定义主题背景图片文件
        	File file = CommonUtils.getThemeImgFile("bg_mainpage");
        	int custom = DBInodeParam.getCustomThemeColorStyle();
        	if(3 == custom && null != file){
        	        Uri uri = Uri.fromFile(file);
        	        Drawable drawable = Drawable.createFromPath(uri.getPath());
        	        rootView.setBackgroundDrawable(drawable);
        	}else{
        	        rootView.setBackgroundResource(R.drawable.bg_gray);
        	}
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        // Remembers whether the text was empty so visibility changes only when the text switches
        // between empty and non-empty; starting at true makes the first typed character show the
        // icon.
        private boolean isNull = true;
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                if (!isNull) {
                    delBtn.setVisibility(View.GONE);
                    isNull = true;
                }
            } else {
                if (isNull) {
                    delBtn.setVisibility(View.VISIBLE);
                    isNull = false;
                }
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws the rows on return so state changed on another screen is shown.
        appListAdapter.notifyDataSetChanged();
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 0 and returned data is handled: the returned
        // AppEntity replaces the entry at "store_app_position" (default 0) and the grid redraws,
        // while listItem is left as it was.
        if (data != null && 0 == requestCode && 0 == resultCode)
        {
            AppEntity appEntity = (AppEntity) data.getExtras().getSerializable("app_object");
            int position = data.getIntExtra("store_app_position", 0);
            storeAppList.remove(position);
            storeAppList.add(position, appEntity);
            appListAdapter.notifyDataSetChanged();
        }
    }

    @Override
	protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        // Cancelling the timer and clearing queued messages keep a timeout from running after the
        // activity is gone.
        if (null != tr) {
            tr.cancel();
        }
        refreshOutOfTimeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Appends one map per app with the keys bound in onCreate plus APP_TYPE; callers clear
     * listItem first so rows are not duplicated.
     */
    private List<Map<String, Object>> getData()
    {
        // 数据源
        if (storeAppList != null)
        {
            AppEntity appEntity = null;
            HashMap<String, Object> map = null;
            for (int i = 0; i < storeAppList.size(); i++)
            {
                appEntity = storeAppList.get(i);
                map = new HashMap<String, Object>();
                map.put("APP_ID", appEntity.getAppId());
                map.put("app_name", appEntity.getName());
                map.put("app_size", appEntity.getShowSize());
                map.put("app_version", appEntity.getVersion());
                map.put("app_short_description", appEntity.getShortDescription());
                map.put("APP_TYPE", appEntity.getAppType());
                listItem.add(map);
            }
        }
        return listItem;
    }

    @Override
	public void setHandler(Handler handler)
    {
        // StoreAppProcess hands over its handler through this pair; the activity only stores and
        // returns it.
        this.storeAppHandler = handler;
    }

    @Override
	public Handler getHandler()
    {
        return this.storeAppHandler;
    }

    @Override
	public String getTabName()
    {
        // Search requests use no tab, so an empty name is returned; getUpdateIdList likewise
        // returns null.
        return "";
    }

    @Override
	public int getNextAppPrority()
    {
        return nextAppPrority;
    }

    @Override
	public String getSearchName()
    {
        return searchName;
    }

    @Override
	public List<String> getUpdateIdList()
    {
        return null;
    }

    @Override
	public void showErrorToast(String content)
    {
        // Lets StoreAppProcess report failures as a short toast on this screen.
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call replaces the timer, so only the latest search can fire the timeout; the task runs
     * on the timer's thread and therefore posts to refreshOutOfTimeHandler instead of touching
     * views.
     */
    private void startTimer()
    {
        if (null != tr)
        {
            tr.cancel();
        }
        tr = new Timer();

        if (timeout > 0)
        {
            TimerTask refreshStoreAppTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    Message msg = new Message();
                    refreshOutOfTimeHandler.sendMessage(msg);
                }
            };
            tr.schedule(refreshStoreAppTimerTask, timeout);
        }
    }

    /**
     * EventBus delivers this on the main thread, so the adapter and toasts can be used directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStoreAppReceive(StoreAppReceiveEvent event) {
        appStoreReceiveEntity = event.getReceiveEntity();
        if (null != appStoreReceiveEntity) {
            // With a null entity storeAppList keeps its previous value, and the no-results toast
            // is shown before the merge below.
            storeAppList = appStoreReceiveEntity.getStoreAppList();
            nextAppPrority = appStoreReceiveEntity.getNextAppPrority();
            appStoreReceiveEntity.getAppClassListHash();
            appStoreReceiveEntity.getRecommentAppListHash();
            String storeAppListHash = appStoreReceiveEntity.getStoreAppListHash();
            // The list hash is stored the first time; later, a different hash is stored and the
            // refresh flag in EmoSetting is raised, while an unchanged hash changes neither.
            if (("").equals(EmoSetting.getStoreAppListHash())) {
                EmoSetting.setStoreAppListHash(storeAppListHash);
            } else {
                if (!(EmoSetting.getStoreAppListHash().equals(storeAppListHash))) {
                    EmoSetting.setStoreAppListHash(storeAppListHash);
                    EmoSetting.setRefreshStoreApp(true);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.no_search_app, Toast.LENGTH_SHORT).show();
        }
        if (storeAppList != null && !storeAppList.isEmpty()) {
            for (AppEntity entity : storeAppList) {
                String appId = entity.getAppId();
                // Only the first stored record for an app id is used; apps without a record keep
                // the state the server sent.
                List<AppEntity> downList = DBDownloadedApp.getDownLoadedAppByAppId(appId);
                if (downList != null && downList.size() != 0) {
                    AppEntity dowApp = downList.get(0);
                    int dowInstallState = dowApp.getInstallState();
                    entity.setInstallState(dowInstallState);
                    // The state is written to both the entity and AppStateUtils so the two agree.
                    AppStateUtils.setAppState(appId, dowInstallState);
                    switch (dowInstallState) {
                    // Copies version, size and short version from the stored record, then falls
                    // through into the installed case, whose comparison then sees the copied
                    // values.
                    case AppState.STATE_DOWNLOADED:
                        entity.setVersion(dowApp.getVersion());
                        entity.setInstallSize(dowApp.getInstallSize());
                        entity.setShortVersion(dowApp.getShortVersion());
                        // 继续执行版本比较
                    case AppState.STATE_INSTALLED:
                        // A server version differing from the installed one marks an update:
                        // server 2.1 against stored 2.0 gives newVersion 2.1, version 2.0 and
                        // STATE_UPDATE, which is also written to the database.
                        if (entity.getShortVersion() == dowApp.getShortVersion() && entity.getVersion().equals(dowApp.getVersion())) {
                            break;
                        } else {
                            entity.setNewVersion(entity.getVersion());
                            entity.setVersion(dowApp.getVersion());
                            entity.setInstallState(AppState.STATE_UPDATE);
                            AppStateUtils.setAppState(appId, AppState.STATE_UPDATE);
                            DBDownloadedApp.updateApp(appId, entity.getInstallSize(), entity.getNewVersion(), entity.getFeatureDescription(),
                                    entity.getDownLoadUrl(), entity.getInstallState(), entity.getShortVersion());
                        }
                        break;
                    case AppState.STATE_UPDATE:
                        // When the server matches the stored version the pending update is
                        // dropped: the state returns to installed and the database gets short
                        // version 0; otherwise the state stays update and newVersion takes the
                        // server's latest version.
                        if (entity.getShortVersion() == dowApp.getShortVersion()&& entity.getVersion().equals(dowApp.getVersion())) {
                            entity.setInstallState(AppState.STATE_INSTALLED);
                            AppStateUtils.setAppState(appId, AppState.STATE_INSTALLED);
                            DBDownloadedApp.updateApp(appId, entity.getInstallSize(), entity.getNewVersion(), entity.getFeatureDescription(),
                                    entity.getDownLoadUrl(), entity.getInstallState(), 0);
                        } else {
                            entity.setNewVersion(entity.getVersion());
                            entity.setVersion(dowApp.getVersion());
                            DBDownloadedApp.updateApp(appId, entity.getInstallSize(), entity.getNewVersion(), entity.getFeatureDescription(),
                                    entity.getDownLoadUrl(), entity.getInstallState(), entity.getShortVersion());
                        }
                        break;
                    case AppState.STATE_DOWNLOADING:
                    case AppState.STATE_DOWNLOAD_PAUSE:
                    case AppState.STATE_WAITING:
                        // For a download in progress, paused or waiting, progress, cached URL and
                        // version data come from the local record so the row shows local progress.
                        entity.setDownloadedSize(dowApp.getDownloadedSize());
                        entity.setDownLoadCachedUrl(dowApp.getDownLoadCachedUrl());
                        entity.setVersion(dowApp.getVersion());
                        entity.setInstallSize(dowApp.getInstallSize());
                        entity.setShortVersion(dowApp.getShortVersion());
                        break;
                    default:
                        break;
                    }

                }
            }
            // Cleared before getData because getData appends.
            listItem.clear();
            getData();
            appListAdapter.setStoreAppList(storeAppList);
            appListAdapter.notifyDataSetChanged();
        } else {
            // An empty or null result clears the grid and shows the no-results toast.
            listItem.clear();
            appListAdapter.setStoreAppList(storeAppList);
            appListAdapter.notifyDataSetChanged();
            Toast.makeText(getApplicationContext(), R.string.no_search_app, Toast.LENGTH_SHORT).show();
        }
        // A result ends the search, so the timeout is cancelled and the dialog dismissed, just as
        // on expiry.
        if (null != tr) {
            tr.cancel();
        }
        FuncUtils.dismissDialog();
    }
}
