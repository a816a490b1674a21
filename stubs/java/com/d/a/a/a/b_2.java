/*
 * Stand-in for the obfuscated image loader's disk cache (com.d.a.a.a.b_2), written from its
 * callers; it hands on to Universal-Image-Loader's DiskCache.
 */
package com.d.a.a.a;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

public class b_2 {

    private final DiskCache cache;

    public b_2(DiskCache cache) {
        this.cache = cache;
    }

    /** The cache file for this uri. */
    public File a(String uri) {
        return cache.get(uri);
    }
}
