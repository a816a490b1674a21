/*
 * A one-method callback interface: onDismiss takes no arguments and returns nothing.
 */
package com.talvatia.mgr.view.listener;

public interface DismissListener {
    public void onDismiss();
}
