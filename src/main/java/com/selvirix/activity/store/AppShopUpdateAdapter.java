/*
 * Grid adapter for an app store's update list. It turns a list of AppEntity objects into row maps
 * and draws each row with its name, size, version change, icon and an action button that starts,
 * pauses, resumes, deletes or uninstalls a download. Per-app state is kept in three places that
 * the code updates together by hand: the entity's install state, AppStateUtils and the
 * DBDownloadedApp table. notifyDataSetChanged rebuilds mList from storeAppList and leaves out
 * installed apps, and getView maps each row back to its entity by app id. A background thread
 * polls for downloading apps and posts their ids to a handler, which redraws only the rows on
 * screen, while the package receiver updates state when the system adds or removes a package.
 */
package com.selvirix.activity.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selvirix.R;
import com.selvirix.activity.NumberProcessBar;
import com.selvirix.activity.store.breakpointtrans.SiteFileFetch;
import com.selvirix.activity.store.breakpointtrans.SiteInfoBean;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.AppDownSizeUtils;
import com.selvirix.common.AppInstallSizeUtils;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;
import com.selvirix.picasso.Picasso;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.ui.listener.InodeOnClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppShopUpdateAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Row data for the grid, one map per shown app, keyed "APP_ID", "app_name", "app_size",
     * "app_short_description", "APP_TYPE", "app_new_version" and "app_version"; getCount and
     * getView read it, and notifyDataSetChanged rebuilds it.
     */
    private List<Map<String, Object>> mList;

    private int mResource;

    private LayoutInflater mInflater;

    /**
     * Source entities that mList is built from, set by setStoreAppList; getView, the button
     * handlers and the poll thread all index into it, so it must be set before rows are drawn or a
     * poll runs.
     */
    private List<AppEntity> storeAppList;

    private String appContinue;

    private String appDel;

    private String appUpdate;

    private String appWait;

    /**
     * Button text size, passed to Button.setTextSize, so it is read as scaled pixels.
     */
    private int textSize = 10;

    /**
     * Button text colour, chosen once in the constructor from the current theme.
     */
    private int textColor;

    /**
     * Passed to setButtonStyle as the clickable flag for every styled button; it is static, so all
     * adapter instances share it.
     */
    private static Boolean isClickable = true;

    /**
     * Grid whose visible children updateView redraws; it must be set with setGridView before the
     * poll thread's first message arrives.
     */
    PullToRefreshGridView gridView;

    private final static int UPDATE_STATE = 1;

    /**
     * Theme index read in the constructor; it picks textColor and whether getView paints
     * alternating row backgrounds.
     */
    int theme = 1;

    /**
     * Null until the first getView, notifyDataSetChanged or continueDownload call; it is then
     * reused so that only one poll thread runs per adapter.
     */
    UpdateProgressThread updateProgressThread = null;

    /**
     * Returned by getAppStoreReceiver for the owner to register; it keeps row state in step with
     * package installs and removals made outside the adapter.
     */
    private BroadcastReceiver appStoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                .equals("android.intent.action.PACKAGE_ADDED")) {
                int pos = -1;
                // The data string of a package broadcast has the form "package:<name>", and
                // "package:" is eight characters, so substring(8) leaves the package name, which
                // is compared with the app ids.
                String packageName = intent.getDataString()
                    .substring(8);
                if (storeAppList == null || storeAppList.size() == 0) {

                } else
                    for (int i = 0; i < storeAppList.size(); i++) {
                        if (storeAppList.get(i)
                            .getAppId()
                            .equals(packageName)) {
                            pos = i;
                            break;
                        }
                    }
                if (pos != -1) {
                    // A package the store has no download record for was not installed through it,
                    // so the broadcast is ignored and its row keeps its state.
                    if (DBDownloadedApp.getDownLoadedAppByAppId(packageName) == null) {
                        return;
                    }
                    // The installed state is written to the entity, the state cache and the
                    // database, and then the rebuild in notifyDataSetChanged drops this app from
                    // mList, because installed apps are skipped there.
                    storeAppList.get(pos)
                        .setInstallState(AppState.STATE_INSTALLED);
                    AppStateUtils.setAppState(packageName, AppState.STATE_INSTALLED);
                    DBDownloadedApp.setAppState(packageName, AppState.STATE_INSTALLED);
                    notifyDataSetChanged();
                }

            } else if (intent.getAction()
                .equals("android.intent.action.PACKAGE_REMOVED")) {
                int pos = -1;
                String packageName = intent.getDataString()
                    .substring(8);
                if (storeAppList == null || storeAppList.size() == 0) {

                } else
                    for (int i = 0; i < storeAppList.size(); i++) {
                        if (storeAppList.get(i)
                            .getAppId()
                            .equals(packageName)) {
                            pos = i;
                            break;
                        }
                    }
                if (pos != -1) {
                    // A removed package goes back to STATE_NONE and its download record is
                    // deleted, so a later click on its button starts a fresh download.
                    storeAppList.get(pos)
                        .setInstallState(AppState.STATE_NONE);
                    AppStateUtils.setAppState(packageName, AppState.STATE_NONE);
                    if (DBDownloadedApp.getDownLoadedAppByAppId(packageName) != null) {
                        DBDownloadedApp.deleteDownloadedAppByAppId(packageName);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * The default Handler constructor binds to the looper of the thread that creates the adapter,
     * so updateView runs there and not on the poll thread that sends the messages.
     */
    protected Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String id = (String)msg.obj;
            if (id != null) {
                updateView(id);
            }
        }
    };

    /**
     * Snapshot of the apps installed on the device, taken once in the constructor; getView reads
     * it for the old version shown in "old->new".
     */
    List<AppEntity> listAppInfo;

    // 构造函数
    public AppShopUpdateAdapter(Context mcontext, List<Map<String, Object>> data, int resource,
            String[] from, int[] to) {
        mContext = mcontext;
        // The list is kept by reference, and notifyDataSetChanged clears and refills this same
        // object, so the caller's list changes along with the adapter.
        mList = data;
        mResource = resource;
        mInflater = LayoutInflater.from(mcontext);
        appContinue = mContext.getResources()
            .getString(R.string.appshop_continue);
        appDel = mContext.getResources()
            .getString(R.string.appshop_unload);
        appUpdate = mContext.getResources()
            .getString(R.string.appshop_update);
        appWait = mContext.getResources()
            .getString(R.string.appshop_wait);

        // Theme 0, or theme 4 with custom colour style 0, gets the blue title colour; theme 2 gets
        // its own text colour; every other value falls back to white.
        theme = SslvpnProviderUtils.getCurrentTheme(MainApplicationLogic.getApplicationInstance());
        if (theme == 0
                || (4 == theme && DBInodeParam.getCustomThemeColorStyle() == 0)) {
            textColor = ContextCompat.getColor(mcontext, R.drawable.titleBlueColor);
        } else if (1 == theme) {
            textColor = ContextCompat.getColor(mcontext, R.drawable.white);
        } else if (2 == theme) {
            textColor = ContextCompat.getColor(mcontext, R.drawable.heijin_textcolor);
        } else if (3 == theme) {
            textColor = ContextCompat.getColor(mcontext, R.drawable.white);
        } else {
            textColor = ContextCompat.getColor(mcontext, R.drawable.white);
        }

        listAppInfo = FuncUtils.getSysInstalledApps();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setStoreAppList(List<AppEntity> storeAppList) {
        this.storeAppList = storeAppList;
    }

    public void setGridView(PullToRefreshGridView gridView) {
        this.gridView = gridView;
    }

    public BroadcastReceiver getAppStoreReceiver() {
        return appStoreReceiver;
    }

    /**
     * Linear search of storeAppList for the entity whose app id matches row position in mList. For
     * example, if storeAppList holds A, B, C and B is skipped, row 1 shows C, and this returns 2.
     * With no match it returns the row position itself.
     */
    private int getStorePos(int position) {
        String appId = (String)(mList.get(position).get("APP_ID"));
        for (int i = 0; i < storeAppList.size(); i++) {
            if (storeAppList.get(i).getAppId().equals(appId)) {
                return i;
            }
        }
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The count comes from mList, which skips state-5 apps, so the row's entity is found in
        // storeAppList by the app id of the mList entry.
        final int storePos = getStorePos(position);
        // storePos indexes storeAppList, while position indexes mList; the two differ once any
        // apps are skipped, so each list must be read with its own index.
        final AppEntity app = storeAppList.get(storePos);

        AppShopUpdateViewHolder vHolder;
        View view;
        // Standard view-holder reuse: new rows are inflated and their child views are looked up
        // once and cached in the tag, and recycled rows reuse the cached holder.
        if (convertView == null) {

            view = mInflater.inflate(mResource, parent, false);
            vHolder = new AppShopUpdateViewHolder();
            vHolder.ivAppIcon = (ImageView)view.findViewById(R.id.appImage);

            vHolder.tvAppName = (TextView)view.findViewById(R.id.appName);

            vHolder.tvAppShortDes = (TextView)view.findViewById(R.id.appShortDescription);
            vHolder.tvSize = (TextView)view.findViewById(R.id.appSize);

            vHolder.tvVersionToNew = (TextView)view.findViewById(R.id.appVersionChange);
            vHolder.btnAppUpdateAction = (Button)view.findViewById(R.id.btnAppUpdateAction);

            vHolder.updateProgress = (NumberProcessBar)view.findViewById(R.id.updateProgressbar);

            vHolder.tvAppId = (TextView)view.findViewById(R.id.appId);
            view.setTag(vHolder);

        } else {
            view = convertView;
            vHolder = (AppShopUpdateViewHolder)view.getTag();
        }
        Map<String, Object> temp = mList.get(position);
        vHolder.tvAppName.setText((String)(temp.get("app_name")));
        vHolder.tvAppShortDes.setText((String)(temp.get("app_short_description")));
        vHolder.tvSize.setText(mContext.getString(R.string.size)
                + (String)(temp.get("app_size")));
        String appId = (String)(temp.get("APP_ID"));
        String oldVersion = "";
        // The loop does not stop at the first match, so if the device list holds the same id
        // twice, the last entry's version wins; with no match the old version stays empty, and the
        // text reads like "Version:->2.0".
        if (!listAppInfo.isEmpty()) {
            for (AppEntity appInfo:listAppInfo) {
                if (appInfo.getAppId().equals(appId)) {
                    oldVersion = appInfo.getVersion();
                }
            }
        }
        // "app_version" is filled from the entity's getVersion in notifyDataSetChanged, so this is
        // the store's version, shown to the right of the arrow.
        String newVersion = (String)(temp.get("app_version"));
        StringBuffer verDis = new StringBuffer(mContext.getString(R.string.version) + oldVersion);
        verDis.append("->");
        verDis.append(newVersion);

        // The state is read from AppStateUtils by app id, not from the entity, so the row shows
        // whatever any download code last wrote there.
        final int appDownSate = AppStateUtils.getAppState(appId);
        if (app == null) {
            Log.w("test", "app is null");
        }
        setVertion(vHolder.tvVersionToNew, verDis, appDownSate, appId);
        Picasso.with(mContext, app.getIconUrl()).load(app.getIconUrl())
            .placeholder(R.drawable.default_application) // 默认图像
            .error(R.drawable.default_application)
            .into(vHolder.ivAppIcon);
        // The button's face is set from the state at bind time, but the click handler reads the
        // state again when it is clicked.
        setBtnState(vHolder.btnAppUpdateAction, vHolder.updateProgress, appDownSate, appId);
        // set listener to button.
        setButtonClickAction(storePos, view);

        view.setOnClickListener(new InodeOnClickListener() {

            @Override
            public void onClickForInode(View v) {
                // The row click opens the detail screen with the serialized entity and the row's
                // position in mList, not in storeAppList.
                Intent intent = new Intent(mContext, AppContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("app_object", app);
                intent.putExtras(bundle);
                intent.putExtra("store_app_position", position);
                mContext.startActivity(intent);
            }
        });

        // One polling thread is started lazily and shared by all later getView,
        // notifyDataSetChanged and continueDownload calls; the fragment stops it in onDestroy.
        if (updateProgressThread == null) {
            updateProgressThread = new UpdateProgressThread(1500);
            updateProgressThread.start();
        }

        // Only the themes that get the blue text colour also get alternating backgrounds, with
        // even rows white and odd rows the other shade; other themes keep the layout's own
        // background.
        if (theme == 0
                || (4 == theme && DBInodeParam.getCustomThemeColorStyle() == 0)) {
            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.white);
            } else {
                view.setBackgroundResource(R.drawable.water_white);
            }
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The rows are rebuilt from storeAppList on every call, so any change to the entities or
        // the state cache appears only after this method runs; if storeAppList is still null, the
        // grid ends up empty.
        mList.clear();
        if (storeAppList != null) {
            for (AppEntity appEntity:storeAppList) {
                // Apps that AppStateUtils reports as installed get no row, which is how an app
                // leaves the update list once it is installed.
                if (AppState.STATE_INSTALLED == AppStateUtils.getAppState(appEntity.getAppId())) {
                    continue;
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("APP_ID", appEntity.getAppId());
                map.put("app_name", appEntity.getName());
                map.put("app_size", appEntity.getShowSize());
                map.put("app_short_description", appEntity.getShortDescription());
                map.put("APP_TYPE", appEntity.getAppType());
                map.put("app_new_version", appEntity.getNewVersion());
                map.put("app_version", appEntity.getVersion());
                mList.add(map);
            }
        }

        if (updateProgressThread == null) {
            updateProgressThread = new UpdateProgressThread(1500);
            updateProgressThread.start();
        }

        // super.notifyDataSetChanged is called only after mList is rebuilt, so the grid asks
        // getCount for the new size.
        super.notifyDataSetChanged();
    }

    private void setVertion(TextView tvVersionToNew, StringBuffer verDis, int state, String appId) {
        // Only STATE_UPDATE shows the "old->new" text built in getView; every other state shows
        // the version stored in DBDownloadedApp for this app.
        switch (state) {
            case AppState.STATE_UPDATE:
                if (verDis != null) {
                    tvVersionToNew.setText(verDis.toString());
                }
                break;

            default:
                String versionNow = "版本:" + DBDownloadedApp.getAppVersion(appId);
                tvVersionToNew.setText(versionNow);
                break;
        }
    }

    /**
     * Cache of one row's child views, kept in the row view's tag so that recycled rows skip
     * findViewById.
     */
    class AppShopUpdateViewHolder {
        ImageView ivAppIcon;

        TextView tvAppName;

        TextView tvAppShortDes;

        TextView tvSize;

        TextView tvVersionToNew;

        Button btnAppUpdateAction;

        NumberProcessBar updateProgress;

        TextView tvAppId;
    }

    public void setBtnState(Button btnUpdateAction, NumberProcessBar progressBar, int state,
            String appId) {

        // Each case sets both the progress bar and the button, so a recycled row keeps nothing
        // from the state it was last drawn with; the default case changes neither, so an unknown
        // state leaves the recycled values in place.
        switch (state) {

            case AppState.STATE_DOWNLOADING:
                progressBar.setVisibility(View.VISIBLE);
                // A downloading row shows its percentage on the bar and a blank button; a click on
                // that button is handled as a pause by setButtonClickAction.
                progressBar.setProgress(getCurrentPos(appId));
                btnUpdateAction.setVisibility(View.VISIBLE);
                btnUpdateAction.setText("");
                btnUpdateAction.setClickable(true);
                break;

            case AppState.STATE_DOWNLOAD_PAUSE:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setEmptyText();
                btnUpdateAction.setVisibility(View.VISIBLE);
                setButtonStyle(btnUpdateAction, appContinue, isClickable);
                break;

            case AppState.STATE_WAITING:
                progressBar.setVisibility(View.GONE);
                btnUpdateAction.setVisibility(View.VISIBLE);
                setButtonStyle(btnUpdateAction, appWait, isClickable);
                break;

            // Downloaded and installed rows hide both the bar and the button, so these rows cannot
            // be clicked into deleteApp or uninstallApp from this face.
            case AppState.STATE_DOWNLOADED:

                progressBar.setVisibility(View.GONE);
                btnUpdateAction.setVisibility(View.GONE);
                break;

            case AppState.STATE_INSTALLED:

                progressBar.setVisibility(View.GONE);
                btnUpdateAction.setVisibility(View.GONE);

                break;

            case AppState.STATE_UPDATE:
                progressBar.setVisibility(View.GONE);
                btnUpdateAction.setVisibility(View.VISIBLE);
                setButtonStyle(btnUpdateAction, appUpdate, isClickable);
                break;

            default:
                break;

        }
    }

    /**
     * The percentage comes from the cached downloaded and total byte counts plus one. For example,
     * 512 of 1024 bytes gives 512 * 100 / 1024 + 1 = 51, and a finished download gives 101.
     */
    private int getCurrentPos(String appId) {
        long currentSize = AppDownSizeUtils.getDownSize(appId);
        long totalSize = AppInstallSizeUtils.getInstallSize(appId);
        int currentPos;
        // A total of zero means the size cache has no entry yet, so both counts are loaded from
        // the database record and written back to the caches so that later polls find them there.
        if (totalSize == 0) {
            totalSize = DBDownloadedApp.getAppSize(appId);
            currentSize = DBDownloadedApp.getAppStartPos(appId);

            AppDownSizeUtils.setDownSize(appId, currentSize);
            AppInstallSizeUtils.setInstallSize(appId, totalSize);
            currentPos = (int)((currentSize * 100) / totalSize) + 1;
        } else {
            currentPos = (int)((currentSize * 100) / totalSize) + 1;
        }
        return currentPos;
    }

    /**
     * The views are looked up from the row view passed in, so the listener acts on this row's
     * button and bar; pos is the storeAppList index found in getView.
     */
    private void setButtonClickAction(final int pos, final View view) {

        final Button btnAppUpdateAction = (Button)view.findViewById(R.id.btnAppUpdateAction);
        final NumberProcessBar mBar = (NumberProcessBar)view.findViewById(R.id.updateProgressbar);

        btnAppUpdateAction.setOnClickListener(new InodeOnClickListener() {

            @Override
            public void onClickForInode(View v) {

                AppEntity appClick = storeAppList.get(pos);
                // The state is read again when the button is clicked, so a download that started
                // or finished since the row was drawn is handled by its current state.
                final int state = AppStateUtils.getAppState(storeAppList.get(pos).getAppId());
                switch (state) {

                    case AppState.STATE_NONE:
                        downloadApp(view, btnAppUpdateAction, pos);
                        break;

                    case AppState.STATE_DOWNLOADING:
                        pauseDownload(btnAppUpdateAction, pos, mBar);
                        // Pausing and resuming broadcast REFRESH_ALLFRAGMENT so that other store
                        // screens showing the same app redraw with the new state.
                        Intent intentApp = new Intent(
                                "com.intent.inode.action.REFRESH_ALLFRAGMENT");
                        mContext.sendBroadcast(intentApp);
                        break;

                    case AppState.STATE_DOWNLOAD_PAUSE:
                        // 继续下载
                        continueDownload(view, btnAppUpdateAction, pos);
                        Intent intent = new Intent(
                                "com.intent.inode.action.REFRESH_ALLFRAGMENT");
                        mContext.sendBroadcast(intent);
                        break;

                    case AppState.STATE_DOWNLOADED:
                        deleteApp(pos, appClick.getAppId());
                        break;

                    case AppState.STATE_INSTALLED:
                        uninstallApp(pos, appClick.getAppId());
                        // After an uninstall request the entity is also removed from storeAppList,
                        // and the adapter rebuilds its rows again.
                        removeUpdatedApp(appClick.getAppId());
                        break;

                    case AppState.STATE_UPDATE:
                        // 开始下载
                        appClick.setUpdateState(AppState.STATE_IS_UPDATE);
                        downloadApp(view, btnAppUpdateAction, pos);
                        notifyDataSetChanged();
                        break;

                    default:
                        break;

                }
            }
        });
    }

    /**
     * Starts a download for the entity at storeAppList index position, saving the download record
     * under the user id found from the stored user name.
     */
    private void downloadApp(View v, Button btnAction, int position) {

        AppEntity appEntity = storeAppList.get(position);
        final String appId = appEntity.getAppId();
        String userName = DBInodeParam.getEMOuserName();
        int userId = DBUserInfo.getUserIdByADUserName(userName);

        // Apps whose type is not "local" have no package to fetch; they are marked installed at
        // once in all three state stores, and the button text changes to the delete label.
        if (!appEntity.getAppType()
            .equals("local")) {
            storeAppList.get(position).setInstallState(AppState.STATE_INSTALLED);
            AppStateUtils.setAppState(appId, AppState.STATE_INSTALLED);
            DBDownloadedApp.saveDownloadedApp(storeAppList.get(position), userId);
            btnAction.setText(appDel);
            DBDownloadedApp.setAppState(appId, AppState.STATE_INSTALLED);
        } else {
            // 安装包路径
            final String apkPath = AppStoreConstant.INSTALL_PKG_DIR + File.separator + appId
                    + ".apk";
            File apkFile = new File(apkPath);
            // Any package left from an earlier download is deleted, and the cached byte count is
            // cleared, so the new download and its progress start from zero.
            if (apkFile.exists()) {
                apkFile.delete();
            }
            storeAppList.get(position).setInstallState(AppState.STATE_WAITING);
            AppStateUtils.setAppState(appEntity.getAppId(), AppState.STATE_WAITING);
            AppDownSizeUtils.deleteDownSize(appEntity.getAppId());

            DBDownloadedApp.saveDownloadedApp(appEntity, userId);

            // Other store screens are told to refresh so that they show the waiting state too.
            Intent startDownloadIntent = new Intent();
            startDownloadIntent.setAction("com.intent.inode.action.REFRESH_ALLFRAGMENT");
            mContext.sendBroadcast(startDownloadIntent);
            DBDownloadedApp.getAppNewShortVersion(appId);
            DBDownloadedApp.saveDownloadedApp(appEntity, userId);

            btnAction.setText(appUpdate);

            // constructFileFetch only builds the fetch job and queues it, so this catch covers
            // failures while setting it up; errors inside the download itself happen later on the
            // executor. A failure is logged and announced by a broadcast that carries the app id.
            try {
                // 添加
                constructFileFetch(appEntity, v);
            } catch (Exception e) {
                Logger.writeLog("store", 1, "download app error");
                CommonUtils.saveExceptionToFile("error", e);
                Intent intent = new Intent("com.selvirix.store.appdownload.action.failed");
                intent.putExtra("APP_ID", appEntity.getAppId());
                MainApplicationLogic.getApplicationInstance()
                    .sendBroadcast(intent);
            }
        }
    }

    /**
     * Wraps the entity's download URL and app id in a SiteInfoBean, with the app id passed as both
     * the second and the third argument and UPDATE_STATE as the last, and queues a SiteFileFetch
     * on the shared executor. The download therefore runs off the calling thread, and its progress
     * reaches the row only through the state and size caches that the poll thread reads.
     */
    public void constructFileFetch(AppEntity appEntity, View v) {

        SiteInfoBean bean = new SiteInfoBean(appEntity.getDownLoadUrl(), appEntity.getAppId(),
                appEntity.getAppId(), UPDATE_STATE);
        SiteFileFetch fileFetch = new SiteFileFetch(bean);

        ExecutorServiceSingleton.getInstance()
            .submit(fileFetch);

    }

    /**
     * Resumes a paused download: the state goes back to waiting in all three stores and a new
     * fetch job is queued, and the poll thread is started if needed so that progress shows again.
     */
    private void continueDownload(View v, final Button installBtn, int position) {

        AppEntity appEntity = storeAppList.get(position);
        storeAppList.get(position).setInstallState(AppState.STATE_WAITING);
        AppStateUtils.setAppState(appEntity.getAppId(), AppState.STATE_WAITING);
        DBDownloadedApp.setAppState(appEntity.getAppId(), AppState.STATE_WAITING);
        installBtn.setText("");
        try {
            // 添加
            constructFileFetch(appEntity, v);
            if (updateProgressThread == null) {
                updateProgressThread = new UpdateProgressThread(1500);
                updateProgressThread.start();
            }
        } catch (Exception e) {
            Logger.writeLog("store", 1, "download app error");
            CommonUtils.saveExceptionToFile("error", e);
            Intent intent = new Intent("com.selvirix.store.appdownload.action.failed");
            intent.putExtra("APP_ID", appEntity.getAppId());
            MainApplicationLogic.getApplicationInstance()
                .sendBroadcast(intent);
        }
    }

    private void installApp(int pos, String appName) {
        final String apkPath = AppStoreConstant.INSTALL_PKG_DIR + File.separator
                + storeAppList.get(pos)
                    .getAppId() + ".apk";
        final File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            Toast.makeText(mContext, "2131296671" + appName, Toast.LENGTH_LONG)
                .show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.e("install", "appshopupdateadapter is install...");
                    CommonUtils.installApk(mContext, apkPath);
                }
            }).start();

        } else {
            storeAppList.get(pos).setInstallState(AppState.STATE_UPDATE);
            AppStateUtils.setAppState(storeAppList.get(pos).getAppId(), 6);
            DBDownloadedApp.deleteDownloadedAppByAppId(storeAppList.get(pos).getAppId());
            notifyDataSetChanged();
            Toast.makeText(mContext, R.string.retry_download, Toast.LENGTH_SHORT)
                .show();
        }
    }

    // 暂停下载动作
    private void pauseDownload(Button installBtn, int position, NumberProcessBar mProgressBar) {

        // Before the paused state is saved, the current downloaded byte count is stored as the
        // record's start position; getCurrentPos reads it back from there when the size cache is
        // empty.
        storeAppList.get(position).setInstallState(AppState.STATE_DOWNLOAD_PAUSE);
        DBDownloadedApp.setStartPos(storeAppList.get(position).getAppId(),
            AppDownSizeUtils.getDownSize(storeAppList.get(position)
                .getAppId()));
        AppStateUtils.setAppState(storeAppList.get(position)
            .getAppId(), 2);
        DBDownloadedApp.setAppState(storeAppList.get(position)
            .getAppId(), 2);
        // The bar and the button are changed directly here, so the row shows the paused face
        // without waiting for a rebuild or a poll.
        mProgressBar.setEmptyText();
        installBtn.setText(appContinue);
        installBtn.setTextSize(textSize);
        installBtn.setTextColor(textColor);
    }

    /**
     * Deletes the downloaded package for an app. If the app is still installed on the device, it
     * goes back to the update state and its row stays; otherwise it goes to STATE_NONE and its
     * download record is removed.
     */
    private void deleteApp(int pos, String appId) {

        String apkPath = AppStoreConstant.INSTALL_PKG_DIR + File.separator + appId + ".apk";
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            apkFile.delete();
        }

        // A fresh list of installed apps is read here, rather than the snapshot taken in the
        // constructor, so an app installed or removed since then is judged correctly.
        List<AppEntity> listAppInfo = FuncUtils.getSysInstalledApps();
        if (!listAppInfo.isEmpty()) {
            boolean isUpdate = false;
            for (AppEntity appInfo:listAppInfo) {
                if (appInfo.getAppId().equals(appId)) {
                    isUpdate = true;
                    break;
                }
            }
            if (isUpdate) {
                storeAppList.get(pos).setInstallState(AppState.STATE_UPDATE);
                AppStateUtils.setAppState(appId, AppState.STATE_UPDATE);
                DBDownloadedApp.setAppState(appId, AppState.STATE_UPDATE);
                notifyDataSetChanged();
                return;
            }
        }
        storeAppList.get(pos).setInstallState(AppState.STATE_NONE);
        AppStateUtils.setAppState(appId, AppState.STATE_NONE);
        DBDownloadedApp.deleteDownloadedAppByAppId(appId);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entity whose id matches appId from storeAppList, and then rebuilds the
     * rows.
     */
    private void removeUpdatedApp(String appId) {
        if (null != storeAppList && !storeAppList.isEmpty()) {
            int i = 0;
            for (; i < storeAppList.size(); i++) {
                if (appId.equals(storeAppList.get(i)
                    .getAppId())) {
                    break;
                }
            }
            storeAppList.remove(i);
            notifyDataSetChanged();
        }
    }

    /**
     * For apps that are not "local", the store state and the download record are cleared directly.
     * For "local" apps, the system uninstall is requested, and the state is cleared later by the
     * receiver when PACKAGE_REMOVED arrives.
     */
    private void uninstallApp(int pos, String appId) {

        AppEntity app = null;
        if (DBDownloadedApp.getDownLoadedAppByAppId(appId) != null) {
            app = DBDownloadedApp.getDownLoadedAppByAppId(appId)
                .get(0);
        }
        // Any exception here is written to the error file and then dropped, so the row keeps its
        // old state.
        try {
            if (!app.getAppType()
                .equals("local")) {
                AppStateUtils.setAppState(appId, AppState.STATE_NONE);
                storeAppList.get(pos)
                    .setInstallState(AppState.STATE_NONE);
                DBDownloadedApp.deleteDownloadedAppByAppId(appId);

                notifyDataSetChanged();

            } else {
                CommonUtils.uninstallApk(mContext, appId);
            }
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("error", e);
            return;
        }
    }

    /**
     * Maps an app id to its row in mList, and then to the on-screen child by subtracting the first
     * visible position. For example, with row 7 and first visible row 4, child 3 is redrawn; rows
     * above the screen are skipped.
     */
    private void updateView(String appid) {
        int pos = getPosInData(appid);
        Log.i("upview", "appid " + appid + "pos " + pos);
        if (-1 != pos) {
            int firstVis = gridView.getRefreshableView()
                .getFirstVisiblePosition();
            if (pos - firstVis >= 0) {
                Log.i("upview", "visible");
                // For a row below the last visible child, getChildAt returns null, which
                // updateView(View, int) checks before doing anything.
                View view = gridView.getRefreshableView()
                    .getChildAt(pos - firstVis);

                updateView(view, pos);
            }
        }
    }

    /**
     * Returns the mList index of the row with this app id, or -1 when the app has no row, such as
     * an installed app.
     */
    private int getPosInData(String id) {
        int pos = -1;
        for (int i = 0; i < mList.size(); i++) {
            String appId = (String)(mList.get(i)
                .get("APP_ID"));
            if (id.equals(appId)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Redraws only the button and progress bar of one visible row from the app's current state;
     * the other texts and the icon keep what getView last drew.
     */
    private void updateView(View view, int pos) {

        if (view != null) {
            Log.i("view", "view not null.");
            AppShopUpdateViewHolder vHolder = (AppShopUpdateViewHolder)view.getTag();

            vHolder.ivAppIcon = (ImageView)view.findViewById(R.id.appImage);

            vHolder.tvAppName = (TextView)view.findViewById(R.id.appName);

            vHolder.tvAppShortDes = (TextView)view.findViewById(R.id.appShortDescription);
            vHolder.tvSize = (TextView)view.findViewById(R.id.appSize);

            vHolder.tvVersionToNew = (TextView)view.findViewById(R.id.appVersionChange);

            vHolder.btnAppUpdateAction = (Button)view.findViewById(R.id.btnAppUpdateAction);

            vHolder.updateProgress = (NumberProcessBar)view.findViewById(R.id.updateProgressbar);
            vHolder.tvAppId = (TextView)view.findViewById(R.id.appId);

            String appId = (String)(mList.get(pos)
                .get("APP_ID"));
            Log.i("view", "update appid " + appId);
            final int appDownSate = AppStateUtils.getAppState(appId);
            Log.i("view", "update down state " + appDownSate);
            setBtnState(vHolder.btnAppUpdateAction, vHolder.updateProgress, appDownSate, appId);
        }
    }

    private class UpdateProgressThread extends Thread {
        private int delay;

        public UpdateProgressThread(int delay) {
            this.delay = delay;
        }

        @Override
        public void run() {
            // Polls every delay milliseconds until the thread is interrupted. Each app in state 1
            // gets one message, so every downloading row redraws about every 1.5 s.
            while (true) {
                // storeAppList is read from this background thread while the UI thread may change
                // it, and an app being downloaded appears once per poll here.
                List<String> addList = getDownloadingAppFromList(storeAppList);
                if (!addList.isEmpty()) {
                    for (String id:addList) {
                        Message msg = new Message();
                        msg.obj = id;
                        // Each id is sent as its own message, so every downloading row that is
                        // visible is redrawn separately on the handler's thread.
                        progressHandler.sendMessage(msg);
                    }
                }
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // An interrupt is logged and ends the loop.
                    CommonUtils.saveExceptionToFile("error", e);
                    break;
                }
            }
        }

    }

    /**
     * Applies the label, the shared text size and the theme colour, and sets clickability from the
     * flag; the downloading case in setBtnState skips this and sets a blank, clickable button.
     */
    private void setButtonStyle(Button mButton, String text, Boolean isClickable) {
        mButton.setText(text);
        mButton.setTextSize(textSize);
        mButton.setTextColor(textColor);
        if (isClickable) {
            mButton.setClickable(true);
        } else {
            mButton.setClickable(false);
        }
    }

    /**
     * Returns the ids of entities whose cached state is STATE_DOWNLOADING, in storeAppList order,
     * and an empty list when the source is null or empty, so the poll loop needs no null check.
     */
    private List<String> getDownloadingAppFromList(List<AppEntity> listSrc) {
        List<String> listDownloading = new ArrayList<String>();
        if (listSrc == null || listSrc.isEmpty()) {
            return listDownloading;
        }
        for (AppEntity app:listSrc) {
            if (AppStateUtils.getAppState(app.getAppId()) == AppState.STATE_DOWNLOADING) {
                listDownloading.add(app.getAppId());
            }
        }
        return listDownloading;
    }
}
