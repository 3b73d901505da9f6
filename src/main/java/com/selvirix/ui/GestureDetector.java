package com.selvirix.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * One-finger gestures for the remote desktop views: like the platform GestureDetector, but it
 * also reports the finger going up (onUp) and the end of a long press (onLongPressUp), and moves
 * during a long press arrive as onScroll so that a held button can be dragged. With
 * ignoreMultitouch a second finger cancels the gesture until all fingers are up.
 */
public class GestureDetector {

	public interface OnGestureListener {
		boolean onDown(MotionEvent e);

		boolean onUp(MotionEvent e);

		boolean onSingleTapUp(MotionEvent e);

		boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		void onLongPress(MotionEvent e);

		void onLongPressUp(MotionEvent e);

		boolean onDoubleTap(MotionEvent e);
	}

	public static class SimpleOnGestureListener implements OnGestureListener {
		public boolean onDown(MotionEvent e) {
			return false;
		}

		public boolean onUp(MotionEvent e) {
			return false;
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		public void onLongPress(MotionEvent e) {
		}

		public void onLongPressUp(MotionEvent e) {
		}

		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}
	}

	private static final int LONG_PRESS = 1;

	private final OnGestureListener listener;
	private final Handler handler;
	private final boolean ignoreMultitouch;
	private final int touchSlopSquare;
	private final int doubleTapSlopSquare;
	private final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
	private final int tapTimeout = ViewConfiguration.getTapTimeout();
	private final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

	private MotionEvent currentDown;
	private MotionEvent previousUp;
	private boolean inLongPress;
	private boolean alwaysInTapRegion;
	private boolean isDoubleTapping;
	private boolean multitouchCancelled;
	private float lastX;
	private float lastY;

	public GestureDetector(Context context, OnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
		this.listener = listener;
		this.ignoreMultitouch = ignoreMultitouch;
		Handler.Callback cb = new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (msg.what == LONG_PRESS && currentDown != null) {
					inLongPress = true;
					GestureDetector.this.listener.onLongPress(currentDown);
				}
				return true;
			}
		};
		this.handler = handler != null ? new Handler(handler.getLooper(), cb) : new Handler(cb);
		ViewConfiguration conf = ViewConfiguration.get(context);
		int slop = conf.getScaledTouchSlop();
		int dtSlop = conf.getScaledDoubleTapSlop();
		touchSlopSquare = slop * slop;
		doubleTapSlopSquare = dtSlop * dtSlop;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			multitouchCancelled = false;
			isDoubleTapping = previousUp != null && currentDown != null
					&& ev.getEventTime() - previousUp.getEventTime() <= doubleTapTimeout
					&& near(currentDown, ev, doubleTapSlopSquare);
			if (currentDown != null) {
				currentDown.recycle();
			}
			currentDown = MotionEvent.obtain(ev);
			lastX = ev.getX();
			lastY = ev.getY();
			alwaysInTapRegion = true;
			inLongPress = false;
			handler.removeMessages(LONG_PRESS);
			handler.sendEmptyMessageAtTime(LONG_PRESS, ev.getDownTime() + tapTimeout + longPressTimeout);
			handled = listener.onDown(ev);
			if (isDoubleTapping) {
				handled |= listener.onDoubleTap(ev);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (ignoreMultitouch) {
				cancel(ev);
				multitouchCancelled = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (multitouchCancelled || currentDown == null) {
				break;
			}
			float dx = lastX - ev.getX();
			float dy = lastY - ev.getY();
			if (alwaysInTapRegion && !inLongPress) {
				if (near(currentDown, ev, touchSlopSquare)) {
					break;
				}
				alwaysInTapRegion = false;
				handler.removeMessages(LONG_PRESS);
			}
			if (dx != 0 || dy != 0) {
				handled = listener.onScroll(currentDown, ev, dx, dy);
				lastX = ev.getX();
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			handler.removeMessages(LONG_PRESS);
			if (!multitouchCancelled) {
				if (inLongPress) {
					inLongPress = false;
					listener.onLongPressUp(ev);
				} else if (alwaysInTapRegion && !isDoubleTapping) {
					handled = listener.onSingleTapUp(ev);
				}
			}
			if (previousUp != null) {
				previousUp.recycle();
			}
			previousUp = multitouchCancelled || !alwaysInTapRegion ? null : MotionEvent.obtain(ev);
			isDoubleTapping = false;
			handled |= listener.onUp(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
			cancel(ev);
			break;
		default:
			break;
		}
		return handled;
	}

	/** A long press still held is ended, so a button it pressed gets released. */
	private void cancel(MotionEvent ev) {
		handler.removeMessages(LONG_PRESS);
		if (inLongPress) {
			inLongPress = false;
			listener.onLongPressUp(ev);
		}
		alwaysInTapRegion = false;
		isDoubleTapping = false;
	}

	private static boolean near(MotionEvent a, MotionEvent b, int slopSquare) {
		float dx = a.getX() - b.getX();
		float dy = a.getY() - b.getY();
		return dx * dx + dy * dy <= slopSquare;
	}
}
