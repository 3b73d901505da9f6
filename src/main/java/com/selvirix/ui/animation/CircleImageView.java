package com.selvirix.ui.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cut to a circle (the enlarged user photo). Pictures that are
 * not bitmaps are drawn as they are.
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Non-bitmap drawables, a missing bitmap and an unmeasured view fall back to normal
        // drawing. createScaledBitmap would throw for a size of 0.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null
                || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int size = Math.min(getWidth(), getHeight());
        // The picture is scaled to a square of the shorter side, so a non-square picture is
        // stretched, not cropped. A new bitmap is made on every draw.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.save();
        // Centres the square in the view along the longer side.
        canvas.translate((getWidth() - size) / 2f, (getHeight() - size) / 2f);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        canvas.restore();
    }
}
