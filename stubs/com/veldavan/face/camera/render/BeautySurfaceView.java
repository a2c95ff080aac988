/*
 * Stand-in for the GL beauty renderer's view (a renderer is not rebuilt here): a plain View that
 * hands out a real SurfaceTexture while it is attached and watches it for frames.
 */
package com.veldavan.face.camera.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;

public class BeautySurfaceView extends View {

    /** How long the texture may go without a frame before a stall is reported. */
    public static final long STALL_TIMEOUT_MS = 2000;

    public interface OnSurfaceTextureReadyListener {
        void onSurfaceTextureReady(SurfaceTexture surfaceTexture);
    }

    public interface OnFrameStallListener {
        void onFrameStall();
    }

    private OnSurfaceTextureReadyListener mReadyListener;
    private OnFrameStallListener mStallListener;
    private SurfaceTexture mSurfaceTexture;
    private int mImageWidth;
    private int mImageHeight;
    private volatile boolean mFrameArrived;

    private final Runnable mStallCheck = new Runnable() {
        @Override
        public void run() {
            if (!mFrameArrived && mStallListener != null) {
                mStallListener.onFrameStall();
            }
            mFrameArrived = false;
            postDelayed(this, STALL_TIMEOUT_MS);
        }
    };

    public BeautySurfaceView(Context context) {
        super(context);
    }

    public BeautySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A texture that is already there is reported at once.
     */
    public void setOnSurfaceTextureReadyListener(OnSurfaceTextureReadyListener listener) {
        mReadyListener = listener;
        if (listener != null && mSurfaceTexture != null) {
            listener.onSurfaceTextureReady(mSurfaceTexture);
        }
    }

    public void setOnFrameStallListener(OnFrameStallListener listener) {
        mStallListener = listener;
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
        if (mSurfaceTexture != null && width > 0 && height > 0) {
            mSurfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSurfaceTexture = new SurfaceTexture(0);
        setImageSize(mImageWidth, mImageHeight);
        mFrameArrived = false;
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mFrameArrived = true;
            }
        });
        postDelayed(mStallCheck, STALL_TIMEOUT_MS);
        if (mReadyListener != null) {
            mReadyListener.onSurfaceTextureReady(mSurfaceTexture);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mStallCheck);
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        super.onDetachedFromWindow();
    }
}
