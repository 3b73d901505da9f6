/*
 * Binds app rows for a grid, showing each app's name, icon, size, version and description, and
 * overlaying download state with a progress ring and a start/stop button. getView reads each row
 * from MainActivity.list_disapp, asks DBDownloadedApp for stored details and AppStateUtils for
 * state, then makes sure a refresh thread is running. That thread posts to progressHandler about
 * every DELAY_TIME milliseconds. The handler reloads downloading or paused records into appDown
 * and calls notifyDataSetChanged, so redrawn rows read fresh byte counts through getCurrentPos.
 */
package com.selvirix.activity.app;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.CircleProgressBar;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.MyGridView;
import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.activity.store.ExecutorServiceSingleton;
import com.selvirix.activity.store.breakpointtrans.SiteFileFetch;
import com.selvirix.activity.store.breakpointtrans.SiteInfoBean;
import com.selvirix.application.GlobalApp;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;
import com.selvirix.entity.InodeConfig;
import com.selvirix.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplistDirAdapter extends BaseAdapter {

	Context mContext;
	int mResource;
	private LayoutInflater mInflater;
	private static final int DELAY_TIME = 1500;
	/**
	 * Download records keyed by app id, seeded in the constructor and merged on every handler
	 * message; entries are only added or replaced, never removed, so a finished app keeps its last
	 * record.
	 */
	private Map<String, AppEntity> appDown = new HashMap<String, AppEntity>();

	/**
	 * Only getCount and getItem read this list; row content comes from MainActivity.list_disapp.
	 */
	List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

	private UpdateProgressThread upProgressThread;

	/**
	 * Tracks how many list views observe this adapter, so the refresh thread can stop when none
	 * remain.
	 */
	private int observerCount;

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		observerCount++;
	}

	/**
	 * When the last list view detaches, the refresh thread stops; the next getView starts a new one.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		observerCount--;
		if (observerCount <= 0 && upProgressThread != null) {
			upProgressThread.interrupt();
			upProgressThread = null;
			progressHandler.removeCallbacksAndMessages(null);
		}
	}

	public void setGridView(MyGridView gridview) {
	}

	public ApplistDirAdapter(Context context, List<HashMap<String, Object>> listmap, int resource) {
		items = listmap;
		mContext = context;
		mResource = resource;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Seeding appDown here lets the first drawn rows show progress before the handler's first
		// refresh; with no such records the map starts empty.
		List<AppEntity> listDown = DBDownloadedApp.getDownloadingOrPauseApp();
		if (listDown.isEmpty()) {
			return;
		}
		for (AppEntity app : listDown) {
			appDown.put(app.getAppId(), app);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mResource);
	}

	/**
	 * Reuses the ViewHolder tagged on a recycled view, or inflates a new row and caches its child
	 * views. Every visibility is set explicitly below, because a recycled row still carries the
	 * previous row's settings.
	 */
	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
		View itemView;
		final ViewHolder holder;

		if (convertView == null) {
			itemView = mInflater.inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) itemView.findViewById(R.id.text_item);
			holder.webImg = (ImageView) itemView.findViewById(R.id.image_item);
			holder.name_add = (TextView) itemView.findViewById(R.id.text_item_add);
			holder.app_detail = (TextView) itemView.findViewById(R.id.app_detail);
			holder.app_size = (TextView) itemView.findViewById(R.id.appSize);
			holder.app_version = (TextView) itemView.findViewById(R.id.appVersion);
			holder.progressBar = (CircleProgressBar) itemView.findViewById(R.id.progressbar);
			holder.webImg.setBackgroundColor(Color.TRANSPARENT);
			holder.update = (ImageView) itemView.findViewById(R.id.workUpdate);
			holder.btnAction = (Button) itemView.findViewById(R.id.btnActionDir);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ViewHolder) itemView.getTag();
		}

		// The row is taken from MainActivity.list_disapp at the same position, so that list must
		// hold at least getCount() entries.
		AppDispData appData = MainActivity.list_disapp.get(position);
		String addName = mContext.getResources().getString(R.string.app_addnotice);
		// The "add" placeholder entry is recognised only by its name equalling the app_addnotice
		// string; it shows name_add and hides the name and detail fields.
		if (addName.equals(appData.getAppName())) {
			holder.name.setVisibility(View.INVISIBLE);
			holder.app_detail.setVisibility(View.INVISIBLE);
			holder.app_size.setVisibility(View.INVISIBLE);
			holder.app_version.setVisibility(View.INVISIBLE);
			holder.name_add.setVisibility(View.VISIBLE);
			holder.name_add.setText(appData.getAppName());
			holder.name_add.setTextColor(mContext.getResources().getColor(R.drawable.black));
		} else {
			holder.name_add.setVisibility(View.INVISIBLE);
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(appData.getAppName());
			holder.name.setTextColor(mContext.getResources().getColor(R.drawable.black));
		}

		InodeConfig config = GlobalApp.getInstance().getInodeConfig();
		// A configured color of COLOR_INVALID means none is set. Any other value overrides the black set
		// above, but only on the name view.
		if (config.getColorMainpageapptxt() != CommonConstant.COLOR_INVALID) {
			holder.name.setTextColor(config.getColorMainpageapptxt());
		}

		// Local apps show size in megabytes, e.g. 5,242,880 bytes / 1,048,576 = 5.00, shown as
		// "5.00M"; a size of zero hides the field.
		if (appData.getAppType().equals("local")) {
			long size = DBDownloadedApp.getAppSize(appData.getAppId());
			double showSize = (double) size / (double) (1024 * 1024);
			if (showSize != 0) {
				holder.app_size.setVisibility(View.VISIBLE);
				holder.app_size.setText(String.format("%.2f", showSize) + "M");
			} else
				holder.app_size.setVisibility(View.INVISIBLE);

			String appVersion = DBDownloadedApp.getAppVersion(appData.getAppId());
			holder.app_version.setVisibility(View.VISIBLE);
			holder.app_version.setText("V" + appVersion);
		} else {
			// GONE lets the placeholder collapse these fields, while INVISIBLE keeps the space for
			// ordinary entries.
			if (appData.getAppName().equals(mContext.getResources().getString(R.string.app_addnotice))) {
				holder.app_size.setVisibility(View.GONE);
				holder.app_version.setVisibility(View.GONE);

			} else {
				holder.app_size.setVisibility(View.INVISIBLE);
				holder.app_version.setVisibility(View.INVISIBLE);
			}
		}

		// A description is shown only when the id is non-empty and the database returns a record
		// whose first entry is non-null; an empty description falls back to the appdesc_null text.
		if (appData.getAppId() != null && !appData.getAppId().isEmpty()
				&& DBDownloadedApp.getDownLoadedAppByAppId(appData.getAppId()) != null
				&& DBDownloadedApp.getDownLoadedAppByAppId(appData.getAppId()).get(0) != null) {
			AppEntity app = DBDownloadedApp.getDownLoadedAppByAppId(appData.getAppId()).get(0);
			String detail = app.getShortDescription();
			if (detail == null || TextUtils.isEmpty(detail)) {
				if (appData.getAppName().equals(mContext.getResources().getString(R.string.app_addnotice))) {
					holder.app_detail.setVisibility(View.GONE);
				} else {
					holder.app_detail.setVisibility(View.VISIBLE);
					holder.app_detail.setText(mContext.getResources().getString(R.string.appdesc_null));
				}
			} else {
				if (appData.getAppName().equals(mContext.getResources().getString(R.string.app_addnotice))) {
					holder.app_detail.setVisibility(View.GONE);
				} else {
					holder.app_detail.setVisibility(View.VISIBLE);
					holder.app_detail.setText(detail);
				}

			}
		} else {
			holder.app_detail.setVisibility(View.INVISIBLE);
		}

		// Without a ready drawable the icon is loaded from the inner resource URL through Picasso;
		// otherwise the drawable is set directly.
		if (appData.getDrawable() == null) {
			String imgUrl = appData.getInnerResourceUrl();
			Picasso.with(mContext, imgUrl).load(imgUrl).into(holder.webImg);
		} else {

			Matrix mat = new Matrix();
			mat.setScale(30, 30);
			holder.webImg.setImageMatrix(mat);

			holder.webImg.setImageDrawable(appData.getDrawable());
			holder.webImg.setBackgroundColor(Color.TRANSPARENT);
		}

		// Must follow the icon assignment, because setAppInitialState tints whatever drawable the
		// image view holds at this point.
		setAppInitialState(appData.getAppId(), holder.webImg, holder.progressBar, holder.btnAction, holder.update);
		// The listener is rebound on every bind so a recycled button acts for this row's app, not
		// the previous one.
		setAppButtonClick(appData.getAppId(), holder.btnAction, itemView);

		// *** 做下载状态显示 ***
		if (upProgressThread == null) {
			// The null check keeps repeated getView calls from starting more than one refresh
			// thread.
			upProgressThread = new UpdateProgressThread(DELAY_TIME);
			upProgressThread.start();
		}

		return itemView;
	}

	/**
	 * Multiplies the current icon by gray, then sets the overlay by state; installed and update
	 * states clear that filter so the icon shows in full color. Nothing changes when the image
	 * view has no drawable.
	 */
	private void setAppInitialState(String appId, ImageView img, CircleProgressBar proBar, Button btnAction, ImageView update) {
		int appState = AppStateUtils.getAppState(appId);
		Drawable draw = img.getDrawable();

		if (draw != null) {
			draw.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

			switch (appState) {
			case AppState.STATE_DOWNLOADING:
				update.setVisibility(View.GONE);
				proBar.setVisibility(View.VISIBLE);
				// The ring shows a 0–100 percentage computed from appDown.
				int currentPos = getCurrentPos(appId);
				proBar.setProgress(currentPos);
				btnAction.setVisibility(View.VISIBLE);
				// The button background shows the action a click will take: stop while
				// downloading, start while paused.
				btnAction.setBackgroundResource(R.drawable.main_stop);
				img.setImageDrawable(draw);
				break;

			case AppState.STATE_DOWNLOAD_PAUSE:
				update.setVisibility(View.GONE);
				proBar.setVisibility(View.VISIBLE);
				int pos = getCurrentPos(appId);
				proBar.setProgress(pos);

				btnAction.setVisibility(View.VISIBLE);
				btnAction.setBackgroundResource(R.drawable.main_start);
				img.setImageDrawable(draw);
				break;

			case AppState.STATE_WAITING:
				update.setVisibility(View.GONE);
				img.setImageDrawable(draw);
				proBar.setVisibility(View.GONE);
				btnAction.setVisibility(View.GONE);
				break;
			case AppState.STATE_DOWNLOADED:

				// A non-zero update value from the database shows the update badge on a downloaded
				// app.
				int curVer = DBDownloadedApp.getAppUpdate(appId);
				if (curVer == 0) {
					update.setVisibility(View.GONE);
				} else {
					update.setVisibility(View.VISIBLE);
				}
				proBar.setVisibility(View.GONE);
				btnAction.setVisibility(View.GONE);

				img.setImageDrawable(draw);
				break;
			case AppState.STATE_INSTALLED:
				update.setVisibility(View.GONE);
				draw.clearColorFilter();
				img.setImageDrawable(draw);
				proBar.setVisibility(View.GONE);
				btnAction.setVisibility(View.GONE);
				break;
			case AppState.STATE_UPDATE:
				proBar.setVisibility(View.GONE);
				btnAction.setVisibility(View.GONE);
				update.setVisibility(View.VISIBLE);
				draw.clearColorFilter();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * State is read when clicked, not when bound, so the action follows any change since the row
	 * was drawn; states other than the three below ignore the click.
	 */
	private void setAppButtonClick(final String appId, final Button btnAction, final View view) {
		btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int appState = AppStateUtils.getAppState(appId);
				switch (appState) {
				case AppState.STATE_DOWNLOADING:
					pauseDownloadApp(appId, btnAction);
					break;

				case AppState.STATE_DOWNLOAD_PAUSE:
					btnAction.setBackgroundResource(R.drawable.main_stop);
					continueDownloadApp(appId, view);
					break;

				case AppState.STATE_WAITING:
					Toast.makeText(mContext, R.string.appdown_waiting, Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}

			}
		});
	}

	/**
	 * Records STATE_DOWNLOAD_PAUSE in memory and in the database and swaps the icon; no fetch
	 * object is touched here.
	 */
	private void pauseDownloadApp(String appId, Button btnAction) {
		AppStateUtils.setAppState(appId, AppState.STATE_DOWNLOAD_PAUSE);
		DBDownloadedApp.setAppState(appId, AppState.STATE_DOWNLOAD_PAUSE);
		btnAction.setBackgroundResource(R.drawable.main_start);
	}

	/**
	 * Needs both a stored record and a download URL; if either is null it returns with no state
	 * change. The app is marked WAITING before the fetch is submitted, and a failure while
	 * building or submitting it logs, saves the exception and broadcasts the failed action with
	 * the app id.
	 */
	private void continueDownloadApp(String appId, View view) {
		List<AppEntity> downLoadedApp = DBDownloadedApp.getDownLoadedAppByAppId(appId);
		if (downLoadedApp != null) {
			String appUrl = DBDownloadedApp.getDownloadUrlByAppId(appId);
			if (appUrl != null) {
				AppStateUtils.setAppState(appId, AppState.STATE_WAITING);
				DBDownloadedApp.setAppState(appId, AppState.STATE_WAITING);

				try {
					constructFileFetch(appUrl, appId, view);
				} catch (Exception e) {
					Logger.writeLog("store", 1, "download app error");
					CommonUtils.saveExceptionToFile("error", e);

					Intent intent = new Intent("com.selvirix.store.appdownload.action.failed");
					intent.putExtra("APP_ID", appId);
					GlobalApp.getInstance().getApplicationContext().sendBroadcast(intent);

				}
			}
		}
	}

	/**
	 * The SiteInfoBean receives appId for both its second and third arguments. The fetch reports
	 * to progressHandler and runs on the shared executor, so exceptions thrown later inside the
	 * task do not reach the caller's catch.
	 */
	public void constructFileFetch(String downUrl, String appId, View view) {
		SiteInfoBean bean = new SiteInfoBean(downUrl, appId, appId);
		SiteFileFetch fileFetch;

		fileFetch = new SiteFileFetch(bean, progressHandler);
		ExecutorServiceSingleton.getInstance().submit(fileFetch);
		return;
	}

	/**
	 * 定时更新UI界面的线程
	 */
	private class UpdateProgressThread extends Thread {

		/**
		 * Milliseconds slept between refresh messages.
		 */
		private int delay;

		public UpdateProgressThread(int time) {
			this.delay = time;
		}

		/**
		 * With downloads active it posts first and then sleeps; otherwise it sleeps first and then
		 * posts, so idle ticks still refresh. The loop ends only when an interrupt arrives during
		 * sleep.
		 */
		public void run() {
			boolean ifRefresh = true;
			while (ifRefresh) {
				int remainderCount = DBDownloadedApp.getDownloadingAppCount();

				if (remainderCount > 0) {
					Message msg = progressHandler.obtainMessage();
					progressHandler.sendMessage(msg);
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						CommonUtils.saveExceptionToFile("error", e);
						ifRefresh = false;
					}

				} else {
					try {
						Thread.sleep(delay);
						Message msg = progressHandler.obtainMessage();
						progressHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						CommonUtils.saveExceptionToFile("error", e);
						ifRefresh = false;
					}
				}
			}
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that built the adapter and notifyDataSetChanged is called there, not on the refresh
	 * thread. Any message, whatever its content, triggers the reload, including those sent by
	 * SiteFileFetch.
	 */
	public Handler progressHandler = new Handler() {

		public void handleMessage(Message msg) {

			List<AppEntity> listDown = DBDownloadedApp.getDownloadingOrPauseApp();
			if (!listDown.isEmpty()) {
				for (AppEntity app : listDown) {
					appDown.put(app.getAppId(), app);
				}
			}

			notifyDataSetChanged();
		};

	};

	/**
	 * Percentage downloaded using long arithmetic before the int cast, e.g. 3,000,000 of
	 * 12,000,000 bytes gives 25. A zero install size yields 100, and an app missing from appDown
	 * yields 0.
	 */
	private int getCurrentPos(String appId) {
		int pos = 0;
		AppEntity app = appDown.get(appId);
		if (app == null) {
			return 0;
		}
		long downloadedSize = app.getDownloadedSize();
		long installSize = app.getInstallSize();
		if (installSize != 0) {
			pos = (int) (downloadedSize * 100 / installSize);
		} else {
			pos = 100;
		}
		return pos;
	}

	/**
	 * Caches the row's child views so rebinding skips repeated findViewById lookups.
	 */
	private final class ViewHolder {
		TextView name;
		CircleProgressBar progressBar;
		TextView name_add;
		ImageView webImg;
		TextView app_detail;
		TextView app_size;
		TextView app_version;
		ImageView update;
		Button btnAction;
	}
}
