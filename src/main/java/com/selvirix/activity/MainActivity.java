package com.selvirix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.app.ClassifiedAppFragmentDir;
import com.selvirix.activity.app.ClassifiedAppFragmentHor;
import com.selvirix.activity.home.RecentChatFragment;
import com.selvirix.activity.home.SettingFragment;
import com.selvirix.activity.home.StoreFragment;
import com.selvirix.activity.mdm.DeviceAdminActivity;
import com.selvirix.activity.store.AppStoreConstant;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.dravaria.sslvpn.SslVpnOperate;
import com.selvirix.auth.wlan.WlanConnectHandler;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ConnectState;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBEmoAppList;
import com.selvirix.database.DBHomePageDisApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.InodeConfig;
import com.selvirix.eventbus.EmoApplistReceiveEvent;
import com.selvirix.eventbus.OpenAppEvent;
import com.selvirix.activity.rdp.SessionActivity;
import com.selvirix.entity.AppAddressInfo;
import com.selvirix.entity.RemoteApp;
import com.selvirix.mam.apps.AppsProcessor;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.receiver.InstallAppReceiver;
import com.selvirix.watermark.InodeFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: a pager of the tabs assets/config.xml lists ("application", "shop",
 * "message", "setting"; those four by default) under a SlideTabView. The apps tab shows
 * list_disapp, the signed-in user's apps; the broadcasts of installs, removals and class edits
 * and InstallAppReceiver's message on a package removal reload it.
 */
public class MainActivity extends InodeFragmentActivity implements SettingFragment.OnUserPhotoChange {

    /** The apps shown on the apps tab; the app fragments work on this list itself. */
    public static List<AppDispData> list_disapp = new ArrayList<AppDispData>();

    /** The MainActivity on screen, null once it is destroyed. */
    public static MainActivity instance;

    /** Told by refreshPage to show the reloaded list. */
    public interface RefreshPageListener {
        void refreshPage(List<AppDispData> mData);
    }

    private RefreshPageListener refreshPageListener;

    private ViewPager viewPager;

    private SlideTabView tabView;

    private SettingFragment settingFragment;

    private List<String> tabs;

    /** The remote app last tapped, whose address reply opens the session. */
    private AppDispData remoteApp;

