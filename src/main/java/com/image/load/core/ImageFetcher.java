package com.image.load.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows remote images in ImageViews, through the image loader the application configures.
 */
public class ImageFetcher {
	private static final ImageFetcher INSTANCE = new ImageFetcher();

	public static ImageFetcher getInstance() {
		return INSTANCE;
	}

	public void display(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
