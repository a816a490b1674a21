/*
 * Stand-in for the obfuscated image loader's queue order (com.d.a.b.a.j), handed on to
 * Universal-Image-Loader's QueueProcessingType of the same name by com.d.a.b.e_2.
 */
package com.d.a.b.a;

public enum j {
    LIFO
}
