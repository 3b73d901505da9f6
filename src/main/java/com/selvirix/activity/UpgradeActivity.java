/*
 * Shows a dialog-style screen that offers an update and, when the user confirms, downloads the
 * package in the background with resume support. onCreate allows only one such screen at a time
 * through the EmoSetting flag, which onDestroy clears. It reads the download state, version,
 * description and force flag from DBInodeParam to choose which layouts and buttons appear, and the
 * upgrade button starts MyDownloadAnsy. The task shares startPos, fileLength, returnValue, builder
 * and nm with the activity and keeps running after the activity finishes. Progress is reported as
 * a status-bar notification for optional upgrades and as a broadcast for forced ones. When
 * progress reaches 100 the state is saved as downloaded, and optional upgrades get a notification
 * that opens the installer.
 */
package com.selvirix.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.store.AppStoreConstant;
import com.selvirix.activity.store.breakpointtrans.FileAccessI;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.HttpsUtil;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 显示更新界面
 */
public class UpgradeActivity extends InodeBaseActivity{

    private RelativeLayout rlUpgradeVerison = null;
    private RelativeLayout rlUpgradeDescription = null;
    private RelativeLayout rlUpgradeIntall = null;
    private View btnlineView = null;
    /**
     * Target file for the package. It is deleted and reopened whenever a download starts from
     * offset 0, and the install notification rebuilds the same path on its own.
     */
    String downPath = AppStoreConstant.INSTALL_PKG_DIR + File.separator +"inode.apk";
    
    private NotificationManager nm;// 通知管理
    /**
     * Created only in onPreExecute for optional upgrades, and every use of it in onProgressUpdate
     * is on the optional path.
     */
    private Builder builder;
    
    private Notification nf;
    
