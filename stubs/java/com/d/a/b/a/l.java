/*
 * Stand-in for the obfuscated image loader's view scale type (com.d.a.b.a.l), as used by
 * com.d.a.c.a: fit the image inside the view, or crop it to cover the view.
 */
package com.d.a.b.a;

public enum l {
    FIT_INSIDE, CROP
}
