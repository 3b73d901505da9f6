package com.selvirix.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.database.DBEmoMessage;
import com.selvirix.entity.MessageEntity;

import java.util.List;

/**
 * Asks for the password of a protected message document (extra "msgId", started for request 19
 * by MessageActivity). Only the password the server sent with the message opens it: then the
 * result is OK with the same msgId; a wrong one shows an error and the dialog stays.
 */
public class DocPwdInputDialog extends Activity {

    private EditText pwdInput;
    private TextView errorText;
    private String msgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_docpwdinput);

        final Intent intent = getIntent();
        msgId = intent.getStringExtra("msgId");
        pwdInput = (EditText) findViewById(R.id.docpwd_input);
        errorText = (TextView) findViewById(R.id.docpwd_error);
        Button ok = (Button) findViewById(R.id.docpwd_ok);
        Button cancel = (Button) findViewById(R.id.docpwd_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is compared exactly as entered, with no trimming.
                if (isRightPassword(pwdInput.getText().toString())) {
                    // The result reuses the starting intent, so the caller gets back every extra
                    // it sent, with msgId set again.
                    intent.putExtra("msgId", msgId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // A wrong password clears the field and shows the error; the dialog stays open
                    // for another try.
                    pwdInput.setText("");
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns no data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private boolean isRightPassword(String pwd) {
        // The stored message is read again on each try. If there is no such message or no stored
        // password, no input is accepted.
        List<MessageEntity> msgs = DBEmoMessage.getMessageById(Long.parseLong(msgId));
        if (msgs == null || msgs.isEmpty()) {
            return false;
        }
        String docPwd = msgs.get(0).getDocPwd();
        return docPwd != null && docPwd.equals(pwd);
    }
}
