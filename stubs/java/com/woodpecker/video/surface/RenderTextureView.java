// Stand-in for the woodpecker video library's com.woodpecker.video.surface.RenderTextureView (not
// served): a TextureView that gives its surface to the player engine and sizes itself to the video
// by the chosen scale type.
package com.woodpecker.video.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import app.player.VideoCallback;
import app.render.Renderer;

public class RenderTextureView extends TextureView implements Renderer, TextureView.SurfaceTextureListener {
    private VideoCallback engine;
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private int videoWidth;
    private int videoHeight;
    private int scaleType;

    public RenderTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public void setCallback(VideoCallback callback) {
        engine = callback;
        if (engine != null && surface != null) {
            engine.setSurface(surface);
        }
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int rotation) {
        if (rotation != getRotation()) {
            setRotation(rotation);
            requestLayout();
        }
    }

    @Override
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        engine = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        int vw = videoWidth;
        int vh = videoHeight;
        if (getRotation() == 90 || getRotation() == 270) {
            int t = vw;
            vw = vh;
            vh = t;
        }
        if (vw > 0 && vh > 0 && width > 0 && height > 0) {
            switch (scaleType) {
                case 1: // 16:9
                    height = Math.min(height, width * 9 / 16);
                    width = Math.min(width, height * 16 / 9);
                    break;
                case 2: // 4:3
                    height = Math.min(height, width * 3 / 4);
                    width = Math.min(width, height * 4 / 3);
                    break;
                case 3: // fill the view
                    break;
                case 4: // original size
                    width = Math.min(width, vw);
                    height = Math.min(height, vh);
                    break;
                case 5: // crop to fill
                    if ((long) vw * height > (long) width * vh) {
                        width = (int) ((long) height * vw / vh);
                    } else {
                        height = (int) ((long) width * vh / vw);
                    }
                    break;
                default: // fit inside
                    if ((long) vw * height > (long) width * vh) {
                        height = (int) ((long) width * vh / vw);
                    } else {
                        width = (int) ((long) height * vw / vh);
                    }
                    break;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surfaceTexture = texture;
        surface = new Surface(texture);
        if (engine != null) {
            engine.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
