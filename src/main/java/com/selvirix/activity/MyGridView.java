package com.selvirix.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * App grid of the home app pages. A long press picks an app up: the delete area (setView) shows,
 * moving the finger drags the app, and lifting it over the delete area sends message 3 with the
 * position to the handler (uninstall), while lifting it over another cell reports the move to the
 * OnChangeListener. The grid is measured at full height so that it can sit in a scrolling page.
 */
public class MyGridView extends GridView {

    public interface OnChangeListener {
        void onChange(int form, int to);
    }

    private OnChangeListener onChangeListener;
    private View deleteView;
    private Handler handler;
    private boolean showOrientation;
    private Activity activity;
    /**
     * INVALID_POSITION means no drag is under way; touches then get the normal grid handling.
     */
    private int dragPosition = AdapterView.INVALID_POSITION;
    private View dragView;

    public MyGridView(Context context) {
        super(context);
        init();
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(position, view);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    /** The delete area that shows while an app is dragged. */
    public void setView(View view) {
        this.deleteView = view;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** true for the horizontal page, false for the vertical (direction) list. */
    public void setShowOreitation(boolean horizontal) {
        this.showOrientation = horizontal;
    }

    public boolean isShowOreitation() {
        return showOrientation;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    void startDrag(int position, View view) {
        dragPosition = position;
        dragView = view;
        if (dragView != null) {
            // The carried cell is shown half transparent.
            dragView.setAlpha(0.5f);
        }
        if (deleteView != null) {
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    // The translation puts the cell's centre under the finger: x - left - width /
                    // 2.
                    dragView.setTranslationX(ev.getX() - dragView.getLeft() - dragView.getWidth() / 2f);
                    dragView.setTranslationY(ev.getY() - dragView.getTop() - dragView.getHeight() / 2f);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Raw coordinates are used for the delete area's screen rect, grid coordinates for
                // the cell under the finger.
                drop(ev.getRawX(), ev.getRawY(), pointToPosition((int) ev.getX(), (int) ev.getY()));
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                // While dragging, every event is consumed, so the grid does not scroll or click.
                return true;
        }
    }

    /** Ends a drag at screen point (rawX, rawY), over grid cell target (-1 when none). */
    void drop(float rawX, float rawY, int target) {
        // Saved first, because endDrag resets dragPosition.
        int from = dragPosition;
        boolean overDelete = false;
        // The delete area counts only while it is shown.
        if (deleteView != null && deleteView.getVisibility() == View.VISIBLE) {
            Rect r = new Rect();
            overDelete = deleteView.getGlobalVisibleRect(r) && r.contains((int) rawX, (int) rawY);
        }
        // Runs before the callbacks, so listeners see the grid reset and the delete area hidden.
        endDrag();
        if (overDelete) {
            if (handler != null) {
                // Message 3 carries the dragged start position as its obj.
                Message msg = handler.obtainMessage(3, Integer.valueOf(from));
                handler.sendMessage(msg);
            }
        } else if (onChangeListener != null && target != AdapterView.INVALID_POSITION && target != from) {
            onChangeListener.onChange(from, target);
        }
    }

    private void endDrag() {
        if (dragView != null) {
            dragView.setAlpha(1f);
            dragView.setTranslationX(0);
            dragView.setTranslationY(0);
        }
        dragView = null;
        dragPosition = AdapterView.INVALID_POSITION;
        if (deleteView != null) {
            deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same full-height measure as AuthGridView: all rows are measured so the grid fits in a
        // scrolling page.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
