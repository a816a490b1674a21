/*
 * Stand-in for the obfuscated image loader's configuration (com.d.a.b.e_2), written from its
 * callers; the builder hands each setting on to Universal-Image-Loader's
 * ImageLoaderConfiguration.Builder.
 */
package com.d.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class e_2 {

    final ImageLoaderConfiguration a;

    e_2(ImageLoaderConfiguration configuration) {
        this.a = configuration;
    }

    public static class a {

        private final ImageLoaderConfiguration.Builder builder;

        public a(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** Priority of the loading threads. */
        public a b(int priority) {
            builder.threadPriority(priority);
            return this;
        }

        /** Keep one size of each image in the memory cache. */
        public a a() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        /** Names disk cache files by this generator. */
        public a a(com.d.a.a.a.b.c generator) {
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        /** Order in which queued loads run. */
        public a a(com.d.a.b.a.j order) {
            builder.tasksProcessingOrder(QueueProcessingType.valueOf(order.name()));
            return this;
        }

        public e_2 c() {
            return new e_2(builder.build());
        }
    }
}
