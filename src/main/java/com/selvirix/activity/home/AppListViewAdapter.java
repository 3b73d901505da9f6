/*
 * Adapter for a home-screen list whose first row is an advertisement banner and whose remaining
 * rows each show one app class: a title plus a grid of that class's apps. Position p ≥ 1 maps to
 * class index p − 1. getView builds a fresh AppGridViewAdapter for every class row and passes it
 * the handler, long-press and delete flags held here. The drag callbacks reorderItems and
 * setHideItem reorder the class list, renumber each app's show position and, once a drag ends,
 * write the home-page app table from a background thread.
 */
package com.selvirix.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.activity.store.AppStoreConstant;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.PackageUtils;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBHomePageDisApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AdvertisementPolicy;
import com.selvirix.entity.AppClassItemEntity;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;
import com.selvirix.eventbus.OpenAppEvent;
import com.selvirix.picasso.Picasso;
import com.selvirix.provider.SslvpnProviderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppListViewAdapter extends BaseAdapter implements DragListBaseAdapter {
    /**
     * Layout resource inflated for every class row; the banner row always uses its own fixed
     * layout.
     */
    private int resource;
    private List<AppClassItemEntity> listAppClassItem;
    private Context context;
    private int userId;
    private LayoutInflater mInflater;

    /**
     * Copy of the advertisement list, cleared and refilled each time the banner row is bound, then
     * handed to the ImageCycleView.
     */
    private ArrayList<AdvertisementPolicy> infos = new ArrayList<AdvertisementPolicy>();
    /**
     * List-view position of the row hidden during a drag; −1 means no row is hidden.
     */
    private int mHidePosition = -1;
    private List<AppEntity> downedApps;
    /**
     * @see AppGridViewAdapter#setUninstallAppHandler(Handler)
     */
    private Handler uninstallAppHandler;
    /**
     * Overwritten on every class-row bind, so after a layout pass it holds the grid adapter of
     * whichever row was bound last.
     */
    private AppGridViewAdapter appGridViewAdapter;
    private boolean isShowDelete;
    private boolean longPress;
    private long pressTime;
    /**
     * Static, so every instance shares it; each class-row bind overwrites it with that row's
     * title-bar layout height.
     */
    public static int titleBarHeight = 0;
    /**
     * Theme code read once in the constructor, so a later theme change does not reach an existing
     * adapter.
     */
    int theme = 0;

    /**
     * Initialize
     *
     * @param context
     * @param listAppClassItem
     * @param resource
     * @param userId           user id
     * @param downedApps
     */
    public AppListViewAdapter(Context context, List<AppClassItemEntity> listAppClassItem,
                              List<AdvertisementPolicy> advertisementPolicyList, int resource, int userId,
                              List<AppEntity> downedApps) {
        this.context = context;
        this.resource = resource;
        this.listAppClassItem = listAppClassItem;
        this.advertisementPolicyList = advertisementPolicyList;
        this.userId = userId;
        this.downedApps = downedApps;
        // Inflater and theme are resolved here, so context must be usable when the adapter is
        // built.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        theme = SslvpnProviderUtils.getCurrentTheme(context);
    }

    /**
     * Set gridView App uninstall handler
     *
     * @param uninstallAppHandler
     * @see AppGridViewAdapter#setUninstallAppHandler(Handler)
     */
    public void setUninstallAppHandler(Handler uninstallAppHandler) {
        // Only stored here; it reaches a grid adapter when getView next creates one, so rows
        // already on screen keep their old handler until they are rebound.
        this.uninstallAppHandler = uninstallAppHandler;
    }

    public boolean getIsShowDelete() {
        return isShowDelete;
    }

    public void setIsShowDelete(boolean isShowDelete) {
        // Like longPress, this flag is copied into each grid adapter at bind time, so callers must
        // refresh the list for it to take effect.
        this.isShowDelete = isShowDelete;
    }

    public void setLongPress(boolean gridviewLongPress) {
        this.longPress = gridviewLongPress;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // One extra slot for the banner header: three classes give 4 rows, and a null list still
        // yields the single banner row.
        return listAppClassItem == null ? 0 + 1 : listAppClassItem.size() + 1;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return listAppClassItem == null ? null : listAppClassItem.get(position - 1);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id; rows have no stable identity across reorders.
        return position;
    }

    List<AdvertisementPolicy> advertisementPolicyList;

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Screen dimensions in pixels, used only to size the banner row.
        int height = GlobalSetting.getScreenHeight();
        int width = GlobalSetting.getScreenWidth();
        // The banner row is inflated anew on every call and never given a tag, so a recycled
        // banner view that reaches a class position fails the holder check below and is
        // re-inflated.
        if (position == 0) {
            if (advertisementPolicyList != null && advertisementPolicyList.size() != 0) {
                convertView = mInflater.inflate(R.layout.appclass_listitem_advertisement, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.mAdView = (ImageCycleView) convertView.findViewById(R.id.ad_view);
                android.view.ViewGroup.LayoutParams linearParams = convertView.getLayoutParams();
                if (CommonUtils.isDevicePad()) {// 平板
                    // On a pad the banner takes half the screen height, e.g. 2000 × 500 / 1000 =
                    // 1000 px.
                    linearParams.height = height * 500 / 1000;
                } else {

                    // On a phone the banner keeps a 1242:532 width-to-height ratio; integer
                    // division truncates, so a width of 1080 gives 574560 / 1242 = 462 px.
                    linearParams.height = width * 532 / 1242;
                }
                convertView.setLayoutParams(linearParams);
                infos.clear();
                for (AdvertisementPolicy advertisementPolicy : advertisementPolicyList) {
                    infos.add(advertisementPolicy);
                }
                holder.mAdView.setVisibility(View.VISIBLE);
                holder.mAdView.setImageResources(infos, mAdCycleViewListener);
            } else {
                convertView = mInflater.inflate(R.layout.appclass_listitem_advertisement, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.mAdView = (ImageCycleView) convertView.findViewById(R.id.ad_view);
                holder.mAdView.setVisibility(View.GONE);
                android.view.ViewGroup.LayoutParams linearParams = convertView.getLayoutParams();
                // With no ads, the row stays as a blank spacer of 9.5% of the screen height, e.g.
                // 1920 × 0.095 → 182 px after the cast.
                linearParams.height = (int) (height * 0.095);
                convertView.setLayoutParams(linearParams);
            }
        } else if (position == 1) {
            // Position 1 is always inflated fresh and never reuses convertView; later positions
            // reuse it when they can.
            convertView = mInflater.inflate(resource, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.className = (TextView) convertView.findViewById(R.id.classname_text);
            // The class title is drawn at 20 sp when SPC is in use and at 16 sp otherwise.
            if (DBInodeParam.getIfUseSPC()) {
                holder.className.setTextSize(20);
            } else {
                holder.className.setTextSize(16);
            }
            holder.appGridview = (AppShowGridView) convertView.findViewById(R.id.app_gridview);
            holder.relativeLayoutBar = (RelativeLayout) convertView.findViewById(R.id.class_title_bar);
            holder.classNameLine = convertView.findViewById(R.id.xingkong_class_line);
            holder.classNameLeftLine = convertView.findViewById(R.id.classname_left_line);
            holder.classNameRightLine = convertView.findViewById(R.id.classname_right_line);
            holder.appGridview.setContext(context);
            // Theme 3, or custom theme 4 with colour style 3, shows the single underline instead
            // of the left and right lines and indents the title by 15 dp.
            if (3 == theme || (4 == theme && 3 == DBInodeParam.getCustomThemeColorStyle())) {
                holder.classNameLine.setVisibility(View.VISIBLE);
                holder.classNameLeftLine.setVisibility(View.GONE);
                holder.classNameRightLine.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(CommonUtils.dip2px(context, 15), 0, 0, 0);
                holder.className.setLayoutParams(params);
            }
            convertView.setTag(holder);
            // During a drag the row at mHidePosition is made GONE, so the dragged row appears
            // lifted out of the list.
            if (mHidePosition == position) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
        } else if (convertView == null) {
            convertView = mInflater.inflate(resource, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.className = (TextView) convertView.findViewById(R.id.classname_text);
            holder.appGridview = (AppShowGridView) convertView.findViewById(R.id.app_gridview);
            holder.relativeLayoutBar = (RelativeLayout) convertView.findViewById(R.id.class_title_bar);
            holder.classNameLine = convertView.findViewById(R.id.xingkong_class_line);
            holder.classNameLeftLine = convertView.findViewById(R.id.classname_left_line);
            holder.classNameRightLine = convertView.findViewById(R.id.classname_right_line);
            holder.appGridview.setContext(context);
            if (3 == theme || (4 == theme && 3 == DBInodeParam.getCustomThemeColorStyle())) {
                holder.classNameLine.setVisibility(View.VISIBLE);
                holder.classNameLeftLine.setVisibility(View.GONE);
                holder.classNameRightLine.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(CommonUtils.dip2px(context, 15), 0, 0, 0);
                holder.className.setLayoutParams(params);
            }
            convertView.setTag(holder);
            if (mHidePosition == position) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
        } else {
            // A recycled view is trusted only if its tag is a holder with a title view; any other
            // view is replaced by a fresh inflation configured like the branches above.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (convertView != null && (holder == null || holder.className == null)) {
                convertView = mInflater.inflate(resource, parent, false);
                holder = new ViewHolder();
                holder.className = (TextView) convertView.findViewById(R.id.classname_text);
                holder.appGridview = (AppShowGridView) convertView.findViewById(R.id.app_gridview);
                holder.relativeLayoutBar = (RelativeLayout) convertView.findViewById(R.id.class_title_bar);
                holder.classNameLine = convertView.findViewById(R.id.xingkong_class_line);
                holder.classNameLeftLine = convertView.findViewById(R.id.classname_left_line);
                holder.classNameRightLine = convertView.findViewById(R.id.classname_right_line);
                holder.appGridview.setContext(context);
                if (3 == theme || (4 == theme && 3 == DBInodeParam.getCustomThemeColorStyle())) {
                    holder.classNameLine.setVisibility(View.VISIBLE);
                    holder.classNameLeftLine.setVisibility(View.GONE);
                    holder.classNameRightLine.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(CommonUtils.dip2px(context, 15), 0, 0, 0);
                    holder.className.setLayoutParams(params);
                }
                convertView.setTag(holder);
                if (mHidePosition == position) {
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }
            }
            // Visibility is reapplied even for a reused view, because a recycled view may have
            // been the hidden row in an earlier pass.
            if (mHidePosition == position) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
        }
        // Binding for every class row, whichever branch created the view; holder.className and
        // relativeLayoutBar are expected to exist here.
        if (position != 0) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (listAppClassItem != null) {
                holder.className.setText(listAppClassItem.get(position - 1).getClassName());

                // Grid item layout: the SPC pad layout for theme 5, otherwise the pad or phone
                // layout depending on the device.
                if (theme == 5) {
                    appGridViewAdapter = new AppGridViewAdapter(R.layout.app_item_pad_spc, context,
                            listAppClassItem, position - 1, userId, downedApps);
                } else if (CommonUtils.isDevicePad()) {
                    appGridViewAdapter = new AppGridViewAdapter(R.layout.app_item_pad, context,
                            listAppClassItem, position - 1, userId, downedApps);
                } else {
                    appGridViewAdapter = new AppGridViewAdapter(R.layout.app_item, context,
                            listAppClassItem, position - 1, userId, downedApps);
                }


                // Captured as a final local so the drag callback refreshes this row's grid, not
                // whatever adapter the field holds after later binds.
                final AppGridViewAdapter rowGridAdapter = appGridViewAdapter;
                // A long press on the class title opens the class edit dialog, passing the class
                // name and its zero-based index as a string under the key "positon".
                holder.className.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, DialogForAppClassEdit.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("appClassName", listAppClassItem.get(position - 1).getClassName());
                        bundle.putString("positon", (position - 1) + "");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        return true;
                    }
                });

                holder.appGridview.setSelector(new ColorDrawable(0x00000000));// 设置GridView的选择器

                holder.appGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {
                        // pressTime is a millisecond timestamp; any click landing within 500 ms of
                        // it is dropped.
                        if (System.currentTimeMillis() - pressTime < 500) {// 长按的同时也可计入按键操作，为防止意外启动app
                            return;
                        }
                        AppDispData app = listAppClassItem.get(position - 1).getAppItemList().get(itemPosition);
                        String appId = app.getAppId();
                        // The stored download state of the tapped app decides the action; states
                        // other than those below do nothing on a tap.
                        int appState = DBDownloadedApp.getAppState(appId);

                        // Installed apps, and apps with an update pending, are opened through an
                        // OpenAppEvent on the default EventBus rather than directly.
                        if (appState == AppState.STATE_INSTALLED || appState == AppState.STATE_UPDATE) {
                            EventBus.getDefault().post(new OpenAppEvent(listAppClassItem.get(position - 1).getAppItemList().get(itemPosition)));
                            return;
                        } else if (appState == AppState.STATE_DOWNLOADED) {
                            // 可以进行安装
                            installApp(context, appId,
                                    listAppClassItem.get(position - 1).getAppItemList().get(itemPosition).getAppName());
                            return;
                        }
                    }
                });

                // Moves one app within this class when the grid reports a drag from index `from`
                // to index `to`.
                holder.appGridview.setOnChangeListener(new AppShowGridView.OnChanageListener() {

                    @Override
                    public void onChange(int from, int to) {
                        // The dragged item is saved first, then the items between the two indices
                        // are shifted by one using adjacent swaps.
                        AppDispData temp = listAppClassItem.get(position - 1).getAppItemList().get(from);
                        // Move back and forth, keep the
                        // order of the following position is unchanged
                        if (from < to) {
                            // Example: from 1 to 3 swaps (1,2) then (2,3); the items that were at
                            // 2 and 3 end at 1 and 2, and each gets the index it now occupies.
                            for (int i = from; i < to; i++) {
                                Collections.swap(listAppClassItem.get(position - 1).getAppItemList(), i, i + 1);
                                listAppClassItem.get(position - 1).getAppItemList().get(i).setPositionInClass(i);
                            }
                        } else if (from > to) {
                            for (int i = from; i > to; i--) {
                                Collections.swap(listAppClassItem.get(position - 1).getAppItemList(), i, i - 1);
                                listAppClassItem.get(position - 1).getAppItemList().get(i).setPositionInClass(i);
                            }
                        }
                        // After the swaps temp already sits at `to`; this set makes that explicit
                        // and renumbers it, which the loop never reaches for index `to`.
                        listAppClassItem.get(position - 1).getAppItemList().set(to, temp);
                        listAppClassItem.get(position - 1).getAppItemList().get(to).setPositionInClass(to);
                        rowGridAdapter.notifyDataSetChanged();
                    }
                });

                // Per-row settings are copied into the new grid adapter here, so changing them
                // later takes a fresh bind.
                appGridViewAdapter.setUninstallAppHandler(uninstallAppHandler);
                appGridViewAdapter.setGridView(holder.appGridview);
                appGridViewAdapter.setLongPress(longPress);
                appGridViewAdapter.setIsShowDelete(isShowDelete);
                holder.appGridview.setGridAdapter(appGridViewAdapter);
                holder.appGridview.setAdapter(appGridViewAdapter);
                // The grid view also gets the whole class list and its own class index, so it can
                // address its class directly.
                holder.appGridview.setClassList(listAppClassItem);
                holder.appGridview.setClassPosition(position - 1);

            }
            // Runs even when the class list is null, reading the title bar of the freshly inflated
            // row.
            titleBarHeight = holder.relativeLayoutBar.getLayoutParams().height;
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * ViewHolder
     */
    private final class ViewHolder {

        TextView className;
        AppShowGridView appGridview;
        ImageCycleView mAdView;
        RelativeLayout relativeLayoutBar;
        View classNameLine;
        View classNameLeftLine;
        View classNameRightLine;
    }

    /**
     * 安装应用
     *
     * @param context 上下文
     * @param appId   应用ID
     */
    private void installApp(final Context context, final String appId, String appName) {
        // The package is expected at INSTALL_PKG_DIR/<appId>.apk.
        final String apkPath = AppStoreConstant.INSTALL_PKG_DIR + File.separator + appId + ".apk";
        File pkgFile = new File(apkPath);

        // 判断应用包存不存在
        if (!pkgFile.exists()) {// 安装包不存在
            // 修改应用状态 下载完成==>可下载
            AppStateUtils.setAppState(appId, AppState.STATE_NONE);
            DBDownloadedApp.deleteDownloadedAppByAppId(appId);
            Toast.makeText(context, R.string.retry_download, Toast.LENGTH_SHORT).show();
            // 刷新显示
            Intent intent = new Intent();
            // The broadcast asks listeners of this action to refresh the app list so the reset
            // state shows.
            intent.setAction("com.intent.inode.action.REFRESH_APPFRAGMENT");
            context.sendBroadcast(intent);
        } else {
            // Installation runs on a new thread so the tap handler returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PackageUtils.install(context, apkPath);
                }
            }).start();
        }
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Both positions arrive in list-view coordinates, which include the banner row, so 1 is
        // subtracted to get class indices.
        oldPosition -= 1;
        newPosition -= 1;
        AppClassItemEntity temp = listAppClassItem.get(oldPosition);
        // Same adjacent-swap move as the in-class drag: old 3, new 1 becomes indices 2 → 0,
        // swapping (2,1) then (1,0).
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(listAppClassItem, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(listAppClassItem, i, i - 1);
            }
        }
        listAppClassItem.set(newPosition, temp);
        // Every app in every class gets its class's new index as its show position, because one
        // move can shift many classes.
        for (int i = 0; i < listAppClassItem.size(); i++) {
            AppClassItemEntity appClassItemEntity = listAppClassItem.get(i);
            List<AppDispData> dispDataList = appClassItemEntity.getAppItemList();
            for (AppDispData dispData : dispDataList) {
                dispData.setShowPostion(String.valueOf(i));
            }

        }

    }

    @Override
    public void setHideItem(final int hidePosition) {
        // The refresh runs first so the hidden row disappears, or reappears when the value is −1.
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
        // −1 marks the end of a drag; only then is the new layout persisted.
        if (hidePosition == -1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The table is cleared before saving, so it ends up holding exactly the apps
                    // in the current order; entries with a null or empty app id are skipped.
                    DBHomePageDisApp.clearHomePageDisApp();
                    for (AppClassItemEntity appClassItemEntity : listAppClassItem) {
                        List<AppDispData> appDispDataList = appClassItemEntity.getAppItemList();
                        for (AppDispData dispData : appDispDataList) {
                            if (dispData.getAppId() != null && !dispData.getAppId().isEmpty()) {
                                DBHomePageDisApp.saveHomePageDisApp(dispData);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    public void setDownloadAppInfo(List<AppEntity> downloadedApps) {
        // Used only by grid adapters created in later binds; rows already shown keep the list they
        // were given.
        this.downedApps = downloadedApps;
    }

    /**
     * Banner callbacks: a click opens the ad, and displayImage loads each banner image.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(AdvertisementPolicy info, int position,
                                 View imageView) {
            // A click on an ad with no URL does nothing; otherwise the ad is wrapped as an
            // AppDispData of type "advert" and opened through the same OpenAppEvent path as
            // installed apps.
            if (info.getUrl() != null && !info.getUrl().isEmpty()) {
                AppDispData appDisData = new AppDispData();
                appDisData.setAppType("advert");
                appDisData.setWebUrl(info.getUrl());
                appDisData.setAppName(info.getName());
                EventBus.getDefault().post(new OpenAppEvent(appDisData));
            }
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            if (DBInodeParam.ifUseDefaultAd()) {
                // Images are loaded through Picasso with the application instance as context, so
                // loading does not depend on the activity's context.
                Picasso.with(MainApplicationLogic.getApplicationInstance(), imageURL).load(imageURL).into(imageView);
            } else {
                Picasso.with(MainApplicationLogic.getApplicationInstance(), imageURL).load(imageURL).into(imageView);
            }
        }
    };
}
