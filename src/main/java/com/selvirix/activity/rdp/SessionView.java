package com.selvirix.activity.rdp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.selvirix.rdp.SessionState;
import com.selvirix.ui.DoubleGestureDetector;
import com.selvirix.ui.GestureDetector;

/**
 * Shows the remote desktop (the session's surface bitmap) scaled by the zoom, inside a
 * ScrollView2D. One finger: a tap is a left click, a second tap a double click, a long press holds
 * the right button (moving while holding drags it). Two fingers: a tap is a right click, a pinch
 * zooms; a two-finger double tap, a two-finger long press and a three-finger touch are the
 * keyboard, wheel and disconnect gestures. While the touch pointer is used, the pointer's cover
 * view takes the touches instead.
 */
public class SessionView extends View {

	public interface SessionViewListener {
		void onSessionViewBeginTouch();

		void onSessionViewEndTouch();

		void onSessionViewLeftTouch(int x, int y, boolean down);

		void onSessionViewRightTouch(int x, int y, boolean down);

		void onSessionViewMove(int x, int y);

		void onSessionViewScroll(boolean down);

		void onKeyboardClick();

		void onWheelClick();

		void onDisconnectClick();

		int getScrollWidth();

		int getScrollHeight();
	}

	/**
	 * Upper zoom limit. The lower limit is minScaleFactor, which is set from outside.
	 */
	private static final float MAX_SCALE_FACTOR = 3.0f;
	/**
	 * The magnifier shows the desktop at twice the current on-screen scale.
	 */
	private static final float MAGNIFIER_FACTOR = 2.0f;
	/**
	 * Pixels of two-finger vertical movement per wheel step.
	 */
	private static final int SCROLL_STEP = 40;

	private SessionViewListener listener;
	private Handler pointHandler;
	private BitmapDrawable surface;
	private float scaleFactor = 1.0f;
	private float minScaleFactor = 1.0f;
	private int pointerPaddingWidth;
	private int pointerPaddingHeight;
	private boolean usePointer;
	private boolean mouseScroll;
	private boolean magnifierShown;
	private Point magnifierPoint = new Point();
	private final Rect invalidRegion = new Rect();
	private final Paint magnifierFrame = new Paint();
	private final int feedbackSize;

	private GestureDetector gestureDetector;
	private DoubleGestureDetector doubleGestureDetector;
	private boolean holdingRight;
	private float lastDownX;
	private float lastDownY;
	private float doubleScrollY;

	public SessionView(Context context) {
		this(context, null);
	}

