/*
 * Stand-in for the obfuscated image loader's entry point (com.d.a.b.d_2), written from its
 * callers. It wraps Universal-Image-Loader's own singleton, so configuring it here also configures
 * the com.nostra13 ImageLoader that other code calls directly; all work is handed on to it.
 */
package com.d.a.b;

import android.widget.ImageView;

import com.d.a.a.a.b_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {

    /** Log tag. */
    public static final String a_4 = ImageLoader.TAG;

    private static final d_2 instance = new d_2();

    private final ImageLoader loader = ImageLoader.getInstance();

    private d_2() {
    }

    public static d_2 a() {
        return instance;
    }

    /** Initialises the shared loader. */
    public void a(e_2 config) {
        loader.init(config.a);
    }

    public void a(String uri, ImageView view) {
        loader.displayImage(uri, view);
    }

    public void a(String uri, ImageView view, c options) {
        loader.displayImage(uri, view, options.a);
    }

    public void a(String uri, ImageView view, DisplayImageOptions options) {
        loader.displayImage(uri, view, options);
    }

    /** Clears the disk cache. */
    public void d() {
        loader.clearDiskCache();
    }

    /** The disk cache, or null before the loader is initialised. */
    public b_2 e() {
        return loader.isInited() ? new b_2(loader.getDiskCache()) : null;
    }

    /** Clears the memory cache. */
    public void f() {
        loader.clearMemoryCache();
    }
}
