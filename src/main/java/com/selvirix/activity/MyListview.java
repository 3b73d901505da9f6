package com.selvirix.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.selvirix.activity.home.MsgSimpleExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * Message list of the message centre: an ExpandableListView (dates as groups, messages as
 * children) where swiping a row sideways asks the RemoveListener to delete it, and pulling the
 * list down from its top asks the OnRefreshListener to reload, until onRefreshComplete.
 * Positions given to removeItem are flat list positions without header views: 0 is the first
 * group row, each group row followed by its children.
 */
public class MyListview extends ExpandableListView {

    public interface RemoveListener {
        void removeItem(MsgSimpleExpandableListAdapter adapter, View itemView, int position);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private RemoveListener removeListener;
    private OnRefreshListener refreshListener;
    private MsgSimpleExpandableListAdapter adapter;
    private List<List<Map<String, Object>>> childList;
    private boolean refreshing;
    private float downX;
    private float downY;
    private int downPosition = AdapterView.INVALID_POSITION;
    private boolean downAtTop;

    public MyListview(Context context) {
        super(context);
    }

    public MyListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRemoveListener(MsgSimpleExpandableListAdapter adapter, List<List<Map<String, Object>>> childList,
            RemoveListener listener) {
        this.adapter = adapter;
        this.childList = childList;
        this.removeListener = listener;
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Swipes longer than this (a third of the width, at least the touch slop) remove a row. */
    int getSwipeDistance() {
        // Example: a 1080 px wide list needs a 360 px swipe; on a narrow view the floor of four
        // touch slops applies instead.
        return Math.max(getWidth() / 3, ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                // The pull to refresh only counts when the first row is shown and not scrolled
                // above the top padding; an empty list counts as at the top.
                downAtTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                break;
            case MotionEvent.ACTION_UP:
                if (onGestureEnd(ev.getX() - downX, ev.getY() - downY)) {
                    // A consumed gesture still sends the list a CANCEL copy, which ends the press
                    // so the lift doesn't also act as a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    // The obtained copy must be recycled once the list has handled it.
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A gesture moved (dx, dy) from its start; true when it removed a row or started a refresh. */
    boolean onGestureEnd(float dx, float dy) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Mostly sideways: the vertical drift must stay under half the horizontal distance, and
        // the gesture must have started on a row.
        if (Math.abs(dx) >= getSwipeDistance() && Math.abs(dy) < Math.abs(dx) / 2
                && downPosition != AdapterView.INVALID_POSITION && removeListener != null) {
            // RemoveListener expects a flat position without header views.
            int position = downPosition - getHeaderViewsCount();
            View itemView = getChildAt(downPosition - getFirstVisiblePosition());
            // Only child rows (messages) are removed; a swipe on a group (date) row does nothing.
            if (position >= 0 && getPackedPositionType(getExpandableListPosition(downPosition))
                    == PACKED_POSITION_TYPE_CHILD) {
                removeListener.removeItem(adapter, itemView, position);
                return true;
            }
        } else if (downAtTop && dy > slop * 6 && Math.abs(dx) < dy / 2 && !refreshing && refreshListener != null) {
            refreshing = true;
            refreshListener.onRefresh();
            return true;
        }
        return false;
    }
}
