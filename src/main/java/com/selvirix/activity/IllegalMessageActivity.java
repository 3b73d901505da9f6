/*
 * Lists stored illegal-message entries, each shown with its time and content, and shows
 * placeholder text when there are none. onCreate sets the theme, builds the list with an adapter
 * over the shared illegalMessageContentEntityList and registers a receiver for a refresh
 * broadcast. The initial load and every refresh go through getillegalMessageContentEntityList.
 * That method reads the database and posts the result to refreshHandler, which copies it into the
 * shared list and notifies the adapter. The receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.selvirix.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.database.DBIllegalMessageContent;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.IllegalMessageContentEntity;
import com.selvirix.entity.InodeConfig;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IllegalMessageActivity extends InodeBaseActivity {
    // activity_illegalmessage.xml
    private RelativeLayout rootView;
    private RelativeLayout backmain;
    private RelativeLayout illegalmessageTitleBar;
    private ListView ListviewContent;
    private IllegalMessageShowAdpter illegalMessageShowAdpter;
    private TextView noMessageText;
    /**
     * Theme code from the provider. Every code other than 0, 1, 2, 3 and 5 falls into the
     * custom-color branch below.
     */
    int theme = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        theme = SslvpnProviderUtils.getCurrentTheme(IllegalMessageActivity.this);
        if (1 == theme)
            this.setTheme(R.style.NightSkyTheme);
        else if (theme == 0)
            this.setTheme(R.style.DefaultNoTheme);
        else if (2 == theme)
            this.setTheme(R.style.BlackGlodenTheme);
        else if(5==theme)
        	this.setTheme(R.style.SpcSelectTheme);
        else if (3 == theme)
            this.setTheme(R.style.DeepNightSkyTheme);
        else {
            if (DBInodeParam.getCustomThemeColorStyle() == 0) {
                this.setTheme(R.style.DefaultNoTheme);
            } else {
                this.setTheme(R.style.DeepNightSkyTheme);
            }
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_illegalmessage);
        noMessageText = (TextView) this.findViewById(R.id.noillegalmessage);
        // The placeholder stays visible until refreshHandler receives a non-empty list.
        noMessageText.setVisibility(View.VISIBLE);
        if (CommonUtils.isDevicePad()) {
            Log.d("横竖屏切换", "pad in....");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        InodeConfig.getInodeConfig();
        illegalmessageTitleBar = (RelativeLayout) this.findViewById(R.id.illegalmessage_title);
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("com.intent.inode.action.REFRESH_ILLEGALMESSAGE_ACTIVITY");
        // This registration must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(refreshIllegalMessageReceiver, refreshFilter);
        this.ListviewContent = ((ListView) this.findViewById(R.id.listview_illegal_content));
        // sendMessage only queues the result, so handleMessage runs after onCreate returns. By
        // then illegalMessageShowAdpter has already been assigned.
        getillegalMessageContentEntityList(refreshHandler);
        // The adapter keeps this same list instance. Refreshes fill it in place rather than
        // replacing it, which is why notifyDataSetChanged is enough.
        illegalMessageShowAdpter = new IllegalMessageShowAdpter(illegalMessageContentEntityList, R.layout.illegal_content_item, this);
        this.ListviewContent.setAdapter(illegalMessageShowAdpter);
        backmain = (RelativeLayout) this.findViewById(R.id.main_back);

        backmain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IllegalMessageActivity.this.finish();
            }
        });
        rootView = (RelativeLayout) IllegalMessageActivity.this.findViewById(R.id.rootView);
        // Theme 1 has no branch here, so the layout background is kept for it.
        if (3 == theme) {
            rootView.setBackgroundResource(R.drawable.theme_deepxingkong);
        } else if (theme == 2) {
            rootView.setBackgroundResource(R.drawable.heijin);
        } else if(theme==5){
			rootView.setBackgroundResource(R.drawable.home_bg);
		} else if (theme == 0) {
            rootView.setBackgroundResource(R.drawable.bg_gray);
        } else if (theme == 4) {
            File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");
            // For the custom theme, the image file is used only with color style 3 and an existing
            // file; every other case gets the gray background.
            if (3 == DBInodeParam.getCustomThemeColorStyle() && null != photoFile) {
                Uri uri2 = Uri.fromFile(photoFile);
                rootView.setBackgroundDrawable((Drawable.createFromPath(uri2.getPath())));
            } else {
                rootView.setBackgroundResource(R.drawable.bg_gray);
            }
        }
    }

    /**
     * Shared with the adapter, so it must not be reassigned, only cleared and refilled.
     */
    List<IllegalMessageContentEntity> illegalMessageContentEntityList = new ArrayList<IllegalMessageContentEntity>();
    private BroadcastReceiver refreshIllegalMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers only this action, so the action string matches whenever the
            // receiver fires.
            if (action.equals("com.intent.inode.action.REFRESH_ILLEGALMESSAGE_ACTIVITY")) {
                getillegalMessageContentEntityList(refreshHandler);
            }
        }
    };


    @SuppressLint("HandlerLeak")
    public Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A null or empty result only shows the placeholder. The shared list is not cleared,
            // so rows from an earlier load stay in the adapter.
            boolean isHaveIllegalMessage = false;
            List<IllegalMessageContentEntity> retMessage = (List<IllegalMessageContentEntity>) msg.obj;
            if (null != retMessage && 0 != retMessage.size()) {
                isHaveIllegalMessage = true;
            }
            if (isHaveIllegalMessage) {
                noMessageText.setVisibility(View.GONE);
                // Clearing first replaces the old rows instead of appending duplicates. For
                // example, 3 old and 2 new entries leave 2 rows.
                illegalMessageContentEntityList.clear();
                Iterator<IllegalMessageContentEntity> illegalMessageIterator = retMessage.iterator();
                while (illegalMessageIterator.hasNext()) {
                    IllegalMessageContentEntity illegalmessageEntity = illegalMessageIterator.next();
                    illegalMessageContentEntityList.add(illegalmessageEntity);
                }
                illegalMessageShowAdpter.notifyDataSetChanged();
            } else {
                noMessageText.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshIllegalMessageReceiver);
        super.onDestroy();
    }

    /**
     * The database read runs on the caller's thread, which is the main thread for both onCreate
     * and the receiver. Only the delivery of the result goes through the handler queue.
     */
    private void getillegalMessageContentEntityList(Handler refreshHandler) {
        Message msg = refreshHandler.obtainMessage();
        List<IllegalMessageContentEntity> retMessage = DBIllegalMessageContent.getIllegalMessageContentEntityList();
        msg.obj = retMessage;
        refreshHandler.sendMessage(msg);

    }

}
