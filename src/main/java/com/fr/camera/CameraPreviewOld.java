package com.fr.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Shows the live preview of a camera, for taking pictures: a CameraPreview without frame or
 * auto-focus callbacks, whose preview starts as soon as its surface exists. The camera is opened
 * and released by the activity; a null camera shows nothing.
 */
public class CameraPreviewOld extends CameraPreview {

	private static final String TAG = "CameraPreviewOld";

	public CameraPreviewOld(Context context, Camera camera) {
		super(context, camera, null, null);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.startPreview();
		} catch (Exception e) {
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}
}
