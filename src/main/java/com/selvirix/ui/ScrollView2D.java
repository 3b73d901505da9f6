package com.selvirix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.selvirix.activity.rdp.SessionView;

/**
 * Scrolls its one child (the session view) both ways. A finger drag scrolls, unless scrolling is
 * switched off (while the session view holds a touch or a pinch runs) or the touch pointer is in
 * use (its cover view moves the pointer instead). In mouse-wheel mode a vertical drag turns the
 * remote wheel through the session listener rather than scrolling.
 */
public class ScrollView2D extends FrameLayout {

	public interface ScrollView2DListener {
		void onScrollChanged(ScrollView2D scrollView, int x, int y, int oldx, int oldy);
	}

	/** Vertical drag in pixels that makes one wheel notch in mouse-wheel mode. */
	private static final int WHEEL_STEP = 40;

	private ScrollView2DListener scrollViewListener;
	private SessionView.SessionViewListener sessionViewListener;
	private boolean scrollEnabled = true;
	private boolean usePointer;
	private boolean mouseScroll;
	private final int touchSlop;
	private float lastX;
	private float lastY;
	private float wheelRest;
	private boolean dragging;

	public ScrollView2D(Context context) {
		this(context, null);
	}

	public ScrollView2D(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollViewListener(ScrollView2DListener listener) {
		scrollViewListener = listener;
	}

	public void setSessionViewListener(SessionView.SessionViewListener listener) {
		sessionViewListener = listener;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public void setUsePointer(boolean usePointer) {
		this.usePointer = usePointer;
	}

	public void setMouseScroll(boolean mouseScroll) {
		this.mouseScroll = mouseScroll;
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// The child is measured without limits so it keeps its full size, which may exceed this
		// view; scrollTo clamps against that measured size.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Each axis is clamped to 0..(child size - view size). With no child, or a child no larger
		// than the view, 0 is the only position. Example: child 2000 wide, view 800 wide gives x
		// in 0..1200.
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		int maxX = child == null ? 0 : Math.max(0, child.getMeasuredWidth() - getWidth());
		int maxY = child == null ? 0 : Math.max(0, child.getMeasuredHeight() - getHeight());
		super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// keeps the scroll position inside the child after a zoom or resize
		scrollTo(getScrollX(), getScrollY());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the pointer is in use or scrolling is off, no touch is taken, so events reach the
		// child or the pointer's cover view.
		if (usePointer || !scrollEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			wheelRest = 0;
			dragging = false;
			// DOWN is never intercepted, so the child still sees taps. Only a move past the touch
			// slop takes the gesture over.
			return false;
		case MotionEvent.ACTION_MOVE:
			// A second finger means a pinch, which is left to the child.
			if (ev.getPointerCount() > 1) {
				return false;
			}
			float dx = ev.getX() - lastX;
			float dy = ev.getY() - lastY;
			// Squared distances are compared, so no square root is needed.
			if (dx * dx + dy * dy > touchSlop * touchSlop) {
				dragging = true;
				// The drag starts where the slop was crossed, so the slop distance is not scrolled
				// as one jump.
				lastX = ev.getX();
				lastY = ev.getY();
			}
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (usePointer || !scrollEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			wheelRest = 0;
			// Returning true keeps the following MOVE events coming when no child took the DOWN.
			return true;
		case MotionEvent.ACTION_MOVE:
			// The gesture is kept, but nothing scrolls while several fingers are down.
			if (ev.getPointerCount() > 1) {
				return true;
			}
			float dx = lastX - ev.getX();
			float dy = lastY - ev.getY();
			lastX = ev.getX();
			lastY = ev.getY();
			if (mouseScroll && sessionViewListener != null) {
				// The remainder below one step carries over, so slow drags still add up. Example:
				// 100 px up in total gives two notches and leaves 20.
				wheelRest += dy;
				while (Math.abs(wheelRest) >= WHEEL_STEP) {
					// a finger moving up pushes the content up, as the wheel scrolling down does
					sessionViewListener.onSessionViewScroll(wheelRest > 0);
					wheelRest -= Math.signum(wheelRest) * WHEEL_STEP;
				}
			} else {
				scrollBy((int) dx, (int) dy);
			}
			return true;
		default:
			return true;
		}
	}
}
