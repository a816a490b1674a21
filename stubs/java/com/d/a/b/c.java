/*
 * Stand-in for the obfuscated image loader's display options (com.d.a.b.c, the name that
 * MessageDialog imports; the other callers use the subclass com.d.a.b.c_2). The builder fills a
 * Universal-Image-Loader DisplayImageOptions.Builder and always builds a c_2, so it serves both
 * names: new c.a() ... d() and new c_2.a() ... d().
 */
package com.d.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c {

    final DisplayImageOptions a;

    c(DisplayImageOptions options) {
        this.a = options;
    }

    public static class a {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Image shown while loading. */
        public a a(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        /** Image shown for an empty uri. */
        public a b(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        /** Image shown when loading fails. */
        public a c(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        /** Keep loaded images in the memory cache. */
        public a b(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        /** Keep loaded images in the disk cache. */
        public a c(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public a a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        /** Builds the options. */
        public c_2 d() {
            return new c_2(builder.build());
        }
    }
}
