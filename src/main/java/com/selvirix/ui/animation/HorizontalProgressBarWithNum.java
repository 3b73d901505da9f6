package com.selvirix.ui.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A flat progress bar with the percentage written where the reached part ends.
 */
public class HorizontalProgressBarWithNum extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float barHeight;

    private final float textOffset;

    public HorizontalProgressBarWithNum(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        barHeight = dp(2);
        textOffset = dp(6);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the taller of bar and text, plus padding; resolveSize keeps it within the
        // parent's limit.
        int height = (int) (Math.max(barHeight, paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Whole percent, and 0% when max is 0, avoiding a division by zero. Example: 37 of 200
        // gives 18%.
        String text = (getMax() == 0 ? 0 : getProgress() * 100 / getMax()) + "%";
        float textWidth = paint.measureText(text);
        float reached = getMax() == 0 ? 0 : width * getProgress() / getMax();
        // The text follows the end of the reached part but never runs past the right edge. The
        // reached line stops half the offset before the text.
        float textStart = Math.min(reached + textOffset / 2, width - textWidth);
        canvas.save();
        canvas.translate(getPaddingLeft(), 0);
        paint.setStrokeWidth(barHeight);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(0, centerY, Math.max(0, textStart - textOffset / 2), centerY, paint);
        canvas.drawText(text, textStart, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(Color.LTGRAY);
        // The unreached line is drawn only when room is left after the text.
        if (textStart + textWidth + textOffset / 2 < width) {
            canvas.drawLine(textStart + textWidth + textOffset / 2, centerY, width, centerY, paint);
        }
        canvas.restore();
    }
}
