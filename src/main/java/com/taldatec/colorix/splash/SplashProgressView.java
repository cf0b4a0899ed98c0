/*
 * Draws the loading bar, revealed from the left in proportion to a 0–100 progress value.
 * setProgress computes the visible rectangle. It stores that rectangle both as the dirty area
 * reported to the framework and as the clip used for painting. paintPart draws the whole bar
 * bitmap clipped to that rectangle, then clears the change flag and the dirty list.
 */
package com.taldatec.colorix.splash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.view.BitmapStore;
import com.taldatec.rainbow.ViewPart;

public class SplashProgressView extends ViewPart {
	
	/**
	 * Width in pixels of the visible bar at 100 percent.
	 */
	public static final int PROGRESS_WIDTH = 171;

	private Rect[] cachedRect;
	
	private int progress;
	
	private Rect lastRect;
	
	boolean wasChanged = false;
	
	public void setProgress(int progress) {
		if (progress != this.progress) {
			wasChanged = true;
		}
		Bitmap progressBitmap = BitmapStore.getInstance().getLoader_bar();
		cachedRect = new Rect[1];
		// A new rectangle is built on every call, even when the value is unchanged, so the dirty
		// list comes back after paintPart clears it. For example, progress 50 gives a right edge
		// of 75 + 50*171/100 = 75 + 85 = 160, using integer division.
		cachedRect[0] = new Rect(SplashController.PROGRESS_BAR_LEFT,
				SplashController.PROGRESS_BAR_TOP,
				SplashController.PROGRESS_BAR_LEFT + progress * PROGRESS_WIDTH / 100,
				SplashController.PROGRESS_BAR_TOP + progressBitmap.getHeight());
		lastRect = cachedRect[0];
		this.progress = progress;
		
	}

	@Override
	public Rect[] getPaintedRectangles() {
		return cachedRect;
	}

	@Override
	public void paint(Canvas c, Paint p) {
		paintPart(c, p, GameSettings.getFullScreenSize());
	}

	@Override
	public boolean paintHasChanged() {
		return wasChanged;
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
		// Nothing is drawn before the first setProgress, or when the requested region misses the
		// bar.
		if ((lastRect != null) && (Rect.intersects(lastRect, rect))) {
		Bitmap progressBitmap = BitmapStore.getInstance().getLoader_bar();
    	// The full bar bitmap is drawn at the bar origin, and this clip cuts it off at the current
    	// progress width.
    	c.clipRect(lastRect);
		c.drawBitmap(progressBitmap, SplashController.PROGRESS_BAR_LEFT, SplashController.PROGRESS_BAR_TOP, p);
		wasChanged = false;
		cachedRect = null;
		}
	}

	@Override
	public void resetPaintedRectangles() {
		cachedRect = null;
	}

	@Override
	public void tick() {
	}

	@Override
	public int getPaintedRectanglesCount() {
		return cachedRect == null ? 0 : cachedRect.length;
	}

}
