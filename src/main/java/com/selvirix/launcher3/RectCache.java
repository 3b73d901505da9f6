package com.selvirix.launcher3;

import android.graphics.Rect;

/**
 * Specialises SoftReferenceThreadLocal for Rect; initialValue creates a new empty Rect.
 */
class RectCache extends SoftReferenceThreadLocal<Rect> {
    @Override
    protected Rect initialValue() {
        return new Rect();
    }
}
