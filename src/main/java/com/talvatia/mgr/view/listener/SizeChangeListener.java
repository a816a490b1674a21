/*
 * Callback interface with one method that receives new and old width and height.
 */
package com.talvatia.mgr.view.listener;

public interface SizeChangeListener {
    public void onSizeChanged(int w, int h, int oldw, int oldh);
}
