/*
 * A one-method callback interface: onCancel takes no arguments and returns nothing.
 */
package com.talvatia.mgr.view.listener;

public interface CancelListener {
    public void onCancel();
}
