package com.veldavan.face.camera;

import android.graphics.SurfaceTexture;

/**
 * The camera that the caller hands to BeautyPreviewHelper.
 */
public interface ICameraInterface {
    /**
     * Moves the camera preview onto the texture; throws when it can't.
     */
    void switchPreviewToTexture(SurfaceTexture surfaceTexture) throws Exception;
}
