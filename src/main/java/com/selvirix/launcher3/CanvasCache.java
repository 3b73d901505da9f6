package com.selvirix.launcher3;

import android.graphics.Canvas;

/**
 * Specialises SoftReferenceThreadLocal for Canvas; initialValue creates a new Canvas with no
 * bitmap attached.
 */
class CanvasCache extends SoftReferenceThreadLocal<Canvas> {
    @Override
    protected Canvas initialValue() {
        return new Canvas();
    }
}
