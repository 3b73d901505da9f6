/*
 * Each touch goes first to a GestureDetector whose callbacks are relayed unchanged to the
 * TouchPointerView's gesture listener, then to the SessionView's DoubleGestureDetector. Both
 * setters must be called before touches arrive, since onTouchEvent and every callback dereference
 * them.
 */
package com.selvirix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvirix.activity.rdp.SessionView;

/**
 * Overlay view that captures gestures and forwards them to the touch pointer
 * and the session's double gesture detector.
 */
public class PointCoverView extends View {
    private TouchPointerView pointerView;
    private SessionView sessionView;
    private GestureDetector gestureDetector;

    private void initPointCoverView(Context c) {
        gestureDetector = new GestureDetector(c, new PointCoverGestureListener(), null, true);
    }

    public PointCoverView(Context context) {
        super(context);
        initPointCoverView(context);
    }

    public PointCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPointCoverView(context);
    }

    public PointCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPointCoverView(context);
    }

    /**
     * Target of every relayed gesture callback.
     */
    public void setPointView(TouchPointerView view) {
        pointerView = view;
    }
    
    public void setSessionView(SessionView view) {
    	sessionView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
         boolean res = gestureDetector.onTouchEvent(event);
         // The non-short-circuit or ensures the double gesture detector always sees the event,
         // even when the first detector consumed it.
         return res | sessionView.getDoubleGestureDetector().onTouchEvent(event); 
    }

    /**
     * The listener is fetched from pointerView on every callback rather than cached.
     */
    private class PointCoverGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return pointerView.getGestureListener().onDown(e);
        }

        @Override
        public boolean onUp(MotionEvent e) {
            return pointerView.getGestureListener().onUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            pointerView.getGestureListener().onLongPress(e);
        }

        @Override
        public void onLongPressUp(MotionEvent e) {
            pointerView.getGestureListener().onLongPressUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            return pointerView.getGestureListener().onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return pointerView.getGestureListener().onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return pointerView.getGestureListener().onDoubleTap(e);
        }
    }
}
