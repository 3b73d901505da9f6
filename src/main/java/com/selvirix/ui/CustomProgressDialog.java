package com.selvirix.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.selvirix.R;

/**
 * The app's own wait dialog: a loading image over a message, closed after its timeout like
 * every InodeProgressDialog.
 */
public class CustomProgressDialog extends InodeProgressDialog {

    private CharSequence message;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context, R.style.CustomProgressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customprogressdialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setMessage(message);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        TextView text = (TextView) findViewById(R.id.id_tv_loadingmsg);
        if (text != null) {
            text.setText(message);
        }
    }
}
