/*
 * Shows MainActivity.list_disapp as a horizontal, drag-reorderable MyGridView, or shows the noapp
 * placeholder when that list has fewer than two entries. On tablets it inflates a pad-specific
 * container. The adapter depends on the USEEMO argument, and the grid is wired to the activity's
 * delete bar, m_unInstallHandler and the host MainActivity. Taps run clickAppAction, and a message
 * with what 3 runs unInstallApp. applist shares the host's list object, and items holds the maps
 * that getData builds and refreshPage refills.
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
 * 応用classifyFragment
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class ClassifiedAppFragmentHor extends Fragment implements
        MainActivity.RefreshPageListener {
    /**
     * Created only when the list has two or more entries; null otherwise.
     */
    MyGridView gv_apphor;// 横表示応用
    /**
     * Either an ApplistAdapter or an ApplistAdapterLocalapp, chosen by USEEMO; null while the
     * placeholder is shown.
     */
    BaseAdapter horAdapter;
    /**
     * Found in the activity's layout, not this fragment's; it is hidden after each uninstall.
     */
    RelativeLayout title_delete;// 削除
    /**
     * Same object as MainActivity.list_disapp, so reordering here changes the host's list.
     */
    private List<AppDispData> applist;
    /**
     * Set only by the one-argument constructor. When it is non-null, it sends the uninstall
     * broadcasts in place of the host activity.
     */
    private Context mContext;

    public ClassifiedAppFragmentHor() {

    }

    public ClassifiedAppFragmentHor(final Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {

        // The activity's views must already exist, because home_delete is looked up there.
        title_delete = (RelativeLayout) getActivity().findViewById(
                R.id.home_delete);
        // The cast requires the host's list to be an ArrayList.
        applist = (ArrayList<AppDispData>) MainActivity.list_disapp;
        View apphorView;
        // With no entries only the placeholder is shown; the store button and text appear only
        // when getEmoIfuse is true, and the button opens AppShopActivity.
        if (applist.size() == 0) {
            apphorView = inflater.inflate(R.layout.noapp, container, false);
            TextView noAppText = (TextView) apphorView.findViewById(R.id.noapp);
            ImageView add = (ImageView) apphorView.findViewById(R.id.add);
            InodeConfig config = GlobalApp.getInstance().getInodeConfig();
            if (config.getEmoIfuse()) {
                noAppText.setVisibility(View.VISIBLE);
                add.setVisibility(View.VISIBLE);
                add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClassifiedAppFragmentHor.this.getActivity(),AppShopActivity.class);
                        startActivity(intent);
                    }
                });

            } else {
                noAppText.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
            }
        } else if (applist.size() == 1) {
            apphorView = inflater.inflate(R.layout.noapp, container, false);
            TextView noAppText = (TextView) apphorView.findViewById(R.id.noapp);
            ImageView add = (ImageView) apphorView.findViewById(R.id.add);
            InodeConfig config = GlobalApp.getInstance().getInodeConfig();
            if (config.getEmoIfuse()) {
                noAppText.setVisibility(View.VISIBLE);
                add.setVisibility(View.VISIBLE);
                add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClassifiedAppFragmentHor.this.getActivity(),AppShopActivity.class);
                        startActivity(intent);
                    }
                });

            } else {
                noAppText.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
            }
        } else {
            // Tablets get the pad container layout; both layouts must hold a localhorizontal_grid
            // view.
            if (CommonUtils.isDevicePad()) {
                apphorView = inflater.inflate(R.layout.localhorizontal_grid_pad,
                        container, false);

            } else {
                apphorView = inflater.inflate(R.layout.localapp_horizontal,
                        container, false);
            }

            gv_apphor = (MyGridView) apphorView
                    .findViewById(R.id.localhorizontal_grid);
            gv_apphor.setSelector(new ColorDrawable(
                    android.R.color.transparent));

            // Arguments must be set on this path; only USEEMO is read, and a missing value means
            // false.
            final Bundle args = getArguments();
            final boolean useEmo = args
                    .getBoolean("USEEMO");

            getResources().getString(R.string.app_addnotice);

            // With USEEMO, the grid shows getData's maps in the pad or phone row layout; otherwise
            // it shows the AppDispData list with the local-app row layout.
            if (useEmo) {
                if (CommonUtils.isDevicePad()) {
                    horAdapter = new ApplistAdapter(getActivity(),
                            getData(applist), R.layout.listitem_gridview_pad);
                } else {
                    horAdapter = new ApplistAdapter(getActivity(),
                            getData(applist), R.layout.listitem_gridview);
                }
            } else {
                horAdapter = new ApplistAdapterLocalapp(getActivity(), applist,
                        R.layout.listitem_gridview_localapp);
            }

            gv_apphor.setAdapter(horAdapter);
            // setShowOreitation(true) puts the grid in horizontal mode; uninstall requests come
            // back through m_unInstallHandler.
            gv_apphor.setView(title_delete);
            gv_apphor.setHandler(m_unInstallHandler);
            gv_apphor.setShowOreitation(true);
            gv_apphor.setActivity((MainActivity) getActivity());
            // a tap installs a downloaded package or opens an installed app
            gv_apphor.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    // The grid position indexes applist directly, so the adapter's order must
                    // match it.
                    clickAppAction(applist.get(position).getAppId(), position);
                }
            });
            // ドラッグで移動された項目を新しい位置へ並べ替える
            gv_apphor.setOnChangeListener(new MyGridView.OnChangeListener() {

                public void onChange(final int form, final int to) {
                    // A -1 for either index leaves the list unchanged. For [A,B,C,D] with form 3
                    // and to 0, the swaps (3,2), (2,1) and (1,0) give [D,A,B,C].
                    if (form != -1 && to != -1) {
                        final AppDispData app = applist.get(form);
                        if (form < to) {
                            for (int i = form; i < to; i++) {
                                Collections.swap(applist, i, i + 1);
                            }
                        } else if (form > to) {
                            for (int i = form; i > to; i--) {
                                Collections.swap(applist, i, i - 1);
                            }
                        }
                        applist.set(to, app);
                        horAdapter.notifyDataSetChanged();
                    }

                }
            });

        }
        return apphorView;
	}

	@Override
	public void onSaveInstanceState(final Bundle bundle) {
	    bundle.putString("test", "test");
		super.onSaveInstanceState(bundle);
	}

	/**
	 *
	 * アプリをアンインストールする
	 *
	 * @param position
	 */
	public void unInstallApp(final int position) {
		// position must be a valid index into applist, and getAppType must not be null.
		final AppDispData clickedApp = applist.get(position);

		// Non-"local" entries only lose their downloaded-app record; "local" entries are handled
		// by their stored state in longClickAppToRemove.
		if (!clickedApp.getAppType().equals("local")) {
			if (clickedApp.getAppId() != null) {
				DBDownloadedApp.deleteDownloadedAppByAppId(clickedApp.getAppId());// DBから削除
                // The size is read before anything here removes an entry. With two entries the
                // broadcast is sent; otherwise the page is refreshed. A null id skips both.
                if (MainActivity.list_disapp.size() == 2) {
                    final Intent intent = new Intent();
                    intent.setAction("com.selvirix.store.action.webappuninstalled");
                    (mContext != null ? mContext : getActivity()).sendBroadcast(intent);
                } else {
                    ((MainActivity) getActivity()).refreshPage();
                }
			}

			// Only this branch notifies the adapter; both branches hide the delete bar.
			horAdapter.notifyDataSetChanged();
		} else {

			longClickAppToRemove(clickedApp.getAppId());

		}

		title_delete.setVisibility(View.GONE);
	}

	/**
	 *
	 * アプリをアンインストールする
	 *
	 */
	private void longClickAppToRemove(final String appId) {

		// For paused or finished downloads, the .apk under INSTALL_PKG_DIR is removed if present,
		// the state is reset to STATE_NONE, the record is deleted and the uninstall broadcast is
		// sent.
		final int state = AppStateUtils.getAppState(appId);
		switch (state) {
		// パッケージダウンロード済みの場合
		case AppState.STATE_DOWNLOAD_PAUSE:
		case AppState.STATE_DOWNLOADED:
			// パッケージファイル削除
			final String apkPath = AppStoreConstant.INSTALL_PKG_DIR + File.separator + appId + ".apk";
			final File apkFile = new File(apkPath);
			if (apkFile.exists()) {
				apkFile.delete();
			}

			// DBとUIから削除
			AppStateUtils.setAppState(appId, AppState.STATE_NONE);
			DBDownloadedApp.deleteDownloadedAppByAppId(appId);// DBから削除
			final Intent intent = new Intent();
            intent.setAction("com.selvirix.store.action.webappuninstalled");
            (mContext != null ? mContext : getActivity()).sendBroadcast(intent);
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

		// In the downloaded state, installation starts only if the .apk exists. Otherwise the
		// state is reset, the record is deleted and the page is refreshed.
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
		// Installed or updatable apps are opened through the host with the entry at pos.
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
		// getView is null before onCreateView; afterwards the root view is visible only while the
		// menu is visible.
		if (this.getView() != null)

			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Registers this fragment for refreshPage calls; the host must be a MainActivity.
	 */
	@Override
	public void onAttach(final Activity activity) {
		((MainActivity) activity).setRefreshPageListener(this);
		super.onAttach(activity);
	}

	/**
	 * The grid sends what 3 with the position as an Integer in obj; any other what is ignored.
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
	 * Reused maps keyed app_name and APP_ID, refilled in place by getData.
	 */
	List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

	/***
	 * ページ再表示
	 */
	@Override
	public void refreshPage(final List<AppDispData> mData) {
		// horAdapter is null before the grid exists or while the placeholder is shown, and then
		// nothing is refreshed.
		final ApplistAdapter gridAdapter = (ApplistAdapter) horAdapter;
		if (gridAdapter != null) {
			getData(mData);
			gridAdapter.notifyDataSetChanged();
		}
	}

	private List<HashMap<String, Object>> getData(
			final List<AppDispData> listData) {
		// A null or empty input keeps the previous maps; otherwise items gets one map per app, in
		// list order.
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
