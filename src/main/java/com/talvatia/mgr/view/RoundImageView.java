/*
 * Draws its image as a circle inside a coloured ring. Each onDraw renders the drawable at its
 * intrinsic size into a reused offscreen bitmap. It then paints a solid circle that fills the
 * smaller view side, and over it a bitmap-shaded circle 3 pixels smaller, so a 3-pixel ring
 * remains. The ImageView's own drawing is not called.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

	private BitmapShader shader;
	private Canvas bitmapCanvas;
	private Paint paint;
	private Bitmap bitmap;

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.setScaleType(ScaleType.CENTER);
		Drawable drawable = this.getDrawable();
		if (drawable == null) {
			return;
		}
		if (this.paint == null) {
			paint = new Paint();
		}
		// Bitmap, canvas and shader are built from the drawable's intrinsic size and reused
		// while that size stays the same.
		if (this.bitmap == null || this.bitmap.getWidth() != drawable.getIntrinsicWidth()
				|| this.bitmap.getHeight() != drawable.getIntrinsicHeight()) {
			this.bitmapCanvas = null;
			this.shader = null;
			// Opaque drawables (opacity -1, PixelFormat.OPAQUE) use 16-bit RGB_565; all others
			// keep alpha with ARGB_8888.
			this.bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
		}
		if (this.bitmapCanvas == null) {
			this.bitmapCanvas = new Canvas(this.bitmap);
		}
		// The negative left and top bounds shift the image 3 pixels up and left inside the bitmap.
		drawable.setBounds(-3, -3, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(this.bitmapCanvas);
		int color = Color.parseColor("#82d3f6");
		float centerX = this.getWidth() / 2;
		float centerY = this.getHeight() / 2;
		float radius = Math.min(this.getWidth(), this.getHeight()) / 2;
		Paint paint = this.paint;
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setShader(null);
		canvas.drawCircle(centerX, centerY, radius, paint);
		if (this.shader == null) {
			// The shader maps bitmap pixels one to one from the view's top-left corner without
			// scaling; CLAMP repeats the edge pixels wherever the circle extends past the bitmap.
			this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		}
		paint.setShader(this.shader);
		paint.setAntiAlias(true);
		canvas.drawCircle(centerX, centerY, radius - 3.0f, paint);
	}
}
