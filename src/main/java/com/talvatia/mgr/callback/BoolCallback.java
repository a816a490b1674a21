/*
 * Single-method callback that delivers one boolean result to its caller.
 */
package com.talvatia.mgr.callback;

/**
 * 布尔值回调接口
 */
public interface BoolCallback {
    void onResult(boolean result);
}
