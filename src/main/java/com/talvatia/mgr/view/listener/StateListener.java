/*
 * Callback interface with three methods: a size change with new and old width and height, a
 * scroll, and a toggle.
 */
package com.talvatia.mgr.view.listener;

public interface StateListener {

    public void onSizeChanged(int w, int h, int oldw, int oldh);

    public void onScroll(boolean ttml, float left, int locationLeft);

    public void onToggle(boolean isonscreen, boolean ttml);

}
