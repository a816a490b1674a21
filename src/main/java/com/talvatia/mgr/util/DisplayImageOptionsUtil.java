package com.talvatia.mgr.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options of the remote icons and ads: cached in memory and on disk, RGB_565, with the
 * given image while loading and when the load fails.
 */
public class DisplayImageOptionsUtil {

	public static DisplayImageOptions GetDisplayImageOptions() {
		return builder().build();
	}

	public static DisplayImageOptions GetDisplayImageOptions(Integer defaultRes) {
		return builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.build();
	}

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
