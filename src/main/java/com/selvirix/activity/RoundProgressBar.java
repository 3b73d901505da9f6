package com.selvirix.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress (0-100) drawn as a ring with the percentage in the middle, laid over an app
 * icon while it downloads.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    /** Drawn as a filled pie instead of a ring (CircleProgressBar). */
    protected boolean pie;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // A zero or negative max is ignored, which keeps the divisions by max in onDraw valid.
        if (max > 0) {
            this.max = max;
        }
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Values past the ends are held at 0 and max. */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        // postInvalidate lets progress be set from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(2f, getWidth() / 12f);
        // The ring is inset by one stroke width so the stroke stays inside the view. Example: a
        // 120 px view gives a 10 px stroke and a 50 px radius.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        if (pie) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(0xa0);
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at the top (-90°) and runs clockwise; in pie mode it is closed through
        // the centre. Example: 25 of 100 gives 90°.
        canvas.drawArc(oval, -90, 360f * progress / max, pie, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Integer percentage, rounded down: 1 of 3 shows 33%.
        canvas.drawText(progress * 100 / max + "%", cx, cy + radius * 0.2f, paint);
    }
}
