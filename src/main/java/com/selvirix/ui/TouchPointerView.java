package com.selvirix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvirix.activity.rdp.SessionActivity;

/**
 * The touch pointer: a square of 3 x 3 cells drawn over the session. Its centre cell is the
 * mouse position (the hotspot); the cells around it are buttons:
 * <pre>
 *   [close]     [wheel]   [right click]
 *   [keyboard]  [+]       [reset zoom]
 *   [      drag handle               ]
 * </pre>
 * Touches arrive through PointCoverView's detector (getGestureListener). A finger dragged
 * anywhere moves the pointer like a touchpad; dragging from the wheel cell turns the wheel. A tap
 * on the centre is a left click, a second tap a double click; a long press holds the left button
 * so that dragging drags. A double tap away from the centre is the touch-pointer gesture.
 */
public class TouchPointerView extends View {

	public interface TouchPointerListener {
		void onTouchPointerClose();

		void onTouchPointerLeftClick(int x, int y, boolean down);

		void onTouchPointerRightClick(int x, int y, boolean down);

		void onTouchPointerMove(int x, int y);

		void onTouchPointerScroll(boolean down);

		void onTouchPointerResetScrollZoom();

		void onTouchPointerToggleKeyboard();

		void openOrCloseKeyboard();

		void onTouchPointClick();
	}

	/**
	 * Cell index is row * 3 + col over the top two rows only. The drag-handle row has no index,
	 * and CELL_LABELS is indexed by these values.
	 */
	private static final int CELL_CLOSE = 0;
	private static final int CELL_SCROLL = 1;
	private static final int CELL_RIGHT = 2;
	private static final int CELL_KEYBOARD = 3;
	private static final int CELL_HOTSPOT = 4;
	private static final int CELL_RESET = 5;
	private static final int CELL_OUTSIDE = -1;
	private static final String[] CELL_LABELS = { "X", "\u2195", "R", "Kb", "+", "1:1" };
	private static final int SCROLL_STEP = 40;

	private TouchPointerListener listener;
	private Handler pointHandler;
	private final int cellSize;
	private final int pointerSize;
	private float posX;
	private float posY;
	private int screenWidth;
	private int screenHeight;
	private int downCell = CELL_OUTSIDE;
	private boolean holdingLeft;
	private float scrollRest;
	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector.SimpleOnGestureListener gestureListener = new PointerGestureListener();

	public TouchPointerView(Context context) {
		this(context, null);
	}

