/*
 * Shows the detail page for one store app passed in through the launching intent: a themed screen
 * with a one-row grid built from that app, a screenshot gallery and its long description. onCreate
 * sets the theme, reads the AppEntity, feeds it through getData into the grid adapter and hands
 * the screenshot URLs to ImageAdapter. Two broadcast receivers are registered in onCreate and
 * unregistered in onDestroy: one for the download-success action and one, owned by the grid
 * adapter, for package installs. Both refresh the adapter while the page is open, and onResume
 * refreshes it again on every return.
 */
package com.selvirix.activity.store;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selvirix.R;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.InodeConfig;
import com.selvirix.picasso.Picasso;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.ui.listener.InodeOnClickListener;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class AppContentActivity extends InodeBaseActivity {
    private Gallery appGallery;
    private ImageAdapter adapter;
    private RelativeLayout statusTitleBar;
    private TextView appDetailDes;
    /**
     * App shown on this page, taken from the intent's "app_object" extra; it is also the only
     * element of storeAppList.
     */
    private AppEntity appEntity;

    /**
     * Row maps for the grid adapter; getData appends to this list without clearing it.
     */
    private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapterForAppDetail appListAdapter;
    private List<AppEntity> storeAppList = new ArrayList<AppEntity>();

    private PullToRefreshGridView appGridView = null;

    private LinearLayout rootView;
    /**
     * Recycled in onDestroy when it is set and not yet recycled.
     */
    Bitmap bitmap;

    // appGrid显示列表
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // --------------设置主题-------------
        int style = SslvpnProviderUtils.getCurrentTheme(this);
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it; 4 and any unlisted value fall to the custom color style, where 0 picks the default
        // theme and any other value the deep night sky theme.
        if (1 == style) {
            setTheme( R.style.NightSkyTheme );
        }else if(style == 0) {
            setTheme(R.style.DefaultNoTheme);
        }else if (2 == style) {
            setTheme(R.style.BlackGlodenTheme);
        }else if(3 == style) {
            setTheme(R.style.DeepNightSkyTheme);
        }else if(5 == style) {
            setTheme( R.style.SpcSelectTheme );
        } else {//get custom theme color style
            int custom = DBInodeParam.getCustomThemeColorStyle();
            if (custom == 0) {
                setTheme(R.style.DefaultNoTheme);
            } else{
                setTheme( R.style.DeepNightSkyTheme );
            }
        }
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appcontent);
        // Tablets are pinned to landscape and phones to portrait, matching the pad and phone row
        // layouts chosen below.
        if (CommonUtils.isDevicePad()) {
            Log.d("横竖屏切换", "pad in....");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        InodeConfig.getInodeConfig();
        statusTitleBar = (RelativeLayout) this.findViewById(R.id.app_detail_title);

        // Download-success broadcasts only call notifyDataSetChanged so the row redraws with its
        // current state; the receiver is removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.selvirix.store.appdownloaded.action.success");
        registerReceiver(appDownloadedReceiver, intentFilter);
        Intent intent = getIntent();
        if (intent != null) {
            // Expects extras carrying a serialized AppEntity under "app_object"; the grid then
            // holds just this one app.
            appEntity = (AppEntity) intent.getExtras().getSerializable("app_object");
            storeAppList.add(appEntity);
        }

        RelativeLayout relBackBtn = (RelativeLayout) findViewById(R.id.app_detail_title);
        relBackBtn.setOnClickListener( new InodeOnClickListener() {
            @Override
            public void onClickForInode(View v) {
                finish();
            }
        });

        // 获取GridView并设定其图标及文字
        appGridView = (NoScrollGridView) this.findViewById(R.id.appGrid);

    	if (CommonUtils.isDevicePad()) {
    		appListAdapter = new SimpleAdapterForAppDetail(this, getData(), R.layout.listitem_app_pad,
                    new String[] { "app_name", "app_size", "app_version", "app_short_description" }, new int[] { R.id.appName,
                            R.id.appSize, R.id.appVersion, R.id.appShotDescription });
    	}
    	else {
    		appListAdapter = new SimpleAdapterForAppDetail(this, getData(), R.layout.listitem_app,
                    new String[] { "app_name", "app_size", "app_version", "app_short_description" }, new int[] { R.id.appName,
                            R.id.appSize, R.id.appVersion, R.id.appShotDescription });
    	}
        // The adapter receives the entity list and the grid itself besides the row maps;
        // pull-to-refresh is disabled because the page shows a single fixed app.
        appListAdapter.setStoreAppList(storeAppList);
        appListAdapter.setGridView(appGridView);
        appGridView.setAdapter(appListAdapter);
        appGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        // ====增加广播接收，监听程序安装=====
        IntentFilter appStoreFilter = new IntentFilter();
        // ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs the "package"
        // data scheme for installs to match.
        appStoreFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appStoreFilter.addDataScheme("package");
        registerReceiver(appListAdapter.getAppStoreReceiver(), appStoreFilter);

        // Gallery
        appGallery = (MyGallery) this.findViewById(R.id.app_gallery);
        appDetailDes = (TextView) this.findViewById(R.id.app_description);
        // With empty feature text only the detail description is shown; otherwise the feature text
        // follows on a new line after a Chinese or English label chosen by the device language.
        if (appEntity.getFeatureDescription().equals("")) {
            this.appDetailDes.setText(appEntity.getDetailDescription());
        } else if (FuncUtils.isChinese()) {
            this.appDetailDes.setText(appEntity.getDetailDescription() + "\n" + "新特性: " + appEntity.getFeatureDescription());
        } else {
            this.appDetailDes.setText(appEntity.getDetailDescription() + "\n" + "new feature: " + appEntity.getFeatureDescription());
        }

        // 将 Gallery 的左边距设为负的屏幕宽度
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) appGallery.getLayoutParams();
        mlp.setMargins(-CommonUtils.getScreenWidthDip(this), 0, 0, 0);
        appGallery.setLayoutParams(mlp);

        // Screenshot URLs go straight to the adapter; a null list yields an empty gallery because
        // getCount returns 0.
        adapter = new ImageAdapter(this, appEntity.getScreenShotList());
        appGallery.setAdapter(adapter);

        rootView=(LinearLayout) this.findViewById(R.id.rootView);
        int theme = SslvpnProviderUtils.getCurrentTheme(MainApplicationLogic.getApplicationInstance());
        // Theme 3, 2, 0 and 5 map to fixed drawables; 4 loads the custom main-page image only when
        // the custom style is 3 and the file exists, else gray; any other value keeps the layout's
        // own background.
        if (theme == 3) {
            rootView.setBackgroundResource(R.drawable.theme_deepxingkong);
        } else if (theme == 2) {
            rootView.setBackgroundResource(R.drawable.heijin);
        }else if(theme == 0){
        	rootView.setBackgroundResource(R.drawable.bg_gray);
        }else if(5 == theme){
        	rootView.setBackgroundResource(R.drawable.home_bg);
        } else if(theme == 4){
        //自定义主题背景图片文件
        	File file = CommonUtils.getThemeImgFile("bg_mainpage");
        	int custom = DBInodeParam.getCustomThemeColorStyle();
        	if(3 == custom && null != file){
        	        Uri uri = Uri.fromFile(file);
        	        Drawable drawable = Drawable.createFromPath(uri.getPath());
        	        rootView.setBackgroundDrawable(drawable);
        	}else{
        	        rootView.setBackgroundResource(R.drawable.bg_gray);
        	}
        }

    }

    /**
     * Gallery adapter that turns each screenshot URL into an ImageView filled asynchronously by
     * Picasso.
     */
    class ImageAdapter extends BaseAdapter {

        public ImageAdapter(Context c) {
            context = c;
        }
        public ImageAdapter(Context c, List<String> imageList) {
        	context = c;
        	this.imageList = imageList;
        }
        @Override
        public int getCount() {
        	return imageList != null ? imageList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position only; getView reads the URL directly from
            // imageList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call instead of reusing convertView, and the
            // default application icon serves as both placeholder and error image.
            ImageView disView = new ImageView(context);
            if(imageList != null){
                Picasso.with(context, imageList.get(position)).load(imageList.get(position)).placeholder(R.drawable.default_application).
                error(R.drawable.default_application).into(disView);
            }
            // Each image gets the screen width and height reported by CommonUtils, so one
            // screenshot fills the gallery's view area.
            disView.setLayoutParams(new Gallery.LayoutParams(CommonUtils.getScreenWidthDip(context), CommonUtils.getScreenHeightDip(context)));
            return disView;
        }
        private Context context;
        private List<String> imageList;

    }

    /**
     * Builds one map per entry of storeAppList with the keys the adapter binds to name, size,
     * version and short description; because it appends to listItem, a second call would add the
     * same rows again.
     */
    private ArrayList<HashMap<String, Object>> getData() {
        // 数据源
        if (storeAppList != null) {
            AppEntity appEntity = null;
            HashMap<String, Object> map = null;
            for (int i = 0; i < storeAppList.size(); i++) {
                appEntity = storeAppList.get(i);
                map = new HashMap<String, Object>();
                map.put("app_name", appEntity.getName());
                map.put("app_size", appEntity.getShowSize());
                map.put("app_version", appEntity.getVersion());
                map.put("app_short_description", appEntity.getShortDescription());
                listItem.add(map);
            }
        }
        return listItem;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return so install or download state changed elsewhere is shown.
        appListAdapter.notifyDataSetChanged();
    }

    private BroadcastReceiver appDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.selvirix.store.appdownloaded.action.success".equals(intent.getAction())) {
                appListAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onCreate are released here; a receiver left registered
        // would keep this activity referenced.
        unregisterReceiver(appDownloadedReceiver);
        unregisterReceiver(appListAdapter.getAppStoreReceiver());
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // System.gc only asks the runtime for a collection.
        System.gc();
    }
}
