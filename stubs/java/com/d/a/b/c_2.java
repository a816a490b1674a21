/*
 * Stand-in for the obfuscated image loader's display options (com.d.a.b.c_2), written from its
 * callers; new c_2.a() is the builder inherited from com.d.a.b.c, which hands the settings on to
 * Universal-Image-Loader's DisplayImageOptions.
 */
package com.d.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 extends c {

    c_2(DisplayImageOptions options) {
        super(options);
    }
}
