/*
 * Lets the user request a password reset, showing the title sent in the intent and a server field
 * filled from the stored reset server, or from SERVER_IP when none is stored. Pressing Reset shows
 * a progress dialog and saves the trimmed server text through DBInodeParam. It then picks a worker
 * by InodeConfig.getIfUseThirdServer: PwdResetThread reports to resetHandler, while
 * CompanyPwdResetThread sends an HTTP GET and posts the JSON errorCode to companyResetPwdHandler.
 * Both handlers dismiss the shared progress dialog; only resetHandler's success case closes the
 * activity.
 */
package com.selvirix.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.InodeConfig;
import com.selvirix.ui.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * description: 执行密码重置过程，优先使用已保存的密码重置服务器，
 * 否则使用消息中传入的服务器
 */
public class DialogResetPwd extends Activity {
    /**
     * CompanyPwdResetThread uses the server's errorCode directly as the message code, so these
     * values must match the server. RESET_PWD_FAIL is also sent for a non-200 status or any
     * request exception.
     */
    public static final int RESET_PWD_FAIL = 5;
    public static final int TRANS_PARAM_ILLEGAL = 6;
    public static final int USER_NOT_EXIST = 7;
    /**
     * Only status 200 is parsed; any other status becomes RESET_PWD_FAIL.
     */
    private static final int REQUSET_OK = 200;

    private Button btnReset, btnCancel;
    private TextView title;

    // 用户输入的第三方认证异常服务器
    private EditText etServerIp;

