/*
 * Dims everything outside a centred square on each draw. Some time after a listener is set, it
 * asks CameraManager2 whether the camera is previewing, and if not, the listener hears
 * onCameraNotFound.
 */
package com.fenletro.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenletro.app.zxing.camera.CameraManager2;

/**
 * The scan frame over the camera preview: a clear square in the middle, the rest dimmed. When the
 * camera shows no preview a few seconds after the view appears, the listener is told.
 */
public final class ViewfinderView extends View {

	public interface NotFindCameraListener {
		void onCameraNotFound();
	}

	private static final long CAMERA_CHECK_DELAY_MS = 3000L;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private NotFindCameraListener listener;

	private final Runnable cameraCheck = new Runnable() {
		@Override
		public void run() {
			CameraManager2 manager = CameraManager2.get();
			// A CameraManager2 that was never initialised also counts as no camera.
			if (listener != null && (manager == null || !manager.isPreviewing())) {
				listener.onCameraNotFound();
			}
		}
	};

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNotFindCameraListener(NotFindCameraListener listener) {
		this.listener = listener;
		// Posting again replaces any pending check, so it runs once, three seconds after the last
		// call.
		removeCallbacks(cameraCheck);
		postDelayed(cameraCheck, CAMERA_CHECK_DELAY_MS);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops a pending check from firing after the view leaves the window.
		removeCallbacks(cameraCheck);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The square is two thirds of the shorter side: on 1080 by 1920 it spans 180,600 to
		// 900,1320.
		int side = Math.min(width, height) * 2 / 3;
		frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		// Four dim strips surround the square: full width above and below it, and side strips
		// level with it.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xFF1E88E5);
		canvas.drawRect(frame, paint);
	}
}