    private final BroadcastReceiver appsChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAppsTab();
        }
    };

    /** Told by InstallAppReceiver when a package is removed. */
    private final Handler appRemovedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshAppsTab();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before anything else so other classes can reach this activity while it builds.
        instance = this;
        // Loaded before the pager creates the fragments, because they work on list_disapp itself.
        loadAppList();
        setContentView(CommonUtils.isDevicePad() ? R.layout.activity_main_pad : R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        tabView = (SlideTabView) findViewById(R.id.main_tabview);
        tabs = InodeConfig.getInodeConfig().getTabList();
        // Keeps every tab's fragment alive. getItem runs once per tab, so settingFragment stays
        // the one on screen.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        tabView.setViewPager(viewPager);
        // Runs after setViewPager, so a tab click also moves the pager.
        showFragment(getIntent());
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter(CommonConstant.REFRESH_APPFRAGMENT);
        filter.addAction(CommonConstant.REFRESH_ALLFRAGMENT);
        filter.addAction(AppStoreConstant.WEBAPP_REMOVED);
        registerReceiver(appsChangedReceiver, filter);
        // The handler is set through a new receiver object; onDestroy clears it the same way.
        new InstallAppReceiver().setUiHandler(appRemovedHandler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the newest extras.
        setIntent(intent);
        showFragment(intent);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(appsChangedReceiver);
        // Only the current instance clears the shared reference and handler. A newer MainActivity
        // created before this one is destroyed keeps both.
        if (instance == this) {
            instance = null;
            new InstallAppReceiver().setUiHandler(null);
        }
        super.onDestroy();
    }

    /** Extra fragmentPosition names the tab to show: "shop" or "message". */
    private void showFragment(Intent intent) {
        // indexOf(null) finds nothing. A missing intent or extra, or an unknown tab name, leaves
        // the current tab in place.
        int position = tabs.indexOf(intent == null ? null : intent.getStringExtra("fragmentPosition"));
        if (position >= 0) {
            // The tab view's children follow the order of tabs, so the index picks the matching
            // tab.
            tabView.onClick(tabView.getChildAt(position));
        }
    }

    /**
     * The apps the signed-in user has (DBDownloadedApp: added, downloading or installed), in the
     * order of the home page list, then the others with their server data or their own row's.
     */
    private static void loadAppList() {
        list_disapp.clear();
        List<AppEntity> held = DBDownloadedApp.getAllDownloadedApp();
        if (held == null) {
            // With no download rows the list stays empty.
            return;
        }
        int userId = DBUserInfo.getUserIdByADUserName(DBInodeParam.getEMOuserName());
        List<String> ids = new ArrayList<String>();
        for (AppEntity entity : held) {
            if (entity.getUserId() == userId) {
                // One id is added per held row, so an app held twice is listed twice.
                ids.add(entity.getAppId());
            }
        }
        for (AppDispData app : DBHomePageDisApp.getHomePageDisAppList()) {
            // remove() is true only for a held id not yet used, so home page order comes first and
            // no holding is listed twice.
            if (ids.remove(app.getAppId())) {
                list_disapp.add(app);
            }
        }
        for (AppEntity entity : held) {
            if (ids.remove(entity.getAppId())) {
                // Held apps missing from the home page list come next, in download table order.
                AppDispData app = DBEmoAppList.getEmoAppByAppid(entity.getAppId());
                if (app == null) {
                    app = new AppDispData(entity.getAppType());
                    app.setAppId(entity.getAppId());
                    app.setAppName(entity.getName());
                    app.setCategory(entity.getAppClassName());
                    // a web app added in the store opens the address the store gave it (its download URL)
                    app.setWebUrl(entity.getDownLoadCachedUrl());
                }
                list_disapp.add(app);
            }
        }
    }

    /**
     * Reloads the apps tab; the app fragments show a grid from two apps on and the empty page
     * below, so a change across that builds the tab's view again.
     */
    private void refreshAppsTab() {
        // Read before the reload, so the check can tell whether the list crossed the two-app line.
        boolean grid = list_disapp.size() > 1;
        refreshPage();
        if (grid != list_disapp.size() > 1 && refreshPageListener instanceof Fragment
                && ((Fragment) refreshPageListener).isAdded()) {
            Fragment apps = (Fragment) refreshPageListener;
            // Detach and attach rebuild the fragment's view. State loss is allowed because a
            // broadcast can arrive after the state was saved.
            getSupportFragmentManager().beginTransaction().detach(apps).attach(apps).commitAllowingStateLoss();
        }
    }

    public void setRefreshPageListener(RefreshPageListener listener) {
        this.refreshPageListener = listener;
    }

    /** Reloads the home page apps and hands them to the apps tab. */
    public void refreshPage() {
        loadAppList();
        if (refreshPageListener != null) {
            refreshPageListener.refreshPage(list_disapp);
        }
    }

    /**
     * Opens a home page app: a local one by its package, a web one at its page in the light app
     * host, asking EMO for its ticket (12329) for AuthPlugin.
     */
    public void openApp(AppDispData app) {
        Logger.writeLog("inode", 4, "open app " + app.getAppId() + " type " + app.getAppType());
        if ("local".equals(app.getAppType())) {
            // For a local app the appId is the package name.
            Intent intent = getPackageManager().getLaunchIntentForPackage(app.getAppId());
            if (intent == null) {
                Toast.makeText(this, R.string.app_not_installed, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(intent);
        } else if ("web".equals(app.getAppType())) {
            Intent intent = new Intent(this, LappWebViewActivity.class);
            intent.putExtra("urlValue", app.getWebUrl());
            intent.putExtra("lappTitle", app.getAppName());
            intent.putExtra("appId", app.getAppId());
            intent.putExtra("isShowTopBar", app.getIsShowTopBar());
            // The ticket request is only started here; the page opens without waiting for the
            // reply.
            MainApplicationLogic.getInstance().getMdmProcess().startLappTicketProcess(app.getAppId());
            startActivity(intent);
        } else if ("remote".equals(app.getAppType())) {
            // Kept so the address reply can be tied to this app; the session opens in
            // onEmoApplistReceive.
            remoteApp = app;
            MainApplicationLogic.getInstance().getMdmProcess().startAppAddressProcess(app);
        } else {
            Toast.makeText(this, R.string.app_type_unsupported, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenAppEvent(OpenAppEvent event) {
        openApp(event.getAppData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenApp(AppDispData app) {
        openApp(app);
    }

    /**
     * The app address reply (12309): stores it, with the tapped app's name and remote type, as
     * the session's data and opens the session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmoApplistReceive(EmoApplistReceiveEvent event) {
        // The bus also carries other replies; only an app address reply with data goes on.
        if (event.getReplyAction() != AppsProcessor.MSG_APP_ADDRESS || event.getMsgObj() == null) {
            return;
        }
        AppAddressInfo info = (AppAddressInfo) event.getMsgObj();
        GlobalSetting.setAppAddress(info);
        RemoteApp appData = AppsProcessor.getStartAppData(info);
        // Without a tapped app, the name and type from the reply stand. A null appData is still
        // saved, and the session still starts.
        if (appData != null && remoteApp != null) {
            appData.setAppName(remoteApp.getAppName());
            appData.setAppType(remoteApp.getRemotetType());
        }
        GlobalSetting.saveRdpAppdata(appData);
        startActivity(new Intent(this, SessionActivity.class));
    }

    /**
     * Signs the user out of the management server and of the online access, then goes back
     * through DeviceAdminActivity to the sign-in screen without signing in again by itself.
     */
    public void onDisconnect() {
        Logger.writeLog("inode", 4, "MainActivity onDisconnect");
        // The management logout starts first, whatever the online access type.
        MainApplicationLogic.getInstance().getMdmProcess().startLogoutImmediateProcess();
        AuthType onlineAuthType = FuncUtils.getOnlineAuthType();
        if (onlineAuthType == AuthType.SSLVPN) {
            SslVpnOperate.getCurrentOperate().closeSvpnTunel(this);
        } else if (onlineAuthType == AuthType.WLAN) {
            WlanConnectHandler.wlanLogout(this, GlobalSetting.getWlanSsid(), null);
        } else if (onlineAuthType == AuthType.Portal) {
            MainApplicationLogic.getInstance().getPortalProcess().startLogoutProcess();
        }
        // The stored user, cookie and settings are cleared, and every state set to Offline,
        // whichever branch ran above.
        SslvpnProviderUtils.clearOnlineUser(getApplicationContext());
        SslvpnProviderUtils.clearEmoCookie(getApplicationContext());
        EmoSetting.clear(this);
        GlobalSetting.setWlanState(ConnectState.Offline);
        GlobalSetting.setPortalState(ConnectState.Offline);
        GlobalSetting.setVpnState(ConnectState.Offline);
        GlobalSetting.setDirectAuthState(ConnectState.Offline);

        Intent intent = new Intent(this, DeviceAdminActivity.class);
        // This extra tells DeviceAdminActivity not to sign in again by itself.
        intent.putExtra("com.selvirix.activity.logout", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void userPhotoChange() {
        if (settingFragment != null) {
            settingFragment.update();
        }
    }

    private class TabAdapter extends FragmentPagerAdapter implements SlideTabView.OnItemIconTextSelectListener {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String tab = tabs.get(position);
            if ("application".equals(tab)) {
                // The display setting is read only when the fragment is created; a change shows
                // once the tab is built again.
                Fragment apps = DBInodeParam.getDisplayVertical()
                        ? new ClassifiedAppFragmentDir(MainActivity.this)
                        : new ClassifiedAppFragmentHor(MainActivity.this);
                Bundle args = new Bundle();
                args.putBoolean("USEEMO", InodeConfig.getInodeConfig().getEmoIfuse());
                apps.setArguments(args);
                return apps;
            } else if ("shop".equals(tab)) {
                return new StoreFragment();
            } else if ("message".equals(tab)) {
                RecentChatFragment messages = new RecentChatFragment();
                messages.setContext(MainActivity.this);
                return messages;
            }
            // Any tab name not matched above becomes the setting tab.
            settingFragment = new SettingFragment();
            return settingFragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public String onTextSelect(int pos) {
            String tab = tabs.get(pos);
            // An unknown tab name gets the setting title, as in getItem.
            return getString("application".equals(tab) ? R.string.main_tab_app
                    : "shop".equals(tab) ? R.string.main_tab_store
                    : "message".equals(tab) ? R.string.main_tab_message : R.string.main_tab_setting);
        }

        /** The tab's icon when not selected, then when selected. */
        @Override
        public int[] onIconSelect(int pos) {
            String tab = tabs.get(pos);
            if ("application".equals(tab)) {
                return new int[]{R.drawable.main_tab_app, R.drawable.main_tab_app_select};
            } else if ("shop".equals(tab)) {
                return new int[]{R.drawable.main_tab_store, R.drawable.main_tab_store_select};
            } else if ("message".equals(tab)) {
                return new int[]{R.drawable.main_tab_message, R.drawable.main_tab_message_select};
            }
            return new int[]{R.drawable.main_tab_setting, R.drawable.main_tab_setting_select};
        }
    }
}
