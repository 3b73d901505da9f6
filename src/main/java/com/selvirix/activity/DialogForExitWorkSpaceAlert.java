/*
 * Confirms leaving the workspace and, on OK, applies the desktop policy of the active scene on a
 * pool thread. The lookup chain runs from scene priority to scene record, secure desktop policy
 * and its list of apps outside the workspace; the resulting app ids go to the desktop service. A
 * launcher bar text broadcast reports progress, and RemindTask sends the final text 1.5 seconds
 * after the service accepts the policy. The dialog finishes right after queuing the work, which
 * goes on without it.
 */
package com.selvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.common.ThreadPool;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.database.DBSecureDesktopPolicy;
import com.selvirix.desktop.DesktopPolicyUtils;
import com.selvirix.entity.NotWorkspaceAppListEntity;
import com.selvirix.entity.SceneDbInfoEntity;
import com.selvirix.entity.SecureDesktopPolicy;
import com.selvirix.provider.LauncherProviderUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DialogForExitWorkSpaceAlert extends Activity {
    private Intent       intent;
    private Button btnOk, btnCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_askforsure);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //强制转向
        if(CommonUtils.isDevicePad()){ //平板
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        btnOk = (Button) findViewById(R.id.ask_ok);
        btnCancel = (Button) findViewById(R.id.ask_cancel);
        TextView txt_content = (TextView) findViewById(R.id.ask_content);

        intent = getIntent();
        String txt_receive = intent.getStringExtra("dialog_info");

        txt_content.setText(txt_receive);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Database lookups and the remote service call run on the pool thread rather than
                // the UI thread; finish() below does not wait for them.
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.writeLog("desktop",4, "DialogForExitWorkSpaceAlert exit workspace start");
                        //发送广播更新图标的文字
                        sendBroadcast(new Intent(CommonConstant.LAUNCHER_BAR_TEXT_CHANGE_ACTION)
                                .putExtra("title", getString(R.string.exit_workspace_inprogress)));

                        // The priority is kept as a string for the scene lookup and parsed only to
                        // test for 0, the case where no desktop policy applies.
                        String scenePriority = String.valueOf(MdmPolicyUtils.getScenePriority(MainApplicationLogic.getApplicationInstance()));
                        if (Integer.parseInt(scenePriority) != 0) { //桌面策略生效
                            SceneDbInfoEntity sceneDbInfoEntity = DBSceneInfo.getSceneInfoEntityByScenePriority(scenePriority);
                            if (sceneDbInfoEntity != null) {
                                Logger.writeLog("desktop",4, "DialogForExitWorkSpaceAlert sceneDbInfoEntity != null ");
                                SecureDesktopPolicy secureDesktopPolicy = DBSecureDesktopPolicy.getSecureDesktopPolicyByPolicyId(sceneDbInfoEntity.getSecureDesktopPolicyId());
                                if (secureDesktopPolicy != null) {
                                    Logger.writeLog("desktop",4, "DialogForExitWorkSpaceAlert secureDesktopPolicy != null ");
                                    NotWorkspaceAppListEntity notWorkspaceAppListEntity = secureDesktopPolicy.getNotWorkspaceAppListEntity();
                                    if (notWorkspaceAppListEntity != null) {
                                        // An ifShow value of "1" becomes the boolean flag passed
                                        // to both the app id list builder and the service.
                                        String type = notWorkspaceAppListEntity.getIfShow();
                                        List<String> appIdList = DesktopPolicyUtils.getPolicyAppIdList(notWorkspaceAppListEntity.getSoftwareRuleList(), DialogForExitWorkSpaceAlert.this, "1".equals(type));

                                        // Launcher state type 2 is written before the policy is
                                        // sent, so it stays set even when the service call fails.
                                        LauncherProviderUtils.updateCurrentLauncherStateType(MainApplicationLogic.getApplicationInstance(),2);
                                        boolean isReceived = false;
                                        // A RemoteException is logged and leaves isReceived false,
                                        // so no completion text is scheduled.
                                        try {
                                            isReceived = MainApplicationLogic.getInstance().getiDesktopService().sendDesktopPolicy(appIdList, "1".equals(type));
                                        } catch (RemoteException e) {
                                            Logger.writeLog("desktop",4, "DialogForExitWorkSpaceAlert sendDesktopPolicy error :" + e.getMessage());
                                        }
                                        if (isReceived) {
                                            // RemindTask是一个TimerTask(任务)
                                            RemindTask tast = new RemindTask();
                                            tast.setContent(getString(R.string.current_out_worksapce));
                                            // A new Timer per exit delivers the final text after
                                            // 1500 ms on the timer's own thread.
                                            Timer timer = new Timer();
                                            timer.schedule(tast,1500 );
                                        }
                                    }
                                    Logger.writeLog("desktop",4, "DialogForExitWorkSpaceAlert exit workspace end");
                                }
                            }
                        }
                    }
                });

                finish();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * TimerTask that broadcasts the launcher bar title held in content; setContent has to run
     * before scheduling, or the title extra is null.
     */
    class RemindTask extends TimerTask {
        private String content;

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public void run() {
            sendBroadcast(new Intent(CommonConstant.LAUNCHER_BAR_TEXT_CHANGE_ACTION)
                    .putExtra("title", content));
        }
    }
}
