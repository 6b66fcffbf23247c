/*
 * Renderer that forwards calls to a delegate but takes over choice of scale type. Outside
 * setScaleType requests are dropped, and setVideoSize picks a scale type from the video's shape
 * instead.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;

import app.player.VideoCallback;
import app.render.Renderer;

public class VideoPlayerWrapper implements Renderer {
	public Renderer delegate;

	public VideoPlayerWrapper(Renderer delegate) {
		this.delegate = delegate;
	}

	/**
	 * Ignored on purpose, so only setVideoSize sets the delegate's scale type.
	 */
	@Override
	public void setScaleType(int scaleType) {

	}

	@Override
	public Bitmap getBitmap() {
		return delegate.getBitmap();
	}

	@Override
	public void setCallback(VideoCallback callback) {
		delegate.setCallback(callback);
	}

	@Override
	public View getView() {
		return delegate.getView();
	}

	@Override
	public void release() {
		delegate.release();
	}

	@Override
	public void setVideoRotation(int rotation) {
		delegate.setVideoRotation(rotation);
	}

	@Override
	public void setVideoSize(int videoWidth, int videoHeight) {
		// Sizes of zero or below are ignored, and the delegate keeps its previous size and scale
		// type. For example, 1080 × 1920 gives 5, while 1920 × 1080 and a square 1080 × 1080 both
		// give 0.
		if (videoWidth > 0 && videoHeight > 0) {
			delegate.setVideoSize(videoWidth, videoHeight);
			// Portrait video uses scale type 5, anything else scale type 0
			if (videoHeight > videoWidth) {
				delegate.setScaleType(5);
			} else {
				delegate.setScaleType(0);
			}
		}
	}
}
