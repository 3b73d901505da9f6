package com.selvirix.rdp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring with the seconds counted since startTimeCount, shown while a remote app connects. The
 * ring fills once a minute. getCountTime gives the count in milliseconds, frozen by
 * stopTimeCount.
 */
public class CircleCntProgressView extends View {

	private static final long FRAME_MS = 100;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private long startTime;
	private long countTime;
	private boolean counting;

	private final Runnable tick = new Runnable() {
		public void run() {
			if (counting) {
				countTime = SystemClock.elapsedRealtime() - startTime;
				invalidate();
				postDelayed(this, FRAME_MS);
			}
		}
	};

	public CircleCntProgressView(Context context) {
		this(context, null);
	}

	public CircleCntProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(4 * density);
		ringPaint.setColor(Color.LTGRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(4 * density);
		arcPaint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(18 * density);
	}

	public void startTimeCount() {
		startTime = SystemClock.elapsedRealtime();
		countTime = 0;
		counting = true;
		// Removing first keeps a second start from running two tick loops at once.
		removeCallbacks(tick);
		post(tick);
	}

	public void stopTimeCount() {
		if (counting) {
			// Takes the time at stop, so getCountTime is exact rather than up to one frame stale.
			countTime = SystemClock.elapsedRealtime() - startTime;
			counting = false;
		}
		removeCallbacks(tick);
	}

	public int getCountTime() {
		// An int holds about 24.8 days of milliseconds.
		return (int) countTime;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = ringPaint.getStrokeWidth();
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawOval(oval, ringPaint);
		// The arc starts at -90 degrees, the top; 15000 ms sweeps 90 degrees, and at 60000 the arc
		// restarts from empty.
		canvas.drawArc(oval, -90, (countTime % 60000) * 360f / 60000f, false, arcPaint);
		canvas.drawText(countTime / 1000 + "s", getWidth() / 2f,
				getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
