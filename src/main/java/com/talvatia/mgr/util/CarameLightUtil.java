package com.talvatia.mgr.util;

import android.hardware.Camera;

/**
 * The camera flash used as a torch by the scan pages. Turning it on opens the back camera and
 * keeps it until the light goes off.
 */
public class CarameLightUtil {
	private static CarameLightUtil instance;
	private Camera camera;

	public static synchronized CarameLightUtil getInstance() {
		if (instance == null) {
			instance = new CarameLightUtil();
		}
		return instance;
	}

	public void turnOnLight() {
		try {
			if (camera == null) {
				camera = Camera.open();
			}
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			turnOffLight();
		}
	}

	public void turnOffLight() {
		if (camera != null) {
			try {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.stopPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
			camera.release();
			camera = null;
		}
	}
}
