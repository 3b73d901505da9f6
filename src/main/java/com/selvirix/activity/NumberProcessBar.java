/*
 * Composite progress view that inflates a pad or phone layout holding a ProgressBar and a
 * TextView. setProgress moves the bar and shows "N%", setText moves the bar with an empty label,
 * and setEmptyText resets both. Out-of-range values are still stored in progress but are not
 * displayed.
 */
package com.selvirix.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;

public class NumberProcessBar extends FrameLayout{

    private ProgressBar mProgressBar;
    private TextView tv;
    private int progress = 0;

    /**
     * Only the attribute constructor calls initView, so with this one the bar and label fields
     * stay null.
     */
    public NumberProcessBar(Context context) {
        super(context);
    }

    public NumberProcessBar(Context context,AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    private void initView(Context context) {
        if (CommonUtils.isDevicePad()){
            View.inflate(context, R.layout.activity_number_process_bar_pad,this);
        }else{
            View.inflate(context, R.layout.activity_number_process_bar,this);
        }

        tv = (TextView) findViewById(R.id.tv);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // With a max of 100, a value of 150 or -1 is stored in progress but leaves the bar and the
        // label unchanged.
        if (progress>=0 && progress<=mProgressBar.getMax()) {
            mProgressBar.setProgress(progress);
            tv.setText(progress+"%");
        }
    }

    public void setText(int progress) {
        this.progress = progress;
        if (progress>=0 && progress<=mProgressBar.getMax()) {
            mProgressBar.setProgress(progress);
            // Same range check as setProgress, but the label is blanked instead of showing a
            // percentage.
            tv.setText("");
        }
    }

    public void setEmptyText() {
        mProgressBar.setProgress(0);
        tv.setText("");
    }
}
