package com.selvirix.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.activity.store.AppStoreConstant;
import com.selvirix.activity.store.ExecutorServiceSingleton;
import com.selvirix.activity.store.breakpointtrans.SiteFileFetch;
import com.selvirix.activity.store.breakpointtrans.SiteInfoBean;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.AppDownSizeUtils;
import com.selvirix.common.AppInstallSizeUtils;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBHomePageDisApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AppClassItemEntity;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.InodeConfig;
import com.selvirix.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Grid adapter for the apps of one category, picked by classPos, showing download progress, delete
 * icons and unread-message badges.
 */
public class AppGridViewAdapter extends BaseAdapter implements DragListBaseAdapter {

    private LayoutInflater mInflater;

    List<AppClassItemEntity> listAppClassItem;// 各分类下的应用集合

    int classPos;

    private int resource;

    Context context;

    private boolean isShowDelete = true;// 默认是显示删除图标

    private AppShowGridView mGridView;

    private Handler uninstallAppHandler;// 删除图标消息句柄

    /**
     * Period in milliseconds between progress refresh passes.
     */
    private static final int DELAY_TIME = 1500;

    private UpdateProThread upProgressThread;

    private List<AppEntity> downedApps;

    private int userId;

    /**
     * 构造函数
     */
    public AppGridViewAdapter(int resource, Context context, List<AppClassItemEntity> listAppClassItem, int pos,
            int userId, List<AppEntity> downedApps) {
        this.resource = resource;
        this.context = context;
        this.listAppClassItem = listAppClassItem;
        this.classPos = pos;
        this.downedApps = downedApps;
        this.userId = userId;

        mInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置是否显示删除图标 true：显示 false：不显示
     */
    public void setIsShowDelete(boolean isShowDelete) {
        // setGridView must be called first; this method reads mGridView without a null check.
        this.isShowDelete = isShowDelete;
        mGridView.deleteShow = isShowDelete;
        notifyDataSetChanged();// 刷新界面
    }
    public void setLongPress(boolean longPress) {
    	if (mGridView != null) {
    		this.mGridView.longPress = longPress;
    	}
    }

    /**
     * 返回当前是否显示删除图标 true：显示 false：不显示
     */
    public boolean getIsShowDelete() {
        return isShowDelete;
    }

    /**
     * 设置当前gridview
     */
    public void setGridView(AppShowGridView gridview) {
        mGridView = gridview;
    }

    public void setUninstallAppHandler(Handler uninstallAppHandler) {
        this.uninstallAppHandler = uninstallAppHandler;
    }

    @Override
    public int getCount() {
        if (listAppClassItem == null || listAppClassItem.size() == 0) {
            return 0;
        }
        // The category at classPos must exist whenever the outer list is non-empty.
        if (listAppClassItem.get(classPos).getAppItemList() == null) {
            return 0;
        }

        return listAppClassItem.get(classPos).getAppItemList().size();
    }

    @Override
    public Object getItem(int position) {
        if (listAppClassItem == null || listAppClassItem.size() == 0) {
            return null;
        }
        if (listAppClassItem.get(classPos).getAppItemList().get(position) == null) {
            return null;
        }
        return listAppClassItem.get(classPos).getAppItemList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Runs on the thread that created the adapter. For each downloading app id it finds the grid
     * child at the same index as the app in its category and refreshes its progress bar.
     */
    protected Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String id = (String) msg.obj;// 获取appid
            if (id != null) {
                for (AppClassItemEntity app : listAppClassItem) {
                    int i = -1;
                    List<AppDispData> listClassApps = app.getAppItemList();
                    for (AppDispData appEntity : listClassApps) {
                        i += 1;
                        // A child index only matches on-screen views if the grid's first visible
                        // item is item 0; the null check skips rows without a view.
                        if (appEntity.getAppId().equals(id) && null != mGridView.getChildAt(i)) {// 匹配正在下载的app

                            ViewHolder holder =
                                    (ViewHolder) mGridView.getChildAt(i).getTag();
                            if (holder != null) {
                                holder.appDownloadProgressBar.setProgress(getCurrentPos(id));
                            }
                        }
                    }
                }
            }
        };
    };

    /**
     * Every delay milliseconds, posts one message per downloading app id. The loop never exits,
     * and an interrupt is only logged.
     */
    private class UpdateProThread extends Thread {
        private int delay;

        public UpdateProThread(int delay) {
            this.delay = delay;
        }

