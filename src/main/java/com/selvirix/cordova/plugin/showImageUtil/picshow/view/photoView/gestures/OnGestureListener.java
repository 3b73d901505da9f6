package com.selvirix.cordova.plugin.showImageUtil.picshow.view.photoView.gestures;

/**
 * Receives drag, fling and scale gesture callbacks.
 */
public interface OnGestureListener {
    /**
     * Deltas are the movement since the previous drag event.
     */
    public void onDrag(float dx, float dy);
    public void onFling(float startX, float startY, float velocityX, float velocityY);
    public void onScale(float scaleFactor, float focusX, float focusY);
}
