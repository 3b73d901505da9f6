/*
 * Contract for a touch detector: it takes MotionEvents, reports whether scaling is underway, and
 * forwards gestures to an OnGestureListener.
 */
package com.selvirix.cordova.plugin.showImageUtil.picshow.view.photoView.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    public boolean onTouchEvent(MotionEvent ev);
    public boolean isScaling();
    public void setOnGestureListener(OnGestureListener listener);
}
