/*
 * Contract for scrolling during a drag: entering and leaving a scroll area each return a boolean,
 * and scrolling left and right are separate calls.
 */
package com.selvirix.launcher3;

public interface DragScroller {
    boolean onEnterScrollArea(int x, int y, int direction);
    boolean onExitScrollArea();
    void scrollLeft();
    void scrollRight();
}
