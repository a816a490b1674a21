/*
 * Two mutable flags, enabled (initially true) and busy (initially false), with plain getters and
 * setters; a builder stores one as loading state.
 */
package com.talvatia.mgr.net;

public class UiFlags {

    private boolean enabled = true;

    private boolean busy = false;

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getBusy() {
        return busy;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
