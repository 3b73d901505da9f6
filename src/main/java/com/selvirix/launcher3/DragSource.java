package com.selvirix.launcher3;

import android.view.View;

/**
 * Contract for where a drag starts: it reports whether fling-to-delete is supported and is told
 * when a drop or a fling completes.
 */
public interface DragSource {
    boolean supportsFlingToDelete();
    void onFlingToDeleteCompleted();
    void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean isFlingToDelete);
}
