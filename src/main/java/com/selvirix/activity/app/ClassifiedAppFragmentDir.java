/*
 * Shows the shared app list from MainActivity.list_disapp as a vertical, drag-reorderable
 * MyGridView, or shows the noapp layout when that list has zero or one entries. onCreateView picks
 * the adapter from the USEEMO argument and the device type. It then hands the grid the activity's
 * delete bar, m_unInstallHandler and the host activity. A tap goes to clickAppAction, and a
 * message with what 3 from the grid goes to unInstallApp. applist is the same list object as
 * MainActivity.list_disapp, so drag moves reorder the host's list directly, while items holds the
 * name and id maps that getData builds and refreshPage refills.
 */
package com.selvirix.activity.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.MyGridView;
import com.selvirix.activity.store.AppShopActivity;
import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.activity.store.AppStoreConstant;
import com.selvirix.application.GlobalApp;
import com.selvirix.common.CommonUtils;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppState;
import com.selvirix.entity.InodeConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 応用classify 縦表示Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class ClassifiedAppFragmentDir extends Fragment implements
        MainActivity.RefreshPageListener {
    /**
     * Created only when the list has two or more entries; it stays null while the placeholder is
     * shown.
     */
    MyGridView gv_appdirection;// 縦表示応用
    /**
     * Either an ApplistDirAdapter or an ApplistDirAdapterLocalapp, chosen by the USEEMO argument;
     * null while the placeholder is shown.
     */
    BaseAdapter dirAdapter;
    /**
     * Set from the INDEX argument when the grid is built.
     */
    int index;
    /**
     * Set from the APPCATEGORY argument when the grid is built.
     */
    String strAppCategory;// 応用カテゴリー
    /**
     * Looked up in the host activity's layout rather than this fragment's; it is passed to the
     * grid and hidden again after each uninstall.
     */
    RelativeLayout title_delete;// 削除
    /**
     * Same object as MainActivity.list_disapp, so indexing and reordering here act on the host's
     * list.
     */
    private ArrayList<AppDispData> applist;
    /**
     * Set only by the one-argument constructor. The broadcasts in unInstallApp and
     * longClickAppToRemove are sent through the host activity.
     */
    private Context mContext;

    public ClassifiedAppFragmentDir() {

    }

    public ClassifiedAppFragmentDir(final Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // The cast requires the host's list to be an ArrayList; positions reported by the grid
        // index straight into it.
        applist = (ArrayList<AppDispData>) MainActivity.list_disapp;
        // home_delete belongs to the activity's layout, so the activity's views must already exist
        // when this runs.
        title_delete = (RelativeLayout) getActivity().findViewById(
                R.id.home_delete);
        View appdirView;
        // With no entries only the placeholder is shown; the store button and its text appear only
        // when the config's getEmoIfuse is true, and the button opens AppShopActivity.
        if (applist.size() == 0) {
            appdirView = inflater.inflate(R.layout.noapp, container, false);
            ImageView add = (ImageView) appdirView.findViewById(R.id.add);
            TextView noAppText = (TextView) appdirView.findViewById(R.id.noapp);
            InodeConfig config = GlobalApp.getInstance().getInodeConfig();
            if (config.getEmoIfuse()) {
                add.setVisibility(View.VISIBLE);
                noAppText.setVisibility(View.VISIBLE);
                add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClassifiedAppFragmentDir.this.getActivity(),AppShopActivity.class);
                        startActivity(intent);
                    }
                });

            } else {
                add.setVisibility(View.GONE);
                noAppText.setVisibility(View.GONE);
            }
        } else if (applist.size() == 1) {
            appdirView = inflater.inflate(R.layout.noapp, container, false);
            ImageView add = (ImageView) appdirView.findViewById(R.id.add);
            TextView noAppText = (TextView) appdirView.findViewById(R.id.noapp);
            InodeConfig config = GlobalApp.getInstance().getInodeConfig();
            if (config.getEmoIfuse()) {
                add.setVisibility(View.VISIBLE);
                noAppText.setVisibility(View.VISIBLE);
                add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClassifiedAppFragmentDir.this.getActivity(),AppShopActivity.class);
                        startActivity(intent);
                    }
                });

            } else {
                add.setVisibility(View.GONE);
                noAppText.setVisibility(View.GONE);
            }
        } else {

            appdirView = inflater.inflate(R.layout.localapp_direction,
                    container, false);
            gv_appdirection = (MyGridView) appdirView
                    .findViewById(R.id.localdirection_grid);
            // A transparent selector removes the default highlight drawn behind a pressed cell.
            gv_appdirection.setSelector(new ColorDrawable(
                    android.R.color.transparent));

            // タブ引き渡すデータを取得
            final Bundle args = getArguments();
            // getArguments must be non-null on this path; a missing USEEMO boolean reads as false.
            strAppCategory = args.getString("APPCATEGORY");
            index = args.getInt("INDEX");
            final boolean useEmo = args
                    .getBoolean("USEEMO");

            getResources().getString(R.string.app_addnotice);

            // When USEEMO is true, the grid gets the name and id maps from getData, with the pad
            // row layout if CommonUtils.isDevicePad is true. Otherwise it gets the AppDispData
            // list itself with the local-app row layout.
            if (useEmo) {
                if (CommonUtils.isDevicePad()) {
                    dirAdapter = new ApplistDirAdapter(getActivity(),
                            getData(applist),
                            R.layout.listitem_gridview_direction_pad);
                } else {
                    dirAdapter = new ApplistDirAdapter(getActivity(),
                            getData(applist),
                            R.layout.listitem_gridview_direction);

                }
                ((ApplistDirAdapter) dirAdapter).setGridView(gv_appdirection);
            } else {
                dirAdapter = new ApplistDirAdapterLocalapp(getActivity(),
                        applist, R.layout.listitem_gridview_direction_localapp);
                ((ApplistDirAdapterLocalapp) dirAdapter)
                        .setGridView(gv_appdirection);
            }
            gv_appdirection.setAdapter(dirAdapter);
            // The grid receives the activity's delete bar, the handler that carries uninstall
            // requests back as message 3, vertical mode through setShowOreitation(false), and the
            // host MainActivity.
            gv_appdirection.setView(title_delete);
            gv_appdirection.setHandler(m_unInstallHandler);
            gv_appdirection.setShowOreitation(false);
            gv_appdirection.setOnCreateContextMenuListener(this);
            gv_appdirection.setActivity((MainActivity) getActivity());
            // a tap installs a downloaded package or opens an installed app
            gv_appdirection.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    // The grid position indexes applist directly, so the adapter's order must
                    // match applist's.
                    clickAppAction(applist.get(position).getAppId(), position);
                }
            });
            // ドラッグで移動された項目を新しい位置へ並べ替える
            gv_appdirection.setOnChangeListener(new MyGridView.OnChangeListener() {

                // Moves the item at form to to one slot at a time. For [A,B,C,D,E] with form 1 and
                // to 3, the swaps give [A,C,B,D,E] and then [A,C,D,B,E], and set writes B at index
                // 3. Both values must be valid indices of applist.
                public void onChange(final int form, final int to) {

                    final AppDispData temp_item = applist.get(form);
                    if (form < to) {
                        for (int i = form; i < to; i++) {
                            Collections.swap(applist, i, i + 1);
                        }
                    } else if (form > to) {
                        for (int i = form; i > to; i--) {
                            Collections.swap(applist, i, i - 1);
                        }
                    }
                    applist.set(to, temp_item);
                    dirAdapter.notifyDataSetChanged();

                }

            });

        }

        return appdirView;
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        bundle.putString("test", "test");
        super.onSaveInstanceState(bundle);
    }

    /**
     * Registers this fragment with the host for refreshPage calls; the host must be a MainActivity
     * or the cast throws.
     */
    @Override
    public void onAttach(final Activity activity) {
        ((MainActivity) activity).setRefreshPageListener(this);
        super.onAttach(activity);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. The grid sends what 3 with
     * the item position boxed as an Integer in obj, and any other what is ignored.
     */
    public Handler m_unInstallHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
            case 3:
                final int position = (Integer) msg.obj;
                unInstallApp(position);
                break;
            default:
                break;
            }
        }
    };

    /**
     *
     * アプリをアンインストールする
     *
     * @param position
     */
    public void unInstallApp(final int position) {
        // position must be a valid index into applist, and getAppType must not return null.
        final AppDispData clickedApp = applist.get(position);

        // Entries whose type is not "local" only lose their downloaded-app record here. "local"
        // entries go through longClickAppToRemove, which acts on the stored app state.
        if (!clickedApp.getAppType().equals("local")) {
            if (clickedApp.getAppId() != null) {
                DBDownloadedApp
                        .deleteDownloadedAppByAppId(clickedApp.getAppId());
                // The size is read before anything here removes an entry. With exactly two entries
                // the uninstall broadcast is sent; otherwise the host page is refreshed. A null
                // app id skips both.
                if (MainActivity.list_disapp.size() == 2) {
                    final Intent intent = new Intent();
                    intent.setAction("com.selvirix.store.action.webappuninstalled");
                    getActivity().sendBroadcast(intent);
                } else {
                    ((MainActivity) getActivity()).refreshPage();
                }
            }

        } else {
            longClickAppToRemove(clickedApp.getAppId());

        }

        // Runs on both branches, and the delete bar is hidden afterwards.
        dirAdapter.notifyDataSetChanged();

        title_delete.setVisibility(View.GONE);
    }

    /**
     *
     * アプリをアンインストールする
     *
     */
    private void longClickAppToRemove(final String appId) {

        // The package path is INSTALL_PKG_DIR, the separator, then appId plus ".apk". For paused
        // or finished downloads, the file is removed, the state is reset to STATE_NONE, the record
        // is deleted and the uninstall broadcast is sent.
        final int state = AppStateUtils.getAppState(appId);
        switch (state) {
        // パッケージダウンロード済みの場合
        case AppState.STATE_DOWNLOAD_PAUSE:
        case AppState.STATE_DOWNLOADED:
            // パッケージファイル削除
            final String apkPath = AppStoreConstant.INSTALL_PKG_DIR + File.separator + appId + ".apk";
            final File apkFile = new File(apkPath);
            // The file may already be gone, and the state, record and broadcast steps still run.
            if (apkFile.exists()) {
                apkFile.delete();
            }

            // DBとUIから削除
            AppStateUtils.setAppState(appId, AppState.STATE_NONE);
            DBDownloadedApp.deleteDownloadedAppByAppId(appId);// DBから削除
            final Intent intent = new Intent();
            intent.setAction("com.selvirix.store.action.webappuninstalled");
            getActivity().sendBroadcast(intent);
            break;
        // インストール済み
        case AppState.STATE_INSTALLED:
        case AppState.STATE_UPDATE:
            // Installed or updatable apps go to CommonUtils.uninstallApk; any other state does
            // nothing.
            CommonUtils.uninstallApk(getActivity(), appId);
            break;
        default:
            break;
        }
    }

    /**
     *
     * アプリ実行処理
     *
     */
    private void clickAppAction(final String appId, final int pos) {

        // In the downloaded state, installation starts only if the .apk is present. If the file is
        // missing, the state returns to STATE_NONE, the record is deleted and the page is
        // refreshed, so the entry goes back to not downloaded.
        final int state = AppStateUtils.getAppState(appId);
        switch (state) {
        // パッケージをインストールする
        case AppState.STATE_DOWNLOADED:
            final String apkPath = AppStoreConstant.INSTALL_PKG_DIR + File.separator + appId + ".apk";
            final File apkFile = new File(apkPath);
            if (apkFile.exists()) {
                CommonUtils.installApk(getActivity(), apkPath);
            } else {
                AppStateUtils.setAppState(appId, AppState.STATE_NONE);
                DBDownloadedApp.deleteDownloadedAppByAppId(appId);
                ((MainActivity) getActivity()).refreshPage();
                Toast.makeText(getActivity(), R.string.retry_download, Toast.LENGTH_SHORT);
            }
            break;
        // アプリを開く
        case AppState.STATE_INSTALLED:
        // Installed or updatable apps are opened through the host with the entry at pos, so pos
        // must index applist.
        case AppState.STATE_UPDATE:
            ((MainActivity) getActivity()).openApp(applist.get(pos));
            break;
        default:
            break;
        }
    }

    @Override
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null before onCreateView runs. After that, the root view is visible only
        // while the menu is visible.
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reused list of maps with the keys app_name and APP_ID. getData refills it in place, so it is
     * the same list object that was passed to ApplistDirAdapter at creation.
     */
    List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

    /***
     * ページ再表示
     */
    @Override
    public void refreshPage(final List<AppDispData> mData) {
        // dirAdapter is null before the grid is built or while the placeholder is shown, and then
        // nothing is refreshed.
        final ApplistDirAdapter gridAdapter = (ApplistDirAdapter) dirAdapter;
        if (gridAdapter != null) {
            getData(mData);
            gridAdapter.notifyDataSetChanged();
        }
    }

    private List<HashMap<String, Object>> getData(
            final List<AppDispData> listData) {
        // A null or empty input leaves items untouched, so the previous maps remain. For two apps,
        // items becomes two maps in the same order.
        if (listData != null && !listData.isEmpty()) {
            items.clear();
            for (final AppDispData app : listData) {
                final HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("app_name", app.getAppName());
                item.put("APP_ID", app.getAppId());
                items.add(item);
            }
        }
        return items;
    }

}
