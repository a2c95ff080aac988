/*
 * Moves a camera preview onto the SurfaceTexture produced by a BeautySurfaceView. The switch needs
 * three things at once: start has been called, a camera interface is set, and a texture is
 * pending. Whichever of setCameraInterface, start or the texture-ready callback completes that set
 * triggers switchCameraToTexture. Shared flags are guarded by the instance monitor, while the
 * camera call and the failure listener run outside it. After a failure other than an unavailable
 * camera, no further switch happens until a new texture arrives or stop resets the state.
 */
package com.veldavan.face.camera.render;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import com.veldavan.face.camera.ICameraInterface;
import com.veldavan.face.log.RecordService;

public class BeautyPreviewHelper {

    private static final String TAG = "BeautyPreviewHelper";

    private BeautySurfaceView mBeautySurfaceView;
    private ICameraInterface mCameraInterface;
    private boolean mIsActive = false;
    /**
     * Set before the camera call rather than after it, so a second caller arriving meanwhile sees
     * it and returns without switching twice.
     */
    private boolean mSwitchedToTexture = false;
    /**
     * Blocks every switch path until a new texture arrives, a frame stall clears it, or stop
     * resets it.
     */
    private boolean mSwitchFailed = false;
    private SurfaceTexture mPendingSurfaceTexture = null;
    /**
     * Recorded only after a successful switch; onSurfaceTextureAvailable compares against it to
     * spot a recreated surface.
     */
    private SurfaceTexture mConnectedSurfaceTexture = null;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private OnPreviewSwitchFailedListener mPreviewSwitchFailedListener;

    public interface OnPreviewSwitchFailedListener {
        void onPreviewSwitchFailed();
    }

    public void setOnPreviewSwitchFailedListener(OnPreviewSwitchFailedListener listener) {
        this.mPreviewSwitchFailedListener = listener;
    }

    /**
     * Arguments that are not a BeautySurfaceView are ignored, so any earlier view and its
     * listeners stay in place.
     */
    public void setBeautySurfaceView(Object beautySurfaceView) {
        if (beautySurfaceView instanceof BeautySurfaceView) {
            this.mBeautySurfaceView = (BeautySurfaceView) beautySurfaceView;
            if (mBeautySurfaceView != null) {
                mBeautySurfaceView.setOnSurfaceTextureReadyListener(new BeautySurfaceView.OnSurfaceTextureReadyListener() {
                    @Override
                    public void onSurfaceTextureReady(SurfaceTexture surfaceTexture) {
                        onSurfaceTextureAvailable(surfaceTexture);
                    }
                });
                mBeautySurfaceView.setOnFrameStallListener(new BeautySurfaceView.OnFrameStallListener() {
                    @Override
                    public void onFrameStall() {
                        BeautyPreviewHelper.this.notifyFrameStall();
                    }
                });
            }
        }
    }

    public BeautySurfaceView getBeautySurfaceView() {
        return mBeautySurfaceView;
    }

    public void setCameraInterface(ICameraInterface cameraInterface) {
        boolean readyForSwitch = false;
        SurfaceTexture surfaceTexture = null;

        // The decision is taken under the lock, but the switch itself runs after the lock is
        // released, so the camera call never holds the monitor.
        synchronized (this) {
            this.mCameraInterface = cameraInterface;
            if (cameraInterface != null && mIsActive && mPendingSurfaceTexture != null
                    && !mSwitchedToTexture && !mSwitchFailed) {
                readyForSwitch = true;
                surfaceTexture = mPendingSurfaceTexture;
            }
        }

        if (readyForSwitch) {
            switchCameraToTexture(surfaceTexture);
        }
    }

    public void setImageSize(int width, int height) {
        if (mBeautySurfaceView != null) {
            mBeautySurfaceView.setImageSize(width, height);
        }
    }

    public void start() {
        boolean readyForSwitch = false;
        SurfaceTexture surfaceTexture = null;

        synchronized (this) {
            mIsActive = true;
            surfaceTexture = mPendingSurfaceTexture;
            ICameraInterface camera = mCameraInterface;
            readyForSwitch = surfaceTexture != null && camera != null && !mSwitchedToTexture && !mSwitchFailed;
        }

        // Logged whether or not a switch follows.
        RecordService.getInstance().recordEvent(2, TAG, "msg", "beautyPreviewStart");

        if (readyForSwitch) {
            switchCameraToTexture(surfaceTexture);
        }
    }