    /**
     * serverIp comes from the intent and is used only when no reset server has been saved.
     */
    String titlename, serverIp;
    CustomProgressDialog progressDialog;
    /**
     * Kept so that USERNAME can be read when Reset is pressed.
     */
    private Intent authIntent;
    private InodeConfig configInfo;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_resetpwd);
        etServerIp = (EditText) findViewById(R.id.resetpwdServerInput);
        btnReset = (Button) findViewById(R.id.btnReset);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        title = (TextView) findViewById(R.id.title);
        authIntent = getIntent();

        // 后台消息传过来的标题名字
        titlename = authIntent.getStringExtra("titleName");

        // 消息中包含的重置密码服务器，仅在未保存过服务器时使用
        serverIp = authIntent.getStringExtra("SERVER_IP");
        // A saved server takes priority over the one in the intent, so SERVER_IP only fills the
        // field while nothing has been saved.
        if (null != DBInodeParam.getResetPwdServer()) {
            etServerIp.setText(DBInodeParam.getResetPwdServer());
        } else {
            etServerIp.setText(serverIp);
        }
        title.setText(titlename);
        configInfo = InodeConfig.getInodeConfig();

        // 点击重置密码后，启动工作线程重置密码
        btnReset.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("null")
            public void onClick(View v) {
            	//等待框
            	progressDialog = CustomProgressDialog.createDialog(DialogResetPwd.this);
                progressDialog.setTitle("");
                progressDialog.setMessage(getResources().getString(R.string.dialoghint_resetpwd));
                progressDialog.show();
                
                //记住用户此次输入的服务器，以备下次重置
                DBInodeParam.saveResetPwdServer(etServerIp.getText().toString().trim());
              
                //根据配置IfUseThirdServer判断使用哪个服务器去重置密码
                if (configInfo.getIfUseThirdServer() == true) {
                	
                	//返回true表示使用第三方服务器去重置密码
                    Logger.writeLog("emo", 5, "使用第三方服务器密码重置线程...");
                    
                    // This worker gets the server text and resetHandler passed in directly,
                    // instead of reading them from storage.
                    PwdResetThread resetPwdThread = new PwdResetThread(resetHandler);
                    String userName = authIntent.getStringExtra("USERNAME");
                    resetPwdThread.setUserName(userName);
                    resetPwdThread.setServerIp(etServerIp.getText().toString().trim());
                    resetPwdThread.start();
                    
                } else {
                	//返回false表示使用我们公司服务器去重置密码
                    Logger.writeLog("emo", 5, "使用我们公司服务器密码重置线程...");
                    
                    // Only the user name is passed; run takes the server from DBInodeParam.
                    CompanyPwdResetThread companyResetPwdThread = new CompanyPwdResetThread();
                    String userName = authIntent.getStringExtra("USERNAME");
                    companyResetPwdThread.setUserName(userName);
                    companyResetPwdThread.start();
                }

            }

        });

        //取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 
     * description: 使用我们公司服务器找回密码发送请求的线程
     */
    private class CompanyPwdResetThread extends Thread {

        /**
         * If setUserName is never called before start, this stays null and the query ends with the
         * text "null".
         */
        String userName = null;
        
        public void setUserName(String userName) {
			this.userName = userName;
		}

		@Override
        public void run() {
            // Thread.run without a Runnable does nothing, so this call has no effect on the
            // request.
            super.run();

            // 异常服务器忘记密码，运营商找回密码
            StringBuffer sbUrlReq = new StringBuffer("http://");

            // 发给运营服务器
            sbUrlReq.append(DBInodeParam.getResetPwdServer());

             //此url是我们公司使用
            sbUrlReq.append("/portal/ps?t=rp&op=''");
            sbUrlReq.append("&np=''");
            sbUrlReq.append("&u=");
            try {
                sbUrlReq.append(userName == null ? null : URLEncoder.encode(userName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Falls back to the raw name; UTF-8 is required on every Java platform, so this
                // path is not expected to run.
                sbUrlReq.append(userName);
            }
    		
            Logger.writeLog(
            		"emo",
                    5,
                    " the url of password reseting is:" + sbUrlReq.toString());

            HttpGet httpRequset;
            try {
                httpRequset = new HttpGet(sbUrlReq.toString());
                httpRequset.setHeader("user-agent", "JNLP"); 
                Logger.writeLog("emo", 5, String.valueOf(httpRequset));
                HttpResponse httpResponse = new DefaultHttpClient()
                        .execute(httpRequset);

                if (REQUSET_OK == httpResponse.getStatusLine().getStatusCode()) {
                    String strResult = EntityUtils.toString(httpResponse.getEntity());
                    Logger.writeLog("emo", 5,
                            "the result of reseting password from server is:"
                                    + strResult);
                    try {
                        JSONObject resultJson = new JSONObject(strResult);
                        String errCode = resultJson.getString("errorCode");
                        String errMessage = resultJson.getString("errorMessage");
                        // 向UI线程发送消息
                        if (companyResetPwdHandler != null) {
                            Message msg = companyResetPwdHandler
                                    .obtainMessage();
                            if (msg != null) {
                                msg.obj = errMessage;
                                // The server's errorCode becomes the message code, so "0" shows
                                // sms_email_done and "7" shows user_not_exist.
                                msg.what = Integer.parseInt(errCode);
                                Logger.writeLog(
                                		"emo",
                                        5,
                                        "errorCode=" + errCode + "----"
                                                + "errorMessage=" + errMessage);
                                companyResetPwdHandler.sendMessage(msg);
                            }
                        }

                    } catch (JSONException jSonEx) {
                    	CommonUtils.saveExceptionToFile("emo", jSonEx);
                    } catch (Exception e) {
                    	CommonUtils.saveExceptionToFile("emo", e);
                    }

                } else {
                    Logger.writeLog("emo", 5, "请求结果码===="
                            + httpResponse.getStatusLine().getStatusCode());
                    // A non-200 status and any exception thrown while sending both report
                    // RESET_PWD_FAIL.
                    Message msg = Message.obtain();
                    msg.what = RESET_PWD_FAIL;
                    companyResetPwdHandler.sendMessage(msg);

                }

            } catch (Exception httpget) {
            	CommonUtils.saveExceptionToFile("emo", httpget);

                Message msg = Message.obtain();
                msg.what = RESET_PWD_FAIL;
                companyResetPwdHandler.sendMessage(msg);

            }

        }
    }

    // 在运营商服务器中找回密码时，向上层的消息处理UI接收回调
    public static final int MSG_SMS_AND_MAIL_DONE = 0;
    /**
     * errorCode values 0 to 3 describe the outcome of SMS and mail delivery; together with 5 to 7
     * they are the only codes the handler below reacts to.
     */
    public static final int MSG_SMS_DONE_AND_MAIL_FAIL = 1;
    public static final int MSG_SMS_FIAL_AND_MAIL_DONE = 2;
    public static final int MSG_SMS_AND_MAIL_FAIL = 3;
    // 运营商找回密码消息处理
    private Handler companyResetPwdHandler = new Handler() {
        // No case here calls finish, so the dialog stays open after any result and the user can
        // try again.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RESET_PWD_FAIL:
            	offProgressDialog();
            	Toast.makeText(DialogResetPwd.this, R.string.reset_pwd_fail,
                        Toast.LENGTH_SHORT).show();
                break;
            case TRANS_PARAM_ILLEGAL:
            	offProgressDialog();
                Toast.makeText(DialogResetPwd.this, R.string.trans_param_error,
                        Toast.LENGTH_SHORT).show();
                break;
            case USER_NOT_EXIST:
            	offProgressDialog();
                Toast.makeText(DialogResetPwd.this, R.string.user_not_exist,
                        Toast.LENGTH_SHORT).show();
                break;
            case MSG_SMS_AND_MAIL_DONE:
            	offProgressDialog();
                Toast.makeText(DialogResetPwd.this, R.string.sms_email_done,
                        Toast.LENGTH_SHORT).show();
                break;
            case MSG_SMS_DONE_AND_MAIL_FAIL:
            	offProgressDialog();
                Toast.makeText(DialogResetPwd.this,
                        R.string.sms_done_email_fail, Toast.LENGTH_SHORT)
                        .show();
            
                break;
            case MSG_SMS_FIAL_AND_MAIL_DONE:
            	offProgressDialog();
                Toast.makeText(DialogResetPwd.this,
                        R.string.sms_fail_email_done, Toast.LENGTH_SHORT)
                        .show();
                break;
            case MSG_SMS_AND_MAIL_FAIL:
            	offProgressDialog();
                Toast.makeText(DialogResetPwd.this, R.string.sms_email_fail,
                        Toast.LENGTH_SHORT).show();
                break;
            }

        }
    };
    
    private void offProgressDialog() {
        if (progressDialog != null
            && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    /*
     * 第三方服务器密码重置结果处理
     */
    Handler resetHandler = new Handler() {
        // The only place that closes the activity, and only on success. A failure dismisses the
        // progress dialog and leaves the form open for another try.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CommonConstant.MESSAGE_PWDRESET_SUC:
            	if (progressDialog != null
                        && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            	Toast.makeText(DialogResetPwd.this, R.string.resetpwd_succ, Toast.LENGTH_LONG)
     			   .show();
            	finish();
                break;
            case CommonConstant.MESSAGE_PWDRESET_FIALED:
            	if (progressDialog != null
                        && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            	Toast.makeText(DialogResetPwd.this, R.string.resetpwd_failed, Toast.LENGTH_LONG)
     			   .show();
                break;
            }
        }
    };

}
