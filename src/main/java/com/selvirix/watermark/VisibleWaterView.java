/*
 * Builds a full-screen, rotated, semi-transparent watermark overlay of five identical items, each
 * an optional image with a text line of user name and/or date below it, driven by the flags in the
 * shared WatermarkConfig instance. createRotateRelativeLayout calls initWaterMark to read screen
 * size and set the shared layout rules, then places the items via createWaterMarkItem and computes
 * the overlay's rotation. The image comes from a cached watermark.png or, if that is absent, a
 * DownTask downloads it off the UI thread, saves it and loads it into the item's view.
 * updateTimestamp must follow createRotateRelativeLayout; it rebuilds the shared textContent and
 * pushes it into every item.
 */
package com.selvirix.watermark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.application.EmoSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VisibleWaterView {

    private Context context = null;
    private float screenHeightDP = 0.0f;
    private float screenWidthDP = 0.0f;
    /**
     * Read once when the object is built; createWaterMarkItem appends a space to it each time the
     * name is shown.
     */
    String userName = EmoSetting.getEmoUserName();

    public RotateRelativeLayout waterMarkRelativeLayout;
    /**
     * Overwritten by createRotateRelativeLayout; the overlay is rotated by 180 - 2 * rotateDegree.
     */
    private int rotateDegree = 320;

    private float imageAlphaValue = 0.1f;
    /**
     * Every item's ImageView gets this same id; the text's BELOW rule resolves only among siblings
     * inside each item, so the reuse does not clash.
     */
    private static final int imageID = 10101;
    /**
     * One LayoutParams instance shared by all image views; initWaterMark adds its rules.
     */
    RelativeLayout.LayoutParams imageLpm = new RelativeLayout.LayoutParams(100, 100);

    private Bitmap bitmap = null; // 水印图片

    private int textSize = 20;
    private StringBuilder textContent = new StringBuilder();
    private int textColor = Color.GREEN;
    private float textAlphaValue = 0.10f;
    /**
     * Shared by all text views; initWaterMark places them below the image with a 5 px top margin.
     */
    RelativeLayout.LayoutParams textLpm = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

    private ImageView imageView = null;

    public VisibleWaterView(Context context) {
        this.context = context;
    }

    /**
     * Requires context to be an Activity, since it is cast to read the display metrics; converts
     * the pixel size to dp for the layout math.
     */
    private void initWaterMark() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeightDP = FuncUtils.px2dp(context, dm.heightPixels);
        screenWidthDP = FuncUtils.px2dp(context, dm.widthPixels);

        imageLpm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageLpm.addRule(RelativeLayout.CENTER_HORIZONTAL);

        textLpm.addRule(RelativeLayout.BELOW, imageID);
        textLpm.setMargins(0, 5, 0, 0);
    }

    /**
     * Places items at center (333), above-center aligned left (222), below-center aligned right
     * (444), top center (111) and bottom center, then rotates the whole overlay.
     */
    public RotateRelativeLayout createRotateRelativeLayout() {
        waterMarkRelativeLayout = null;

        initWaterMark();

        waterMarkRelativeLayout = new RotateRelativeLayout(context);
        RelativeLayout.LayoutParams itemLpm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        waterMarkRelativeLayout.setLayoutParams(itemLpm);

        // center
        RelativeLayout waterMarkTextView3 = createWaterMarkItem();
        RelativeLayout.LayoutParams textLpm3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLpm3.addRule(RelativeLayout.CENTER_IN_PARENT);
        waterMarkTextView3.setLayoutParams(textLpm3);
        waterMarkTextView3.setId(333);
        waterMarkRelativeLayout.addView(waterMarkTextView3);

        // first
        int centerMargin;
        // Uses the shorter screen side: centerMargin is that side in pixels minus three item
        // heights, split in four, e.g. 1080 px and item height 60 give (1080 - 180) / 4 = 225.
        if (screenHeightDP > screenWidthDP) {
            centerMargin = (int)((CommonUtils.dip2px(context, screenWidthDP) - waterMarkTextView3.getHeight() * 3) / 4);
        } else {
            centerMargin  = (int)((CommonUtils.dip2px(context, screenHeightDP) - waterMarkTextView3.getHeight() * 3) / 4);
        }
        if (centerMargin < 0) {
            centerMargin = 0;
        }
        // Without an image each item is shorter, so 100 px more spacing is added, e.g. 225 becomes
        // 325.
        if (!WatermarkConfig.getWatermarkInstance().bImage){
            centerMargin += 100;
        }
        RelativeLayout waterMarkTextView2 = createWaterMarkItem();
        RelativeLayout.LayoutParams textLpm2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLpm2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textLpm2.addRule(RelativeLayout.ABOVE, waterMarkTextView3.getId());
        textLpm2.setMargins(0, 0 , 0, centerMargin);
        waterMarkTextView2.setLayoutParams(textLpm2);
        waterMarkTextView2.setId(222);
        waterMarkRelativeLayout.addView(waterMarkTextView2);

        // second
        RelativeLayout waterMarkTextView4 = createWaterMarkItem();
        RelativeLayout.LayoutParams textLpm4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLpm4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textLpm4.addRule(RelativeLayout.BELOW, waterMarkTextView3.getId());
        textLpm4.setMargins(0, centerMargin, 0, 0);
        waterMarkTextView4.setLayoutParams(textLpm4);
        waterMarkTextView4.setId(444);
        waterMarkRelativeLayout.addView(waterMarkTextView4);

        // third
        RelativeLayout waterMarkTextView1 = createWaterMarkItem();
        RelativeLayout.LayoutParams textLpm1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLpm1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textLpm1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        waterMarkTextView1.setLayoutParams(textLpm1);
        waterMarkTextView1.setId(111);
        waterMarkRelativeLayout.addView(waterMarkTextView1);

        // fourth
        RelativeLayout waterMarkTextView5 = createWaterMarkItem();
        RelativeLayout.LayoutParams textLpm5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLpm5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textLpm5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        waterMarkTextView5.setLayoutParams(textLpm5);
        waterMarkRelativeLayout.addView(waterMarkTextView5);

        // Makes screenHeightDP the longer side for the angle math; the fields keep the swapped
        // values until the next initWaterMark.
        if (screenWidthDP > screenHeightDP) {
            float temp = screenHeightDP;
            screenHeightDP = screenWidthDP;
            screenWidthDP = temp;
        }

        // With H the longer side, W the shorter and w the top item's width: r = (H/2)² + (w/2)², a
        // = H/2 - √(r - (W/2)²), and rotateDegree = 180 + atan(((W - w)/2)/a) + asin((W/2)/√r) in
        // degrees. Example with H = 800, W = 400, w = 0: r = 160000, a ≈ 53.59, the angles are 75°
        // and 30°, rotateDegree = 285, rotation = -390.
        double r = (int) (Math.pow(screenHeightDP / 2, 2) + Math.pow(waterMarkTextView1.getWidth() / 2, 2));
        double c = Math.pow(screenWidthDP / 2, 2);
        double a = screenHeightDP / 2 - Math.sqrt(r - c);
        double degree_a = Math.toDegrees(Math.atan(((screenWidthDP - waterMarkTextView1.getWidth()) / 2) / a));
        double degree_b = Math.toDegrees(Math.asin(screenWidthDP / 2 / Math.sqrt(r)));
        rotateDegree = (int) (360 - (180 - degree_a - degree_b));

        waterMarkRelativeLayout.setRotation(180 - 2 * rotateDegree);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap = null;
        }

        return waterMarkRelativeLayout;
    }

    /**
     * Each call also replaces the imageView field; a download started here is drawn into the image
     * view of the item it was started for.
     */
    private RotateRelativeLayout createWaterMarkItem() {
        RotateRelativeLayout itemLayout = new RotateRelativeLayout(context);
        RelativeLayout.LayoutParams itemLpm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLayout.setLayoutParams(itemLpm);

		/*添加图片*/
        imageView = new ImageView(context);
        imageView.setAlpha(imageAlphaValue);
        imageView.setId(imageID);
        imageView.setLayoutParams(imageLpm);

		/*添加需要的文本内容*/
        final TextView waterMarkTextView = new TextView(context);
        waterMarkTextView.setTextColor(textColor);
        waterMarkTextView.setTextSize(textSize);
        waterMarkTextView.setAlpha(textAlphaValue);

        waterMarkTextView.setLayoutParams(textLpm);

        itemLayout.addView(imageView);
        itemLayout.addView(waterMarkTextView);

        // Appends to the shared textContent builder rather than a fresh one; updateTimestamp later
        // clears and rebuilds it.
        if(WatermarkConfig.getWatermarkInstance().bName) {
            if(!TextUtils.isEmpty(userName)) {
                userName += " ";
                textContent.append(userName);
            } else {
                Logger.writeLog("water_mark", 4,
                        "Get username failed when try to show watermark.");
            }
        }
        if (WatermarkConfig.getWatermarkInstance().bTime) {
            textContent = textContent.append(FuncUtils.getDateString());
        }
        // With neither name nor time configured the text view is GONE, so the item is only the
        // image.
        if(TextUtils.isEmpty(textContent)){
            waterMarkTextView.setVisibility(View.GONE);
        } else {
            waterMarkTextView.setText(textContent);
        }

        if (WatermarkConfig.getWatermarkInstance().bImage) {
            // watermark.png in the configured local directory acts as a cache; a zero-length file
            // counts as missing and triggers a download.
            File file = new File(WatermarkConfig.getWatermarkInstance().getLocalImageUrl(), "watermark.png");
            if (file.exists() && file.length() != 0) {
                Picasso.with(context, file.getPath()).load(file).into(imageView);
            } else{
                final DownTask task = new DownTask();
                task.execute();
            }
        } else {
            // GONE rather than invisible, so the image takes no space and the text sits at the
            // item's top.
            imageView.setVisibility(View.GONE);
        }

        return itemLayout;
    }

    /**
     * 下载水印图片
     */
    public Bitmap getWatermarkImage(String url) {
        Bitmap img = null;
        try {
            URL picurl = new URL(url);
            HttpURLConnection conn = FuncUtils.getUrlConnection(picurl);
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();
            img = BitmapFactory.decodeStream(is);
            is.close();

        } catch (Exception e) {
            Logger.writeLog("inode", 2,
                    "[watermark] getUrlImage connection error.");
        }
        return img;
    }

    public String getPicUrl() {
        // Joins the inner server address with the image path taken from the watermark policy.
        return DBInodeParam.getInnerAddressFull()
                + WatermarkConfig.getWatermarkInstance().getImageUrl();
    }

    /**
     * Only meaningful after createRotateRelativeLayout; otherwise it just logs.
     */
    public void updateTimestamp() {
        if (null != waterMarkRelativeLayout) {
            textContent.delete(0, textContent.length());
            if (WatermarkConfig.getWatermarkInstance().bName) {
                // Uses userName as mutated in createWaterMarkItem, so it may carry the trailing
                // space added there.
                textContent.append(userName);
            } else {
                textContent.append("");
            }
            if (WatermarkConfig.getWatermarkInstance().bTime) {
                textContent.append(FuncUtils.getDateString());
            }

            // Each overlay child is an item layout; only its TextView child is updated, as the
            // ImageView is not a TextView. A text view hidden as GONE stays hidden even when given
            // new text.
            for (int i =0; i< waterMarkRelativeLayout.getChildCount(); i++) {
                RelativeLayout itemLayout = (RelativeLayout) waterMarkRelativeLayout.getChildAt(i);
                for (int j=0; j<itemLayout.getChildCount(); j++) {
                    if (itemLayout.getChildAt(j) instanceof TextView) {
                        TextView localRotateTextView = (TextView) itemLayout.getChildAt(j);
                        localRotateTextView.setText(textContent);
                    }
                }
            }
        } else {
            Logger.writeLog("water_mark", 1,
                    "Param layout is null,can't update the time.");
        }
    }

    class DownTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Fixed when the task object is created, so the result goes to that item even after
         * imageView moves on to later items.
         */
        private final ImageView targetView = imageView;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs on a background thread; a null result means the download or decode failed.
            return getWatermarkImage(getPicUrl());
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the UI thread; writes the bitmap as PNG into the cache file that
            // createWaterMarkItem checks, then loads that file into the captured view.
            try {
                File file = new File(WatermarkConfig.getWatermarkInstance().getLocalImageUrl(), "watermark.png");
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                if (result != null && result.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                Picasso.with(context, file.getPath()).load(file).into(targetView);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
