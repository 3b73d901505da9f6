/*
 * Shows the apps recorded as installed in a grid, each cell with an icon, name, size, version and
 * an unload button. getData refills the single listItem list the adapter was built on and also
 * stores installedApps, whose entries match listItem by position, so getView can find the entity
 * behind each cell. The list is rebuilt on create, on resume, after an unload click and whenever
 * the system reports a package removal that is not part of an update. The receiver that hears
 * those removals is registered in onCreate and unregistered in onDestroy.
 */
package com.selvirix.activity.store.storemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.store.DIYWebView;
import com.selvirix.activity.store.DIYWebViewClient;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.entity.AppEntity;
import com.selvirix.ui.listener.InodeOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledFragment extends Fragment {
    private ArrayList<HashMap<String, Object>> listItem = null;
    private SimpleAdapterForUnloadApps appListAdapter = null;
    private List<AppEntity> installedApps = null;
    /**
     * Deletes the database record of a removed package and redraws the grid.
     */
    private BroadcastReceiver appUninstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // Skips removals that are part of an update, where the same package is reinstalled
                // straight away.
                if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    String packageName = intent.getDataString();
                    // strip the "package:" prefix
                    packageName = packageName.substring(8);
                    Logger.writeLog("inode", 3, "instlall fragment uninstall app.");
                    DBDownloadedApp.deleteDownloadedAppByAppId(packageName);
                    getData();
                    // The adapter is still null if the broadcast arrives before onCreateView has
                    // run.
                    if (appListAdapter != null) {
                        appListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listItem = new ArrayList<HashMap<String, Object>>();
        getData();
        IntentFilter appUninstallFilter = new IntentFilter();
        appUninstallFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appUninstallFilter.addDataScheme("package");
        getActivity().registerReceiver(appUninstallReceiver, appUninstallFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_installed, container, false);
        GridView gridView = (GridView) rootView.findViewById(R.id.installGrid);
        // The adapter holds listItem itself, so getData must clear and refill that same list
        // rather than replace it for notifyDataSetChanged to show the change.
        appListAdapter = new SimpleAdapterForUnloadApps(getActivity(), listItem, R.layout.listitem_app,
                new String[] { "app_name", "app_size", "app_version" }, new int[] { R.id.appName, R.id.appSize,
                        R.id.appVersion });
        gridView.setAdapter(appListAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
        // Relies on onCreateView having already created the adapter, which the fragment lifecycle
        // does before onResume.
        appListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(appUninstallReceiver);
        super.onDestroy();
    }

    /**
     * Rebuilds installedApps and listItem in the same order; a null or empty result leaves
     * listItem cleared, so the grid shows no cells.
     */
    private ArrayList<HashMap<String, Object>> getData() {
        installedApps = DBDownloadedApp.getInstalledApps();
        if (listItem != null) {
            listItem.clear();
        }
        if ((installedApps == null) || (installedApps.size() == 0)) {
            return listItem;
        }
        for (AppEntity item : installedApps) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("app_name", item.getName());
            map.put("app_size", item.getShowSize());
            map.put("app_version", item.getVersion());
            listItem.add(map);
        }
        return listItem;
    }

    private class SimpleAdapterForUnloadApps extends SimpleAdapter {

        public SimpleAdapterForUnloadApps(Context context, List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            // Reads installedApps at the adapter's row position, which matches because getData
            // fills both lists in one pass.
            final AppEntity appEntity = installedApps.get(position);
            final DIYWebView appIcon = (DIYWebView) convertView.findViewById(R.id.appImage);
            DIYWebViewClient appIconWebViewClient = new DIYWebViewClient(1);
            appIcon.setWebViewClient(appIconWebViewClient);
            // The icon is shown by loading a small HTML page whose style caps the image at the
            // view's width while keeping its aspect ratio.
            String html = "<html><head><style>img {max-width: 100%; padding:0px; border:0px; width:auto; height: auto;}</style></head><body><img src=\""
                    + appEntity.getIconCachedUrl() + "\" /></body></html>";
            appIcon.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            TextView unloadBtn = (TextView) convertView.findViewById(R.id.appInstall);
            RelativeLayout appSizeAndVersion = (RelativeLayout) convertView.findViewById(R.id.appSizeAndVersion);
            TextView appShortDescription = (TextView) convertView.findViewById(R.id.appShotDescription);
            unloadBtn.setText(R.string.appshop_unload);
            // Size and version are shown only for apps of type "local".
            if (!("local".equals(appEntity.getAppType()))) {
                appSizeAndVersion.setVisibility(View.GONE);
            } else {
                appSizeAndVersion.setVisibility(View.VISIBLE);
            }
            appShortDescription.setVisibility(View.GONE);
            unloadBtn.setOnClickListener(new InodeOnClickListener() {
                @Override
                public void onClickForInode(View v) {
                    try {
                        // Non-local apps only have a database record, so the list is refreshed
                        // here directly; local apps go to CommonUtils.uninstallApk, and their
                        // record is left for the package-removed receiver to delete.
                        if (!appEntity.getAppType().equals("local")) {
                            Logger.writeLog("inode", 3, "installedfragment unload btn click for un local app");
                            DBDownloadedApp.deleteDownloadedAppByAppId(appEntity.getAppId());
                            getData();
                            notifyDataSetChanged();
                        } else {
                            CommonUtils.uninstallApk(getActivity(), installedApps.get(position).getAppId());
                        }
                    } catch (Exception e) {
                        CommonUtils.saveExceptionToFile("error", e);
                    }
                }
            });

            return convertView;
        }

    }
}
