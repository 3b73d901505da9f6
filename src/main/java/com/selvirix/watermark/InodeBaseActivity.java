/*
 * Base Activity that applies screenshot blocking, measures the screen once for the app, and
 * overlays a visible watermark. onCreate sets or clears FLAG_SECURE from the stored setting and
 * fills GlobalSetting and DeviceBasics with screen data if they are still empty. It also registers
 * a receiver that records home or recent-apps presses. onStart loads the watermark policy and adds
 * the watermark layout to the content view once. onResume refreshes the watermark timestamp.
 */
package com.selvirix.watermark;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

/**
 * 功能:Activity基类
 * 功能描述：负责水印显示、截屏控制及屏幕尺寸获取
 */

public class InodeBaseActivity extends Activity {

    /**
     * The overlay layout, created once and kept so that later onStart calls don't add a second
     * copy.
     */
    RelativeLayout waterMarkRelativeLayout = null;
    /**
     * Set to true once the watermark has been added. onStart then skips re-adding it, and onResume
     * refreshes its timestamp.
     */
    public boolean isAdd = false;
    private VisibleWaterView visibleWaterView = new VisibleWaterView(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // FLAG_SECURE stops screenshots and screen capture of this window. It is set or cleared on
        // every onCreate, so a changed setting takes effect on the next activity created.
        if (!DBInodeParam.isScreenshotAllow()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        isAdd = false;
        getScreenSize();
        // Registered here and unregistered in onDestroy, so it lives for the whole lifetime of the
        // activity.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The policy is fetched before getIsShowWatermark is read, so the decision uses the
        // current policy.
        WatermarkConfig.getWatermarkInstance().getWatermarkPolicy();

        boolean isAccess = WatermarkConfig.getWatermarkInstance().getIsShowWatermark();
        if (!isAccess) {
            Logger.writeLog("water_mark", 5, "[InodeBaseActivity] WaterMarkPolicy is not access.");
        } else {
            if (isAdd) {
                Logger.writeLog("water_mark", 5, "[InodeBaseActivity] WaterMarkPolicy has already access.");
            } else {
                ViewGroup rootView = getRootView(this);
                if (null == waterMarkRelativeLayout) {
                    waterMarkRelativeLayout = visibleWaterView.createRotateRelativeLayout();
                    // The layout is added last to android.R.id.content, so it is drawn above the
                    // activity's own views.
                    rootView.addView(waterMarkRelativeLayout);
                }
                isAdd = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only refreshes when a watermark is shown. Errors are written to file so that a failed
        // refresh doesn't stop the activity from resuming.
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
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // the exception is caught and saved instead of crashing onDestroy.
        try {
            unregisterReceiver(mHomeKeyEventReceiver);
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("error", e);
        }
    }

    protected static ViewGroup getRootView(Activity context) {
        return (ViewGroup) context.findViewById(android.R.id.content);
    }

    @TargetApi(17)
    private void getScreenSize() {
        // Measures only while either stored dimension is 0, so the first activity created does the
        // work and later ones skip it.
        if (GlobalSetting.getScreenHeight() == 0 || GlobalSetting.getScreenWidth() == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            dm = getApplicationContext().getResources().getDisplayMetrics();

            Point point = new Point();
            // getRealSize gives the full display in pixels, including system decoration areas, in
            // the current orientation.
            getWindowManager().getDefaultDisplay().getRealSize(point);
            double x = dm.xdpi;
            double y = dm.ydpi;
            Logger.writeLog("inode", 4, "InodeBaseActivity,window point x: " + point.x + ",point y:" + point.y);
            // 屏幕尺寸
            GlobalSetting.setScreenWidth(point.x);
            GlobalSetting.setScreenHeight(point.y);

            // 屏幕若为非pad端，宽取短边；为pad端，宽取长边
            int width = GlobalSetting.getScreenWidth();
            int height = GlobalSetting.getScreenHeight();
            // Only the GlobalSetting pair is reordered. DeviceBasics below still gets the raw
            // point.x and point.y.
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

            // Diagonal in inches from pixels divided by dpi. For example, 1080x2400 at 400 dpi on
            // both axes gives 2.7 and 6.0 inches, so sqrt(7.29 + 36) is about 6.58 before
            // formatDouble is applied with precision 1.
            Double mInch = FuncUtils.formatDouble(Math.sqrt(point.x / x * (point.x / x) + point.y / y * (point.y / y)), 1);
            String screenIndexString = String.valueOf(mInch);
            GlobalSetting.setScreenIndex(screenIndexString);

            // 屏幕系数
            GlobalSetting.setScreenDestiny(dm.density);
            GlobalSetting.setScreenDestinyDpi(dm.densityDpi);

            DeviceBasics devBasics = MainApplicationLogic.getInstance().getDeviceBasics();
            devBasics.setScreenSize(screenIndexString);
            devBasics.setDisplayDensity(dm.density);
            devBasics.setDisplayHeight(point.y);
            devBasics.setDisplayWidth(point.x);
            devBasics.setDensityDpi(dm.densityDpi);

        }
    }

    /**
     * Both reasons set the home-key flag to true. Other reasons are ignored, and the flag is never
     * cleared here.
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