	public SessionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SessionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// 60 dp in pixels, e.g. 120 px at density 2.0. It is sent as the feedback size and is half
		// the magnifier's side.
		feedbackSize = (int) (60 * getResources().getDisplayMetrics().density);
		magnifierFrame.setStyle(Paint.Style.STROKE);
		magnifierFrame.setStrokeWidth(3);
		magnifierFrame.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
		gestureDetector = new GestureDetector(context, new SessionGestureListener(), null, true);
		doubleGestureDetector = new DoubleGestureDetector(context, null, new SessionDoubleGestureListener());
	}

	public void setSessionViewListener(SessionViewListener listener) {
		this.listener = listener;
	}

	public void setScaleGestureDetector(ScaleGestureDetector detector) {
		doubleGestureDetector.setScaleGestureDetector(detector);
	}

	public DoubleGestureDetector getDoubleGestureDetector() {
		return doubleGestureDetector;
	}

	public void setPointHandler(Handler handler) {
		pointHandler = handler;
	}

	/**
	 * Raising the minimum above the current zoom pulls the zoom up at once. Lowering it leaves the
	 * zoom as it is.
	 */
	public void setMin_scale_factor(float factor) {
		minScaleFactor = factor;
		if (scaleFactor < minScaleFactor) {
			setZoom(minScaleFactor);
		}
	}

	public void setUsePointer(boolean usePointer) {
		this.usePointer = usePointer;
	}

	public void setMouseScroll(boolean mouseScroll) {
		this.mouseScroll = mouseScroll;
	}

	/** Extra room right and below the desktop, so the touch pointer can reach its edges. */
	public void setTouchPointerPadding(int width, int height) {
		pointerPaddingWidth = width;
		pointerPaddingHeight = height;
		requestLayout();
	}

	public void onSurfaceChange(SessionState session) {
		surface = session.getSurface();
		if (surface != null) {
			Bitmap b = surface.getBitmap();
			surface.setBounds(0, 0, b.getWidth(), b.getHeight());
		}
		requestLayout();
		invalidate();
	}

	public float getZoom() {
		return scaleFactor;
	}

	public void setZoom(float factor) {
		// Clamped to [minScaleFactor, 3.0]. With a minimum of 0.5, a factor of 5 gives 3.0 and a
		// factor of 0.2 gives 0.5.
		scaleFactor = Math.max(minScaleFactor, Math.min(factor, MAX_SCALE_FACTOR));
		requestLayout();
		invalidate();
	}

	/** Returns whether zooming in further is possible. */
	public boolean zoomIn(float step) {
		setZoom(scaleFactor + step);
		return !isAtMaxZoom();
	}

	/** Returns whether zooming out further is possible. */
	public boolean zoomOut(float step) {
		setZoom(scaleFactor - step);
		return !isAtMinZoom();
	}

	public boolean isAtMaxZoom() {
		// The 0.001 margin lets float rounding from repeated steps still count as being at the
		// limit.
		return scaleFactor > MAX_SCALE_FACTOR - 0.001f;
	}

	public boolean isAtMinZoom() {
		return scaleFactor < minScaleFactor + 0.001f;
	}

	public void showMagnifier(boolean show) {
		magnifierShown = show;
		invalidate();
	}

	/** p in desktop coordinates. */
	public void moveMagnifier(Point p) {
		magnifierPoint = new Point(p);
		if (magnifierShown) {
			invalidate();
		}
	}

	/** Rect in desktop coordinates, drawn at the next invalidateRegion. */
	public void addInvalidRegion(Rect region) {
		// The lock lets regions be added from another thread while invalidateRegion reads and
		// clears them.
		synchronized (invalidRegion) {
			invalidRegion.union(region);
		}
	}

	public void invalidateRegion() {
		synchronized (invalidRegion) {
			if (invalidRegion.isEmpty()) {
				return;
			}
			// The collected region only decides whether to redraw; the whole view is invalidated.
			invalidRegion.setEmpty();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a surface, the view takes the scroll area's size from the listener, or 0×0 with
		// no listener.
		if (surface == null) {
			int w = listener != null ? listener.getScrollWidth() : 0;
			int h = listener != null ? listener.getScrollHeight() : 0;
			setMeasuredDimension(w, h);
			return;
		}
		Bitmap b = surface.getBitmap();
		// Example: a 1280×720 desktop at zoom 1.5 with padding 100×50 measures 2020×1130.
		setMeasuredDimension((int) (b.getWidth() * scaleFactor) + pointerPaddingWidth,
				(int) (b.getHeight() * scaleFactor) + pointerPaddingHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (surface == null) {
			return;
		}
		canvas.save();
		canvas.scale(scaleFactor, scaleFactor);
		surface.draw(canvas);
		canvas.restore();
		if (magnifierShown) {
			drawMagnifier(canvas);
		}
	}

	/** A square showing the desktop around the magnifier point enlarged, just above the point. */
	private void drawMagnifier(Canvas canvas) {
		int size = feedbackSize * 2;
		// Desktop pixels from the point to the source edge. With feedbackSize 120 and zoom 1.0,
		// size is 240 and half is 60, so a 120-pixel desktop square fills 240 screen pixels.
		int half = (int) (size / (2 * MAGNIFIER_FACTOR * scaleFactor));
		Rect src = new Rect(magnifierPoint.x - half, magnifierPoint.y - half, magnifierPoint.x + half,
				magnifierPoint.y + half);
		int cx = (int) (magnifierPoint.x * scaleFactor);
		// The square sits above the touch, with a gap of half the feedback size, but never above
		// the view's top.
		int top = Math.max(0, (int) (magnifierPoint.y * scaleFactor) - size - feedbackSize / 2);
		Rect dst = new Rect(cx - size / 2, top, cx + size / 2, top + size);
		canvas.drawBitmap(surface.getBitmap(), src, dst, null);
		canvas.drawRect(dst, magnifierFrame);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Not consumed here, so the pointer's cover view handles the touches.
		if (usePointer) {
			return false;
		}
		// Both detectors see every event; telling one-finger from multi-finger gestures happens
		// inside them.
		gestureDetector.onTouchEvent(event);
		doubleGestureDetector.onTouchEvent(event);
		return true;
	}

	private Point mapToDesktop(MotionEvent e) {
		// Screen to desktop: divide by the zoom, so x 300 at zoom 1.5 becomes 200. Negative values
		// clamp to 0.
		return new Point(Math.max(0, (int) (e.getX() / scaleFactor)), Math.max(0, (int) (e.getY() / scaleFactor)));
	}

	private void sendFeedback(int what, Point p) {
		if (pointHandler == null) {
			return;
		}
		Message msg = Message.obtain(pointHandler, what);
		if (p != null) {
			Bundle data = new Bundle();
			// Payload order: feedback size, then desktop x and y.
			data.putIntArray(SessionActivity.POINT_MESSAGE, new int[] { feedbackSize, p.x, p.y });
			msg.setData(data);
		}
		// Any queued hide is dropped before this message is sent, so the newest show or hide is
		// the one that counts.
		pointHandler.removeMessages(SessionActivity.HIDE_RIGHT_PROGRESS);
		pointHandler.sendMessage(msg);
	}

	private class SessionGestureListener extends GestureDetector.SimpleOnGestureListener {
		private boolean feedbackShown;

		@Override
		public boolean onDown(MotionEvent e) {
			lastDownX = e.getX();
			lastDownY = e.getY();
			// Lets hideFeedback send only one hide per touch, whichever of up, scroll or long
			// press comes first.
			feedbackShown = true;
			sendFeedback(SessionActivity.SHOW_RIGHT_PROGRESS, mapToDesktop(e));
			return true;
		}

		private void hideFeedback() {
			if (feedbackShown) {
				feedbackShown = false;
				sendFeedback(SessionActivity.HIDE_RIGHT_PROGRESS, null);
			}
		}

		@Override
		public boolean onUp(MotionEvent e) {
			hideFeedback();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (listener != null) {
				Point p = mapToDesktop(e);
				// Down and up sent together make one left click.
				listener.onSessionViewLeftTouch(p.x, p.y, true);
				listener.onSessionViewLeftTouch(p.x, p.y, false);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// the first tap already clicked once; this click makes it a double click
			return onSingleTapUp(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			hideFeedback();
			if (listener != null) {
				Point p = mapToDesktop(e);
				// Stays true until onLongPressUp. While it is set, onScroll moves the pointer with
				// the right button held.
				holdingRight = true;
				listener.onSessionViewBeginTouch();
				listener.onSessionViewRightTouch(p.x, p.y, true);
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			hideFeedback();
			if (holdingRight && listener != null) {
				Point p = mapToDesktop(e2);
				listener.onSessionViewMove(p.x, p.y);
				return true;
			}
			return false;
		}

		@Override
		public void onLongPressUp(MotionEvent e) {
			if (holdingRight && listener != null) {
				holdingRight = false;
				Point p = mapToDesktop(e);
				listener.onSessionViewRightTouch(p.x, p.y, false);
				listener.onSessionViewEndTouch();
			}
		}
	}

	private class SessionDoubleGestureListener implements DoubleGestureDetector.OnDoubleGestureListener {
		@Override
		public boolean onDoubleTouchDown(MotionEvent e) {
			doubleScrollY = e.getY();
			return true;
		}

		@Override
		public boolean onDoubleTouchUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTouchScroll(MotionEvent e1, MotionEvent e2) {
			// A positive dy means the fingers moved up. The reference resets after each step, so
			// moving 100 px gives two steps, at 40 and at 80.
			float dy = doubleScrollY - e2.getY();
			if (Math.abs(dy) >= SCROLL_STEP && listener != null) {
				listener.onSessionViewScroll(dy > 0);
				doubleScrollY = e2.getY();
			}
			return true;
		}

		@Override
		public boolean onDoubleTouchSingleTap() {
			if (listener != null) {
				// The right click goes where the last one-finger down was, scaled to desktop
				// coordinates.
				int x = Math.max(0, (int) (lastDownX / scaleFactor));
				int y = Math.max(0, (int) (lastDownY / scaleFactor));
				listener.onSessionViewRightTouch(x, y, true);
				listener.onSessionViewRightTouch(x, y, false);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (listener != null) {
				listener.onKeyboardClick();
			}
			return true;
		}

		@Override
		public void onDoubleLongPress() {
			if (listener != null) {
				listener.onWheelClick();
			}
		}

		@Override
		public void onThreeTouch() {
			if (listener != null) {
				listener.onDisconnectClick();
			}
		}
	}
}
