/*
 * Switches the camera flash as a torch through the legacy Camera API and tracks whether it is on.
 * toggle opens the camera if none is held. It then either turns the torch on by starting a preview
 * onto a throwaway SurfaceTexture, or turns it off by stopping the preview and releasing the
 * camera. The listener hears about each change that completes.
 */
package com.quabevik.aqua.launcher.app.floating.toggle;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

public class FlashController {

    private FlashListener listener;
    private Camera camera;
    private Camera.Parameters parameters;
    /**
     * Changes only after the camera calls succeed, so it keeps its old value when opening or
     * configuring the camera throws.
     */
    private boolean flashOn;

    public void setListener(FlashListener listener) {
        this.listener = listener;
    }

    public FlashController() {
        flashOn = false;
    }

    public void toggle() {
        try {
            openCamera();

            if (flashOn) {
                turnOff();
            } else {
                turnOn();
            }
        } catch (Exception e) {
            // After a failed attempt to turn on, the opened camera is released, so the next toggle
            // opens it again.
            if (!flashOn && camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    public void turnOff() throws Exception {
        // turn flash off
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        camera.stopPreview();
        camera.release();
        camera = null;

        flashOn = false;

        if (listener != null)
            listener.onFlashChanged(flashOn);
    }

    private void turnOn() throws Exception {
        // turn flash on
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        // The preview is given a texture target before it starts, and turnOff stops it again
        // before releasing the camera.
        camera.setPreviewTexture(new SurfaceTexture(0));
        camera.startPreview();

        flashOn = true;

        if (listener != null)
            listener.onFlashChanged(flashOn);
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    private void openCamera() throws Exception {
        // Reuses the camera held while the torch is on; turnOff sets it to null, so the next
        // toggle reopens it.
        if (camera == null) {
            camera = Camera.open();
            parameters = camera.getParameters();
        }
    }

    public interface FlashListener {
        void onFlashChanged(boolean isOn);
    }
}
