/*
 * Collects the old password and a new one typed twice, checks them on the device, then changes the
 * password by one of two routes and reports the outcome as toasts. With isForceShow set, both
 * passwords are encrypted with EncryptUtils.encryptDataWithOld and handed to the message process
 * together with mHandler. Otherwise ModifyPwdThread sends an HTTP GET to the configured
 * modify-password address and turns the JSON reply's errorCode into a Message for mHandler. Both
 * routes share the progress dialog, which every handled result dismisses through
 * offProgressDialog. isForceShow and isFromSecuritySet are read once in onCreate and decide
 * whether Cancel is shown and whether Back works.
 */
package com.selvirix.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.InodeConfig;
import com.selvirix.ui.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogModifyPwd extends Activity {
    private static final String ERROR_MESSAGE = "ERROR_MESSAGE";

    /**
     * Only an HTTP 200 response is parsed as JSON; any other status is reported as
     * MODIFY_PWD_ERROR.
     */
    private static final int REQUSET_OK = 200;

    /**
     * ModifyPwdThread also sets this code itself when the reply body is not the expected JSON,
     * just as it sets TIMEOUT_EXCEPTION on a socket timeout.
     */
    public static final int EXCEPTION_HAPPEN = 8;

    /**
     * Codes 0 to 7 are compared with the server's errorCode after Integer.parseInt, so they must
     * stay equal to the numbers the server sends. The four DONE codes are separate server results
     * that all end the same way.
     */
    private static final int MODIFY_PWD_DONE = 0;

    private static final int MODIFY_PWD_DONE1 = 1;

    private static final int MODIFY_PWD_DONE2 = 2;

    private static final int MODIFY_PWD_DONE3 = 3;

    public static final int OLD_PWD_ERROR = 4;

    public static final int MODIFY_PWD_ERROR = 5;

    public static final int TRANS_PARAM_ILLEGAL = 6;

    public static final int USER_NOT_EXIST = 7;

    private static final int TIMEOUT_EXCEPTION = 9;
    
    public static final int MODIFY_PWD_FAIL = 10; 

    /**
     * Taken from the USERNAME extra on the non-forced route only, right before ModifyPwdThread
     * starts.
     */
    private String userName;

    private EditText old_pwd;

    private EditText new_pwd;

    private EditText sure_pwd;

    private TextView title;

    /**
     * These snapshots are taken on each Confirm click and are used only for validation; both send
     * routes read the EditTexts again.
     */
    private String editOldPwd;

    private String editNewPwd;

    private String editSurePwd;

    private InodeConfig configInfo;

    // 强制显示修改密码对话框时，按Back键无效（从安全设置页进入时除外）
    protected boolean isForceShow = false;
    /**
     * Set from the MODIFYPWD_FROMSECURITYPAGE extra; together with isForceShow it keeps Cancel
     * visible and Back working.
     */
    boolean isFromSecuritySet = false;
    /**
     * A new one is created on each valid Confirm click and is dismissed by whichever result
     * reaches mHandler.
     */
    CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_modify_pwd);
        configInfo = InodeConfig.getInodeConfig();

        Button yes = (Button) findViewById(R.id.yes);
        Button cancel = (Button) findViewById(R.id.cancel);
        old_pwd = (EditText) findViewById(R.id.old_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        sure_pwd = (EditText) findViewById(R.id.sure_pwd);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.modify_pwd);

        Intent intent = getIntent();
        isForceShow = intent.getBooleanExtra("isForceShow", false);
        isFromSecuritySet = intent.getBooleanExtra("MODIFYPWD_FROMSECURITYPAGE", false);
        
      //密码确认
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editOldPwd = old_pwd.getText().toString();
                editNewPwd = new_pwd.getText().toString();
                editSurePwd = sure_pwd.getText().toString();

                // Checks run in order and stop at the first failure, so with all fields blank only
                // the old-password toast appears. Equality is tested last: new "abc" with confirm
                // "abd" gives pwd_notsame and moves focus to the confirm field.
                if (TextUtils.isEmpty(editOldPwd)) {
                    Toast.makeText(
                    		DialogModifyPwd.this,
                            getResources().getString(R.string.old_pwd_notnull),
                            Toast.LENGTH_SHORT).show();
                    old_pwd.requestFocus();
                } else if (TextUtils.isEmpty(editNewPwd)) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.new_pwd_notnull),
                            Toast.LENGTH_SHORT).show();
                    new_pwd.requestFocus();
                } else if (TextUtils.isEmpty(editSurePwd)) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.sure_pwd_notnull),
                            Toast.LENGTH_SHORT).show();
                    sure_pwd.requestFocus();
                } else if (!TextUtils.equals(editNewPwd, editSurePwd)) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.pwd_notsame),
                            Toast.LENGTH_SHORT).show();
                    sure_pwd.requestFocus();
                } else {
                	
                	//进度框
                	progressDialog = CustomProgressDialog
    						.createDialog(DialogModifyPwd.this);
    	    		progressDialog.setTitle("");
    	    		progressDialog.setMessage(getResources().getString(
    	    					R.string.dialoghint_modifypwd));
    	    		progressDialog.show();
                	
                    // On the forced route the activity starts no thread of its own; the outcome
                    // comes back through the mHandler passed along.
                    if (isForceShow) {
                    	
                    	//密码修改
                        String EncryptOldPwd = EncryptUtils.encryptDataWithOld(
                                old_pwd.getText().toString());
                        String EncryptNewPwd = EncryptUtils.encryptDataWithOld(
                                new_pwd.getText().toString());
                        MainApplicationLogic.getInstance()
                        .getMessageProcess()
                        .startChangePwdProcess(EncryptOldPwd,EncryptNewPwd, mHandler);
                       
                    } else {
                        // This local intent shadows the outer one and supplies the user name sent
                        // as the u parameter.
                        Intent intent = getIntent();
                        userName = intent.getStringExtra("USERNAME");
                        onModifyPwd(userName);
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Cancel is hidden in the same case where Back is ignored. That leaves a success result,
        // which calls finish, as the way this screen closes.
        if (isForceShow && !isFromSecuritySet) {
            cancel.setVisibility(View.GONE);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages sent from
     * ModifyPwdThread are handled there and can show toasts and call finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Codes 0 to 3 all mean success: dismiss the dialog, show modify_pwd_done and close
            // the activity.
            case MODIFY_PWD_DONE:
            	offProgressDialog();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.modify_pwd_done),
                        Toast.LENGTH_SHORT).show();
                finish();
                break;

            case MODIFY_PWD_DONE1:
            	offProgressDialog();
            	Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.modify_pwd_done),
                        Toast.LENGTH_SHORT).show();
            	finish();
                break;

            case MODIFY_PWD_DONE2:
            	offProgressDialog();
            	Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.modify_pwd_done),
                        Toast.LENGTH_SHORT).show();
            	finish();
            	break;
            	
            case MODIFY_PWD_DONE3:
            	offProgressDialog();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.modify_pwd_done),
                        Toast.LENGTH_SHORT).show();
                finish();
                break;

            // Failure codes dismiss the progress dialog and show a toast but do not finish, so the
            // user can correct the fields and press Confirm again.
            case OLD_PWD_ERROR:
            	offProgressDialog();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.old_pwd_error),
                        Toast.LENGTH_SHORT).show();
                
                break;

            case MODIFY_PWD_ERROR:
            	offProgressDialog();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.modify_pwd_fail),
                        Toast.LENGTH_SHORT).show();
                break;

            case TRANS_PARAM_ILLEGAL:
            	offProgressDialog();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.trans_param_error),
                        Toast.LENGTH_SHORT).show();
                break;

            case USER_NOT_EXIST:
            	offProgressDialog();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.user_not_exist),
                        Toast.LENGTH_SHORT).show();
                break;

            case EXCEPTION_HAPPEN:
            	offProgressDialog();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.reset_exception),
                        Toast.LENGTH_SHORT).show();
                break;

            case TIMEOUT_EXCEPTION:
            	offProgressDialog();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.reset_time_out),
                        Toast.LENGTH_SHORT).show();
                break;
                
            case MODIFY_PWD_FAIL:
            	  // ModifyPwdThread puts the reason in obj, the message server's change in the data
            	  String errorInfo = msg.obj != null ? (String) msg.obj : msg.getData()
                          .getString(ERROR_MESSAGE);
            	  offProgressDialog();
            	  // An absent or empty reason falls back to the generic modify_fail text. A
            	  // non-empty reason is shown exactly as received.
            	  if (TextUtils.isEmpty(errorInfo)) {
            	  Toast.makeText(getApplicationContext(),
                          getResources().getString(R.string.modify_fail),
                          Toast.LENGTH_SHORT).show();
            	  }else {
            		  Toast.makeText(getApplicationContext(), 
            				  errorInfo, Toast.LENGTH_SHORT).show();
                    }
                break;

            // Codes not listed above do nothing here.
            default:
                break;
            }
        }
    };

    /**
     * 
     * description: 修改用户认证密码
     */
    private void onModifyPwd(String user) {
        // Runs the request off the main thread; the result comes back only as a message to
        // mHandler.
        Logger.writeLog("emo", 5, "start modifyPwd Thread");
        ModifyPwdThread modifyPwdThread = new ModifyPwdThread(user);
        modifyPwdThread.start();
    }
    
    /**
     * The null and isShowing checks let every handler case call this whether or not a dialog is
     * currently up.
     */
    private void offProgressDialog() {
        if (progressDialog != null
            && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Worker that builds the modify-password URL, sends it once and posts at most one result
     * message to mHandler. That message is the server's code, EXCEPTION_HAPPEN, TIMEOUT_EXCEPTION
     * or MODIFY_PWD_ERROR.
     */
    private class ModifyPwdThread extends Thread {
        String username;

        public ModifyPwdThread(String userName) {
            this.username = userName;
        }

        @SuppressWarnings("unused")
        @Override
        public void run() {
            StringBuffer reqUrl = new StringBuffer("http://");
            reqUrl.append(configInfo.getModifyPwdAddr());

            reqUrl.append("/portal/ps?t=mp&op=");
            // Every Java platform must support UTF-8, so the catch below is not expected to run.
            try {
                reqUrl.append(URLEncoder
                        .encode(EncryptUtils.encryptData(
                                old_pwd.getText().toString(),"CHANGEME"), "UTF-8"));
                reqUrl.append("&np=");
                reqUrl.append(URLEncoder
                        .encode(EncryptUtils.encryptData(
                                new_pwd.getText().toString(),"CHANGEME"), "UTF-8"));
                reqUrl.append("&u=");
                reqUrl.append(URLEncoder.encode(username, "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                Logger.writeLog("emo", 5, "url encoder is:" + e1);
            }
            // 只记录地址部分，不记录包含密码的查询参数
            Logger.writeLog("emo", 5, "the url of modifying password is :"
                    + reqUrl.substring(0, reqUrl.indexOf("?")));

            HttpGet request;
            try {
                request = new HttpGet(reqUrl.toString());
                request.setHeader("user-agent", "JNLP"); 
                // Logs only the method and path, leaving out the query that carries the encrypted
                // passwords.
                Logger.writeLog("emo", 5, request.getMethod() + " " + request.getURI().getPath());
                HttpResponse response;
                response = new DefaultHttpClient().execute(request);
                if (REQUSET_OK == response.getStatusLine().getStatusCode()) {
                    String strResult = EntityUtils.toString(response
                            .getEntity());
                    Logger.writeLog("emo", 5, "the result from server is :"
                            + strResult);
                    try {
                        JSONObject jsonResult = new JSONObject(strResult);
                        // Both keys must be present, or getString throws JSONException, which is
                        // reported as EXCEPTION_HAPPEN.
                        String errCode = jsonResult.getString("errorCode");
                        String errMessage = jsonResult
                                .getString("errorMessage");
                        // 该方法运行在子线程中，所以不能直接在该方法中修改UI，需要借助Handler来实现UI操作。
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            if (msg != null) {
                                // The server's errorCode becomes the message code itself, so "4"
                                // leads to the OLD_PWD_ERROR toast. A non-numeric value makes
                                // parseInt throw NumberFormatException, which the outer catch
                                // reports as MODIFY_PWD_ERROR.
                                msg.what = Integer.parseInt(errCode);

                                Logger.writeLog("emo", 5, "the error code from server is :"
                                        + msg.what + "the message is :" + errMessage);
                                // The server's errorMessage travels in obj, and only the
                                // MODIFY_PWD_FAIL case reads it.
                                msg.obj = errMessage;
                                mHandler.sendMessage(msg);
                            }
                        }
                    } catch (JSONException je) {
                    	CommonUtils.saveExceptionToFile("emo", je);
                        Message msg = new Message();
                        msg.what = EXCEPTION_HAPPEN;
                        mHandler.sendMessage(msg);
                    }

                } else {
                    Logger.writeLog(
                    		"emo",
                    		5,
                            "请求结果码===="
                                    + response.getStatusLine().getStatusCode());
                    Message msg = Message.obtain();
                    msg.what = MODIFY_PWD_ERROR;
                    mHandler.sendMessage(msg);
                }

            } catch (SocketTimeoutException ste) {
            	CommonUtils.saveExceptionToFile("emo", ste);
                Message msg = new Message();
                msg.what = TIMEOUT_EXCEPTION;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
            	CommonUtils.saveExceptionToFile("emo", e);
                Message msg = new Message();
                msg.what = MODIFY_PWD_ERROR;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Compares the touch coordinates with the decor view's size. For example, with a 600×400 decor
     * view, a touch at (650, 120) gives x > 600, so the result is true.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final View decorView = context.getWindow().getDecorView();
        return (x < 0) || (y < 0) || (x > (decorView.getWidth() + 0))
                || (y > (decorView.getHeight() + 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press outside the window is consumed here and never reaches Activity.onTouchEvent, so
        // tapping outside the dialog does not close it.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && isOutOfBounds(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Forced and opened from the security page gives normal Back. Forced in any other way
        // ignores Back. Not forced gives normal Back.
        if (isForceShow) {
            if (isFromSecuritySet) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }

}
