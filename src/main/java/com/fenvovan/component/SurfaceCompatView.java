/*
 * Wraps this TextureView's SurfaceTexture in a Surface and hands it to a single SurfaceListener
 * when it becomes available, and to any listener set later while it is still ready. The view can
 * also derive its height from its width by an aspect ratio read from attributes. The surface is
 * released either when the texture is destroyed, after the listener is told, or when the view
 * detaches from its window. getSurface returns null outside the ready window.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.utils.AppLog;
import com.fenvovan.R;

public class SurfaceCompatView extends TextureView implements TextureView.SurfaceTextureListener, View.OnAttachStateChangeListener {

    /**
     * Width divided by height; 0 leaves measuring to TextureView. Without attrs it stays 1, giving
     * square views.
     */
    private float aspectRatio = 1f;

    public interface SurfaceListener {
        void onSurfaceAvailable(Surface surface, int width, int height);

        void onSurfaceReleased(Surface surface);
    }

    private Surface surface;

    private boolean surfaceReady = false;
    /**
     * Read from attributes; when true, detaching drops the listener.
     */
    private boolean clearListenerOnDetach;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean attached = false;

    private SurfaceListener listener;

    public SurfaceCompatView(Context context) {
        this(context, null);
    }

    public SurfaceCompatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceCompatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = null;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.SurfaceCompatView, defStyle, 0);
            // Index 1 of the styleable is the clear-on-detach flag and index 0 the aspect ratio,
            // which defaults to 0 when the attribute is absent.
            clearListenerOnDetach = a.getBoolean(1, false);
            aspectRatio = a.getFloat(0, 0f);
            a.recycle();
        }
        setSurfaceTextureListener(this);
        addOnAttachStateChangeListener(this);
    }


    public Surface getSurface() {
        return (surfaceReady && surface != null) ? surface : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio != 0) {
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Height is derived from the width spec alone and truncated: width 900 with ratio 1.5
            // gives 600. The height spec is ignored.
            int measuredHeight = (int) (measuredWidth / aspectRatio);
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AppLog.errorf("SurfaceCompatView", "onSizeChanged w:%d,h:%d,oldw:%d,oldh:%d", w, h, oldw, oldh);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        AppLog.error("SurfaceCompatView", "onSurfaceTextureAvailable 0");
        surfaceReady = true;
        surfaceWidth = width;
        surfaceHeight = height;
        // A new Surface wraps each texture reported as available.
        surface = new Surface(surfaceTexture);
        if (listener != null) {
            AppLog.error("SurfaceCompatView", "onSurfaceTextureAvailable 1");
            listener.onSurfaceAvailable(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        AppLog.error("SurfaceCompatView", "onSurfaceTextureDestroyed 0");
        surfaceReady = false;
        if (listener != null) {
            AppLog.error("SurfaceCompatView", "onSurfaceTextureDestroyed 1");
            // The listener gets the surface before it is released below, so it can stop using it.
            listener.onSurfaceReleased(surface);
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        AppLog.errorf("SurfaceCompatView", "onSurfaceTextureSizeChanged w:%d,h:%d", width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        AppLog.error("SurfaceCompatView", "onViewAttachedToWindow:" + v);
        attached = true;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        AppLog.error("SurfaceCompatView", "onViewDetachedFromWindow:" + v);
        // Detaching releases the surface without calling onSurfaceReleased. The listener is cleared
        // only when the attribute asks for it.
        surfaceReady = false;
        attached = false;
        if (clearListenerOnDetach) {
            listener = null;
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;

    }

    public void setListener(SurfaceListener listener) {
        this.listener = listener;
        // A listener set after the surface became available is sent the current surface and its
        // recorded size at once.
        if (this.listener != null && surfaceReady) {
            this.listener.onSurfaceAvailable(surface, surfaceWidth, surfaceHeight);
        }
    }
}
