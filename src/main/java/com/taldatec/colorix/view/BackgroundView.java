/*
 * Paints one of the numbered game backgrounds across the whole screen. changeBackground stores the
 * index and raises a change flag. The full-screen rectangle is always reported as the painted
 * area. paintPart copies the requested region of the selected bitmap to the same coordinates and
 * clears the flag.
 */
package com.taldatec.colorix.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;

public class BackgroundView extends ColorixViewPart {

	boolean hasChanged = false;

	int bgIndex = 0;
	
	Rect[] cachedRect;
	
	

	public BackgroundView() {
		cachedRect = new Rect[1];
		// Uses the screen size read once at construction.
		cachedRect[0] = GameSettings.getFullScreenSize();
	}

	@Override
	public Rect[] getPaintedRectangles() {
		return cachedRect;
	}

	@Override
	public boolean paintHasChanged() {
		return hasChanged;
	}

	@Override
	public void tick() {
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
		c.drawBitmap(BitmapStore.getInstance().getBackgroundBitmap(bgIndex), rect, rect, p);
		hasChanged = false;

		
	}

	@Override
	public void resetPaintedRectangles() {
	}
	
	public void changeBackground(int bgIndex) {
		hasChanged = true;
		this.bgIndex = bgIndex;
	}
	
	@Override
	public int getPaintedRectanglesCount() {
		return 1;
	}

}
