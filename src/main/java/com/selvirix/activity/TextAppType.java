/*
 * Transparent view that draws a stored label in bold white 22px text, turned 45 degrees
 * counter-clockwise about its start point and centred across the view's width. setAppTypeText only
 * stores the string, so the new label shows at the next draw.
 */
package com.selvirix.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class TextAppType extends View
{
    Paint textPaint = new Paint();

    String appType = "";
    int textSize = 22;
    
    public TextAppType(Context context){
        this(context,null);
    }

    public TextAppType(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public TextAppType(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    public void setAppTypeText(String appTypeText){
        appType=appTypeText;
    }

    /**
     * Rotates the canvas about the text's origin, draws, then rotates back so that later drawing
     * is unaffected; angle 0 skips both rotations.
     */
    void drawText (Canvas canvas, String text,
                 float x, float y, Paint paint, float angle) 
    {
         if (angle != 0)
         {
               canvas.rotate(angle, x, y);
         }
         canvas.drawText(text, x, y, paint);
         if (angle != 0)
         {
              canvas.rotate(-angle, x, y);
          }
    }

    @Override protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(Color.TRANSPARENT);
        textPaint.setStrokeWidth(0);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        
        float pWidth = textPaint.measureText(appType);
        // Width 100 and a 40px label give x = 30; the baseline y = (100 + 22) / 2 = 61 also uses
        // the width, so it assumes a square view.
        float padding = (getWidth()-pWidth)/2;
        int pHeight = (getWidth() + textSize) / 2;
        // A negative angle on an Android canvas turns counter-clockwise.
        drawText(canvas, appType, padding, pHeight, textPaint, -45);
         
        super.onDraw(canvas);
    }
}
