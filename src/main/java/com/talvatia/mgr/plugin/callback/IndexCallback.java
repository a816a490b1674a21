/*
 * Reports an index change; being Serializable, it can go into serializable extras.
 */
package com.talvatia.mgr.plugin.callback;

import java.io.Serializable;

public interface IndexCallback extends Serializable {
    public void onIndexChanged(int index);
}
