package com.d.a.c;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import java.lang.reflect.Field;

/**
 * Calculates view sizes, sample sizes and scales for images.
 */
public final class a
{
	private a()
	{

	}

	/**
	 * Compute the most appropriate size of image for show in image view, which describes as {@link ImageSize}.
	 * <p/>
	 * The actual size of the view is used first, then {@code layout_width/layout_height}. When the layout size
	 * is {@code WRAP_CONTENT} or not positive, the view's {@code maxWidth, maxHeight} are checked. When none of
	 * them is positive, the base size is used, and when that isn't positive either, the display size.
	 *
	 * @param aview
	 *        Image view
	 * @param baseWidth
	 *        The default width of base size
	 * @param baseHeight
	 *        The default height of base size
	 * 
	 * @return The size of image contained in {@link ImageSize ImageSize} instance
	 */
	public static ImageSize a(ImageView aview, int baseWidth, int baseHeight)
	{
		// Display size is the last fallback for either side, so the result is never zero or
		// negative.
		DisplayMetrics displayMetrics = aview.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = aview.getLayoutParams();

		// With WRAP_CONTENT the view's current width is ignored, and the chain goes on to maxWidth
		// and then the base width.
		int width = (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT) ? 0 : aview.getWidth(); // Get
																														// actual
																														// width
																														// of
																														// the
																														// view
		if (width <= 0 && params != null)
			width = params.width; // Get layout width parameter
		// Example: MATCH_PARENT gives a layout width of -1, and a view not yet laid out gives 0.
		// Both fall through to maxWidth.
		if (width <= 0)
			width = a(aview, "mMaxWidth"); // Check maxWidth
											// parameter
		if (width > 0)
			baseWidth = width;
		if (baseWidth <= 0)
			baseWidth = displayMetrics.widthPixels;

		// Height follows the same chain as width, and the two sides are resolved independently.
		int height = (params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) ? 0 : aview.getHeight(); // Get
																														// actual
																														// height
																														// of
																														// the
																														// view
		if (height <= 0 && params != null)
			height = params.height; // Get layout height parameter
		if (height <= 0)
			height = a(aview, "mMaxHeight"); // Check maxHeight
												// parameter
		if (height > 0)
			baseHeight = height;
		if (baseHeight <= 0)
			baseHeight = displayMetrics.heightPixels;

		return new ImageSize(baseWidth, baseHeight);
	}

	/**
	 * Reads a private int field of ImageView by reflection. Only values in (0, Integer.MAX_VALUE)
	 * are returned; anything else gives 0. A missing field or failed access is logged and also
	 * gives 0.
	 */
	private static int a(Object object, String fieldName)
	{
		int fieldValue = 0;
		try
		{
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValueTemp = (Integer) field.get(object);
			if (fieldValueTemp > 0 && fieldValueTemp < Integer.MAX_VALUE)
				fieldValue = fieldValueTemp;
		}
		catch (Exception e)
		{
			c.a(e);
		}
		return fieldValue;
	}

	/**
	 * Computes sample size for downscaling image size (<b>srcSize</b>) to view size (<b>targetSize</b>). With
	 * <b>powerOf2Scale</b> the computed <b>sampleSize</b> is a <b>power of 2</b>. The result is never less than 1.
	 *
	 * @param srcSize
	 *        Size of image for decoding
	 * @param targetSize
	 *        Size of view which the image will be displayed in
	 * 
	 * @return Computed sample size for downscaling image size (srcSize) to view size (targetSize)
	 */
	public static int a(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale)
	{
		// Target width and height must be positive, because the integer divisions below throw
		// ArithmeticException on zero.
		int srcWidth = srcSize.getWidth();
		int srcHeight = srcSize.getHeight();
		int targetWidth = targetSize.getWidth();
		int targetHeight = targetSize.getHeight();
		int widthRatio = srcWidth / targetWidth;
		int heightRatio = srcHeight / targetHeight;

		int scale = 1;
		// Example with a 4000x3000 source and a 1000x1000 target. FIT_INSIDE gives 4 with powers
		// of 2 and max(4,3)=4 without. CROP gives 2 with powers of 2 and min(4,3)=3 without.
		switch (viewScaleType)
		{
			case FIT_INSIDE:
				if (powerOf2Scale)
				{
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;
					// Keeps doubling while either half-side is still at least the target, so the
					// decoded image ends up inside the target on both sides.
					while ((halfWidth / scale) >= targetWidth || (halfHeight / scale) >= targetHeight)
					{
						scale *= 2;
					}

				}
				else
				{
					scale = Math.max(widthRatio, heightRatio); // max
				}
				break;
			case CROP:
				if (powerOf2Scale)
				{
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;
					// Doubles only while both half-sides reach the target, so the decoded image
					// still covers the target on both sides.
					while ((halfWidth / scale) >= targetWidth && (halfHeight / scale) >= targetHeight)
					{
						scale *= 2;
					}
				}
				else
				{
					scale = Math.min(widthRatio, heightRatio); // min
				}
				break;
		}

		// A source smaller than the target gives ratios of 0, and a scale type not matched above
		// leaves 1. Either way the result is clamped to 1.
		if (scale < 1)
		{
			scale = 1;
		}

		return scale;
	}

	/**
	 * <p>
	 * Computes scale of image (<b>srcSize</b>) in <b>viewScaleType</b> to view (<b>targetSize</b>).
	 * </p>
	 * 
	 * @param srcSize
	 *        Size of image
	 * @param targetSize
	 *        Size of view
	 * @param viewScaleType
	 *        Scale type for placing image in view
	 * @param stretch
	 *        Whether stretch image if it's size is less then view size. Image goes in view without stretching if
	 *        <b>false</b>.
	 * 
	 * @return Computed scale
	 */
	public static float b(ImageSize srcSize, ImageSize targetSize,
			ViewScaleType viewScaleType, boolean stretch)
	{
		int destWidth = srcSize.getWidth();
		int destHeight = srcSize.getHeight();
		int targetWidth = targetSize.getWidth();
		int targetHeight = targetSize.getHeight();

		// These are float divisions, so a zero target side gives Infinity rather than an
		// exception.
		final float widthScale = ((float) destWidth) / targetWidth;
		final float heightScale = ((float) destHeight) / targetHeight;

		int width;
		int height;
		// The side that limits the fit (FIT_INSIDE) or the cover (CROP) is set to the target, and
		// the other side keeps the aspect ratio.
		if ((viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale)
				|| (viewScaleType == ViewScaleType.CROP && widthScale < heightScale))
		{
			width = targetWidth;
			height = (int) (destHeight / widthScale);
		}
		else
		{
			width = (int) (destWidth / heightScale);
			height = targetHeight;
		}

		float scale = 1;
		// Example with a 2000x1000 source and a 500x500 target. FIT_INSIDE gives 500x250, so the
		// scale is 0.25; CROP gives 1000x500, so the scale is 0.5. With a 100x100 source and no
		// stretch, the scale stays 1; with stretch it is 5.
		if ((!stretch && width < destWidth && height < destHeight)
				|| (stretch && width != destWidth && height != destHeight))
		{
			scale = (float) width / destWidth;
		}
		return scale;
	}
}
