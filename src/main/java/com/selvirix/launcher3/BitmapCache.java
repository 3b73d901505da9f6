/*
 * Specialises SoftReferenceThreadLocal for Bitmap, with an initialValue of null rather than a
 * newly created bitmap.
 */
package com.selvirix.launcher3;

import android.graphics.Bitmap;

class BitmapCache extends SoftReferenceThreadLocal<Bitmap> {
    @Override
    protected Bitmap initialValue() {
        return null;
    }
}
