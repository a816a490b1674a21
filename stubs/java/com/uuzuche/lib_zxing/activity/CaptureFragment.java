// Stand-in for the lib_zxing QR scanner library (not served). The fragment shows the device's
// camera preview (android.hardware.Camera; Robolectric provides one) with the host's layout from
// CodeUtils.setFragmentArgs over it, decodes preview frames through ZXing core and hands the first
// code found to the callback the host set. CodeUtils.analyzeBitmap decodes an image file instead.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.PlanarYUVLuminanceSource;

public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    static final String ARG_LAYOUT_ID = "layout_id";

    // The camera the shown fragment has open; only one can be open at a time.
    private static Camera camera;

    private CodeUtils.AnalyzeCallback callback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        SurfaceView preview = new SurfaceView(inflater.getContext());
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(ARG_LAYOUT_ID);
        if (layoutId != 0) {
            inflater.inflate(layoutId, root, true);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        closeCamera();
        try {
            camera = Camera.open();
            if (camera == null) {
                return; // no back-facing camera
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            closeCamera(); // camera in use or the surface is gone
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (frameCamera != camera) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        String text = null;
        PlanarYUVLuminanceSource source = null;
        if (data != null && data.length >= size.width * size.height) {
            source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                    size.width, size.height, false);
            text = CodeUtils.decode(source);
        }
        if (text == null) {
            frameCamera.setOneShotPreviewCallback(this); // look at the next frame
        } else if (callback != null) {
            callback.onAnalyzeSuccess(Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888), text);
        }
    }

    static void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // the camera has no torch
        }
    }

    private static void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
