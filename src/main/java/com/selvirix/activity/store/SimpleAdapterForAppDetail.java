/*
 * Lists store apps from storeAppList in a grid, binding each row's name, size, icon and version
 * text. The version text comes from the downloaded-app database, the store entry and the in-memory
 * state kept by AppStateUtils. An embedded receiver reacts to package installs: it updates the
 * matching entry, AppStateUtils and the database, then asks the grid to redraw. setStoreAppList
 * must be called before the adapter is shown, and the receiver only works once the owner registers
 * the object from getAppStoreReceiver.
 */
package com.selvirix.activity.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selvirix.R;
import com.selvirix.common.ClientVersion;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;
import com.selvirix.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * Basic simple adapter that shows the store apps and their versions according
 * to the app state
 */
public class SimpleAdapterForAppDetail extends BaseAdapter {

    // Whole store app list in the store for latest
    protected List<AppEntity> storeAppList;

    // Store PullToRefreshGridView in this simple adapter
    private PullToRefreshGridView gridView;

    /**
     * The inflater and layout id are used only when getView has no recycled row to reuse.
     */
    private LayoutInflater mInflater;

    private int mResource;

    Context mContext;

    /**
     * Constructor to create the basic app adapter for latest or download
     * 
     * @param context
     *            : Context of the specified view
     * @param data
     *            : Simple data of APPs
     * @param resource
     *            : App item res.xml
     * @param from
     * @param to
     */
    public SimpleAdapterForAppDetail(Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to) {
        // The list starts out null; getCount, getItem and getView read it directly, so it must be
        // set through setStoreAppList first.
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
    }

    // Set the PullToRefreshGridView object
    public void setGridView(PullToRefreshGridView gridView) {
        this.gridView = gridView;
    }

    /**
     * The list is held by reference, so getView and the receiver read and change the caller's
     * list.
     */
    public void setStoreAppList(List<AppEntity> storeAppList) {
        this.storeAppList = storeAppList;
    }

    public BroadcastReceiver getAppStoreReceiver() {
        return appStoreReceiver;
    }

    // receive the broadcast that the app has been installed successfully
    private BroadcastReceiver appStoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only package-added broadcasts are handled; every other action is ignored.
            if (intent.getAction().equals(
                    AppStoreConstant.APP_INSTALLED)) {
                // get the app id from broadcast
                int position = -1;
                // The data string has the form "package:<name>", so substring(8) removes that
                // prefix; "package:com.example.demo" becomes "com.example.demo", which is then
                // compared with each app id.
                String appId = intent.getDataString().substring(8);
                // A linear scan stops at the first match. position stays -1 when the list is null,
                // empty or holds no matching id.
                if (null != storeAppList && 0 != storeAppList.size()) {
                    for (int i = 0; i < storeAppList.size(); i++) {
                        if (storeAppList.get(i).getAppId().equals(appId)) {
                            position = i;
                            break;
                        }
                    }
                }

                // The row changes only if the app is both listed and recorded as downloaded, so
                // installs from outside this store leave the grid unchanged.
                if (position != -1) {
                    // check if the app exists in database (downloaded before)
                    if (null != DBDownloadedApp.getDownLoadedAppByAppId(appId)) {
                        // 5: installation completed
                        storeAppList.get(position).setInstallState(AppState.STATE_INSTALLED);
                        // The same installed state goes to the entity, to the in-memory map that
                        // getView reads, and to the database record.
                        AppStateUtils.setAppState(appId, AppState.STATE_INSTALLED);
                        DBDownloadedApp.setAppState(appId, AppState.STATE_INSTALLED);

                        String newVersion = DBDownloadedApp
                                .getAppNewVersion(appId);
                        // The stored version is rewritten only when a non-empty new version has
                        // been recorded for the app.
                        if (null != newVersion && !newVersion.equals("")) {
                            // update the database if needed
                            DBDownloadedApp.updateAppVersion(appId);
                        }

                        // Redraws visible rows so they show the new state and version.
                        notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder tag; recycled rows
        // reuse that tag and skip the findViewById calls.
        if (view == null) {
            view = mInflater.inflate(mResource, parent, false);
            // Add the dynamic app item into the view
            holder = new ViewHolder();
            holder.tvAppName = (TextView) view.findViewById(R.id.appName);
            holder.sizeAndVersionLayout = (RelativeLayout) view
                    .findViewById(R.id.appSizeAndVersion);
            holder.oldVersion = (TextView) view.findViewById(R.id.appVersion);
            holder.toFlag = (TextView) view.findViewById(R.id.toFlag);
            holder.newVersion = (TextView) view.findViewById(R.id.newAppVersion);
            holder.size = (TextView) view.findViewById(R.id.appSize);
            holder.webView = (ImageView) view.findViewById(R.id.appImage);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AppEntity app = storeAppList.get(position);
        
        // For a downloaded app, the first database record's version is shown when
        // ClientVersion.needUpdate(dbVersion, storeVersion) returns true; otherwise, and for apps
        // never downloaded, the store version is shown.
        if (DBDownloadedApp.getDownLoadedAppByAppId(app.getAppId()) != null) {
            String dbVersion = DBDownloadedApp.getDownLoadedAppByAppId(app.getAppId()).get(0).getVersion(); 
            if (ClientVersion.needUpdate(dbVersion, app.getVersion())) {
                holder.oldVersion.setText(dbVersion);
            } else {
                holder.oldVersion.setText(app.getVersion());
            }
        } else {
            holder.oldVersion.setText(app.getVersion());
        }
        
        // getAppState returns 0 for unknown ids, so apps with no stored state hide the arrow and
        // the new-version text.
        if (6 == AppStateUtils
                .getAppState(app.getAppId())) {
            // can be updated
            holder.toFlag.setVisibility(View.VISIBLE);
            holder.newVersion.setVisibility(View.VISIBLE);
            holder.newVersion.setText(app.getVersion());
        } else {
            holder.toFlag.setVisibility(View.GONE);
            holder.newVersion.setVisibility(View.GONE);
        }

        holder.tvAppName.setText(app.getName());

        holder.size.setText(app.getShowSize());

        // The icon loads from the app's URL; default_application shows while it loads and if it
        // fails.
        Picasso.with(mContext, storeAppList.get(position).getIconUrl())
        .load(storeAppList.get(position).getIconUrl())
        .placeholder(R.drawable.default_application)
        .error(R.drawable.default_application)
        .into(holder.webView);

        // The short-description view is not cached in the holder, so it is looked up on every bind
        // before being hidden.
        TextView shotDes = (TextView) view.findViewById(R.id.appShotDescription);
        shotDes.setVisibility(View.GONE);

        return view;
    }

    @Override
    public int getCount() {
        return storeAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return storeAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever the list is reordered or replaced.
        return position;
    }

    /**
     * Caches one row's child views, attached to the row through setTag.
     */
    private class ViewHolder {
        TextView tvAppName;
        RelativeLayout sizeAndVersionLayout;
        TextView oldVersion;
        TextView toFlag;
        TextView newVersion;
        TextView size;
        ImageView webView;
    }
}
