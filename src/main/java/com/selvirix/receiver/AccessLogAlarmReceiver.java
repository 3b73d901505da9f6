/*
 * Handles two broadcast actions, each checked by its own if statement. An access-log alarm
 * restarts the MDM process, but only when the current online auth type counts as a user being
 * online. An EMO offline-time broadcast runs every action listed in the stored device-status
 * parameter of type 4 through the MDM policy executor, in list order.
 */
package com.selvirix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.database.DBDeviceStatusParam;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.ExecuteAction;
import com.selvirix.maintain.DeviceStatusParam;

import java.util.List;

/**
 * 日志上报的广播接受者
 * <p>
 * the access log alarm receiver
 */
public class AccessLogAlarmReceiver extends BroadcastReceiver {

    /**
     * Action string for the log-upload alarm; it is compared case-sensitively in onReceive.
     */
    public static final String ACTION = "com.selvirix.action.AccessLogAlarm";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (ACTION.equals(intent.getAction())) {

            AuthType onlineAuthType = FuncUtils.getOnlineAuthType();
            // When FuncUtils.isAuthTypeUserOnline rejects the current auth type, the alarm does
            // nothing.
            if (FuncUtils.isAuthTypeUserOnline(onlineAuthType)) {
                MainApplicationLogic.getInstance().getMdmProcess().start();
            }

        }

        // Unlike the first branch, this action is matched ignoring case.
        if(CommonConstant.RECEIVER_ACTION_EMOOFFLINE_TIME.equalsIgnoreCase(intent.getAction())){
            Logger.writeLog("state",5,"[accessslogalarmreceiver]EMO Offline broadcast receive.");
            // EMO 状态参数类型
            DeviceStatusParam emoStateParam = DBDeviceStatusParam.getStateParamByType(4);
            // Nothing runs if no type-4 parameter is stored or its action list is null or empty.
            if(null != emoStateParam){
                List<String> strAction = emoStateParam.getActionList();
                if(null != strAction && !strAction.isEmpty()){
                    Logger.writeLog("state",5,"[accessslogalarmreceiver]EMO Offline action start.");
                    for (String action : strAction){
                        // Each action string gets a fresh ExecuteAction with result 1 and the
                        // current time, then runs before the next one is built.
                        ExecuteAction execAction = new ExecuteAction();
                        execAction.setOperateAction(String.valueOf(action));
                        execAction.setOperateResult(1);
                        execAction.setOperateTime(System.currentTimeMillis());
                        MdmPolicyUtils.executeAction(MainApplicationLogic.getApplicationInstance() , execAction);
                    }
                }
            }
        }
    }
    
}
