package com.selvirix.activity.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selvirix.entity.AppClassItemEntity;

import java.util.List;

/**
 * The app grid of one class on the home app list. While longPress is on, a long press picks an
 * app up; moving over another cell reports each step to the OnChanageListener (which moves the
 * app in the class list), and lifting the finger hands the whole move to the grid adapter, which
 * saves the new order. Measured at full height, as it sits inside the class list.
 */
public class AppShowGridView extends GridView {

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    /** Whether the delete marks are shown on the apps. */
    public boolean deleteShow;
    /** Whether a long press starts a drag. */
    public boolean longPress = true;

    private Context context;
    private OnChanageListener onChangeListener;
    private DragListBaseAdapter gridAdapter;
    private List<AppClassItemEntity> classList;
    private int classPosition;
    private int startPosition = AdapterView.INVALID_POSITION;
    private int dragPosition = AdapterView.INVALID_POSITION;

    public AppShowGridView(Context context) {
        super(context);
        init();
    }

    public AppShowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppShowGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!longPress) {
                    // Returning false lets the normal long click handling run when dragging is
                    // off.
                    return false;
                }
                startDrag(position);
                return true;
            }
        });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOnChangeListener(OnChanageListener listener) {
        this.onChangeListener = listener;
    }

    public void setGridAdapter(DragListBaseAdapter adapter) {
        this.gridAdapter = adapter;
    }

    public void setClassList(List<AppClassItemEntity> classList) {
        this.classList = classList;
    }

    public void setClassPosition(int classPosition) {
        this.classPosition = classPosition;
    }

    /** Number of apps in this grid's class. */
    int getClassAppCount() {
        if (classList == null || classPosition < 0 || classPosition >= classList.size()
                || classList.get(classPosition).getAppItemList() == null) {
            return 0;
        }
        return classList.get(classPosition).getAppItemList().size();
    }

    void startDrag(int position) {
        startPosition = position;
        // startPosition keeps where the drag began for the final reorder; dragPosition follows the
        // finger.
        dragPosition = position;
        if (gridAdapter != null) {
            // The cell being dragged is hidden while the drag lasts.
            gridAdapter.setHideItem(position);
        }
    }

    /** The dragged app is over cell target: it moves there. */
    void dragTo(int target) {
        // Moves off any cell, onto the same cell, or onto a cell at or past the class's app count
        // are ignored.
        if (dragPosition == AdapterView.INVALID_POSITION || target == AdapterView.INVALID_POSITION
                || target == dragPosition || target >= getClassAppCount()) {
            return;
        }
        if (onChangeListener != null) {
            // The listener gets each single step, e.g. 2→3, then 3→4.
            onChangeListener.onChange(dragPosition, target);
        }
        dragPosition = target;
        if (gridAdapter != null) {
            gridAdapter.setHideItem(target);
        }
    }

    void drop() {
        if (dragPosition == AdapterView.INVALID_POSITION) {
            return;
        }
        if (gridAdapter != null) {
            if (startPosition != dragPosition) {
                // The adapter gets the whole move once, e.g. 2→4; a drop back on the start cell
                // saves nothing.
                gridAdapter.reorderItems(startPosition, dragPosition);
            }
            // -1 shows every cell again.
            gridAdapter.setHideItem(-1);
        }
        startPosition = AdapterView.INVALID_POSITION;
        dragPosition = AdapterView.INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drag, touches behave as in a plain grid.
        if (dragPosition == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drop();
                return true;
            default:
                // During a drag every event is consumed, so the grid neither scrolls nor clicks.
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large height makes the grid measure all its rows and show them in
        // full inside the class list. The shift keeps the size within the bits a MeasureSpec can
        // hold.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
