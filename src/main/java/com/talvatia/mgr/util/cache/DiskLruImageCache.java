/*
 * Stores bitmaps as compressed files in a size-bounded LRU directory under the app's cache folder,
 * so they can serve as a Volley image cache. The constructor opens the disk cache with one value
 * slot per entry. putBitmap opens an editor, compresses the bitmap into slot 0, and then either
 * commits or aborts. getBitmap and containsKey each open a snapshot and always close it in a
 * finally block. If opening the cache throws, the exception is only printed and all three fields
 * stay unset.
 */
package com.talvatia.mgr.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.android.volley.toolbox.ImageLoader;
import com.talvatia.mgr.util.SystemUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskLruImageCache implements ImageLoader.ImageCache {
	/**
	 * The buffer size, 8 KB, is used for both the write stream and the read stream.
	 */
	private static int IO_BUFFER_SIZE = 8 * 1024;

	private DiskLruCache mDiskCache;
	private Bitmap.CompressFormat mCompressFormat;
	private int mCompressQuality;
	/**
	 * Each entry has exactly one value, at index 0; newOutputStream(0) and getInputStream(0)
	 * depend on this.
	 */
	private static final int VALUE_COUNT = 1;

	public DiskLruImageCache(Context context, String uniqueName,
			int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality) {

		try {
			final File diskCacheDir = getDiskCacheDir(context, uniqueName);
			// The app version code is the cache version, and DiskLruCache treats a journal written
			// under a different version as a mismatch and starts empty.
			mDiskCache = DiskLruCache.open(diskCacheDir, SystemUtil.versionCode, VALUE_COUNT,
					diskCacheSize);
			mCompressFormat = compressFormat;
			mCompressQuality = quality;
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns what compress reports. The stream is closed in the finally block even if compress
	 * throws, so the editor's file is released before the caller commits or aborts.
	 */
	private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor)
			throws IOException, FileNotFoundException {
		OutputStream out = null;
		try {			
			out = new BufferedOutputStream(editor.newOutputStream(0),
					IO_BUFFER_SIZE);
			return bitmap
					.compress(mCompressFormat, mCompressQuality, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}


	/**
	 * The folder is the app cache dir plus uniqueName; for example, "images" gives
	 * <cacheDir>/images.
	 */
	private File getDiskCacheDir(Context context, String uniqueName) {
		final String cachePath = context.getCacheDir().getPath();
		return new File(cachePath + File.separator + uniqueName);
	}

	@Override
	public void putBitmap(String key, Bitmap data) {
		DiskLruCache.Editor editor = null;
		try {
			// edit returns null while another edit of the same key is open, and in that case the
			// put is skipped silently.
			editor = mDiskCache.edit(key);
			if (editor == null) {
				return;
			}

			// The entry is committed only when compress reports success; abort throws away a
			// partly written file.
			if (writeBitmapToFile(data, editor)) {
				mDiskCache.flush();
				editor.commit();
			} else {
				editor.abort();
			}
		} catch (IOException e) {
			// Aborting on an I/O error releases the key for later edits; a failure inside abort
			// itself is ignored.
			try {
				if (editor != null) {
					editor.abort();
				}
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	public Bitmap getBitmap(String key) {

		Bitmap bitmap = null;
		DiskLruCache.Snapshot snapshot = null;
		try {
			// A null snapshot means no readable entry exists for the key, so null is returned.
			snapshot = mDiskCache.get(key);
			if (snapshot == null) {
				return null;
			}
			final InputStream in = snapshot.getInputStream(0);
			if (in != null) {
				final BufferedInputStream buffIn = new BufferedInputStream(
						in, IO_BUFFER_SIZE);
				bitmap = BitmapFactory.decodeStream(buffIn);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The snapshot is closed only after decoding has finished reading its stream.
			if (snapshot != null) {
				snapshot.close();
			}
		}

		return bitmap;

	}

	public boolean containsKey(String key) {
		boolean contained = false;
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = mDiskCache.get(key);
			contained = snapshot != null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}

		return contained;

	}
	
	public void clearCache() {
		try {
			// DiskLruCache.delete closes the cache and removes its directory along with every
			// entry.
			mDiskCache.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public File getCacheFolder() {
		// The value from size() is discarded, so this method only returns the cache directory.
		mDiskCache.size();
		return mDiskCache.getDirectory();
	}

}
