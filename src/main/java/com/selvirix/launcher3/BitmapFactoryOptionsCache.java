package com.selvirix.launcher3;

import android.graphics.BitmapFactory;

/**
 * Specialises SoftReferenceThreadLocal for BitmapFactory.Options; initialValue builds a fresh
 * Options object with default settings each time it is called.
 */
class BitmapFactoryOptionsCache extends SoftReferenceThreadLocal<BitmapFactory.Options> {
    @Override
    protected BitmapFactory.Options initialValue() {
        return new BitmapFactory.Options();
    }
}
