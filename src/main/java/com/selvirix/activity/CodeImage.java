package com.selvirix.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a captcha text (the code the server sent, or a hint) as a small bitmap, each character
 * in its own colour and tilt, over a few noise lines.
 */
public class CodeImage {

    private static final int WIDTH = 160;
    private static final int HEIGHT = 60;
    private static final int FONT_SIZE = 36;
    private static final int LINES = 3;

    /**
     * One shared instance, so every captcha draws from the same Random.
     */
    private static final CodeImage instance = new CodeImage();

    private final Random random = new Random();

    public static CodeImage getInstance() {
        return instance;
    }

    public Bitmap createBitmap(String code) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Codes longer than four characters get a smaller font so they fit: 8 characters give 36 *
        // 4 / 8 = 18. An empty code keeps 36 and draws only the noise lines.
        paint.setTextSize(code.length() > 4 ? FONT_SIZE * 4 / code.length() : FONT_SIZE);
        // The width is split into length + 1 slots. With 4 characters the step is 32 and the
        // characters start at x = 16, 48, 80, 112.
        float step = (float) WIDTH / (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            // Each channel stays below 160, so the text stays dark on the white ground; the noise
            // lines use the full range.
            paint.setColor(Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
            paint.setFakeBoldText(random.nextBoolean());
            // nextInt(11) / 10 - 0.5 gives a skew from -0.5 to 0.5 in steps of 0.1.
            paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
            // A baseline a third of the text size below the middle roughly centres the glyphs
            // vertically.
            canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.5f),
                    HEIGHT / 2f + paint.getTextSize() / 3, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINES; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }
}
