/*
 * Keeps one static Camera across calls. enableFlashlight opens it if needed, sets torch mode and
 * starts a preview; disableFlashlight stops the preview and releases the camera.
 */
package com.ixsarix.android.college.camera.camera;

import android.hardware.Camera;

/**
 * Switches the camera's flash on as a torch (and off again).
 */
public class FlashlightManager {

    private static Camera camera;

    public static synchronized void enableFlashlight() {
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            // Camera.open() returns null when the device has no back camera.
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (RuntimeException e) {
            // Any failure releases the camera, so a later call starts fresh.
            disableFlashlight();
        }
    }

    public static synchronized void disableFlashlight() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // already stopped
            }
            camera.release();
            camera = null;
        }
    }
}
