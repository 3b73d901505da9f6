/*
 * Shows the app-store update tab. It compares each installed app with the store's record of it,
 * sends the IDs whose versions differ to the store through a StoreAppProcess, and lists what comes
 * back in a pull-to-refresh grid. Replies arrive as EventBus events. refreshStoreApp then matches
 * each returned app against its download record, rewrites install states in AppStateUtils and the
 * download database, rebuilds the row maps and redraws the adapter. Pull-down restarts paging at
 * priority 0, and pull-up continues from the priority of the last reply, where -1 means nothing is
 * left to load. A 20-second timer ends the spinner with a failure toast unless a reply cancels it
 * first.
 */
package com.selvirix.activity.store;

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
import com.selvirix.activity.NumberProcessBar;
import com.selvirix.activity.home.StoreFragment;
import com.selvirix.activity.store.breakpointtrans.SiteFileFetch;
import com.selvirix.activity.store.breakpointtrans.SiteInfoBean;
import com.selvirix.application.GlobalApp;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBStoreApp;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;
import com.selvirix.eventbus.StoreAppReceiveEvent;
import com.selvirix.mam.store.AppStoreReceiveEntity;
import com.selvirix.mam.store.process.StoreAppProcess;
import com.selvirix.mqtt.push.MsgReceive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用商店，更新应用功能界面
 */
