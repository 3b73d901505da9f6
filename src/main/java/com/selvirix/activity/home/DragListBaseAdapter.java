package com.selvirix.activity.home;

/**
 * Adapter side of a drag-to-reorder list or grid: the view tells it which item is being dragged
 * (hidden while it moves, -1 when the drag ends) and where an item was moved.
 */
public interface DragListBaseAdapter {

    void reorderItems(int oldPosition, int newPosition);

    /**
     * -1 when the drag ends, so no item stays hidden.
     */
    void setHideItem(int hidePosition);
}
