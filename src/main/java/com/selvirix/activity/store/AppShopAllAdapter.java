/*
 * Binds store catalog rows to grid cells that show an app's name, description, version, size and
 * icon, plus an action button whose label and behaviour follow the app's state in AppStateUtils.
 * Two lists are read by the same position: mList holds maps with display text and "APP_ID", and
 * storeAppList holds AppEntity objects with type, version and download URL, where a null entry
 * hides the cell. A button click re-reads the state and starts a download, pause, resume, install
 * or uninstall; each one updates in-memory state and the downloaded-app database, then broadcasts
 * a refresh. A background thread, started by the first drawn cell, posts downloading app ids every
 * 1.5 s to a handler that redraws only the visible cell for each id. setStoreAppList must be
 * called before cells are drawn, and setGridView before progress can be redrawn.
 */
package com.selvirix.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.selvirix.common.PackageUtils;
import com.selvirix.common.ShellUtils;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBEmoAppList;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBMessagePushlist;
import com.selvirix.database.DBSubjectList;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;
import com.selvirix.eventbus.ToastDisplayEvent;
import com.selvirix.mqtt.push.MsgReceive;
import com.selvirix.picasso.Picasso;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.ui.listener.InodeOnClickListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AppShopAllAdapter extends BaseAdapter {
	/**
	 * Called after a web or remote app is added or removed here, so other store views that show
	 * the same app id can refresh it.
	 */
	private updataOtherStoreSameAppListener updataSameAppListener;
	private List<Map<String, Object>> mList;
	private int mResource;
	private LayoutInflater mInflater;
	private Context mContext = null;
	public PullToRefreshGridView gridView;
	/**
	 * Loop condition of UpdateProgressThread; setting it false through setThreadFlag ends the loop
	 * once the current sleep finishes.
	 */
	private boolean threadFlag = true;
	/**
	 * Static, so one value is shared by every adapter instance; setButtonStyle applies it to each
	 * action button it styles.
	 */
	private static Boolean isClickable = true;
	private static final int UPDATE_STATE = 1;
	/**
	 * Button text size used unless DBInodeParam.getIfUseSPC() is true, in which case 16 is used.
	 */
	private int textSize = 10;// 文字大小

	// 自定义主题显示
	int theme = 1;// 白天模式
	/**
	 * Resolved once in the constructor from the theme, so a theme change needs a new adapter.
	 */
	private int textColor;// 文字颜色
	/**
	 * Created lazily by the first getView call that draws a non-null entry, so each adapter runs
	 * at most one such thread.
	 */
	public UpdateProgressThread upProgressThread;
	public interface updataOtherStoreSameAppListener {
		public void updataSameAppState(String appid);
	}

	/**
	 * Must hold at least as many entries as mList, because getView and the click handlers index it
	 * by mList positions.
	 */
	private List<AppEntity> storeAppList;
	// 安装list
	List<AppEntity> listAppInfo;
	/**
	 * Created in a field initializer with Handler's no-argument constructor, so it runs on the
	 * looper of the thread that builds the adapter.
	 */
	private final DownloadProgressHandler downloadProgressHandler = new DownloadProgressHandler(this);

	/**
	 * Button labels are read from resources once, so setBtnState does no resource lookups per
	 * cell.
	 */
	private String appDownload;
	private String appContinue;
	private String appDel;
	private String appUpdate;
	private String appInstall;
	private String appWait;
	private String appNolocalAdd;
	private String appNolocalDel;

	// 构造函数
	public AppShopAllAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
		mContext = context;
		appDownload = mContext.getResources().getString(R.string.appshop_download);
		appContinue = mContext.getResources().getString(R.string.appshop_continue);
		appDel = mContext.getResources().getString(R.string.appshop_unload);
		appUpdate = mContext.getResources().getString(R.string.appshop_update);
		appInstall = mContext.getResources().getString(R.string.app_install);
		appWait = mContext.getResources().getString(R.string.appshop_wait);
		appNolocalAdd = mContext.getResources().getString(R.string.webapp_add);
		appNolocalDel = mContext.getResources().getString(R.string.webapp_delete);
		// 自定义主题显示
		theme = SslvpnProviderUtils.getCurrentTheme(MainApplicationLogic.getApplicationInstance());
		// Custom theme 4 with colour style 0 is treated like the default theme, both here and in
		// the row background striping in getView.
		if (0 == theme || (4 == theme && 0 == DBInodeParam.getCustomThemeColorStyle())) {// 默认主题
			textColor = ContextCompat.getColor(context,R.drawable.titleBlueColor);
		} else if (1 == theme) {// 白天模式
			textColor = ContextCompat.getColor(context,R.drawable.white);
		} else if (2 == theme) {// 夜间模式
			textColor = ContextCompat.getColor(context,R.drawable.heijin_textcolor);
		} else if (3 == theme) {// 节日模式
			textColor = ContextCompat.getColor(context,R.drawable.white);
		} else {// 自定义主题
			textColor = ContextCompat.getColor(context,R.drawable.white);
		}
		mList = data;
		mResource = resource;
		mInflater = LayoutInflater.from(context);
		// Taken once here; versions installed later appear only after setInstallList is called.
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

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Reuses the cell's holder, hides the cell when its store entity is null, and otherwise fills
	 * the texts and icon, sets the button from the current app state, and rebinds the click
	 * listeners for this position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> item = mList.get(position);

		final String appId = (String) item.get("APP_ID");
		AppShopAllViewHolder vHolder;
		View view = convertView;
		// New cells look up their child views once and keep them in the tag; recycled cells reuse
		// the holder.
		if (view == null) {
			view = mInflater.inflate(mResource, parent, false);
			vHolder = new AppShopAllViewHolder();
			vHolder.ivAppIcon = (ImageView) view.findViewById(R.id.appImage);
			vHolder.ivUpdateImage = (ImageView) view.findViewById(R.id.app_update_image);
			vHolder.tvAppName = (TextView) view.findViewById(R.id.appName);
			vHolder.tvAppShortDes = (TextView) view.findViewById(R.id.appShortDescription);
			vHolder.tvSize = (TextView) view.findViewById(R.id.appSize);
			vHolder.tvVersion = (TextView) view.findViewById(R.id.appVersion);
			vHolder.btnAppAction = (Button) view.findViewById(R.id.btnAppAction);
			vHolder.progress = (NumberProcessBar) view.findViewById(R.id.shopProgressbar);
			vHolder.tvAppId = (TextView) view.findViewById(R.id.appId);
			if (DBInodeParam.getIfUseSPC()) {
				vHolder.tvAppName.setTextSize(18);
			}
			view.setTag(vHolder);
		} else {
			vHolder = (AppShopAllViewHolder) view.getTag();
		}
		// A null entity marks a placeholder: the whole item layout and its divider are hidden
		// instead of being filled.
		final AppEntity appStore = storeAppList.get(position);
		if (appStore == null) {
			// These two holder fields are filled only when a placeholder is first met, so they can
			// still be null on a recycled view; hence the null check before showing them again.
			vHolder.relShopAllItemLayout = (RelativeLayout) view.findViewById(R.id.shop_adapter_item_relativelayout);
			vHolder.listitemLine = view.findViewById(R.id.listitem_line);
			//隐藏占位置
			vHolder.relShopAllItemLayout.setVisibility(View.GONE);
			vHolder.listitemLine.setVisibility(View.GONE);
		} else {
			if (vHolder.relShopAllItemLayout != null) {
				vHolder.relShopAllItemLayout.setVisibility(View.VISIBLE);
				vHolder.listitemLine.setVisibility(View.VISIBLE);
			}
			vHolder.tvAppName.setText((String) item.get("app_name"));
			String des = (String) item.get("app_short_description");
			int appDownSate = AppStateUtils.getAppState(appId);

			// Stays empty if the app is not installed; if several installed entries share the id,
			// the last one wins.
			String oldVersion = "";
			if (!listAppInfo.isEmpty()) {
				for (AppEntity entity : listAppInfo) {
					if (entity.getAppId().equals(appId)) {
						oldVersion = entity.getVersion();
					}
				}
			}

			if ((des == null || TextUtils.isEmpty(des))) {
				vHolder.tvAppShortDes.setText(mContext.getString(R.string.appdesc_null));
			} else
				vHolder.tvAppShortDes.setText(des);
			// Local apps show version and size; for example, installed 1.0 and store 1.2 in
			// STATE_UPDATE gives the version prefix followed by "1.0->1.2". In other states only
			// the store version is shown.
			if ("local".equals(appStore.getAppType())) {
				String newVersion = appStore.getVersion();
				StringBuffer verDis = new StringBuffer(mContext.getString(R.string.version) + oldVersion);
				verDis.append("->");
				verDis.append(newVersion);
				setVertion(vHolder.tvVersion, verDis, appDownSate, appStore.getVersion());
				vHolder.tvSize.setText(mContext.getString(R.string.size) + (String) item.get("app_size"));
			} else {
				// Cleared explicitly because a recycled cell may still carry text from a local
				// app.
				vHolder.tvVersion.setText("");
				vHolder.tvSize.setText("");
			}

			Picasso.with(mContext, appStore.getIconUrl()).load(appStore.getIconUrl())
					.placeholder(R.drawable.default_application).error(R.drawable.default_application)
					.into(vHolder.ivAppIcon);

			// 应用下载状态
			setBtnState(vHolder.btnAppAction, vHolder.progress, appDownSate, appId, appStore.getAppType(),
					vHolder.ivUpdateImage, position);

			// Listeners are rebound on every call because a recycled view may previously have
			// belonged to another position.
			setButtonClickAction(position, view);

			// 点击跳转到详情页
			view.setOnClickListener(new InodeOnClickListener() {

				@Override
				public void onClickForInode(View v) {
					// The entity is read again when clicked, so the detail page gets whatever
					// object is at that position at click time.
					AppEntity appClick = storeAppList.get(position);
					Intent intent = new Intent(mContext, AppContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("app_object", appClick);
					intent.putExtras(bundle);
					intent.putExtra("store_app_position", position);
					mContext.startActivity(intent);
				}
			});

			// 每隔一条数据改变背景色，（默认主题、自定义主题）
			if ((0 == theme) || (4 == theme && 0 == DBInodeParam.getCustomThemeColorStyle())) {// 默认主题或自定义主题
				// Rows alternate between two backgrounds: even positions 0, 2, 4 are white and odd
				// ones use the water colour.
				if ((position % 2) == 0) {// 偶行
					view.setBackgroundResource(R.drawable.white);
				} else {// 奇行
					view.setBackgroundResource(R.drawable.water_white);
				}
			}
			// 线程控制进度条，每1.5秒更新一次
			if (null == upProgressThread) {
				upProgressThread = new UpdateProgressThread(1500);
				upProgressThread.start();
			}
		}
		return view;
	}

	/**
	 * Shows "old->new" only in STATE_UPDATE; every other state shows just the store version.
	 */
	private void setVertion(TextView tvVersionToNew, StringBuffer verDis, int state, String appVersion) {
		switch (state) {
		case AppState.STATE_UPDATE:
			if (verDis != null)
				tvVersionToNew.setText(verDis.toString());
			break;
		default:
			tvVersionToNew.setText(mContext.getString(R.string.version) + appVersion);
			break;
		}
	}

	/**
	 * Sets progress bar visibility, update badge and button label for one cell from the given
	 * state. appType must not be null, since equals is called on it; a state outside the listed
	 * cases leaves the button unchanged.
	 */
	public void setBtnState(Button btnAppAction, NumberProcessBar progressBar, int state, String appId, String appType,
			ImageView ivUpdate, int position) {

		boolean bLocalApp = appType.equals("local");

		// The update badge is hidden first, and each state case shows it again when needed, so a
		// recycled cell never keeps a stale badge.
		if (ivUpdate.getVisibility() == View.VISIBLE) {
			ivUpdate.setVisibility(View.INVISIBLE);
		}

		AppEntity entity = storeAppList.get(position);
		switch (state) {

		case AppState.STATE_NONE:
			progressBar.setVisibility(View.GONE);
			// 根据应用类型显示 本地应用 / Web应用
			if (bLocalApp) {
				setButtonStyle(btnAppAction, appDownload, isClickable);
			} else {
				setButtonStyle(btnAppAction, appNolocalAdd, isClickable);
			}

			break;
		case AppState.STATE_DOWNLOADING:
			progressBar.setVisibility(View.VISIBLE);
			// While downloading, the bar shows the percentage from getCurrentPos and the button
			// text is blanked so the bar is what the user sees.
			progressBar.setProgress(getCurrentPos(appId));

			if (AppStateUtils.getAppUpdateState(appId) == AppState.STATE_IS_UPDATE) {
				ivUpdate.setVisibility(View.VISIBLE);
			}

			btnAppAction.setText("");
			// Stays clickable so a tap on a downloading app pauses it.
			btnAppAction.setClickable(true);
			break;
		case AppState.STATE_DOWNLOAD_PAUSE:
			progressBar.setVisibility(View.GONE);
			progressBar.setEmptyText();
			if (AppStateUtils.getAppUpdateState(appId) == AppState.STATE_IS_UPDATE) {
				ivUpdate.setVisibility(View.VISIBLE);
			}
			setButtonStyle(btnAppAction, appContinue, isClickable);
			btnAppAction.setSingleLine(true);
			break;
		case AppState.STATE_WAITING:
			progressBar.setVisibility(View.GONE);
			if (AppStateUtils.getAppUpdateState(appId) == AppState.STATE_IS_UPDATE) {
				ivUpdate.setVisibility(View.VISIBLE);
			}
			setButtonStyle(btnAppAction, appWait, isClickable);
			break;
		case AppState.STATE_DOWNLOADED:
			progressBar.setVisibility(View.GONE);
			if (AppStateUtils.getAppUpdateState(appId) == AppState.STATE_IS_UPDATE) {
				ivUpdate.setVisibility(View.VISIBLE);
			}
			// A downloaded file that came from an update is labelled as an update; otherwise it is
			// labelled install.
			int appUpdateState = AppStateUtils.getAppUpdateState(appId);
			if (appUpdateState == AppState.STATE_IS_UPDATE) {
				setButtonStyle(btnAppAction, appUpdate, isClickable);
			} else {
				setButtonStyle(btnAppAction, appInstall, isClickable);
			}

			break;
		case AppState.STATE_INSTALLED:
			progressBar.setVisibility(View.GONE);
			if (bLocalApp) {
				setButtonStyle(btnAppAction, appDel, isClickable);
			} else {
				setButtonStyle(btnAppAction, appNolocalDel, isClickable);
			}

			break;
		case AppState.STATE_UPDATE:
			progressBar.setVisibility(View.GONE);
			ivUpdate.setVisibility(View.VISIBLE);

			// Marks the app as an update, so the downloading, paused, waiting and downloaded
			// states later show the badge.
			AppStateUtils.setAppUpdateState(appId, AppState.STATE_IS_UPDATE);
			setButtonStyle(btnAppAction, appUpdate, isClickable);

			break;
		default:
			break;
		}
	}

	/**
	 * Applies label, text size, theme colour and clickability; the size is 16 under the SPC flag
	 * and textSize otherwise.
	 */
	private void setButtonStyle(Button mButton, String text, Boolean isClickable) {
		mButton.setText(text);
		if (DBInodeParam.getIfUseSPC()) {
			mButton.setTextSize(16);
		} else {
			mButton.setTextSize(textSize);
		}
		mButton.setTextColor(textColor);
		if (isClickable) {
			mButton.setClickable(true);
		} else {
			mButton.setClickable(false);
		}
	}

	/**
	 * One listener serves both the button and its surrounding layout, so a tap anywhere in the
	 * action area gives the same result.
	 */
	private void setButtonClickAction(final int pos, final View view) {

		final Button btnAppAction = (Button) view.findViewById(R.id.btnAppAction);
		RelativeLayout benAppActions = (RelativeLayout) view.findViewById(R.id.btnActions);
		benAppActions.setClickable(true);
		final NumberProcessBar mBar = (NumberProcessBar) view.findViewById(R.id.shopProgressbar);
		InodeOnClickListener listener = new InodeOnClickListener() {

			@Override
			public void onClickForInode(View v) {
				final AppEntity appClick = storeAppList.get(pos);
				// The state is read at click time, not at bind time, so a tap after a background
				// state change acts on the current state.
				int state = AppStateUtils.getAppState(storeAppList.get(pos).getAppId());
				Logger.writeLog("inode", 5, "the click app is:" + storeAppList.get(pos).getAppId() + " ,state is:"
						+ state);
				switch (state) {
				case AppState.STATE_NONE:
					downloadApp(view, btnAppAction, pos);
					break;
				case AppState.STATE_DOWNLOADING:
					pauseDownload(btnAppAction, pos, mBar);
					Intent intentApp = new Intent("com.intent.inode.action.REFRESH_ALLFRAGMENT");
					AppShopAllAdapter.this.mContext.sendBroadcast(intentApp);
					break;
				case AppState.STATE_DOWNLOAD_PAUSE:
					continueDownload(view, btnAppAction, pos);
					Intent intent = new Intent("com.intent.inode.action.REFRESH_ALLFRAGMENT");
					AppShopAllAdapter.this.mContext.sendBroadcast(intent);
					break;
				case AppState.STATE_DOWNLOADED:
					installApp(mContext, appClick.getAppId(), appClick.getName());
					break;
				case AppState.STATE_INSTALLED:
					uninstallApp(pos, appClick.getAppId(), appClick.getName(), btnAppAction);
					break;
				// Marks the entity as an update, then uses the normal download path and redraws
				// the list.
				case AppState.STATE_UPDATE:
					appClick.setUpdateState(AppState.STATE_IS_UPDATE);
					downloadApp(view, btnAppAction, pos);
					notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
		benAppActions.setOnClickListener(listener);
		btnAppAction.setOnClickListener(listener);

	}

	/**
	 * Runs the package install on a new thread when the APK is present. If the file is missing,
	 * the app is reset to STATE_NONE, its download record is deleted, the user is asked to retry,
	 * and the app fragment is told to refresh.
	 */
	private void installApp(final Context context, final String appId, String appName) {
		final String apkPath = AppStoreConstant.INSTALL_PKG_DIR + File.separator + appId + ".apk";
		File f = new File(apkPath);
		if (f.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					PackageUtils.install(context, apkPath);
				}

			}).start();

		} else {
			AppStateUtils.setAppState(appId, AppState.STATE_NONE);
			DBDownloadedApp.deleteDownloadedAppByAppId(appId);
			Toast.makeText(context, R.string.retry_download, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setAction("com.intent.inode.action.REFRESH_APPFRAGMENT");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Polls every delay milliseconds and posts one message per downloading app id; for example,
	 * two active downloads give two handler messages each 1.5 s cycle.
	 */
	private class UpdateProgressThread extends Thread {
		private int delay;

		public UpdateProgressThread(int delay) {
			this.delay = delay;

		}

		@Override
		public void run() {
			while (threadFlag) {
				Log.i("jdoe", "---------------------while true:" + Thread.currentThread());
				if (AppStateUtils.getDownloadingAppCount() > 0) {

					List<String> listDownApps = AppStateUtils.getDownloadingAppIdList();

					for (final String id : listDownApps) {
						Message msg = new Message();
						msg.obj = id;
						downloadProgressHandler.sendMessage(msg);
					}
				}

				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					CommonUtils.saveExceptionToFile("error", e);

				}
			}
		}

	}

	public void setThreadFlag(boolean flag) {
		threadFlag = flag;

	}

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setListener(updataOtherStoreSameAppListener listener) {

		updataSameAppListener = listener;

	}

	// 点击下载：非本地应用直接添加，本地应用开始下载
	private void downloadApp(View v, Button btnAction, int position) {

		// Non-local apps are not downloaded: they are marked installed and saved right away, and
		// apps that are neither local nor web must exist in DBEmoAppList or an EventBus toast is
		// posted and nothing changes. Local apps go to STATE_WAITING and a background fetch is
		// submitted.
		AppEntity appEntity = storeAppList.get(position);
		String appId = appEntity.getAppId();
		AppDispData appInfo;
		String userName = DBInodeParam.getEMOuserName();
		// The record is saved under the user id found for the stored EMO user name.
		int userId = DBUserInfo.getUserIdByADUserName(userName);
		if (!appEntity.getAppType().equals("local")) {

			if (!appEntity.getAppType().equals("web")) {
				appInfo = DBEmoAppList.getEmoAppByAppid(appId);
				if (appInfo == null) {
					EventBus.getDefault().post(new ToastDisplayEvent(mContext.getString(R.string.remoteapp_addfailed)));
					return;
				}
			}
			storeAppList.get(position).setInstallState(AppState.STATE_INSTALLED);
			AppStateUtils.setAppState(appId, AppState.STATE_INSTALLED);
			DBDownloadedApp.saveDownloadedApp(storeAppList.get(position), userId);

			// 更新数据库状态
			DBDownloadedApp.setAppState(appId, AppState.STATE_INSTALLED);
			notifyDataSetChanged();
			if (updataSameAppListener != null) {
				updataSameAppListener.updataSameAppState(appId);
			}
			Intent intent = new Intent();
			intent.setAction("com.intent.inode.action.REFRESH_ALLFRAGMENT");
			mContext.sendBroadcast(intent);
		} else {
			String apkPath = AppStoreConstant.INSTALL_PKG_DIR + File.separator + appId + ".apk";
			File apkFile = new File(apkPath);
			// Any earlier APK for this id is deleted, and its downloaded size reset, so the new
			// download does not reuse old bytes.
			if (apkFile.exists()) {
				apkFile.delete();
			}
			storeAppList.get(position).setInstallState(AppState.STATE_WAITING);
			AppStateUtils.setAppState(appEntity.getAppId(), AppState.STATE_WAITING);
			AppDownSizeUtils.deleteDownSize(appEntity.getAppId());
			DBDownloadedApp.saveDownloadedApp(appEntity, userId);

			Intent startDownloadIntent = new Intent();
			startDownloadIntent.setAction("com.intent.inode.action.REFRESH_ALLFRAGMENT");
			mContext.sendBroadcast(startDownloadIntent);

			setButtonStyle(btnAction, appWait, isClickable);
			try {
				constructFileFetch(appEntity, v);
			} catch (Exception e) {
				Logger.writeLog("store", 1, "download app error");
				CommonUtils.saveExceptionToFile("error", e);

				// A failure to submit the fetch is broadcast with the app id, so listeners can
				// reset that app's state.
				Intent intent = new Intent("com.selvirix.store.appdownload.action.failed");
				intent.putExtra("APP_ID", appEntity.getAppId());

				MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);
			}
		}

	}

	/**
	 * Builds a SiteInfoBean from the download URL and the app id (passed twice) and submits the
	 * fetch to the shared executor; the call returns at once and the transfer runs off the UI
	 * thread.
	 */
	public void constructFileFetch(AppEntity appEntity, View v) {

		SiteInfoBean bean = new SiteInfoBean(appEntity.getDownLoadUrl(), appEntity.getAppId(), appEntity.getAppId(), 1);
		SiteFileFetch fileFetch = new SiteFileFetch(bean);
		ExecutorServiceSingleton.getInstance().submit(fileFetch);

	}

	private void continueDownload(View v, Button installBtn, int position) {

		// Resume first puts the app in STATE_WAITING in memory and in the database, then picks a
		// path.
		AppEntity appEntity = storeAppList.get(position);
		storeAppList.get(position).setInstallState(AppState.STATE_WAITING);
		AppStateUtils.setAppState(appEntity.getAppId(), AppState.STATE_WAITING);

		DBDownloadedApp.setAppState(appEntity.getAppId(), AppState.STATE_WAITING);
		// If the entity's install size differs from the stored end position, the whole download is
		// restarted through downloadApp, which deletes the APK; for example, 5000 against a stored
		// 3000 restarts, while 5000 against 5000 submits a new fetch without deleting the file.
		if (appEntity.getInstallSize() != DBDownloadedApp.getAppEndPos(appEntity.getAppId())) {
			// 表示因为异常停止的断点续传
			downloadApp(v, installBtn, position);
		} else {
			// 普通暂停下载
			installBtn.setText("");

			try {
				constructFileFetch(appEntity, v);
			} catch (Exception e) {
				Logger.writeLog("store", 1, "download app error");
				CommonUtils.saveExceptionToFile("error", e);

				Intent intent = new Intent("com.selvirix.store.appdownload.action.failed");
				intent.putExtra("APP_ID", appEntity.getAppId());

				MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);
			}
		}

	}

	// 点击停止下载
	private void pauseDownload(Button installBtn, int position, NumberProcessBar mProgressBar) {
		// 更新内存
		storeAppList.get(position).setInstallState(AppState.STATE_DOWNLOAD_PAUSE);
		// The downloaded byte count is saved as the start position, so a later progress lookup or
		// resume has the bytes already fetched.
		DBDownloadedApp.setStartPos(storeAppList.get(position).getAppId(),
				AppDownSizeUtils.getDownSize(storeAppList.get(position).getAppId()));
		// 更新数据库
		AppStateUtils.setAppState(storeAppList.get(position).getAppId(), 2);
		DBDownloadedApp.setAppState(storeAppList.get(position).getAppId(), 2);
		// 更新本地视图
		mProgressBar.setEmptyText();
		setButtonStyle(installBtn, appContinue, isClickable);

	}

	/**
	 * Deletes the APK; if the system still reports the app installed, it becomes STATE_UPDATE and
	 * the unread count is refreshed, otherwise it returns to STATE_NONE and its download record is
	 * removed.
	 */
	private void deleteApp(int pos, String appId) {
		final String apkPath = AppStoreConstant.INSTALL_PKG_DIR + File.separator + appId + ".apk";
		File f = new File(apkPath);
		if (f.exists()) {
			f.delete();
		}

		// 取得本地已安装的application信息
		// 用来判断是否可升级
		List<AppEntity> listAppInfo = FuncUtils.getSysInstalledApps();
		if (!listAppInfo.isEmpty()) {
			for (AppEntity entity : listAppInfo) {
				if (entity.getAppId().equals(appId)) {
					storeAppList.get(pos).setInstallState(AppState.STATE_UPDATE);
					AppStateUtils.setAppState(appId, AppState.STATE_UPDATE);
					DBDownloadedApp.setAppState(appId, AppState.STATE_UPDATE);
					notifyDataSetChanged();

					Intent intent = new Intent("com.intent.inode.action.REFRESH_ALLFRAGMENT");
					AppShopAllAdapter.this.mContext.sendBroadcast(intent);

					// 刷新未读数
					MsgReceive.getToalUnreadCount();
					return;
				}
			}
		}
		Intent intent = new Intent("com.intent.inode.action.REFRESH_ALLFRAGMENT");
		AppShopAllAdapter.this.mContext.sendBroadcast(intent);

		storeAppList.get(pos).setInstallState(AppState.STATE_NONE);
		AppStateUtils.setAppState(appId, AppState.STATE_NONE);

		Logger.writeLog("inode", 3, "shopall adapter delete app.");
		DBDownloadedApp.deleteDownloadedAppByAppId(appId);
		notifyDataSetChanged();
	}

	/**
	 * Returns the download percentage plus one; for example, 2,500,000 of 10,000,000 bytes gives
	 * 25 + 1 = 26.
	 */
	private int getCurrentPos(String appId) {
		int finish;// 百分比
		Logger.writeLog("store", 4, "shopall adapter,downloading app id:" + appId);
		long downloadedSize = AppDownSizeUtils.getDownSize(appId);
		long installedSize = AppInstallSizeUtils.getInstallSize(appId);
		Logger.writeLog("store", 4, "shopall adapter,install size in utils " + installedSize);
		// A zero cached total is treated as not cached: total and downloaded bytes are read from
		// the database and cached for later calls.
		if (installedSize == 0) {
			installedSize = DBDownloadedApp.getAppSize(appId);
			Logger.writeLog("store", 4, "shopall adapter,install size in db " + installedSize);
			downloadedSize = DBDownloadedApp.getAppStartPos(appId);
			AppDownSizeUtils.setDownSize(appId, downloadedSize);
			AppInstallSizeUtils.setInstallSize(appId, installedSize);
		}
		// 得到百分比
		finish = (int) (downloadedSize * 100 / installedSize) + 1;
		return finish;

	}

	/**
	 * Non-local apps are removed from the store records, along with their subject and pushed
	 * messages keyed by the app key, and message and fragment views are told to refresh. Local
	 * apps are handed to PackageUtils.uninstall, with a toast first when the app has system or
	 * root rights. Exceptions are only written to the error file.
	 */
	private void uninstallApp(int pos, final String appId, String appName, final Button button) {
		AppEntity app = null;
		if (DBDownloadedApp.getDownLoadedAppByAppId(appId) != null) {
			app = DBDownloadedApp.getDownLoadedAppByAppId(appId).get(0);
		}
		try {
			if (!app.getAppType().equals("local")) {
				AppStateUtils.setAppState(appId, AppState.STATE_NONE);
				storeAppList.get(pos).setInstallState(AppState.STATE_NONE);
				Logger.writeLog("inode", 3, "appshopall apdapter uninstall app");
				DBDownloadedApp.deleteDownloadedAppByAppId(appId);
				notifyDataSetChanged();
				if (updataSameAppListener != null) {
					updataSameAppListener.updataSameAppState(appId);
				}
				Intent intent = new Intent();
				intent.setAction("com.intent.inode.action.REFRESH_ALLFRAGMENT");
				mContext.sendBroadcast(intent);
				AppDispData appInfo = DBEmoAppList.getEmoAppByAppid(appId);
				DBSubjectList.deleteSubjectInfoBySubId(appInfo.getAppKey());
				DBMessagePushlist.deleteMessagePushBySubjectId(appInfo.getAppKey());

				// 通知消息页面刷新
				Intent msgIntent = new Intent();
				msgIntent.setAction("com.selvirix.mqttmsg.receive.action");
				msgIntent.putExtra("type", 1);
				mContext.sendBroadcast(msgIntent);

				Logger.writeLog("emo", 2, "[AppShopAllAdapter]delete light app and its message.");
			} else {
				// 访问系统权限
				if (PackageUtils.isSystemApplication(mContext) || ShellUtils.checkRootPermission()
						|| PackageUtils.isSystemPermission(mContext)) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.uninstall_app_now) + appName,
							Toast.LENGTH_LONG).show();
					PackageUtils.uninstall(mContext, appId);
				} else {
					PackageUtils.uninstall(mContext, appId);
				}
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("error", e);

		}
	}

	/**
	 * Holds the adapter through a WeakReference, so queued progress messages do not keep it
	 * reachable.
	 */
	private static class DownloadProgressHandler extends Handler {
		private final WeakReference<AppShopAllAdapter> appShopAllAdapter;

		public DownloadProgressHandler(AppShopAllAdapter adapter) {
			appShopAllAdapter = new WeakReference<AppShopAllAdapter>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {

			AppShopAllAdapter mappShopAllAdapter = appShopAllAdapter.get();
			String id = (String) msg.obj;
			if (id != null) {
				mappShopAllAdapter.updateView(id);
			}
		}
	}

	/*
	 * 根据id更新对应的view
	 */
	private void updateView(String appid) {

		// Converts the data position to a child index by subtracting the first visible position;
		// for example, position 12 with first visible 8 gives child 4. A not-found position of -1
		// always fails the check.
		int position = getPosInData(appid);
		if (gridView != null) {
			int visiblePosition = gridView.getRefreshableView().getFirstVisiblePosition();

			if (position - visiblePosition >= 0) {
				// For a row below the visible range getChildAt returns null, and the two-argument
				// updateView skips null views.
				View view = gridView.getRefreshableView().getChildAt(position - visiblePosition);
				updateView(view, position);
			}
		}
	}

	/*
	 * 根据app 的id 获取对应在mList 的坐标
	 */
	private int getPosInData(String id) {
		// Returns the index of the first map whose "APP_ID" equals id, or -1 if none does.
		int pos = -1;
		for (int i = 0; i < mList.size(); i++) {
			String appId = (String) mList.get(i).get("APP_ID");
			if (id.equals(appId)) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/*
	 * 根据view 获取对应的对象 并进行一次刷新
	 */
	private void updateView(View view, int pos) {
		// Redraws only the button, progress bar and badge; passing "local" makes the none and
		// installed states use the local labels.
		if (view != null) {
			AppShopAllViewHolder holder = (AppShopAllViewHolder) view.getTag();
			final Map<String, Object> item = mList.get(pos);

			final String appId = (String) item.get("APP_ID");
			int appDownSate = AppStateUtils.getAppState(appId);
			setBtnState(holder.btnAppAction, holder.progress, appDownSate, appId, "local",
					holder.ivUpdateImage, pos);
		}

	}

	/*
	 * 更新过滤之后的数据显示
	 */
	public void setListItems(List<Map<String, Object>> mlist) {
		// Replaces the rows without notifying; callers must keep storeAppList aligned and call
		// notifyDataSetChanged themselves.
		this.mList = mlist;
	}

	/*
	 * 更新安装列表用来判断版本更新
	 */
	public void setInstallList() {
		this.listAppInfo = FuncUtils.getSysInstalledApps();
	}

	@SuppressWarnings("unused")
	private static class appViewHolder {
		RelativeLayout mixRelativeLayout;
		TextView title;
		TextView desc;
		TextView time;
		ImageView img;
	}

	/**
	 * Holds a cell's child views; relShopAllItemLayout and listitemLine are filled only when a
	 * placeholder cell is drawn.
	 */
	public static class AppShopAllViewHolder {
		ImageView ivAppIcon;
		ImageView ivUpdateImage;
		TextView tvAppName;
		TextView tvAppShortDes;
		TextView tvSize;
		TextView tvVersion;
		Button btnAppAction;
		NumberProcessBar progress;
		TextView tvAppId;
		RelativeLayout relShopAllItemLayout;
		View listitemLine;
	}
}
