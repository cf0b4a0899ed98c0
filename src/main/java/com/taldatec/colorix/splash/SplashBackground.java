/*
 * Draws the splash background bitmap as a static layer. paint covers the full screen, and
 * paintPart copies only the requested region of the bitmap. getPaintedRectangles and
 * paintHasChanged always report nothing, so this part adds no dirty regions of its own.
 */
package com.taldatec.colorix.splash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.view.BitmapStore;
import com.taldatec.rainbow.ViewPart;

public class SplashBackground extends ViewPart {
	@Override
	public Rect[] getPaintedRectangles() {
		return null;
	}

	@Override
	public void paint(Canvas c, Paint p) {
		paintPart(c, p, GameSettings.getFullScreenSize());
	}

	@Override
	public boolean paintHasChanged() {
		return false;
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
    	// Source and destination rectangles are the same, so the bitmap lines up with the screen
    	// from the origin. A region of (10,10)-(50,50) copies exactly those pixels.
    	c.drawBitmap(BitmapStore.getInstance().getSplash_background(), rect, rect, p);		
	}

	@Override
	public void resetPaintedRectangles() {
	}

	@Override
	public void tick() {
	}
	
	private void paintBitmap(Bitmap bitmap, int x, int y, Rect rect, Canvas c, Paint p) {
		if ((rect.left<=x) && (rect.right>=(x+bitmap.getWidth())) &&
						(rect.top<y) &&	(rect.bottom>(y+bitmap.getHeight()))) {
			c.drawBitmap(bitmap, x, y, p);
		}

	}

	@Override
	public int getPaintedRectanglesCount() {
		return 0;
	}
}
