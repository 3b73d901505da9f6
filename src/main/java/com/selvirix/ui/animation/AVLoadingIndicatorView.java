package com.selvirix.ui.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A busy indicator: three balls that grow and shrink one after the other while it is shown.
 */
public class AVLoadingIndicatorView extends View {

    private static final long PERIOD_MS = 750;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 3f;
        // The radius is 80% of half the smaller of cell width and height, so neighbouring balls
        // never touch.
        float maxRadius = Math.min(cell, getHeight()) / 2f * 0.8f;
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            // Each ball is a third of a period ahead of the last (250 ms). Its scale runs 0..1, so
            // the radius runs from 0 to maxRadius.
            double phase = ((now + i * PERIOD_MS / 3) % PERIOD_MS) / (double) PERIOD_MS;
            float scale = (float) (0.5 + 0.5 * Math.sin(phase * 2 * Math.PI));
            canvas.drawCircle(cell * (i + 0.5f), getHeight() / 2f, maxRadius * scale, paint);
        }
        // Redraws about every 40 ms only while visible. Once hidden, the loop stops until the next
        // draw.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(40);
        }
    }
}
