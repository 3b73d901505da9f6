package com.selvirix.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirix.R;

/**
 * A list that asks its listener for more rows when it is pulled down from its top: the header
 * tells the state, and onRefreshComplete puts it back.
 */
public class RefreshListView extends ListView {

    /** Pulled this far (px at density 1) past the top, a release starts the refresh. */
    private static final int PULL_DISTANCE = 60;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener refreshListener;

    private final TextView header;

    private float startY = -1;

    private boolean refreshing;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.pull_to_refresh_pull_label);
        header.setVisibility(GONE);
        addHeaderView(header, null, false);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText(R.string.pull_to_refresh_pull_label);
        header.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is tracked only when the gesture starts with the first row shown; -1
                // means no pull is tracked.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // If the list reaches its top during the move, the pull is measured from that
                // point.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                if (startY >= 0 && !refreshing && ev.getY() > startY) {
                    header.setVisibility(VISIBLE);
                    header.setText(pulledEnough(ev) ? R.string.pull_to_refresh_release_label
                            : R.string.pull_to_refresh_pull_label);
                }
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so a pull past the distance still starts a refresh.
            case MotionEvent.ACTION_CANCEL:
                if (startY >= 0 && !refreshing && pulledEnough(ev) && refreshListener != null) {
                    refreshing = true;
                    header.setText(R.string.pull_to_refresh_refreshing_label);
                    refreshListener.onRefresh();
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                startY = -1;
                break;
        }
        // Events always go on to the list, so it still scrolls during a pull.
        return super.onTouchEvent(ev);
    }

    private boolean pulledEnough(MotionEvent ev) {
        // Example: at density 2 the pull must pass 120 px.
        return ev.getY() - startY > PULL_DISTANCE * getResources().getDisplayMetrics().density;
    }
}
