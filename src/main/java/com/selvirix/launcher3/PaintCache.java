package com.selvirix.launcher3;

import android.graphics.Paint;

/**
 * Specialises SoftReferenceThreadLocal for Paint, with an initialValue of null rather than a new
 * Paint.
 */
class PaintCache extends SoftReferenceThreadLocal<Paint> {
    @Override
    protected Paint initialValue() {
        return null;
    }
}
