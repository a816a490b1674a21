package com.fenletro.app.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera of the scan screen: opened on the preview surface, previewing while a scan runs,
 * and handing single preview frames and auto-focus results to a handler as messages. A frame
 * message carries the preview width and height as arg1/arg2 and the YUV bytes as obj.
 */
public final class CameraManager2 {
	private static CameraManager2 instance;

	private final AutoFocusHandler autoFocusHandler = new AutoFocusHandler();
	private Camera camera;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera frameCamera) {
			if (previewHandler != null) {
				Camera.Size size = frameCamera.getParameters().getPreviewSize();
				previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	private CameraManager2() {
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new CameraManager2();
		}
	}

	public static CameraManager2 get() {
		return instance;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No back-facing camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Gives the camera back when the scan screen goes away. */
	public void release() {
		closeDriver();
	}

	public boolean isPreviewing() {
		return previewing;
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler.setHandler(handler, message);
			try {
				camera.autoFocus(autoFocusHandler);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
