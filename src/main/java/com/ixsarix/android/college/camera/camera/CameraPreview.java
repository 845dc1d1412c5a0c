/*
 * SurfaceView that ties a Camera to its own surface. setCamera swaps the camera and starts the
 * preview at once if the surface is already valid; otherwise surfaceCreated starts it later.
 * surfaceChanged restarts the preview, and surfaceDestroyed stops it when the surface goes away.
 */
package com.ixsarix.android.college.camera.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows a camera's live picture: while the surface exists the camera previews into it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    /** Switches the preview to another camera (or to none). */
    public void setCamera(Camera camera) {
        // Passing the same camera again does nothing, so repeated calls do not restart the
        // preview.
        if (this.camera == camera) {
            return;
        }
        // The old camera's preview is stopped before the field is replaced.
        stopPreview();
        this.camera = camera;
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            startPreview(getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void stopPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (RuntimeException ignored) {
            // the camera was released already
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stopping and starting again binds the camera to the surface as it now is.
        stopPreview();
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
    }
}