public class FragmentShopUpdateApp extends Fragment implements
        StoreAppProcess.StoreAppProcessListener {
    private AppStoreReceiveEntity appStoreReceiveEntity;// 接收应用商店解析后的消息实体
    private List<AppEntity> storeAppUpdateList; // 接收到的应用
    private AppShopUpdateAdapter appUpdateAdapter; // 更新应用列表适配器
    private View appUpdateView; // 更新应用界面的view
    private Handler storeAppUpdateHandler = null; // 更新应用消息处理
    private String tabName = null; // tab标签名称
    /**
     * These row maps are passed to the adapter when it is built, and the adapter keeps this list,
     * so after that it is cleared and refilled rather than replaced.
     */
    private List<Map<String, Object>> listUpdateItems = new ArrayList<Map<String, Object>>();
    private StoreAppProcess storeProcess = null;
    /**
     * Set from each reply. A value of -1 marks the last page, and pull-up then shows a completion
     * toast instead of sending a request.
     */
    private int nextAppPrority = 0; // 下一次请求的优先级
    private PullToRefreshGridView appUpdateGridView = null; // 更新应用列表GridView
    // 标记该界面是否初始化过
    private boolean isPrepared = false;
    // 刷新超时时间
    private int timeout = 20000;
    // 超时定时器
    private Timer refreshTimer = new Timer();
    // 1代表上拉加载更多 0代表下拉刷新
    private int refreshMode;
    /**
     * Raised in onDestroy as the fragment is torn down.
     */
    private boolean stopThread = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before loadData means the fragment is already subscribed when the request it
        // starts gets an answer.
        EventBus.getDefault().register(this);
        // loadData reads getArguments(), so the fragment must be created with an APP_TYPE argument
        // bundle; this first request starts before any view exists.
        loadData();
        super.onCreate(savedInstanceState);
    }

    /**
     * Store replies reach the pages through EventBus (StoreAppProcess posts them); each one that
     * is not a search result runs refreshStoreApp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFromStoreReceive(StoreAppReceiveEvent event) {
        // Events that carry a search name belong to a search and are ignored, so they do not
        // overwrite this tab's list.
        if (TextUtils.isEmpty(event.getSearchAppName())) {
            refreshStoreApp();
        }
    }

    /**
     * Collects the installed apps whose store version differs from the local one and requests the
     * store list restricted to those IDs. A pull-down starts again at priority 0, while a pull-up
     * continues from the priority of the previous reply.
     */
    public void loadData() {
        // On the first load no adapter exists yet, so a fresh row list can be created without
        // cutting off one the adapter already holds.
        if (null == appUpdateAdapter) {
            listUpdateItems = new ArrayList<Map<String, Object>>();
        }
        // Only the APP_SHOP_UPDATE tab does anything; a missing or different tab name sends no
        // request.
        tabName = getArguments().getString("APP_TYPE");
        if (null != tabName) {
            if (tabName.equals("APP_SHOP_UPDATE")) {
                // The ID list is rebuilt on each load and shared by reference with the request and
                // with getUpdateIdList.
                listAppUpdateId.clear();
                listAppInfo = FuncUtils.getSysInstalledApps();
                if (!listAppInfo.isEmpty()) {
                    for (AppEntity appinfo : listAppInfo) {
                        AppEntity emoapp = DBStoreApp.getStoreAppByAppId(appinfo.getAppId());
                        if (emoapp != null) {
                            // An app needs updating when the store's short version is nonzero and
                            // differs from the installed one, or when the store's version string
                            // is non-empty and differs. For example, installed short version 3
                            // against store version 4 qualifies, while a store short version of 0
                            // with an empty version string never does.
                            if ((0 != emoapp.getShortVersion() && appinfo.getShortVersion() != emoapp.getShortVersion())
                                    || (!emoapp.getVersion().isEmpty() && !emoapp.getVersion().equals(appinfo.getVersion()))) {
                                // Apps whose update is already downloaded are left out, since
                                // there is nothing more to fetch for them.
                                if (AppStateUtils.getAppState(emoapp.getAppId()) != AppState.STATE_DOWNLOADED) {
                                    listAppUpdateId.add(appinfo.getAppId());
                                    Logger.writeLog("store", 5, appinfo.getAppId() + "  需要更新的应用有");
                                }
                            }
                        }
                    }
                }
                // 如果storeProcess为空，则进行商店应用的请求和解析处理
                if (null == storeProcess) {
                    // Created once and reused; the fragment registers as its listener so the
                    // process can read the tab name, priority and ID list from it.
                    storeProcess = new StoreAppProcess();
                    // 设置回调的接口
                    storeProcess.setListener(this);
                }

                // 请求应用 默认优先级为0， 第一次请求
                if (refreshMode == 0) {
                    // Pull-down (mode 0, which is also the starting value) begins paging again at
                    // priority 0, while pull-up keeps the priority from the previous reply.
                    nextAppPrority = 0;
                }
                // Sends the tab name, the current priority, an empty search name, the IDs that
                // need updating and -1 as the last argument.
                storeProcess.startRequestStoreApp(tabName, nextAppPrority, "", listAppUpdateId, -1);
            }
        }
    }

    /**
     * Builds a download descriptor from the app's URL, passing the app ID as both the second and
     * third arguments and 1 as the fourth, and queues it on the shared executor so the fetch runs
     * off the calling thread.
     */
    private void constructFileFetch(AppEntity appinfo) {
        SiteInfoBean bean = new SiteInfoBean(appinfo.getDownLoadUrl(),
                appinfo.getAppId(),
                appinfo.getAppId(), 1);

        SiteFileFetch fileFetch = new SiteFileFetch(bean);
        ExecutorServiceSingleton.getInstance().submit(fileFetch);
    }

    private boolean isDownloadingAppFromAppEntity(AppEntity appEntity) {
        return (AppStateUtils.getAppState(appEntity.getAppId()) == AppState.STATE_DOWNLOADING);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // When the view is recreated, the existing grid is reused. It is first detached from its
        // old parent, because a view can belong to only one parent. This path returns the grid
        // itself and does not set up the adapter or the receivers again.
        if (null != appUpdateGridView) {
            ViewGroup parent = (ViewGroup) appUpdateGridView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
            return appUpdateGridView;
        } else {
            appUpdateView = inflater.inflate(R.layout.fragment_appupdate, container, false);
            appUpdateGridView = (PullToRefreshGridView) appUpdateView.findViewById(R.id.listviewShopUpdate);
            // Both directions restart the timeout timer before loading, and pull-up stops early
            // when the previous reply set the priority to -1.
            appUpdateGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<GridView> refreshView) {
                    refreshMode = 0;
                    startTimer();
                    loadData();
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<GridView> refreshView) {
                    refreshMode = 1;
                    if (nextAppPrority == -1) {
                        Toast.makeText(getActivity().getApplicationContext(), getResources()
                                .getString(R.string.storeapp_loading_complete), Toast.LENGTH_SHORT).show();
                        appUpdateGridView.onRefreshComplete();
                    } else {
                        startTimer();
                        loadData();
                    }
                }
            });

            // 创建更新应用列表适配器
            if (null == appUpdateAdapter) {
                // Tablets and phones use different row layouts, and both bind the same map keys to
                // the same view IDs.
                if (CommonUtils.isDevicePad()) {
                    appUpdateAdapter = new AppShopUpdateAdapter(getActivity(), listUpdateItems,
                            R.layout.listitem_shopupdate_pad, new String[]{"APP_ID", "app_name", "app_short_description",
                            "app_size", "app_version"}, new int[]{R.id.appId, R.id.appName,
                            R.id.appShotDescription, R.id.appSize, R.id.appVersion});
                } else {
                    appUpdateAdapter = new AppShopUpdateAdapter(getActivity(), listUpdateItems,
                            R.layout.listitem_shopupdate, new String[]{"APP_ID", "app_name", "app_short_description",
                            "app_size", "app_version"}, new int[]{R.id.appId, R.id.appName,
                            R.id.appShotDescription, R.id.appSize, R.id.appVersion});
                }
            }

            // storeAppUpdateList is still null on the first build unless a reply has already
            // arrived.
            appUpdateAdapter.setStoreAppList(storeAppUpdateList);
            appUpdateAdapter.setGridView(appUpdateGridView);
            appUpdateGridView.setAdapter(appUpdateAdapter);

            // ACTION_PACKAGE_ADDED and ACTION_PACKAGE_REMOVED only match broadcasts whose data
            // uses the package scheme, which is why addDataScheme is needed.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            getActivity().registerReceiver(appUpdateAdapter.getAppStoreReceiver(), intentFilter);

            IntentFilter removeIntentFilter = new IntentFilter();
            removeIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            removeIntentFilter.addDataScheme("package");
            // The same receiver is registered under two filters; the single unregisterReceiver
            // call in onDestroy removes both registrations.
            getActivity().registerReceiver(appUpdateAdapter.getAppStoreReceiver(), removeIntentFilter);
        }
        return appUpdateView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setHandler(Handler handler) {
        // A slot that StoreAppProcess fills and reads through the listener interface; the fragment
        // itself only stores and returns it.
        this.storeAppUpdateHandler = handler;
    }

    @Override
    public Handler getHandler() {
        return storeAppUpdateHandler;
    }

    @Override
    public String getTabName() {
        return this.tabName;
    }

    @Override
    public int getNextAppPrority() {
        return nextAppPrority;
    }

    @Override
    public String getSearchName() {
        // An empty search name marks the request as an ordinary listing rather than a search.
        return "";
    }

    /**
     * The installed apps collected by the last update-tab load.
     */
    List<AppEntity> listAppInfo;

    List<String> listAppUpdateId = new ArrayList<String>();

    @Override
    public List<String> getUpdateIdList() {
        // 返回需要更新的应用ID列表
        return listAppUpdateId;
    }

    @Override
    public void showErrorToast(String mErrDescription) {
        // Ends the spinner and any dialog before showing the message; if the fragment is detached,
        // the application context is used for the toast.
        if (null != appUpdateGridView) {
            appUpdateGridView.onRefreshComplete();
        }
        FuncUtils.dismissDialog();
        if (null != getActivity()) {
            Toast.makeText(getActivity(), mErrDescription, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(GlobalApp.getInstance()
                    .getApplicationContext(), mErrDescription, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Takes the latest parsed reply from the process and, if there is one, its app list and next
     * priority. With no parsed reply, the previously held list is processed again.
     */
    public void refreshStoreApp() {
        if (storeProcess != null) {
            appStoreReceiveEntity = storeProcess.getAppStoreReceiveEntity();
            if (appStoreReceiveEntity != null) {
                storeAppUpdateList = appStoreReceiveEntity.getStoreAppList();
                // 获得下一次请求的优先级

                nextAppPrority = appStoreReceiveEntity.getNextAppPrority();
            }
            System.out.println("storeAppUpdateList = "
                    + (storeAppUpdateList == null ? 0 : storeAppUpdateList.size()));
            if (storeAppUpdateList != null) {
                // 判断应用商店的应用是否在emo已安装或者在应用管理的未打开列表中
                for (AppEntity app : storeAppUpdateList) {
                    String appId = app.getAppId();
                    // The app's own download record carries its install state and versions.
                    List<AppEntity> appList = DBDownloadedApp.getDownLoadedAppByAppId(appId);
                    // Apps without a download record keep the state the store reply gave them.
                    if (appList == null || appList.size() == 0) {
                        // do nothing.
                        continue;
                    }
                    AppEntity downloadedApp = appList.get(0);
                    int state = downloadedApp.getInstallState();
                    // The state is written both onto the entity the grid shows and into
                    // AppStateUtils, which the adapter and updateView read.
                    app.setInstallState(state); // 更新 gridview 中应用的状态
                    AppStateUtils.setAppState(appId, state);
                    switch (state) {
                        // For in-progress, paused and waiting downloads, the local progress, cache
                        // URL, size and versions replace the store values, so the row shows the
                        // partial download.
                        case AppState.STATE_DOWNLOADING:
                        case AppState.STATE_DOWNLOAD_PAUSE:
                        case AppState.STATE_WAITING:
                            app.setDownloadedSize(downloadedApp.getDownloadedSize());
                            app.setDownLoadCachedUrl(downloadedApp.getDownLoadCachedUrl());
                            app.setVersion(downloadedApp.getVersion());
                            app.setInstallSize(downloadedApp.getInstallSize());
                            app.setShortVersion(downloadedApp.getShortVersion());
                            break;
                        // A finished download shows the downloaded version and size.
                        case AppState.STATE_DOWNLOADED:
                            app.setVersion(downloadedApp.getVersion());
                            app.setInstallSize(downloadedApp.getInstallSize());
                            app.setShortVersion(downloadedApp.getShortVersion());
                            break;
                        case AppState.STATE_INSTALLED:
                            // 需要更新:
                            // 如果有新的版本,设置到数据库中
                            if (app.getShortVersion() != downloadedApp.getShortVersion()
                                    || !app.getVersion().equals(downloadedApp.getVersion())) {
                                // Any short or string version difference from the store turns an
                                // installed app into STATE_UPDATE, with the store version stored
                                // as the new version; for example, installed 2.0 against store 2.1
                                // is written back as an update.
                                downloadedApp.setNewVersion(app.getVersion());
                                downloadedApp.setInstallState(AppState.STATE_UPDATE);
                                // 更新数据库中的 new version状态
                                AppStateUtils.setAppState(appId, AppState.STATE_UPDATE);
                                DBDownloadedApp.updateApp(
                                        appId,
                                        downloadedApp.getInstallSize(),
                                        downloadedApp.getNewVersion(),
                                        downloadedApp.getFeatureDescription(),
                                        downloadedApp.getDownLoadUrl(),
                                        downloadedApp.getInstallState(),
                                        downloadedApp.getShortVersion());
                            }
                            break;
                        case AppState.STATE_UPDATE:
                            // 版本相同且更新状态不为1时，状态改回5；版本不同则记录新版本
                            if (app.getShortVersion() == downloadedApp.getShortVersion()
                                    && app.getVersion().equals(downloadedApp.getVersion())) {
                                // When the versions match again and the update state is not
                                // STATE_IS_UPDATE, the record goes back to installed, with 0
                                // passed as the short version.
                                if (downloadedApp.getUpdateState() != AppState.STATE_IS_UPDATE) {
                                    downloadedApp.setInstallState(AppState.STATE_INSTALLED);
                                    AppStateUtils.setAppState(appId, AppState.STATE_INSTALLED);
                                    DBDownloadedApp.updateApp(
                                            appId,
                                            downloadedApp.getInstallSize(),
                                            downloadedApp.getNewVersion(),
                                            downloadedApp.getFeatureDescription(),
                                            downloadedApp.getDownLoadUrl(),
                                            downloadedApp.getInstallState(), 0);
                                }
                            } else {
                                // The store version still differs, so only the new version is
                                // refreshed and the state stays STATE_UPDATE.
                                downloadedApp.setNewVersion(app.getVersion());
                                DBDownloadedApp.updateApp(appId,
                                        downloadedApp.getInstallSize(),
                                        downloadedApp.getNewVersion(),
                                        downloadedApp.getFeatureDescription(),
                                        downloadedApp.getDownLoadUrl(),
                                        downloadedApp.getInstallState(),
                                        downloadedApp.getShortVersion());
                            }
                            break;
                    }
                }

                // The rows are cleared before getData appends, so repeated replies do not
                // duplicate entries.
                listUpdateItems.clear();
                getData();
                appUpdateAdapter.setStoreAppList(storeAppUpdateList);
                appUpdateAdapter.notifyDataSetChanged(); // 刷新数据
                if (appUpdateGridView != null) {
                    appUpdateGridView.onRefreshComplete();
                }
                // A reply has arrived, so the pending timeout is cancelled before it can show its
                // failure toast.
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                FuncUtils.dismissDialog();

                MsgReceive.getToalUnreadCount();
            }
        }
    }

    /**
     * Appends one map per store app to listUpdateItems and returns that same list; callers clear
     * it first.
     */
    private List<Map<String, Object>> getData() {
        if (storeAppUpdateList != null) {
            for (AppEntity appEntity : storeAppUpdateList) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("app_name", appEntity.getName());
                map.put("app_size", appEntity.getShowSize());
                map.put("app_new_version", appEntity.getNewVersion());
                map.put("app_short_description", appEntity.getShortDescription());
                map.put("APP_ID", appEntity.getAppId());
                map.put("APP_TYPE", appEntity.getAppType());
                listUpdateItems.add(map);
            }
        }

        return listUpdateItems;
    }

    @Override
    public void onDestroy() {

        Log.i("destroy", " fragment shop update ondestroy");
        // Needs onCreateView to have run, since the adapter and its receiver exist only after the
        // first view is built.
        getActivity().unregisterReceiver(appUpdateAdapter.getAppStoreReceiver());
        EventBus.getDefault().unregister(this);
        stopThread = true;
        // The adapter's progress thread is interrupted so it does not keep running after the
        // fragment is gone.
        if (appUpdateAdapter.updateProgressThread != null) {
            ((Thread) appUpdateAdapter.updateProgressThread).interrupt();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * A cancelled Timer cannot schedule again, so a new one replaces it. The task posts to the
     * handler, which moves the timeout work from the timer thread to the handler's thread.
     */
    private void startTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        if (timeout > 0) {
            TimerTask refreshStoreAppTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    refreshOutOfTimeHandler.sendMessage(msg);
                }

            };
            refreshTimer.schedule(refreshStoreAppTimerTask, timeout);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that created the fragment, where the grid can be touched.
     */
    private Handler refreshOutOfTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (appUpdateGridView != null) {
                appUpdateGridView.onRefreshComplete();
            }
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            Toast.makeText(GlobalApp.getInstance().getApplicationContext(), GlobalApp
                    .getInstance().getApplicationContext()
                    .getResources().getString(R.string.request_app_failed), Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * Redraws the rows from the current data without reloading.
     */
    public void updata() {
        if (appUpdateAdapter != null) {
            appUpdateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新指定应用所在的列表项
     */
    private void updateView(String appid) {
        // Turns a list position into a child index of the visible grid; for example, position 7
        // with first visible position 4 gives child 3. A position that is off screen yields a null
        // child, which the overload ignores.
        int pos = getPosInData(appid);
        if (pos > 0) {
            int start = 0;
            start = appUpdateGridView.getRefreshableView()
                    .getFirstVisiblePosition();
            if (pos - start >= 0) {
                View view = appUpdateGridView.getRefreshableView()
                        .getChildAt(pos - start);
                updateView(view, pos);
            }
        }

    }

    /**
     * Returns -1 for an empty list and 0 when no row carries the ID.
     */
    private int getPosInData(String id) {
        if (null == listUpdateItems || listUpdateItems.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < listUpdateItems.size(); i++) {
            String app = (String) listUpdateItems.get(i).get("APP_ID");
            if (id.equals(app)) {
                return i;
            }
        }
        return 0;
    }

    private void updateView(View view, int pos) {
        if (null == view) {
            return;
        }
        Log.i("view", "view not null.");
        // The row's holder is taken from the view tag, and its child views are looked up again
        // before the button is redrawn from the app's current state.
        AppShopUpdateAdapter.AppShopUpdateViewHolder holder = (AppShopUpdateAdapter.AppShopUpdateViewHolder) view.getTag();
        holder.ivAppIcon = ((ImageView) view.findViewById(R.id.appImage));
        holder.tvAppName = ((TextView) view.findViewById(R.id.appName));
        holder.tvAppShortDes = ((TextView) view
                .findViewById(R.id.appShortDescription));
        holder.tvSize = ((TextView) view.findViewById(R.id.appSize));
        holder.tvVersionToNew = ((TextView) view
                .findViewById(R.id.appVersionChange));
        holder.btnAppUpdateAction = ((Button) view
                .findViewById(R.id.btnAppUpdateAction));
        holder.updateProgress = ((NumberProcessBar) view
                .findViewById(R.id.updateProgressbar));
        holder.tvAppId = ((TextView) view.findViewById(R.id.appId));
        String appId = (String) listUpdateItems.get(pos)
                .get("APP_ID");
        Log.i("view", "update appid " + appId);
        int appDownSate = AppStateUtils.getAppState(appId);
        Log.i("view", "update down state " + appDownSate);
        appUpdateAdapter.setBtnState(holder.btnAppUpdateAction,
                holder.updateProgress, appDownSate, appId);
    }

    /**
     * Returns the IDs of the apps AppStateUtils reports as downloading; null or empty input gives
     * an empty list.
     */
    private List<String> getDownloadingAppFromList(
            List<AppEntity> listSrc) {
        List<String> listDownloading = new ArrayList<String>();
        if (null != listSrc && !listSrc.isEmpty()) {
            for (AppEntity app : listSrc) {
                if (AppStateUtils.getAppState(app.getAppId()) == AppState.STATE_DOWNLOADING) {
                    listDownloading.add(app.getAppId());
                }
            }
        }
        return listDownloading;
    }

    /**
     * Stops the timeout and the spinner, then has the parent clear its list; the parent must be a
     * StoreFragment, or the cast fails.
     */
    public void clearStoreApp() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (appUpdateGridView != null) {
            appUpdateGridView.onRefreshComplete();
        }
        ((StoreFragment) getParentFragment()).clearAppList();
    }

    /**
     * Empties the ID, row and store lists and detaches the store list from the adapter before
     * redrawing.
     */
    public void clearListApp() {
        listAppUpdateId.clear();
        listUpdateItems.clear();
        if (storeAppUpdateList != null) {
            storeAppUpdateList.clear();
        }
        if (appUpdateAdapter != null) {
            appUpdateAdapter.setStoreAppList(null);
            appUpdateAdapter.notifyDataSetChanged();
        }
    }
}
