/*
 * Two-level Volley image cache: an in-memory LruCache sized by bitmap bytes, backed by
 * DiskLruImageCache on disk. Both levels use the MD5 of the URL as the key, so one URL maps to one
 * entry in each level. init must run before getBitmap or putBitmap, because it creates both caches
 * and the ImageLoader that calls back into this object. A lookup checks memory first, then disk,
 * and copies a disk hit into memory. A store writes to both levels.
 */
package com.talvatia.mgr.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.talvatia.mgr.util.EncryptUtils;

public class LruImageCache implements ImageLoader.ImageCache {

	/**
	 * Created lazily on the first getInstance call and shared by every caller after that.
	 */
	private static LruImageCache mInstance = null;
	private LruCache<String, Bitmap> lruCache;
	private DiskLruImageCache diskLruCache;

	private static int DISK_IMAGECACHE_QUALITY = 100;
	private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10; // 10MB

	/**
	 * The budget is in bytes, matching sizeOf; for example, a 256 MB heap limit gives 32 MB.
	 */
	private final int RAM_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);

	private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

	private ImageLoader mImageLoader;

	public static LruImageCache getInstance() {

		if (mInstance == null) {
			mInstance = new LruImageCache();
		}
		
		return mInstance;
	}

	public void init(Context context, String uniqueName) {

		lruCache = new LruCache<String, Bitmap>(RAM_CACHE_SIZE) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Weight in bytes, e.g. a 100×100 ARGB_8888 bitmap has 400 row bytes × 100 =
				// 40,000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};

		diskLruCache = new DiskLruImageCache(context, uniqueName, DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT,
				DISK_IMAGECACHE_QUALITY);

		// Passing this object as the loader's cache routes every load through getBitmap and
		// putBitmap below.
		mImageLoader = new ImageLoader(Volley.newRequestQueue(context), this);

	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public Bitmap getBitmap(String url) {
		String key = generateKey(url);

		Bitmap bitmap = lruCache.get(key);

		if (bitmap == null) {
			bitmap = getBitmapFromDiskLruCache(key);
			if (bitmap != null) {
				// A disk hit is promoted into memory so the next lookup skips decoding.
				lruCache.put(key, bitmap);
			}
		}

		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		String key = generateKey(url);
		lruCache.put(key, bitmap);
		putBitmapToDiskLruCache(key, bitmap);
	}

	private void putBitmapToDiskLruCache(String key, Bitmap bitmap) {
		// diskLruCache is null only before init, so both helpers do nothing and return null until
		// then.
		if (this.diskLruCache != null) {
			diskLruCache.putBitmap(key, bitmap);
		}
	}

	private Bitmap getBitmapFromDiskLruCache(String key) {
		if (this.diskLruCache != null) {
			return diskLruCache.getBitmap(key);
		}

		return null;
	}

	private String generateKey(String url) {
		return EncryptUtils.md5Encrypt(url);
	}
}
