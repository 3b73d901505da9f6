/*
 * Runs an SMS verification step. On opening it asks for a code to be sent, blocks new requests for
 * a sixty-second countdown and submits the entered code for checking. A lazily built VldProcessor
 * handles both the request and the check, and is given m_vldHandler. That handler turns messages
 * 1, 2 and 99 into logging, storing the returned cookie, or showing an error. On success the
 * cookie is decrypted and parsed as XML key/value pairs, and each value is re-encrypted and
 * upserted into the protect-data content provider before the activity finishes with RESULT_OK.
 */
package com.selvirix.activity.auth;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravaria.IESException;
import com.selvirix.R;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.entity.User;
import com.selvirix.mam.validate.VldProcessor;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 短信
 */
public class SmsValidateActivity extends InodeBaseActivity {

    private EditText m_vldText;

    private TextView m_infoText;

    private Button m_reSend;

    /**
     * User from the "user" extra, handed to the VldProcessor when it is first built.
     */
    private User m_user;

    private VldProcessor m_vldProcessor;

    /**
     * Assigned in onCreate before the automatic first resend click, because both click listeners
     * read this field when they run.
     */
    private Handler m_vldHandler;

    /**
     * What-codes for m_timerHandler: MSG_TIMER carries the countdown label as msg.obj, and
     * MSG_FINISH restores the button.
     */
    private final int MSG_TIMER = 1;

    private final int MSG_FINISH = 2;

