package com.talvatia.mgr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images for WeChat shares: fetched from a page URL and turned into the byte arrays the share
 * message carries.
 */
public class WxMediaUtil {

	/** The image at url, or null when it can't be loaded. */
	public static Bitmap getHtmlBitmap(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] bmpToByteArray(Bitmap bitmap, boolean recycle) {
		return bmpToByteArray(bitmap, recycle, Integer.MAX_VALUE / 1024);
	}

	/** JPEG bytes, the quality lowered step by step until they fit in maxKb kilobytes. */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean recycle, int maxKb) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxKb * 1024 && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