	public TouchPointerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchPointerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// Example: at density 2 a cell is 64 px and the pointer is 192 px square.
		cellSize = (int) (32 * density);
		pointerSize = cellSize * 3;
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(2);
		frame.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
		text.setColor(Color.WHITE);
		text.setTextAlign(Paint.Align.CENTER);
		text.setTextSize(14 * density);
	}

	public void setTouchPointerListener(TouchPointerListener listener) {
		this.listener = listener;
	}

	public void setPointHandler(Handler handler) {
		pointHandler = handler;
	}

	public GestureDetector.SimpleOnGestureListener getGestureListener() {
		return gestureListener;
	}

	public void setScreenWidth(int width) {
		screenWidth = width;
	}

	public void setScreenHeight(int height) {
		screenHeight = height;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getPointerWidth() {
		return pointerSize;
	}

	public int getPointerHeight() {
		return pointerSize;
	}

	/** Top left corner of the pointer. */
	public float[] getPointerPosition() {
		return new float[] { posX, posY };
	}

	/** The pointer's square; its centre is the mouse position. */
	public RectF getCurrentPointerArea() {
		return new RectF(posX, posY, posX + pointerSize, posY + pointerSize);
	}

	public void moveToCenter() {
		posX = (areaWidth() - pointerSize) / 2f;
		posY = (areaHeight() - pointerSize) / 2f;
		invalidate();
	}

	/**
	 * Before layout the width is 0, so the size given through setScreenWidth or setScreenHeight is
	 * used instead.
	 */
	private int areaWidth() {
		return getWidth() > 0 ? getWidth() : screenWidth;
	}

	private int areaHeight() {
		return getHeight() > 0 ? getHeight() : screenHeight;
	}

	private int hotX() {
		return (int) (posX + pointerSize / 2f);
	}

	private int hotY() {
		return (int) (posY + pointerSize / 2f);
	}

	/** Moves the pointer, keeping the hotspot inside the view. */
	private void moveBy(float dx, float dy) {
		// The corner ranges from -half to size - half, so the centre (hotspot) stays within
		// 0..size while half the square may leave the view. Example: pointer 192 and width 1080
		// give posX -96..984.
		float half = pointerSize / 2f;
		posX = Math.max(-half, Math.min(posX + dx, areaWidth() - half));
		posY = Math.max(-half, Math.min(posY + dy, areaHeight() - half));
		invalidate();
		if (listener != null) {
			// The hotspot is reported, not the corner.
			listener.onTouchPointerMove(hotX(), hotY());
		}
	}

	/**
	 * Returns 0..5 for the top two rows. The drag-handle row and points off the pointer give
	 * CELL_OUTSIDE, so a drag there only moves the pointer.
	 */
	private int cellAt(float x, float y) {
		if (x < posX || y < posY || x >= posX + pointerSize || y >= posY + pointerSize) {
			return CELL_OUTSIDE;
		}
		int col = (int) ((x - posX) / cellSize);
		int row = (int) ((y - posY) / cellSize);
		return row < 2 ? row * 3 + col : CELL_OUTSIDE;
	}

	private void sendFeedback(int what) {
		if (pointHandler == null) {
			return;
		}
		// Only SHOW_RIGHT_PROGRESS carries data: cell size, hotspot x and hotspot y, in that
		// order.
		Message msg = Message.obtain(pointHandler, what);
		if (what == SessionActivity.SHOW_RIGHT_PROGRESS) {
			Bundle data = new Bundle();
			data.putIntArray(SessionActivity.POINT_MESSAGE, new int[] { cellSize, hotX(), hotY() });
			msg.setData(data);
		}
		pointHandler.sendMessage(msg);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int cell = 0; cell < 9; cell++) {
			int row = cell / 3;
			int col = cell % 3;
			float l = posX + col * cellSize;
			float t = posY + row * cellSize;
			// The drag-handle row gets no label; CELL_LABELS holds only six entries.
			if (row == 2) {
				fill.setColor(Color.argb(0x80, 0x40, 0x40, 0x40));
			} else if (cell == CELL_HOTSPOT) {
				fill.setColor(Color.argb(0x60, 0xFF, 0xFF, 0xFF));
			} else {
				fill.setColor(Color.argb(0xB0, 0x20, 0x20, 0x20));
			}
			canvas.drawRect(l, t, l + cellSize, t + cellSize, fill);
			if (row < 2) {
				canvas.drawText(CELL_LABELS[cell], l + cellSize / 2f,
						t + cellSize / 2f - (text.descent() + text.ascent()) / 2, text);
			}
		}
		canvas.drawRect(posX, posY, posX + pointerSize, posY + pointerSize, frame);
	}

	private class PointerGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// The cell is fixed at touch-down for the whole gesture, so sliding off the wheel cell
			// keeps turning the wheel.
			downCell = cellAt(e.getX(), e.getY());
			scrollRest = 0;
			return true;
		}

		@Override
		public boolean onUp(MotionEvent e) {
			// Hides the feedback that a click or a long press showed.
			if (downCell == CELL_HOTSPOT || downCell == CELL_RIGHT || holdingLeft) {
				sendFeedback(SessionActivity.HIDE_RIGHT_PROGRESS);
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (listener == null) {
				return true;
			}
			switch (downCell) {
			case CELL_CLOSE:
				listener.onTouchPointerClose();
				break;
			case CELL_RIGHT:
				sendFeedback(SessionActivity.SHOW_RIGHT_PROGRESS);
				// A tap sends press and release together.
				listener.onTouchPointerRightClick(hotX(), hotY(), true);
				listener.onTouchPointerRightClick(hotX(), hotY(), false);
				break;
			case CELL_KEYBOARD:
				listener.openOrCloseKeyboard();
				listener.onTouchPointerToggleKeyboard();
				break;
			case CELL_HOTSPOT:
				sendFeedback(SessionActivity.SHOW_RIGHT_PROGRESS);
				listener.onTouchPointerLeftClick(hotX(), hotY(), true);
				listener.onTouchPointerLeftClick(hotX(), hotY(), false);
				break;
			case CELL_RESET:
				listener.onTouchPointerResetScrollZoom();
				break;
			default:
				break;
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (listener == null) {
				return true;
			}
			if (cellAt(e.getX(), e.getY()) == CELL_HOTSPOT) {
				// the first tap already clicked once; this click makes it a double click
				downCell = CELL_HOTSPOT;
				sendFeedback(SessionActivity.SHOW_RIGHT_PROGRESS);
				listener.onTouchPointerLeftClick(hotX(), hotY(), true);
				listener.onTouchPointerLeftClick(hotX(), hotY(), false);
			} else {
				listener.onTouchPointClick();
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// A long press on the wheel cell holds no button, so the drag keeps turning the wheel.
			if (listener != null && downCell != CELL_SCROLL) {
				holdingLeft = true;
				sendFeedback(SessionActivity.SHOW_RIGHT_PROGRESS);
				listener.onTouchPointerLeftClick(hotX(), hotY(), true);
			}
		}

		@Override
		public void onLongPressUp(MotionEvent e) {
			// Releases only a press made by onLongPress, so presses and releases stay paired.
			if (holdingLeft) {
				holdingLeft = false;
				if (listener != null) {
					listener.onTouchPointerLeftClick(hotX(), hotY(), false);
				}
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (downCell == CELL_SCROLL && !holdingLeft) {
				// distanceY is the old position minus the new one, positive for an upward finger.
				// Example: 90 px up gives two calls with true and keeps 10.
				scrollRest += distanceY;
				while (Math.abs(scrollRest) >= SCROLL_STEP) {
					if (listener != null) {
						listener.onTouchPointerScroll(scrollRest > 0);
					}
					scrollRest -= Math.signum(scrollRest) * SCROLL_STEP;
				}
			} else {
				// Negated so the pointer follows the finger. While the left button is held, this
				// drags on the remote side.
				moveBy(-distanceX, -distanceY);
			}
			return true;
		}
	}
}
