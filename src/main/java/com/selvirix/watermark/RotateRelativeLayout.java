package com.selvirix.watermark;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A watermark layer (turned by setRotation) laid over a screen: it never takes a touch, so the
 * screen under it stays usable.
 */
public class RotateRelativeLayout extends RelativeLayout {

    public RotateRelativeLayout(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false keeps every touch from this layer and its children, so the touch goes to
        // the views below.
        return false;
    }
}
