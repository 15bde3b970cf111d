/*
 * Surface view that feeds its surface lifecycle into SDLActivity's static state, but only when
 * flagged as the SDL surface; other instances just provide a surface.
 */
package org.libsdl.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The view the native player draws into. Only a surface marked with setSDLSurface(true) drives
 * SDLActivity's surface-ready state, and with it the native pause and resume.
 */
public class SDLSurface extends SurfaceView implements SurfaceHolder.Callback {
    private boolean mIsSDLSurface;

    public SDLSurface(Context context) {
        this(context, null);
    }

    public SDLSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setSDLSurface(boolean isSDLSurface) {
        mIsSDLSurface = isSDLSurface;
        if (isSDLSurface) {
            // Takes focus so the SDL surface receives key and touch input.
            requestFocus();
        }
    }

    public Surface getNativeSurface() {
        return getHolder().getSurface();
    }

    /**
     * Creation alone does nothing; readiness waits for surfaceChanged, which arrives with the
     * size.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mIsSDLSurface) {
            // The ready flag is set before handleResume, so the resume runs with it already true.
            SDLActivity.mIsSurfaceReady = true;
            SDLActivity.handleResume();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mIsSDLSurface) {
            // Pauses while the surface still counts as ready, and only then marks it gone.
            SDLActivity.handlePause();
            SDLActivity.mIsSurfaceReady = false;
        }
    }
}