    /**
     * Download result code: 1 is the default for success, 2 is failure after the retry, and 3 is a
     * response code outside 200 to 206. doInBackground returns it, and onProgressUpdate reads it
     * to choose the failure text.
     */
    private int returnValue = 1;
    //文件总大小
    int fileLength=CommonConstant.INT_ZERO;
    /**
     * Number of bytes already written. It is sent as the start of the Range header and advanced by
     * each write, so the single retry continues where the failed attempt stopped.
     */
    int startPos=0;
    //下载任务
    MyDownloadAnsy downAnsy=null;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.dialog_upgrade);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        // A second launch while a dialog is already up finishes at once and builds no UI.
        if(EmoSetting.ifUpgradeDialogDisplay()) {
            Logger.writeLog("upgrade", 4, "upgrade dialog is displayed.");
            finish();
        } else {
            // Set before the UI is built so that a later launch is rejected. It is cleared only in
            // onDestroy.
            EmoSetting.setUpgradeDialogDisplay(true);
            nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            //pad端锁定横屏
            if (CommonUtils.isDevicePad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            TextView version = (TextView) findViewById(R.id.upgradeVersion);
            TextView versionDesHint = (TextView) findViewById(R.id.upgradeDscriptionHint);
            TextView versionDes = (TextView) findViewById(R.id.upgradeDscription);
            Button upgradeBtn = (Button) findViewById(R.id.upgrade);
            Button cancelBtn = (Button) findViewById(R.id.cancel);
            TextView upgradeVersion = (TextView) findViewById(R.id.upgradeVersionHint);
            upgradeVersion.setText(getResources().getString(R.string.new_version_description)+getResources().getString(R.string.app_name));
            
            rlUpgradeVerison = (RelativeLayout)findViewById(R.id.upgrade_version_layout);
            rlUpgradeDescription =(RelativeLayout) findViewById(R.id.upgrade_dscription_layout);
            rlUpgradeIntall =(RelativeLayout) findViewById(R.id.upgrade_install_layout);
            btnlineView = findViewById(R.id.btnverticalline);
            
            //自升级控制参数，推送升级，自升级未下载，显示新版本内容布局和按钮布局
            if(DBInodeParam.getSelfUpdateState()==CommonConstant.STATE_SELFUPGRADE_UNDOWNED)
            {
                rlUpgradeVerison.setVisibility(View.VISIBLE);
                rlUpgradeDescription.setVisibility(View.VISIBLE);
                rlUpgradeIntall.setVisibility(View.GONE);
            }
            //自升级控制参数，推送升级，自升级已下载，显示按钮布局
            if(DBInodeParam.getSelfUpdateState()==CommonConstant.STATE_SELFUPGRADE_DOWNED)
            {
                rlUpgradeVerison.setVisibility(View.GONE);
                rlUpgradeDescription.setVisibility(View.GONE);
                rlUpgradeIntall.setVisibility(View.VISIBLE);
            }
            
            //如果是强制自升级，则升级的按钮上移到中间位置，隐藏取消按钮
            if(DBInodeParam.ifForceUpgrade()) {
                cancelBtn.setVisibility(View.GONE);
                btnlineView.setVisibility(View.GONE);
                upgradeBtn.setBackgroundResource(R.drawable.bottom_btn_selector);
            } else {
                cancelBtn.setVisibility(View.VISIBLE);
                btnlineView.setVisibility(View.VISIBLE);
                upgradeBtn.setBackgroundResource(R.drawable.right_btn_select);
            }
            
            //获取升级版本号
            String versionStr = DBInodeParam.getMessageUpgradeVersion();
            version.setText(versionStr);
            //获取升级描述
            String description = DBInodeParam.getMessageUpgradeDescription();
            // Only an exact empty string hides the description. Any other value, including null,
            // is passed to setText.
            if("".equals(description)) {
                //隐藏描述
                versionDesHint.setVisibility(View.GONE);
                versionDes.setVisibility(View.GONE);
            } else {
                versionDes.setText(description);
            }
            
            upgradeBtn.setOnClickListener(new OnClickListener() {
                // An optional upgrade always downloads, even when the state says downloaded. A
                // forced upgrade downloads only when the state is undowned. In both forced cases
                // RESULT_OK is set. Every branch ends in finish().
                public void onClick(View v) {
                    //对于有升级通道又不需要强制更新的，需要点击升级按钮再执行更新下载apk
                    if(!DBInodeParam.ifForceUpgrade()) {
                        Logger.writeLog("upgrade", 4,"upgrade activity --- not force upgrade");
                        String uriStr = DBInodeParam.getMessageUpgradeUrl();
                        downAnsy =new MyDownloadAnsy(); 
                        downAnsy.execute(uriStr);
                    } else if(DBInodeParam.ifForceUpgrade()&&DBInodeParam.getSelfUpdateState()==CommonConstant.STATE_SELFUPGRADE_UNDOWNED)
                    {
                        Logger.writeLog("upgrade", 4,"upgrade activity --- force upgrade, state is undowned.");
                        String uriStr = DBInodeParam.getMessageUpgradeUrl();
                        downAnsy =new MyDownloadAnsy(); 
                        downAnsy.execute(uriStr);
                        setResult(Activity.RESULT_OK);
                    }
                    else if(DBInodeParam.ifForceUpgrade()&&DBInodeParam.getSelfUpdateState()==CommonConstant.STATE_SELFUPGRADE_DOWNED)
                    {
                        Logger.writeLog("upgrade", 4,"upgrade activity --- force upgrade, state is downed.");
                        setResult(Activity.RESULT_OK);
                    }
                    // finish() follows execute() at once, so the download outlives the visible
                    // dialog and keeps using the activity's builder and nm.
                    finish();
                }
            });
            cancelBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    //对于有升级通道又不需要强制更新的，才能点击取消按钮
                    if(!DBInodeParam.ifForceUpgrade()) {
                        finish();
                    }
                }
            });
            
            isAdd = true;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(isOutOfBounds(UpgradeActivity.this, event)) {
                return true;
            }
        }
        
        return super.onTouchEvent(event);
    }
    
    @Override
    public void onBackPressed() {
        //完全禁用返回键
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
        Logger.writeLog("upgrade", 4, "upgrade activity --- destroy.");
        // Clears the single-dialog flag so the next upgrade prompt can be shown.
        EmoSetting.setUpgradeDialogDisplay(false);
        super.onDestroy();
    }
    
    /**
     * Uses coordinates relative to the window. For example, with a 600×400 decor view, x = -5 is
     * outside, while x = 600 is not, because the comparison is strictly greater than.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int)event.getX();
        final int y = (int)event.getY();
        final View decorView = context.getWindow().getDecorView();
        
        return (x < 0) || (y < 0) || (x > (decorView.getWidth() + 0)) || (y > (decorView.getHeight() + 0));
    }
    
    /**
     * Runs one download attempt plus at most one retry. Its Integer result is the returnValue
     * code, and progress values are percentages 0 to 100, or -1 for failure.
     */
    public class MyDownloadAnsy extends AsyncTask<String, Integer, Integer> {
        /**
         * Captured when the task is constructed, so onPostExecute clearing the stored flag does
         * not change how this task reports progress.
         */
        boolean force = DBInodeParam.ifForceUpgrade();
        /**
         * Opened only when a download starts at offset 0. A resumed retry keeps writing through
         * the same instance.
         */
        FileAccessI fileInode = null;
        /**
         * Allows exactly one retry after an exception.
         */
        int retryCnt = CommonConstant.INT_ZERO;
        
        @Override
        protected Integer doInBackground(String... downUrl) {
            HttpURLConnection con = null;
            
            InputStream is = null;
            try {
                URL url = new URL(downUrl[0]);
                Logger.writeLog("upgrade", 
                        4, "Upgrade iNode url is :"+ url);
                
                // Chooses the HTTPS helper whenever "https" appears anywhere in the URL text, not
                // only in the scheme.
                int ifHttps = url.toString().indexOf("https");
                if(ifHttps == -1) {
                    con = (HttpURLConnection) url.openConnection();
                } else {
                    con = HttpsUtil.getConnection(url);
                }
                
                //设置连接超时时间
                con.setConnectTimeout(10*1000);  
                //设置下载超时时间
                con.setReadTimeout(10*1000);
                //断点续传设置起始位置，第一次access文件的大小应该是0
                String sProperty   = "bytes=" +startPos + "-";
                con.setRequestProperty("RANGE",sProperty );
                
                con.connect();
                Logger.writeLog("upgrade", 4, 
                        "connect response code:" + con.getResponseCode());
                // Any code from 200 to 206 inclusive is accepted, so both a full 200 response and
                // a partial 206 response are written to the file.
                if (con.getResponseCode()>= 200 && con.getResponseCode() <= 206) {
                    //只有第一次的startPos才会为0，如果出现文件没有下载完成，则继续下载
                    if(startPos==0)
                    {
                        File fileDown = new File(downPath);
                        File dirDown = new File(AppStoreConstant.INSTALL_PKG_DIR);
                        if(dirDown!=null&&dirDown.exists()==false)
                        {
                            dirDown.mkdirs();
                        }
                        if (fileDown.exists()) {
                            fileDown.delete();
                        }
                        
                        fileInode = new FileAccessI(downPath, startPos);
                    }
                    //只有第一次连接的时候fileLength才会更新
                    if(CommonConstant.INT_ZERO == fileLength){
                        fileLength = con.getContentLength();
                        Logger.writeLog("upgrade", 
                                5, "the iNode apk size is:" + fileLength);
                    }
                    
                    is = con.getInputStream();
                    // Each read fills up to 10 MiB. The loop ends only when read returns -1.
                    byte[] buffer = new byte[10 * 1024 * 1024];
                    long currentProgress= 0;
                    while (true) {
                        int count = is.read(buffer, 0, buffer.length);
                        if(count == -1){
                            break;
                        }
                        // The byte count returned by write advances the offset that a retry would
                        // resume from.
                        startPos=startPos+fileInode.write(buffer, 0, count);    //此处更新startPos
                        //更新下载进度条
                        int p = (int) ((long) startPos * 100 / fileLength);
                        if(fileLength>0 && (p - currentProgress) >= 1) {
                            publishProgress((int) ((long) startPos * 100 / fileLength));
                            currentProgress= (long) startPos * 100 / fileLength;
                        }
                    }
                }else   {
                    Logger.writeLog("upgrade", 4, 
                            "response code is   ." + con.getResponseCode());
                    // Waits 2 seconds, then reports -1. returnValue is set to 3 right after, and
                    // onProgressUpdate reads it on the UI thread.
                    Thread.sleep(2000);
                    publishProgress(-1);
                    returnValue = 3;
                }
            } catch (Exception e) {
                Logger.writeLog("upgrade", 4," Expectiion is    ."+e.toString());
                CommonUtils.saveExceptionToFile("upgrade", e);
                //如果出现异常重新下载一次
                if(CommonConstant.INT_ZERO == retryCnt){
                    try {
                        Thread.sleep(10000);
                    } catch(Exception e1) {
                    }
                    retryCnt++;
                    doInBackground(downUrl);
                }  else  {
                    //如果重新尝试下载一次还是有问题就是下载失败
                    publishProgress(-1);
                    returnValue = 2;
                }
            }finally{
                // Releases only this attempt's stream and connection. During a retry the inner
                // call cleans up first, then the outer one.
                try {
                    if(is!=null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
                
                if(con!=null) {
                    con.disconnect();
                }
            }
            return returnValue;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //强制升级直接更新进度条不在notify状态栏显示下载进度，只在Ui界面显示进度
            if(!force) {
                Toast.makeText(UpgradeActivity.this, getString(R.string.befor_inode_download), Toast.LENGTH_SHORT).show();
                builder = new Builder(getBaseContext()).setSmallIcon(R.drawable.icon_inode_logo).
                        setContentInfo(getString(R.string.downloading)).setContentTitle(getString(R.string.downloading));
                nf = builder.build();
                
                // 启动警报
                startAlarm(getApplicationContext());
            }
        }

        // 启动警报
        private void startAlarm(Context context) {
            // Normal ringer mode plays the default notification sound if one exists, vibrate mode
            // vibrates, and silent mode does nothing.
            AudioManager am = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            int ringerMode = am.getRingerMode();

            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (notification == null) {
                    return;
                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
                    ringtone.play();
                }
            }
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                startVibrator(context);
            }
        }
        
        // 启动振动
        private void startVibrator(Context context) {
            Vibrator vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
            // The values alternate off and on: wait 100 ms, vibrate 300 ms, wait 100 ms, vibrate
            // 300 ms. The -1 means the pattern plays once.
            long[] pattern = { 100L, 300L, 100L, 300L };
            vibrator.vibrate(pattern, -1);
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if(result == 1 && !force) {
                Toast.makeText(UpgradeActivity.this, getString(R.string.after_inode_downloaded), Toast.LENGTH_SHORT).show();
            }
            if(result == 3 && !force) {
                Toast.makeText(UpgradeActivity.this, getString(R.string.inode_downloaded_notfound), Toast.LENGTH_SHORT).show();
            }
            if(result == 2 && !force) {
                Toast.makeText(UpgradeActivity.this, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
            }
            //强制升级下载未成功时，将状态设为无需要强制升级
            if(force && result != 1) {
                // A forced download that did not end with code 1 saves the force flag as false, so
                // later prompts treat the upgrade as optional.
                DBInodeParam.saveIfForceUpgrade(false);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            //强制更新只更新进度条不通知状态栏
            if(force) {
                Intent intent = new Intent("com.intent.inode.action.UPDATE_PROGRESS_ING");
                intent.putExtra("PACKAGE_UPDATE_DOWNSIZE", values[0]);
                MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);
            } else {
                // -1 signals failure. returnValue decides whether the failure or the not-found
                // text is shown, with the bar reset to 0.
                if(values[0] == -1) {
                    if(returnValue == 2) {
                        builder.setSmallIcon(R.drawable.icon_inode_logo).setContentInfo(getString(R.string.download_fail)).
                        setContentTitle(getString(R.string.download_fail)).setContentText(getString(R.string.downloading)+"0%").setProgress(100, 0, false);
                        nf = builder.build();
                        nm.notify(0, nf);
                    }
                    if(returnValue == 3) {
                        builder.setSmallIcon(R.drawable.icon_inode_logo).setContentInfo(getString(R.string.inode_downloaded_notfound)).
                        setContentTitle(getString(R.string.inode_downloaded_notfound)).setContentText(getString(R.string.downloading)+"0%").setProgress(100, 0, false);
                        nf = builder.build();
                        nm.notify(0, nf);
                    }
                } else {
                    builder.setSmallIcon(R.drawable.icon_inode_logo).setContentInfo(getString(R.string.downloading)).
                    setContentTitle(getString(R.string.downloading)).setContentText(getString(R.string.downloading)+values[0]+"%").setProgress(100, values[0], false);
                    nf = builder.build();
                    nm.notify(0, nf);
                }
            }
            
            // Reaching 100 marks the package as downloaded in both modes. The installer
            // notification is added only for optional upgrades.
            if(values[0] == 100){
                Logger.writeLog("upgrade", 
                            3, "[UpgradeActivity] force = " + force);
                //设置升级包下载了
                DBInodeParam.saveSelfUpdateState(CommonConstant.STATE_SELFUPGRADE_DOWNED);
                if(!force)
                {
                    // Builds an ACTION_VIEW intent for the file with the package-archive MIME
                    // type, wrapped in a PendingIntent with FLAG_UPDATE_CURRENT. It is posted as
                    // notification 0, replacing the progress entry, and any exception is written
                    // to the error file.
                    new Thread(new Runnable(){
                        public void run() {
                                try {
                                    String apkPath = AppStoreConstant.INSTALL_PKG_DIR + File.separator +"inode.apk";
                                    Logger.writeLog("upgrade", 5, "noforce update downed, install pkg dir:" + apkPath);
                                    
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Uri uri = Uri.fromFile(new File(apkPath));
                                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                    PendingIntent pendingintent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    builder.setSmallIcon(R.drawable.icon_inode_logo).setContentTitle(getString(R.string.inode_download_success)).setContentText(getString(R.string.click_to_install)).setContentInfo(getString(R.string.click_to_install)).setContentIntent(pendingintent);
                                    nf = builder.build();
                                    nm.notify(0, nf);
                                } catch (Exception e) {
                                    CommonUtils.saveExceptionToFile("upgrade_error", e);
                                }
                                
                                Logger.writeLog("upgrade", 3, "[UpgradeActivity]  升级安装完成");
                            }
                    }).start();   
                }             
            }
        }
    } 
}
