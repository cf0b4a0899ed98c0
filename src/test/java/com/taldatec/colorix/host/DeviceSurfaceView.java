/*
 * Robolectric shadow of SurfaceView whose holder draws into one bitmap instead of a real surface.
 * The drawing thread locks a canvas, draws and posts, and each post is counted as a frame. The
 * host polls that count from the test thread to time its input, and copies the bitmap under the
 * same lock so it never catches a frame half drawn. Registered callbacks are only stored here, so
 * whoever holds the Holder must fire the surface events itself.
 */
package com.taldatec.colorix.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stands in for the device's display surface (Robolectric's holder hands out no canvas): one
 * 320x480 bitmap, locked between lockCanvas and unlockCanvasAndPost and paced to about 60 frames
 * a second, as a device's vsync does.
 */
@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowSurfaceView {
	/**
	 * One holder per shadowed view, handed out by both getHolder and getDeviceHolder, so the game
	 * and the host share one bitmap and one frame count.
	 */
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/**
	 * Returns the concrete Holder so the host can reach callbacks, frames and copy, which the
	 * SurfaceHolder interface does not expose.
	 */
	public Holder getDeviceHolder() {
		return holder;
	}

	public static class Holder implements SurfaceHolder {
		public static final int WIDTH = 320, HEIGHT = 480;
		final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		final ReentrantLock lock = new ReentrantLock();
		/**
		 * Copy-on-write lets the host iterate the callbacks to fire surface events while the game
		 * adds or removes them on another thread, without a ConcurrentModificationException.
		 */
		final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
		private long lastFrame;
		public volatile long frames;

		@Override public void addCallback(Callback callback) { callbacks.add(callback); }
		@Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) { }
		@Override public void setFixedSize(int width, int height) { }
		@Override public void setSizeFromLayout() { }
		@Override public void setFormat(int format) { }
		@Override public void setKeepScreenOn(boolean screenOn) { }
		@Override public Canvas lockCanvas() { return lockCanvas(null); }
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
		@Override public android.view.Surface getSurface() { return null; }

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Keeps frames at least 16 ms apart. If the last lock was 5 ms ago, wait is 11 and the
			// thread sleeps 11 ms; if it was 20 ms ago, wait is negative and there is no sleep.
			long wait = lastFrame + 16 - System.currentTimeMillis();
			if (wait > 0) {
				try { Thread.sleep(wait); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
			}
			// The lock stays held until unlockCanvasAndPost, so copy() blocks while a frame is
			// drawn. Being a ReentrantLock, it must be released by the same thread that locked it.
			// The dirty rect is ignored and the whole bitmap is drawn on.
			lock.lock();
			lastFrame = System.currentTimeMillis();
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// Counted before the unlock, so a poller may see the new count while copy() still
			// waits for the release.
			frames++;
			lock.unlock();
		}

		/** A copy of what the surface shows, taken between frames. */
		public Bitmap copy() {
			lock.lock();
			try {
				return bitmap.copy(Bitmap.Config.ARGB_8888, true);
			} finally {
				lock.unlock();
			}
		}
	}
}
