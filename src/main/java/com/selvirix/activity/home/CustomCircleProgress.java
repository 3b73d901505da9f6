package com.selvirix.activity.home;

import android.content.Context;
import android.util.AttributeSet;

import com.selvirix.activity.RoundProgressBar;

/**
 * Download control over an app icon on the home app list. In status Starting (never downloaded)
 * it shows the empty ring that invites a download; setProgress switches it to Loading and shows
 * the ring filling.
 */
public class CustomCircleProgress extends RoundProgressBar {

    public enum Status {
        Starting, Loading
    }

    /**
     * A new control starts as Loading.
     */
    private Status status = Status.Loading;

    public CustomCircleProgress(Context context) {
        this(context, null);
    }

    public CustomCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        if (status == Status.Starting) {
            // Going back to Starting empties the ring. super.setProgress is called so that this
            // class's override doesn't set Loading again.
            super.setProgress(0);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Any progress switches the control to Loading.
        status = Status.Loading;
        super.setProgress(progress);
    }
}
