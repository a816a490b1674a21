/*
 * Declares a callback interface with a single onDone method that takes no arguments.
 */
package com.talvatia.mgr;

public interface DoneCallback {

    void onDone();
}