    /**
     * Only the helper's own state is cleared; the camera is not called, so the preview stays
     * wherever it was last switched.
     */
    public void stop() {
        synchronized (this) {
            mIsActive = false;
            mSwitchedToTexture = false;
            mSwitchFailed = false;
            mPendingSurfaceTexture = null;
            mConnectedSurfaceTexture = null;
        }
        RecordService.getInstance().recordEvent(2, TAG, "msg", "beautyPreviewStop");
    }

    private void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture) {
        boolean isRecreated = false;
        // For example, with nothing connected and no failure, the first texture is not treated as
        // recreated and simply becomes pending; after a success on texture A, a new texture B
        // clears both flags so B can be switched to.
        synchronized (this) {
            // A texture different from the connected one, or any texture after a failure dropped
            // the pending one, means the surface was recreated, so both flags are cleared to let
            // the new texture be switched to.
            if (surfaceTexture != mConnectedSurfaceTexture
                    && (mConnectedSurfaceTexture != null || mSwitchFailed)) {
                isRecreated = true;
                mSwitchedToTexture = false;
                mSwitchFailed = false;
            }
            mPendingSurfaceTexture = surfaceTexture;
        }

        // 记录surface创建的相关信息，用于问题分析
        RecordService.getInstance().recordEvent(2, TAG, "msg",
                "surfaceTextureAvailable" + (isRecreated ? "_recreated" : ""));

        // The attempt is posted to the main looper, so the camera switch from this path always
        // runs on the main thread, whatever thread delivered the texture.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                trySwitchCameraToTexture();
            }
        });
    }

    public void trySwitchCameraToTexture() {
        boolean readyForSwitch = false;
        SurfaceTexture surfaceTexture = null;

        synchronized (this) {
            surfaceTexture = mPendingSurfaceTexture;
            readyForSwitch = mIsActive && mCameraInterface != null && surfaceTexture != null
                    && !mSwitchedToTexture && !mSwitchFailed;
        }

        if (readyForSwitch && surfaceTexture != null) {
            switchCameraToTexture(surfaceTexture);
        }
    }

    public void switchCameraToTexture(SurfaceTexture surfaceTexture) {
        ICameraInterface camera;
        synchronized (this) {
            camera = mCameraInterface;
            // Returning here when already switched makes concurrent or repeated calls idempotent
            // until something clears the flag.
            if (camera == null || mSwitchedToTexture) return;
            mSwitchedToTexture = true;
        }

        try {
            camera.switchPreviewToTexture(surfaceTexture);

            synchronized (this) {
                mConnectedSurfaceTexture = surfaceTexture;
            }

            RecordService.getInstance().recordEvent(2, TAG, "msg",
                    "cameraSwitchedToTexture_success");

        } catch (Throwable e) {
            synchronized (this) {
                mSwitchedToTexture = false;
                // 如果是相机不可用的错误，不要将其标记为永久性失败
                if (e.getMessage() != null && e.getMessage().contains("Camera is not available")) {
                    // 相机不可用错误，不设置mSwitchFailed，这样可以重试
                } else {
                    // 其他类型的失败，标记为永久性失败
                    mSwitchFailed = true;
                    // Dropping the pending texture means only a fresh texture, which the recreate
                    // check accepts because mSwitchFailed is set, can restart switching.
                    mPendingSurfaceTexture = null;
                }
            }
            RecordService.getInstance().recordEvent(4, TAG, "errMsg",
                    "cameraSwitchToTexture_failed: " + e.getMessage());
            // The listener is called for retryable and permanent failures alike, outside the lock.
            if (mPreviewSwitchFailedListener != null) {
                mPreviewSwitchFailedListener.onPreviewSwitchFailed();
            }
        }
    }

    /**
     * Read without the lock, so the value may already be stale when the caller uses it.
     */
    public boolean isSwitchedToTexture() {
        return mSwitchedToTexture;
    }

    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Forces a retry even when a switch is already marked done, by clearing both flags. It needs a
     * pending texture, so after a permanent failure, which dropped it, nothing happens.
     */
    public void notifyFrameStall() {
        boolean retry = false;
        SurfaceTexture surfaceTexture = null;
        synchronized (this) {
            surfaceTexture = mPendingSurfaceTexture;
            if (mIsActive && surfaceTexture != null && mCameraInterface != null) {
                retry = true;
                mSwitchedToTexture = false;
                mSwitchFailed = false;
            }
        }
        if (retry && surfaceTexture != null) {
            RecordService.getInstance().recordEvent(3, TAG, "msg", "frameStall_retrySwitch");
            switchCameraToTexture(surfaceTexture);
        }
    }
}
