/*
 * Stand-in for the obfuscated image loader's entry point under the name that
 * com.talvatia.mgr.dialog.MessageDialog imports (com.d.a.b.d): the same loader as
 * com.d.a.b.d_2, which hands on to Universal-Image-Loader.
 */
package com.d.a.b;

public final class d {

    private d() {
    }

    public static d_2 a() {
        return d_2.a();
    }
}
