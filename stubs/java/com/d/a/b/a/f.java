/*
 * Stand-in for the obfuscated image loader's image size (com.d.a.b.a.f), as used by
 * com.d.a.c.a; it is Universal-Image-Loader's ImageSize with width a() and height b().
 */
package com.d.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class f extends ImageSize {

    public f(int width, int height) {
        super(width, height);
    }

    public int a() {
        return getWidth();
    }

    public int b() {
        return getHeight();
    }
}