        @Override
        public void run() {

            while (true) {
                if (AppStateUtils.getDownloadingAppCount() > 0) {
                    List<String> listDownApps = AppStateUtils.getDownloadingAppIdList();
                    for (String id : listDownApps) {
                        Message msg = new Message();
                        msg.obj = id;
                        progressHandler.sendMessage(msg);
                    }
                }

                try {
                    sleep(delay);
                } catch (InterruptedException e) {
                    CommonUtils.saveExceptionToFile("error", e);
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The refresh thread starts once, on the first getView call, and is reused after that.
        if (upProgressThread == null) {
            upProgressThread = new UpdateProThread(DELAY_TIME);
            upProgressThread.start();
        }

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.appName = (TextView) convertView.findViewById(R.id.appName);
            // Larger app names are used when the SPC option is on.
            if (DBInodeParam.getIfUseSPC()) {
                holder.appName.setTextSize(20);
            } else {
                holder.appName.setTextSize(15);
            }

            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete_app_icon);
            holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
            holder.appDownloadProgressBar =
                    (CustomCircleProgress) convertView
                            .findViewById(R.id.app_download_progressbar);
            holder.appUpdate = (ImageView) convertView.findViewById(R.id.app_update);
            holder.imageMsgToDeal = (ImageView)convertView.findViewById(R.id.msgNeedDeal);
            holder.textMsgCount = (TextView)convertView.findViewById(R.id.msgCount);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The "请添加应用" placeholder entry hides its name, icon, delete icon and progress bar instead
        // of showing as an app.
        if (!"请添加应用".equals(listAppClassItem.get(classPos).getAppItemList().get(position).getAppName())) {
            holder.appName.setText(listAppClassItem.get(classPos).getAppItemList().get(position).getAppName());
            InodeConfig.getInodeConfig();
            String imgUrl = "";
            // Direct connections load icons from the outside URL; others load from the inner URL.
            if(AuthType.DIRECT==FuncUtils.getOnlineAuthType())//直连网络
            {
                // 直连
                imgUrl = listAppClassItem.get(classPos).getAppItemList().get(position).getOutResourceUrl();
            }
            else
            {
                // 内网环境
                imgUrl = listAppClassItem.get(classPos).getAppItemList().get(position).getInnerResourceUrl();
            }
            Logger.writeLog("inode", 5,"Icon imgUrl:"+imgUrl);
            Picasso.with(MainApplicationLogic.getApplicationInstance(),imgUrl).load(imgUrl).placeholder(R.drawable.default_application_home).error(R.drawable.default_application_home).into(holder.appIcon);
            holder.deleteIcon.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);

            // 为删除图标添加点击事件
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppDispData app = null;
                    // The list may have changed since this view was bound, so a failed lookup is
                    // logged and the click does nothing.
                    try {
                        app =
                                listAppClassItem.get(classPos).getAppItemList()
                                        .get(position);
                    } catch (Exception e) {
                        Logger.writeLog("error", 1, e.toString());
                    }

                    if (null != app) {
                        String appId = app.getAppId();
                        int state = AppStateUtils.getAppState(appId);
                        // Unfinished downloads (states 1, 2, 4) delete the cached apk, reset the
                        // state to 0, delete the DB record and broadcast a refresh. Installed apps
                        // (states 5, 6) are sent to the uninstall handler as message 3, so that
                        // handler must be set first.
                        switch (state) {
                            case AppState.STATE_DOWNLOADING:// 正在下载
                            case AppState.STATE_DOWNLOAD_PAUSE:// 已暂停
                            case AppState.STATE_DOWNLOADED:// 错误状态
                            {
                                String apkPath =
                                        AppStoreConstant.INSTALL_PKG_DIR + File.separator
                                                + appId + ".apk";
                                File apkFile = new File(apkPath);

                                if (apkFile.exists()) {// 有缓存文件则删除
                                    apkFile.delete();
                                }

                                AppStateUtils.setAppState(appId,
                                        AppState.STATE_NONE);
                                DBDownloadedApp.deleteDownloadedAppByAppId(appId);// 删除数据库表记录
                                // 发出广播，
                                Intent intent = new Intent();
                                intent.setAction("com.intent.inode.action.REFRESH_ALLFRAGMENT");
                                context.sendBroadcast(intent);
                            }
                                break;
                            case AppState.STATE_INSTALLED:// 已下载安装
                            case AppState.STATE_UPDATE:// 应用更新
                            {
                                Message msg = uninstallAppHandler.obtainMessage();
                                msg.obj =
                                        listAppClassItem.get(classPos).getAppItemList()
                                                .get(position);
                                msg.what = 3;
                                uninstallAppHandler.sendMessage(msg);
                            }
                                break;
                        }
                    }
                }
            });

