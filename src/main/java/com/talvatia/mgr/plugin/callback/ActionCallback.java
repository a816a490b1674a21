/*
 * Reports completion and progress of an action to its caller.
 */
package com.talvatia.mgr.plugin.callback;

public interface ActionCallback {
    public void onComplete();
    public void onProgress(final int progress);
}
