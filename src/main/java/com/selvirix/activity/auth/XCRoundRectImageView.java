package com.selvirix.activity.auth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The login logo: an image drawn inside a rectangle with round corners.
 */
public class XCRoundRectImageView extends ImageView {

    /** Corner radius as a share of the shorter side. */
    private static final float CORNER = 0.15f;

    private final Path clip = new Path();

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200 x 100 view gets 15 px corners.
        float radius = Math.min(getWidth(), getHeight()) * CORNER;
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // save and restore keep the clip to this draw; the image is drawn inside the clip.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
