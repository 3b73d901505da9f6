/*
 * Fills a quadrilateral in the view's top-left corner, colored by the stored label: local, remote
 * and web each get a fixed color, matched case-insensitively. Any other label keeps the paint's
 * previous color, which starts as black. setAppTypeText only stores the label and does not redraw.
 */
package com.selvirix.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TrapezoidAppType extends View
{
    Paint textPaint = new Paint();
    Paint shapePaint = new Paint();

    String appType = "";

    public TrapezoidAppType(Context context){
        this(context,null);
    }

    public TrapezoidAppType(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public TrapezoidAppType(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    public void setAppTypeText(String appTypeText){
        appType=appTypeText;
    }

    @Override protected void onDraw(Canvas canvas)
    {
         int width = getWidth();
         canvas.drawColor(Color.TRANSPARENT);
         
         if(appType.equalsIgnoreCase("local")){
             shapePaint.setColor(0xFF39C4FF);
         }else if(appType.equalsIgnoreCase("remote")){
             shapePaint.setColor(0xFFF4C156);
         }else if(appType.equalsIgnoreCase("web")){
             shapePaint.setColor(0xFF31C3B5);
         }
         shapePaint.setStyle(Paint.Style.FILL);
         shapePaint.setAntiAlias(true);
         
         Path path = new Path();  
         path.reset();  
         // Width 100 traces (0,25), (25,0), (100,0), (0,100): a triangle across the top-left half
         // with its corner cut off. Only the width is used, so the shape assumes a square view.
         path.moveTo(0, width/4);  
         path.lineTo(width/4, 0);  
         path.lineTo(width, 0);  
         path.lineTo(0, width);  
         path.lineTo(0, width/4);  
         canvas.drawPath(path, shapePaint);
         super.onDraw(canvas);
    }
}
