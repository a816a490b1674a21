/*
 * Splits a scan between two threads. The decode thread makes one decode attempt per preview frame,
 * and this main-thread handler asks for the next frame after each failure and stops at the first
 * success. Auto-focus is asked for again on every AUTO_FOCUS message, and once running is false
 * all messages are ignored.
 */
package com.fenletro.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenletro.app.zxing.CaptureActivity;
import com.fenletro.app.zxing.camera.CameraManager2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs a scan: preview frames are decoded one at a time on a worker thread until a code is found,
 * which goes to CaptureActivity.handleDecode on the main thread; the camera keeps auto-focusing
 * meanwhile.
 */
public final class CaptureActivityHandler extends Handler {
	/**
	 * DECODE goes to the decode thread; the other codes come back to this handler.
	 */
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;
	private static final int AUTO_FOCUS = 4;

	private final CaptureActivity activity;
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running = true;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		// The thread must be started before getLooper is asked for its looper.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == DECODE) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};
		// CameraManager2.init and openDriver must have run first; CameraManager2 ignores frame and
		// focus requests while not previewing, so the preview starts before them.
		CameraManager2.get().startPreview();
		requestFrame();
		CameraManager2.get().requestAutoFocus(this, AUTO_FOCUS);
	}

	private void requestFrame() {
		// The one-shot frame goes to the decode thread, which keeps decoding off the main thread.
		CameraManager2.get().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		PlanarYUVLuminanceSource source = null;
		// A frame shorter than its luminance plane, e.g. under 307200 bytes at 640 by 480, counts
		// as a failure.
		if (data != null && data.length >= width * height) {
			source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			try {
				result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				result = null;
			} finally {
				reader.reset();
			}
		}
		if (result == null) {
			// Only one frame is in flight at a time: the next one is requested only when this
			// failure reaches the main handler.
			obtainMessage(DECODE_FAILED).sendToTarget();
		} else {
			Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			obtainMessage(DECODE_SUCCEEDED, new Object[] { result, thumbnail }).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		switch (message.what) {
		case AUTO_FOCUS:
			CameraManager2.get().requestAutoFocus(this, AUTO_FOCUS);
			break;
		case DECODE_FAILED:
			requestFrame();
			break;
		case DECODE_SUCCEEDED:
			// Cleared before handleDecode, so queued messages are dropped and no further frame is
			// asked for.
			running = false;
			Object[] found = (Object[]) message.obj;
			activity.handleDecode((Result) found[0], (Bitmap) found[1]);
			break;
		}
	}

	/** Stops the preview and the worker thread before the camera closes. */
	public void quitSynchronously() {
		// Cleared first so that anything already queued is ignored; the decode thread then gets at
		// most 500 ms to finish.
		running = false;
		CameraManager2.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
	}
}
