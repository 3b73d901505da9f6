/*
 * Base FragmentActivity that applies screenshot blocking, records screen size once, and overlays a
 * watermark whose image is downloaded first. onCreate sets or clears FLAG_SECURE, fills
 * GlobalSetting and DeviceBasics with screen data if they are still empty, and registers a
 * home-key receiver. onStart loads the watermark policy and, if a watermark should be shown,
 * starts DownTask. DownTask fetches the image on a background thread, writes it to watermark.png
 * on the UI thread, and then adds the rotated watermark layout.
 */
package com.selvirix.watermark;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.DeviceBasics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能:FragmentActivity基类
 * 功能描述：负责水印显示、截屏控制及屏幕尺寸获取
 */

public class InodeFragmentActivity extends FragmentActivity {
    /**
     * Stays null until DownTask's onPostExecute creates the layout.
     */
    RelativeLayout waterMarkRelativeLayout = null;
    /**
     * Set in onStart as soon as the download starts, so a repeat onStart does not start a second
     * download.
     */
    boolean isAdd = false;
    private VisibleWaterView visibleWaterView = new VisibleWaterView(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // FLAG_SECURE blocks screenshots and screen capture of this window. It is re-read from the
        // stored setting on each onCreate.
        if (!DBInodeParam.isScreenshotAllow()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        isAdd = false;
        getScreenSize();
        Log.d("frag_debug", "onCreate");
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the policy before reading whether to show the watermark.
        WatermarkConfig.getWatermarkInstance().getWatermarkPolicy();
        boolean isAccess = WatermarkConfig.getWatermarkInstance().getIsShowWatermark();
        if (!isAccess) {
            Logger.writeLog("water_mark", 5, "[InodeFragmentActivity] WaterMarkPolicy is not access.");
        } else {
            if (isAdd) {
                Logger.writeLog("water_mark", 5, "[InodeFragmengActivity] WaterMarkPolicy has already access.");
            } else {
                if (isAdd) {
                    Logger.writeLog("water_mark", 5, "[InodeBaseActivity] WaterMarkPolicy has already access.");
                } else {
                    // Downloads only while no layout exists. Adding the view is left to DownTask,
                    // which runs after the image is saved.
                    if (null == waterMarkRelativeLayout) {
                        new DownTask().execute();
                    }
                    // Set before the download completes, so onResume may call updateTimestamp
                    // before the layout has been added.
                    isAdd = true;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAdd) {
            try {
                visibleWaterView.updateTimestamp();
            } catch (Exception e) {
                CommonUtils.saveExceptionToFile("error", e);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("frag_debug", "frameonPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate. It is not wrapped in a try here, unlike in
        // InodeBaseActivity.
        unregisterReceiver(mHomeKeyEventReceiver);
    }

    private static ViewGroup getRootView(Activity context) {
        return (ViewGroup) context.findViewById(android.R.id.content);
    }

    /**
     * Same measurement as InodeBaseActivity.
     */
    private void getScreenSize() {
        // Runs only while a stored dimension is still 0, so the first activity to start does the
        // measuring.
        if (GlobalSetting.getScreenHeight() == 0 || GlobalSetting.getScreenWidth() == 0) {
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getRealSize(point);
            DisplayMetrics dm = new DisplayMetrics();
            dm = getApplicationContext().getResources().getDisplayMetrics();
            double x = dm.xdpi;
            double y = dm.ydpi;
            // 屏幕尺寸
            GlobalSetting.setScreenWidth(point.x);
            GlobalSetting.setScreenHeight(point.y);
            // 屏幕若为非pad端，强制屏幕竖向显示，为pad段，强制屏幕横向显示
            int width = GlobalSetting.getScreenWidth();
            int height = GlobalSetting.getScreenHeight();
            // Only the GlobalSetting width and height are reordered. DeviceBasics below gets the
            // unswapped point values.
            if (CommonUtils.isDevicePad()) {
                if (width < height) {
                    GlobalSetting.setScreenWidth(height);
                    GlobalSetting.setScreenHeight(width);
                }
            } else {
                if (width > height) {
                    GlobalSetting.setScreenWidth(height);
                    GlobalSetting.setScreenHeight(width);
                }
            }
            // 屏幕系数
            GlobalSetting.setScreenDestiny(dm.density);
            GlobalSetting.setScreenDestinyDpi(dm.densityDpi);

            // Diagonal inches are computed from pixel counts over dpi. For example, 720x1280 at
            // 320 dpi gives 2.25 and 4.0, so sqrt(5.0625 + 16) is about 4.59 before formatting to
            // precision 1.
            Double mInch = FuncUtils.formatDouble(Math.sqrt(point.x / x * (point.x / x) + point.y / y * (point.y / y)), 1);
            String str = String.valueOf(mInch);
            GlobalSetting.setScreenIndex(str);

            DeviceBasics devBasics = MainApplicationLogic.getInstance().getDeviceBasics();
            devBasics.setScreenSize(str);
            devBasics.setDisplayDensity(dm.density);
            devBasics.setDisplayHeight(point.y);
            devBasics.setDisplayWidth(point.x);
            devBasics.setDensityDpi(dm.densityDpi);
        }
    }

    /**
     * 下载水印图片，保存至本地后添加水印视图
     */

    class DownTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Runs off the UI thread. The URL is the stored inner address joined with the policy's
         * image path, with a 5000 ms connect timeout. Any exception is logged and null is
         * returned.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap img = null;
            try {
                // 获取Url
                String downloadUrl = DBInodeParam.getInnerAddressFull() + WatermarkConfig.getWatermarkInstance().getImageUrl();
                URL picurl = new URL(downloadUrl);
                HttpURLConnection conn = FuncUtils.getUrlConnection(picurl);
                conn.setConnectTimeout(5000);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.connect();
                InputStream is = conn.getInputStream();
                // decodeStream returns null if the data is not a decodable image. onPostExecute
                // then receives null.
                img = BitmapFactory.decodeStream(is);
                is.close();

            } catch (Exception e) {
                Logger.writeLog("inode", 2, "[watermark] getUrlImage connection error.");
            }

            return img;
        }

        /**
         * Runs on the UI thread, so it may touch the view tree. The file is opened even when
         * bitmap is null, and the layout is still added afterwards.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // 将图片保存至本地
            File file = new File(WatermarkConfig.getWatermarkInstance().getLocalImageUrl(), "watermark.png");
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect. Flushing happens only
                // when there is a bitmap and compression succeeds.
                if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    fileOutputStream.flush();
                }
                fileOutputStream.close();

                ViewGroup rootView = getRootView(InodeFragmentActivity.this);
                // The layout is built after the file is written, so the image is on disk by the
                // time the layout is created.
                waterMarkRelativeLayout = visibleWaterView.createRotateRelativeLayout();
                rootView.addView(waterMarkRelativeLayout);
                visibleWaterView.updateTimestamp();

                isAdd = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both reasons set the home-key flag to true. Other reasons are ignored, and nothing here
     * clears the flag.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // 表示按了home键,程序到了后台
                    GlobalSetting.setClickHomeKey(true);
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    // 表示长按home键,显示最近使用的程序列表
                    GlobalSetting.setClickHomeKey(true);
                }
            }
        }
    };
}