    /**
     * Created with the activity on the main thread, so its handleMessage may change m_reSend.
     * TimerRunnable posts here instead of touching the button from its own thread.
     */
    private Handler m_timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER:
                    String txt = (String) msg.obj;
                    Log.d("sms_timer", txt);
                    m_reSend.setText(txt);
                    break;
                case MSG_FINISH:
                    // Undoes the click's changes: the button is enabled again, and the grey text
                    // becomes blue with the original label.
                    m_reSend.setEnabled(true);
                    m_reSend.setTextColor(ContextCompat.getColor(SmsValidateActivity.this, R.drawable.blue));
                    m_reSend.setText(R.string.get_vldcode);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_smsvld);

        if (CommonUtils.isDevicePad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        m_user = (User) intent.getSerializableExtra("user");

        m_vldText = (EditText) this.findViewById(R.id.edt_vldcode);
        m_infoText = (TextView) this.findViewById(R.id.text_info);
        m_reSend = (Button) this.findViewById(R.id.btn_resend);
        m_reSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each click grays and disables the button, requests a new SMS code and starts a
                // fresh countdown thread. The button stays disabled until that thread sends
                // MSG_FINISH.
                m_reSend.setEnabled(false);
                m_reSend.setTextColor(ContextCompat.getColor(SmsValidateActivity.this, R.drawable.plantwo_txtgray));
                getVldProcessor().getVldCode("SMS", 20000, m_vldHandler);
                new Thread(new TimerRunnable()).start();
            }
        });

        Button btnOk = (Button) this.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                String vldcode = m_vldText.getText().toString().trim();
                // The trimmed code is encrypted before it is handed on. The status line then shows
                // the verifying string plus "..." until a result overwrites it or the activity
                // finishes.
                getVldProcessor().VerifyVldCode(EncryptUtils.encryptDataWithOld(vldcode), 20000, m_vldHandler);
                m_infoText.setText(R.string.verifying);
                m_infoText.append("...");
            }
        });

        Button btnCancel = (Button) this.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Finishing without setResult leaves the result at RESULT_CANCELED.
                finish();
            }
        });

        m_vldHandler = createHandler();

        // Simulates a tap so that a code is requested and the countdown starts as soon as the
        // screen opens.
        m_reSend.performClick();
    }

    /**
     * Built on first use and then reused. Requesting and verifying therefore share one instance,
     * created with the user, protocol and online server address and port read at that moment.
     */
    private VldProcessor getVldProcessor() {
        if (null == m_vldProcessor) {
            byte fProtocol = EmoSetting.getEmoProtocol();
            String fServerIp = GlobalSetting.getIspServerAddrOnline();
            int fServerPort = GlobalSetting.getIspServerPortOnline();
            m_vldProcessor = new VldProcessor(m_user, fProtocol, fServerIp, fServerPort);
        }
        return m_vldProcessor;
    }

    private Handler createHandler() {
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // 请求已发送
                    case 1:
                        handleVldRequest();
                        break;
                    // 验证通过，返回cookie
                    case 2:
                        String cookie = (String) msg.obj;
                        handleVldCookie(cookie);
                        break;
                    // 验证异常
                    case 99:
                        handleVldException((Exception) msg.obj);
                        break;
                }
            }

            ;
        };
        return handler;
    }

    private void handleVldRequest() {
        Log.d("vld", "send request ok");
    }

    private void handleVldCookie(String cookie) {
        Log.d("vld", "vld ok");
        // A null or empty cookie, or one that fails to parse, stores nothing but still ends with
        // RESULT_OK.
        if (null != cookie && cookie.length() > 0) {
            Map<String, String> set = saxKeyAndValue(cookie);
            if (set != null && !set.isEmpty()) {
                Iterator iterator = set.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = set.get(key);
                    // Values come out of the decrypted cookie and are re-encrypted before storage;
                    // keys are stored as parsed.
                    value = EncryptUtils.encryptDataWithOld(value);
                    setProtectData(key, value);
                }
            }
        }
        setResult(RESULT_OK);
        finish();

    }

    /**
     * Upsert by key: a row already holding this key gets its value replaced, otherwise a new row
     * is inserted.
     */
    private void setProtectData(String ProtectDataKey, String ProtectDataValue) {
        if (ifParameterExist(ProtectDataKey))
            updateProtectData(ProtectDataKey, ProtectDataValue);
        else {
            Uri url = Uri.parse("content://com.selvirix.provider.ProtectDataProvider/protectdata");
            ContentResolver resolver = this.getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put("protectdata_key", ProtectDataKey);
            cv.put("protectdata_value", ProtectDataValue);
            resolver.insert(url, cv);
        }
    }

    private boolean ifParameterExist(String para) {
        ContentResolver resolver = this.getContentResolver();
        Uri url = Uri.parse("content://com.selvirix.provider.ProtectDataProvider/protectdata");
        String selection = "protectdata_key=?";
        String[] selectionArgs = {para};
        Cursor c = resolver.query(url, null, selection, selectionArgs, null);
        boolean b = c.moveToFirst();
        c.close();
        return b;
    }

    private void updateProtectData(String ProtectDataKey, String ProtectDataValue) {
        Uri url = Uri.parse("content://com.selvirix.provider.ProtectDataProvider/protectdata");
        ContentValues cv = new ContentValues();
        cv.put("protectdata_key", ProtectDataKey);
        cv.put("protectdata_value", ProtectDataValue);
        String selection = "protectdata_key=?";
        String[] selectionArgs = {ProtectDataKey};
        ContentResolver resolver = this.getContentResolver();
        resolver.update(url, cv, selection, selectionArgs);
    }

    private void handleVldException(Exception e) {
        String log = "";
        // The log text depends on the exception type: code and message for InodeException, only
        // the code for IESException, and the message for anything else.
        if (e instanceof InodeException) {
            log = "InodeException " + String.valueOf(((InodeException) e).getErrorCode()) + "  "
                    + ((InodeException) e).getErrorMsg();
        } else if (e instanceof IESException) {
            log = "IESException " + String.valueOf(((IESException) e).getErrorCode());
        } else {
            log = e.getMessage();
        }

        Logger.writeLog("emo", 1, "sms error");
        Logger.writeLog("error", 1, log);

        // The user sees the text from FuncUtils, or the generic failure string when that text is
        // empty.
        String errMsg = FuncUtils.getExceptionMsg(this, e);
        if (TextUtils.isEmpty(errMsg)) {
            m_infoText.setText(getString(R.string.verify_failed));
        } else {
            m_infoText.setText(errMsg);
        }

        // The activity stays open, and the code field is cleared for a new attempt.
        m_vldText.setText("");
    }

    /**
     * Collects pairs from XML in which a key element precedes a value element, so
     * <key>a</key><value>b</value> gives {a=b}. Tag names match regardless of case, and a value
     * with no preceding key is dropped. A repeated key keeps its last value.
     */
    private class KeyAndValueXmlHandler extends DefaultHandler {
        private StringBuilder sb;

        // 存储读取的键值对
        Map<String, String> keyAndValue = new HashMap<String, String>();
        String key = "";
        String value = "";

        public Map<String, String> getMap() {
            return this.keyAndValue;
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            sb = new StringBuilder();
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Clearing the buffer at each start tag means that at an end tag it holds only the
            // text read since the latest start tag.
            sb.setLength(0);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            String valueOfElement = sb.toString().trim();
            if ("key".equalsIgnoreCase(qName)) {
                key = valueOfElement;
            }

            if ("value".equalsIgnoreCase(qName)) {
                value = valueOfElement;
                if (!TextUtils.isEmpty(key)) {
                    keyAndValue.put(key, value);
                    key = "";
                    value = "";
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // SAX may deliver one element's text in several chunks, so the chunks are appended
            // rather than assigned.
            sb.append(ch, start, length);
        }
    }

    /**
     * Decrypts the cookie and parses the result as XML. Any failure is caught and yields null,
     * which handleVldCookie treats as nothing to store.
     */
    private Map<String, String> saxKeyAndValue(String content) {
        Map<String, String> map = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            KeyAndValueXmlHandler mh = new KeyAndValueXmlHandler();
            InputSource is = new InputSource();
            StringReader sr = new StringReader(EncryptUtils.decryptDataWithOld(content));
            is.setCharacterStream(sr);
            SAXParser parser = factory.newSAXParser();
            parser.parse(is, mh);
            map = mh.getMap();
        } catch (Exception e) {
        }
        return map;
    }

    /**
     * Runs on a background thread, sending a label to m_timerHandler about once a second and
     * MSG_FINISH at the end.
     */
    private class TimerRunnable implements Runnable {
        private int TOTAL = 60;

        private long startTime = 0;

        private long timeCnt = (long) TOTAL;

        @Override
        public void run() {
            startTime = SystemClock.elapsedRealtime();
            // The loop exits after sending "(1)" at 59 elapsed seconds, or breaks without sending
            // once the count drops below 1.
            while (timeCnt > 1) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }

                long currentTime = SystemClock.elapsedRealtime();
                // Remaining time is computed from elapsed real time rather than by counting
                // sleeps, so late wake-ups do not stretch the countdown. For example, 3 seconds
                // after the start timeCnt is 60 - 3 = 57, and the label ends in "(57)".
                int seconds = Long.valueOf((currentTime - startTime) / 1000).intValue();
                timeCnt = TOTAL - seconds;

                if (timeCnt < 1)
                    break;

                Log.d("sms_tiemr", String.valueOf(timeCnt));

                String txt = getString(R.string.resend) + "(" + String.valueOf(timeCnt) + ")";

                Message msg = m_timerHandler.obtainMessage(MSG_TIMER, txt);

                m_timerHandler.sendMessage(msg);
            }

            m_timerHandler.sendEmptyMessage(MSG_FINISH);
        }
    }
}
