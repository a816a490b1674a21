/*
 * A contract for objects whose point size can be set as an int and read back.
 */
package com.talvatia.mgr.view;

public interface PointSizeAdjustable {
    void setPointSize(int size);
    int getPointSize();
}