            setAppInitialState(listAppClassItem.get(classPos)
                    .getAppItemList().get(position)
                    .getAppId(), holder.appIcon, holder.appDownloadProgressBar,
                    holder.appUpdate, holder.imageMsgToDeal, holder.textMsgCount);// 设置应用的初始状态，设置界面
            
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if (null == view) {
						//do nothing
					} else {
						ViewParent parent1 = view.getParent();
			            if (parent1 == null) {
			            	// do nothing
			            } else {
			            	ViewParent parent2 = parent1.getParent();
			            	if (null == parent2) {
			            		// do nothing
			            	} else {
			            		ViewParent parent3 = parent2.getParent();
			            		if (parent3 == null) {
			            			Logger.writeLog("inode", 5, "parent3 is null");
			            		}else {
			            			parent3.requestDisallowInterceptTouchEvent(true);
			            		}
			            	}
			            }
					}
					return false;
				}            	
            });
        } else {
            holder.appName.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.appIcon.setVisibility(View.GONE);
            holder.appDownloadProgressBar.setVisibility(View.GONE);
        }

        return convertView;
    }

    /*
     * 设置应用的初始状态
     */
	private void setAppInitialState(String appId, ImageView img,
            CustomCircleProgress bar, ImageView update, ImageView imageMsgToDeal, TextView textMsgCount) {
        // 图标灰色背景
        Drawable draw = img.getDrawable();
        if (draw != null) {
            int state = AppStateUtils.getAppState(appId);
            switch (state) {
                case AppState.STATE_DOWNLOADING:// 正在下载
                    update.setVisibility(View.GONE);
                    bar.setVisibility(View.VISIBLE);
                    bar.setProgress(getCurrentPos(appId));// 获取下载进度
                    imageMsgToDeal.setVisibility(View.GONE);
                    textMsgCount.setVisibility(View.GONE);
                    // 耦合大，待优化
                    draw.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
                    img.setImageDrawable(draw);
                    break;

                case AppState.STATE_DOWNLOAD_PAUSE:// 已暂停
                    update.setVisibility(View.GONE);
                    bar.setVisibility(View.VISIBLE);
                    imageMsgToDeal.setVisibility(View.GONE);
                    textMsgCount.setVisibility(View.GONE);
                    bar.setProgress(getCurrentPos(appId));// 获取下载进度
                    // 耦合大，待优化
                    draw.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
                    img.setImageDrawable(draw);
                    break;

                // Error state: the update mark is hidden only when the DB shows no update;
                // otherwise it keeps its earlier visibility.
                case AppState.STATE_DOWNLOADED:
                    if (DBDownloadedApp.getAppUpdate(appId) == 0) {
                        update.setVisibility(View.GONE);
                    }

                    bar.setVisibility(View.GONE);
                    imageMsgToDeal.setVisibility(View.GONE);
                    textMsgCount.setVisibility(View.GONE);
                    // 耦合大，待优化
                    draw.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
                    img.setImageDrawable(draw);
                    break;

                case AppState.STATE_INSTALLED:
                    update.setVisibility(View.GONE);
                    bar.setVisibility(View.GONE);
                    break;

                case AppState.STATE_UPDATE: {
                    bar.setVisibility(View.GONE);
                    imageMsgToDeal.setVisibility(View.GONE);
                    textMsgCount.setVisibility(View.GONE);
                }
                    break;
                // Any other state counts as never downloaded: shows the progress control in its
                // start status.
                default:
                    // 未下载过
                    update.setVisibility(View.GONE);
                    bar.setStatus(CustomCircleProgress.Status.Starting);
                    bar.setVisibility(View.VISIBLE);
                    // 耦合大，待优化
                    draw.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
                    imageMsgToDeal.setVisibility(View.GONE);
                    textMsgCount.setVisibility(View.GONE);
                    break;
            }
            if (downedApps != null) {
                //如果开关为0 不显示email未读消息
                if(!("0".equals(DBInodeParam.getShowImailContent())) || !("com.selvirix.email".equals(appId))){
                    for (AppEntity app : downedApps) {
                        if (appId.equals(app.getAppId())) {
                            // Only entries for this appId and the current user set the badge. Type
                            // 1 shows a mark, type 2 shows a count, anything else hides both.
                            if (app.getUserId() == userId) {
                                if (app.getUnreadMsgType() == 1) {
                                    imageMsgToDeal.setVisibility(View.VISIBLE);
                                    textMsgCount.setVisibility(View.GONE);
                                } else if (app.getUnreadMsgType() == 2) {
                                    imageMsgToDeal.setVisibility(View.GONE);
                                    textMsgCount.setVisibility(View.VISIBLE);
                                    int msgCountTmp = app.getUnreadMsgNum();
                                    if (msgCountTmp == 0) {
                                        textMsgCount.setText("");
                                        textMsgCount.setVisibility(View.GONE);
                                    } else if (msgCountTmp > 0 && msgCountTmp < 10) {
                                        textMsgCount.setVisibility(View.VISIBLE);
                                        textMsgCount.setBackgroundResource(R.drawable.red_message_round);
                                        textMsgCount.setText("" + msgCountTmp);
                                    } else if (msgCountTmp >= 10 && msgCountTmp < 100) {
                                        textMsgCount.setVisibility(View.VISIBLE);
                                        textMsgCount.setBackgroundResource(R.drawable.edittext_round);
                                        textMsgCount.setText("" + msgCountTmp);
                                    } else {
                                        textMsgCount.setVisibility(View.VISIBLE);
                                        textMsgCount.setBackgroundResource(R.drawable.edittext_round);
                                        textMsgCount.setText("99+");
                                    }

                                } else {
                                    imageMsgToDeal.setVisibility(View.GONE);
                                    textMsgCount.setVisibility(View.GONE);
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /* 构造fileFetch对象 */
    public void constructFileFetch(String downUrl, String appId, Button btnAction) {
        // Queues the download on the shared executor; btnAction is not used.
        SiteInfoBean siteInfoBean = new SiteInfoBean(downUrl, appId, appId, 1);
        SiteFileFetch siteFileFetch = new SiteFileFetch(siteInfoBean);

        ExecutorServiceSingleton.getInstance().submit(siteFileFetch);
    }

    // 该类显示内容集合
    private final class ViewHolder {
        TextView appName;// 应用名称

        ImageView appIcon;// 图标

        ImageView deleteIcon;// 删除图标

        ImageView appUpdate;// 有无更新图标

        CustomCircleProgress appDownloadProgressBar;// 下载进度条

        ImageView imageMsgToDeal;//标记 需要处理
        
        TextView textMsgCount;//红色圆点  标记未读消息数
    }

    @Override
    public void reorderItems(int oldposition, int newposition) {

        List<AppDispData> listClassApps =
                listAppClassItem.get(classPos).getAppItemList();
        DBHomePageDisApp.updateListAppPositionInClass(listClassApps);
    }

    @Override
    public void setHideItem(int hidePosition) {

        notifyDataSetChanged();
    }

    /*
     * 获取当前下载进度大小（百分比
     * 如果内存中不存在安装包真实大小和已下载大小，就从DB中读取,并保存到内存中，避免频繁读库
     */
    private int getCurrentPos(String appId) {

        int currentPos;
        // 当前下载点（已经下载总大小）
        long downSize = 0L;
        // 下载数据总大小
        long installSize = 0L;
        Logger.writeLog("store", 4, "shopall adapter,downloading app id:"+appId);
        downSize = AppDownSizeUtils.getDownSize(appId);

        installSize = AppInstallSizeUtils.getInstallSize(appId);
        Logger.writeLog("store", 4, "shopall adapter,install size in utils "+installSize);

        // A size of 0 in memory means it is not cached: sizes are read from the DB and cached. If
        // the DB size is also 0, the division throws ArithmeticException.
        if (installSize == 0L) {

            installSize = DBDownloadedApp.getAppSize(appId);
            Logger.writeLog("store", 4, "shopall adapter,install size in db "+installSize);

            downSize = DBDownloadedApp.getAppStartPos(appId);

            // 将大小存入内存，避免频繁读库
            AppDownSizeUtils.setDownSize(appId, downSize);
            AppInstallSizeUtils.setInstallSize(appId, installSize);
            currentPos = (int) (downSize * 100 / installSize) + 1;

        } else {
            currentPos = (int) (downSize * 100 / installSize) + 1;
        }
        return currentPos;
    }
}
