package com.selvirix.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * A button floating above other windows (added to the WindowManager by its owner). Dragging
 * moves it; a touch that doesn't move is a click.
 */
public class FloatView extends ImageView {

	/** Width and height in pixels the owner gives the window. */
	public static final int SIZE = 96;

	private final int touchSlop;
	private float downRawX;
	private float downRawY;
	private int downParamX;
	private int downParamY;
	private boolean dragging;

	public FloatView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!(getLayoutParams() instanceof WindowManager.LayoutParams)) {
			return super.onTouchEvent(event);
		}
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			downParamX = params.x;
			downParamY = params.y;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			if (!dragging && dx * dx + dy * dy > touchSlop * touchSlop) {
				dragging = true;
			}
			if (dragging) {
				params.x = downParamX + (int) dx;
				params.y = downParamY + (int) dy;
				WindowManager wm = (WindowManager) getContext().getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
				wm.updateViewLayout(this, params);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				performClick();
			}
			return true;
		default:
			return true;
		}
	}
}
