/*
 * Wraps a SurfaceHolder and forwards each call it overrides to it, unchanged. The exception is
 * setKeepScreenOn, which does nothing. Surfaces, canvases and callbacks reached through the
 * wrapper all belong to the wrapped holder.
 */
package app.edge;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class SurfaceHolderWrapper implements SurfaceHolder {
	public SurfaceHolder surfaceHolder;
	
	public SurfaceHolderWrapper(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
		// The push-buffer type is set on the wrapped holder as soon as the wrapper is built.
		surfaceHolder.setType(SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void addCallback(Callback callback) {
		surfaceHolder.addCallback(callback);
	}

	@Override
	public Surface getSurface() {
		return surfaceHolder.getSurface();
	}

	@Override
	public Rect getSurfaceFrame() {
		return surfaceHolder.getSurfaceFrame();
	}

	@Override
	public boolean isCreating() {
		return surfaceHolder.isCreating();
	}

	/**
	 * Locking and posting both go to the same wrapped holder, so its lock/unlock pairing holds
	 * unchanged.
	 */
	@Override
	public Canvas lockCanvas() {
		return surfaceHolder.lockCanvas();
	}

	@Override
	public void removeCallback(Callback callback) {
		surfaceHolder.removeCallback(callback);
	}

	@Override
	public void setFixedSize(int width, int height) {
		surfaceHolder.setFixedSize(width, height);
	}

	@Override
	public void setFormat(int format) {
		surfaceHolder.setFormat(format);
	}

	@Override
	public void setSizeFromLayout() {
		surfaceHolder.setSizeFromLayout();
	}

	@Override
	public void setType(int type) {
		surfaceHolder.setType(type);
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		surfaceHolder.unlockCanvasAndPost(canvas);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return surfaceHolder.lockCanvas(dirty);
	}

	/**
	 * Ignored, so the wrapped holder's keep-screen-on state never changes through this wrapper.
	 */
	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}
}
